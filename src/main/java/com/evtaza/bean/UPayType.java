/*
 * Holds one payment type with its selectable items. Both levels keep the selection as the int
 * is_checked and expose it as a boolean through getIsChecked.
 */
package com.evtaza.bean;

import java.util.List;

public class UPayType {

    public String name;
    public int type;

    public int is_checked;
    public boolean isChecked;
    public List<Items> items;

    /**
     * Recomputes isChecked on every call: 0 gives false and any other value, such as 2 or -1,
     * gives true. It overwrites whatever was assigned to isChecked before.
     */
    public boolean getIsChecked() {
        isChecked = is_checked == 0 ? false : true;
        return isChecked;
    }



    public List<UPayType.Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public class Items {
        public boolean isChecked;

        public int id;
        public String name;
        public String money;

        public String account;
        //银行名字
        public String bank_name;
        public String bank_number;

        public String code;
        public String icon;
        public int pay_id;
        public boolean is_allow;
        // 0 没选中，非 0 选中
        public int is_checked;

        public boolean getIsChecked() {
            isChecked = is_checked == 0 ? false : true;
            return isChecked;
        }

    }
}
