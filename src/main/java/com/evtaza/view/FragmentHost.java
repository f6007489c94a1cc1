/*
 * Reads the current int item index, shows an item by index, and refreshes a badge.
 */
package com.evtaza.view;

public interface FragmentHost {
    int getItemIndex();

    void showFragmentItem(int selectIndex);

    void refreshVisibleBadge();
}
