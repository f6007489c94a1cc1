/*
 * Holds one order's details as plain data: a header, a list of product lines, workflow steps,
 * available actions, settlement name/value pairs, payment-type options and the buyer's profile. No
 * method here computes anything. Setters store references and getters hand them back, so whatever
 * code fills an instance decides every value. Most getters return null until their setter runs.
 * The exceptions are getPayTypeList, which creates an empty list on first call, and three
 * logistics getters on OrderHeader that turn null into an empty string. Every nested type except
 * OrderSettlement is an inner class, so each needs an enclosing UOrderDetails instance to be
 * constructed.
 */
package com.evtaza.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level container. Getters return the stored lists and objects themselves, not copies, so a
 * caller that changes a list it got from a getter also changes this object's state.
 */
public class UOrderDetails {

    /**
     * Static nested, unlike the other nested types, so it can be created without a UOrderDetails
     * instance. Each entry is one label/value row, with both parts kept as text and left null when
     * not assigned.
     */
    public static class OrderSettlement {
        public String name;
        public String value;
    }

    /**
     * Null until setOrderHeader runs. Nothing here creates a default header, so callers reading
     * header fields must check for null first.
     */
    private OrderHeader orderHeader;
    //商品信息
    private List<orderBody> orderBody;
    //工作流
    public List<WorkFlowList> workflowList;

    /**
     * Public with no accessor pair, like workflowList and orderSettlement. Callers read and assign
     * it directly, and it stays null until they do.
     */
    public List<ActionList> actionList;
    /**
     * Plain strings with no structure imposed here. getDataList returns null when this was never
     * set.
     */
    private List<String> dataList;
    // 结算信息
    public List<OrderSettlement> orderSettlement;

    //支付方式
    private List<UPayType> payTypeList;

    /**
     * Null until setUserInfo runs. Building one requires an enclosing instance, as in details.new
     * UserInfo().
     */
    private UserInfo userInfo;

    public List<String> getDataList() {
        return dataList;
    }

    /**
     * Returns the stored list itself. It is null when setOrderBody was never called, so iterating
     * the result needs a null check.
     */
    public List<UOrderDetails.orderBody> getOrderBody() {
        return orderBody;
    }

    public OrderHeader getOrderHeader() {
        return orderHeader;
    }

    /**
     * Creates and keeps an empty ArrayList when the field is null, so callers can iterate or add
     * without a null check. Items added to the returned list stay in this object. After
     * setPayTypeList(null), the next call creates a fresh empty list again.
     */
    public List<UPayType> getPayTypeList() {
        if (payTypeList == null) {
            payTypeList = new ArrayList<>();
        }
        return payTypeList;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

    /**
     * Stores the reference as given. A null argument makes getOrderBody return null again, because
     * this list has no lazy default.
     */
    public void setOrderBody(List<UOrderDetails.orderBody> orderBody) {
        this.orderBody = orderBody;
    }

    public void setOrderHeader(OrderHeader orderHeader) {
        this.orderHeader = orderHeader;
    }

    /**
     * Replaces the list reference. Null is accepted, since getPayTypeList rebuilds an empty list
     * on its next call.
     */
    public void setPayTypeList(List<UPayType> payTypeList) {
        this.payTypeList = payTypeList;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * One product line of the order. Identifiers and figures such as price, cost, amount and total
     * are kept as strings, so any arithmetic needs parsing by the caller. Only id and active_num
     * are ints, and they read as 0 when never set. As an inner class it is built through an
     * enclosing instance, e.g. details.new orderBody().
     */
    public class orderBody {

        /**
         * An int, unlike order_id and product_id, so an unset line reads as 0 rather than null.
         */
        private int id;
        private String order_id;
        private String product_id;
        private String product_sku_id;

        private String product_name;
        private String product_sku_attr;
        private String img;
        /**
         * Nothing here relates price, amount and total to each other. Each is stored as given, so
         * changing one does not update the others.
         */
        private String price;
        private String cost;
        private String amount;
        private String total;
        private String is_active;
        private String repertory_sum;
        private String active_condition;
        private String active_discount;
        private String individual_packing;
        private String mass_packing;
        /**
         * Defaults to 0 when never set. This differs from the neighbouring counts such as
         * repertory_sum, which are strings and default to null.
         */
        private int active_num;

        /**
         * Both activity lists hold activity_gift elements. The activity_discount class declared
         * further down is not their element type.
         */
        private List<UOrderDetails.activity_gift> activity_discount;
        private List<UOrderDetails.activity_gift> activity_gift;


        public String getActive_condition() {
            return active_condition;
        }

        public String getActive_discount() {
            return active_discount;
        }

        public int getActive_num() {
            return active_num;
        }

        /**
         * Returns the stored list or null. No empty default is created here, unlike getPayTypeList
         * on the outer class.
         */
        public List<UOrderDetails.activity_gift> getActivity_discount() {
            return activity_discount;
        }

        /**
         * Same behaviour as getActivity_discount: it returns the list reference or null.
         */
        public List<UOrderDetails.activity_gift> getActivity_gift() {
            return activity_gift;
        }

        public String getAmount() {
            return amount;
        }

        public String getCost() {
            return cost;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getIndividual_packing() {
            return individual_packing;
        }

        public String getIs_active() {
            return is_active;
        }

        public String getMass_packing() {
            return mass_packing;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getPrice() {
            return price;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_sku_attr() {
            return product_sku_attr;
        }

        public String getProduct_sku_id() {
            return product_sku_id;
        }

        public String getRepertory_sum() {
            return repertory_sum;
        }

        public String getTotal() {
            return total;
        }

        public void setActive_condition(String active_condition) {
            this.active_condition = active_condition;
        }

        public void setActive_discount(String active_discount) {
            this.active_discount = active_discount;
        }

        public void setActive_num(int active_num) {
            this.active_num = active_num;
        }

        /**
         * Stores the caller's list by reference, so later changes the caller makes to that list
         * show through getActivity_discount.
         */
        public void setActivity_discount(List<UOrderDetails.activity_gift> activity_discount) {
            this.activity_discount = activity_discount;
        }

        public void setActivity_gift(List<UOrderDetails.activity_gift> activity_gift) {
            this.activity_gift = activity_gift;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setIndividual_packing(String individual_packing) {
            this.individual_packing = individual_packing;
        }

        public void setIs_active(String is_active) {
            this.is_active = is_active;
        }

        public void setMass_packing(String mass_packing) {
            this.mass_packing = mass_packing;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public void setProduct_sku_attr(String product_sku_attr) {
            this.product_sku_attr = product_sku_attr;
        }

        public void setProduct_sku_id(String product_sku_id) {
            this.product_sku_id = product_sku_id;
        }

        public void setRepertory_sum(String repertory_sum) {
            this.repertory_sum = repertory_sum;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    public class activity_discount {

    }

    /**
     * One promotion record attached to an order line. All fields are public and read or written
     * directly. Int fields default to 0 and String fields to null when not assigned. The time
     * fields are kept as strings, so no date parsing or comparison happens here.
     */
    public class activity_gift {

        public int id;
        public String title;
        public int type;
        /**
         * An int threshold, while rewards and discount beside it are strings. Comparing condition
         * with either of those needs a conversion by the caller.
         */
        public int condition;
        public String rewards;
        public String unit;
        public String discount;
        public int channel_type;
        public int product_type;
        public int status;
        public String start_time;
        public String end_time;
        public String create_time;
        public String edit_time;
        public String update_time;
        public String enterprise_id;
        /**
         * An int here, while UserInfo keeps its is_del as a String. The two cannot be compared
         * directly without conversion.
         */
        public int is_del;

    }


    /**
     * Order-level fields: identity, status, customer contact, delivery address, amounts,
     * logistics, enterprise links, timestamps and payment state. Every field except is_pay_type is
     * a String. Amounts such as price, delivery_charge, discount, need_pay_price and refund_price
     * therefore come in and go out as text, and nothing here checks or sums them.
     */
    public class OrderHeader {

        private String id;
        private String type;
        /**
         * status and status_string are stored independently. Nothing here keeps the text in step
         * with the code value, and the same holds for the delivery_status and pay_status pairs.
         */
        private String status;
        private String status_string;
        private String ordercode;

        private String customer_name;
        private String contact;
        private String customer_tel;
        private String tel;
        //收货地址
        private String delivery_address;
        /**
         * These names are stored apart from the matching *_id fields further down. Setting a name
         * never updates its id, and setting an id never updates its name.
         */
        private String delivery_province_name;
        private String delivery_city_name;
        private String delivery_area_name;
        private String bank_name;
        private String bank_number;
        private String channel_name;

        private String price;
        private String delivery_charge;
        private String active_discount;
        private String coupon;
        private String discount;
        /**
         * Stored as given, not derived from price, delivery_charge, discount or coupon. A caller
         * that changes one of those amounts must update this one as well.
         */
        private String need_pay_price;
        private String refund_price;

        private String remark;
        private String logistics_remark;
        /**
         * logistics_number, logistics_name and logistics_remark read back as an empty string when
         * null. logistics_query, which is not one of them, can still return null.
         */
        private String logistics_number;
        private String logistics_name;

        private String delivery_area_id;
        private String delivery_city_id;
        private String delivery_province_id;

        private String enterprise_id;
        private String enterprise_customer_id;
        private String enterprise_channel_id;
        private String account;

        private String delivery_time;
        private String logistics_query;
        private String delivery_status;
        private String delivery_status_string;

        private String insert_time;
        private String update_time;

        private String customer_company;
        /**
         * The only int field in the header, so an unset header reads 0 here and null everywhere
         * else.
         */
        private int is_pay_type;
        private String pay_class_code;
        private String pay_class_type;
        private String pay_datetime;

        private String pay_status;
        private String pay_message;
        private String pay_status_string;


        public String getAccount() {
            return account;
        }

        public String getActive_discount() {
            return active_discount;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_number() {
            return bank_number;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public String getContact() {
            return contact;
        }

        public String getCoupon() {
            return coupon;
        }

        public String getCustomer_company() {
            return customer_company;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getCustomer_tel() {
            return customer_tel;
        }

        public String getDelivery_address() {
            return delivery_address;
        }

        public String getDelivery_area_id() {
            return delivery_area_id;
        }

        public String getDelivery_area_name() {
            return delivery_area_name;
        }

        public String getDelivery_charge() {
            return delivery_charge;
        }

        public String getDelivery_city_id() {
            return delivery_city_id;
        }

        public String getDelivery_city_name() {
            return delivery_city_name;
        }

        public String getDelivery_province_id() {
            return delivery_province_id;
        }

        public String getDelivery_province_name() {
            return delivery_province_name;
        }

        public String getDelivery_status() {
            return delivery_status;
        }

        public String getDelivery_status_string() {
            return delivery_status_string;
        }

        public String getDelivery_time() {
            return delivery_time;
        }

        public String getDiscount() {
            return discount;
        }

        public String getEnterprise_channel_id() {
            return enterprise_channel_id;
        }

        public String getEnterprise_customer_id() {
            return enterprise_customer_id;
        }

        public String getEnterprise_id() {
            return enterprise_id;
        }

        public String getId() {
            return id;
        }

        public String getInsert_time() {
            return insert_time;
        }

        public int getIs_pay_type() {
            return is_pay_type;
        }

        /**
         * Returns an empty string instead of null, so display or concatenation code never sees
         * null from this getter. The field itself still holds null until it is set.
         */
        public String getLogistics_name() {
            if (logistics_name != null) {
                return logistics_name;
            } else {
                return "";
            }
        }

        /**
         * Same null-to-empty fallback as getLogistics_name. An empty result can mean either unset
         * or set to an empty string.
         */
        public String getLogistics_number() {
            if (logistics_number != null) {
                return logistics_number;
            } else {
                return "";
            }
        }

        /**
         * No fallback here: this getter returns null when the field is unset, unlike the three
         * logistics getters around it.
         */
        public String getLogistics_query() {
            return logistics_query;
        }

        /**
         * Same fallback: null becomes an empty string, while the stored field keeps null.
         */
        public String getLogistics_remark() {
            if (logistics_remark != null) {
                return logistics_remark;
            } else {
                return "";
            }
        }

        /**
         * Returns null when unset, since the empty-string fallback covers only the three logistics
         * getters.
         */
        public String getNeed_pay_price() {
            return need_pay_price;
        }

        public String getOrdercode() {
            return ordercode;
        }

        public String getPay_class_code() {
            return pay_class_code;
        }

        public String getPay_class_type() {
            return pay_class_type;
        }

        public String getPay_datetime() {
            return pay_datetime;
        }

        public String getPay_message() {
            return pay_message;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getPay_status_string() {
            return pay_status_string;
        }

        public String getPrice() {
            return price;
        }

        public String getRefund_price() {
            return refund_price;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_string() {
            return status_string;
        }

        public String getTel() {
            return tel;
        }

        public String getType() {
            return type;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setActive_discount(String active_discount) {
            this.active_discount = active_discount;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public void setBank_number(String bank_number) {
            this.bank_number = bank_number;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public void setCustomer_company(String customer_company) {
            this.customer_company = customer_company;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public void setCustomer_tel(String customer_tel) {
            this.customer_tel = customer_tel;
        }

        public void setDelivery_address(String delivery_address) {
            this.delivery_address = delivery_address;
        }

        public void setDelivery_area_id(String delivery_area_id) {
            this.delivery_area_id = delivery_area_id;
        }

        public void setDelivery_area_name(String delivery_area_name) {
            this.delivery_area_name = delivery_area_name;
        }

        public void setDelivery_charge(String delivery_charge) {
            this.delivery_charge = delivery_charge;
        }

        public void setDelivery_city_id(String delivery_city_id) {
            this.delivery_city_id = delivery_city_id;
        }

        public void setDelivery_city_name(String delivery_city_name) {
            this.delivery_city_name = delivery_city_name;
        }

        public void setDelivery_province_id(String delivery_province_id) {
            this.delivery_province_id = delivery_province_id;
        }

        public void setDelivery_province_name(String delivery_province_name) {
            this.delivery_province_name = delivery_province_name;
        }

        public void setDelivery_status(String delivery_status) {
            this.delivery_status = delivery_status;
        }

        public void setDelivery_status_string(String delivery_status_string) {
            this.delivery_status_string = delivery_status_string;
        }

        public void setDelivery_time(String delivery_time) {
            this.delivery_time = delivery_time;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setEnterprise_channel_id(String enterprise_channel_id) {
            this.enterprise_channel_id = enterprise_channel_id;
        }

        public void setEnterprise_customer_id(String enterprise_customer_id) {
            this.enterprise_customer_id = enterprise_customer_id;
        }

        public void setEnterprise_id(String enterprise_id) {
            this.enterprise_id = enterprise_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInsert_time(String insert_time) {
            this.insert_time = insert_time;
        }

        public void setIs_pay_type(int is_pay_type) {
            this.is_pay_type = is_pay_type;
        }

        /**
         * Null is accepted, and getLogistics_name then reports an empty string.
         */
        public void setLogistics_name(String logistics_name) {
            this.logistics_name = logistics_name;
        }

        public void setLogistics_number(String logistics_number) {
            this.logistics_number = logistics_number;
        }

        public void setLogistics_query(String logistics_query) {
            this.logistics_query = logistics_query;
        }

        public void setLogistics_remark(String logistics_remark) {
            this.logistics_remark = logistics_remark;
        }

        public void setNeed_pay_price(String need_pay_price) {
            this.need_pay_price = need_pay_price;
        }

        public void setOrdercode(String ordercode) {
            this.ordercode = ordercode;
        }

        public void setPay_class_code(String pay_class_code) {
            this.pay_class_code = pay_class_code;
        }

        public void setPay_class_type(String pay_class_type) {
            this.pay_class_type = pay_class_type;
        }

        public void setPay_datetime(String pay_datetime) {
            this.pay_datetime = pay_datetime;
        }

        public void setPay_message(String pay_message) {
            this.pay_message = pay_message;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public void setPay_status_string(String pay_status_string) {
            this.pay_status_string = pay_status_string;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRefund_price(String refund_price) {
            this.refund_price = refund_price;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus_string(String status_string) {
            this.status_string = status_string;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

    }

    /**
     * Buyer profile: account, company, contact, region codes with their display names, and
     * enterprise links, all stored as Strings. Every getter returns the raw field, so unset values
     * come back as null.
     */
    public class UserInfo {

        private String id;
        private String account;
        private String company;
        private String contact;
        private String tel;
        /**
         * country, province, city and area each have a separate *name field. Setting a code does
         * not fill its name, and setting a name does not fill its code.
         */
        private String country;
        private String countryname;
        private String province;
        private String provincename;
        private String city;
        private String cityname;
        private String area;
        private String areaname;
        private String address;
        private String channel_id;

        private String customer_code;
        private String enterprise_id;
        private String remark;
        private String is_del;
        private String insert_time;

        public String getId() {
            return id;
        }

        public String getAccount() {
            return account;
        }

        public String getAddress() {
            return address;
        }

        /**
         * Reads admin_id, which is declared further down with pwd and update_time. Java lets a
         * method use a field declared later in the class body.
         */
        public String getAdmin_id() {
            return admin_id;
        }

        public String getArea() {
            return area;
        }

        public String getAreaname() {
            return areaname;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public String getCity() {
            return city;
        }

        public String getCityname() {
            return cityname;
        }

        public String getCompany() {
            return company;
        }

        public String getContact() {
            return contact;
        }

        public String getCountry() {
            return country;
        }

        public String getCountryname() {
            return countryname;
        }

        public String getCustomer_code() {
            return customer_code;
        }

        public String getEnterprise_id() {
            return enterprise_id;
        }

        public String getInsert_time() {
            return insert_time;
        }

        public String getIs_del() {
            return is_del;
        }

        public String getProvince() {
            return province;
        }

        public String getProvincename() {
            return provincename;
        }

        /**
         * Returns the field as stored, with no transformation or fallback. It is null when setPwd
         * was never called.
         */
        public String getPwd() {
            return pwd;
        }

        public String getRemark() {
            return remark;
        }

        public String getTel() {
            return tel;
        }

        public String getUpdate_time() {
            return update_time;
        }

        /**
         * These three fields are declared after the getters that read them. Their position has no
         * effect on behaviour or initial value, and each starts as null.
         */
        private String pwd;
        private String admin_id;
        private String update_time;

        public void setAccount(String account) {
            this.account = account;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAdmin_id(String admin_id) {
            this.admin_id = admin_id;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setAreaname(String areaname) {
            this.areaname = areaname;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCountryname(String countryname) {
            this.countryname = countryname;
        }

        public void setCustomer_code(String customer_code) {
            this.customer_code = customer_code;
        }

        public void setEnterprise_id(String enterprise_id) {
            this.enterprise_id = enterprise_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInsert_time(String insert_time) {
            this.insert_time = insert_time;
        }

        /**
         * Takes a String, so any value is stored as given with no check that it is a flag.
         */
        public void setIs_del(String is_del) {
            this.is_del = is_del;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setProvincename(String provincename) {
            this.provincename = provincename;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }

    /**
     * One step of the order's workflow, held in public fields. status is an int that defaults to
     * 0, and time is text. Nothing here sorts the steps, so the list keeps whatever order it was
     * filled in.
     */
    public class WorkFlowList {
        public String id;
        public int status;
        public String node_name;
        public String remark;
        public String time;
    }

    /**
     * One available action: an action key and a display title, both public strings that are stored
     * without validation.
     */
    public class ActionList {
        public String action;
        public String title;
    }
}
