/*
 * Does not extend BaseView; shows group tags, child tags with an int, products, a tip, loading and
 * a no-results state, and refreshes tags.
 */
package com.evtaza.view;

import com.evtaza.bean.UProduct;
import com.evtaza.bean.UTag;

import java.util.List;

public interface TagView {
    void showLoading();

    void showNoResults();

    void refreshTags();

    void showTip(String response);

    void showGroupTags(List<UTag.GroupTags> resultData);

    void showChildTags(List<UTag.ChildTag> childTagList, int i);

    void showProducts(List<UProduct.Product> resultData);
}
