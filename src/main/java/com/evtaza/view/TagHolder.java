/*
 * Sets group tags, reads them back, and gets child tags by index.
 */
package com.evtaza.view;

import com.evtaza.bean.UTag;

import java.util.List;

public interface TagHolder {
    void setTagsList(List<UTag.GroupTags> list);

    List<UTag.ChildTag> getChildTagList(int selectIndex);

    List<UTag.GroupTags> getTagsListNoDefault();
}
