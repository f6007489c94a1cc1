/*
 * Supplies wheel items: an item count, the label at each index, and a selected index.
 */
package com.evtaza.widget;

public interface WheelDataSource {
    /**
     * 获取Item个数
     */
    int getItemsCount();

    /**
     * 根据index获取相对应的item
     */
    String getItem(int index);

    /**
     * 返回item对象在数据源的index
     */
    int getItemIndex();
}
