/*
 * Holds grouped screening tags. The group at index 0 is the default sort group, which
 * getTagsListNoDefault leaves out.
 */
package com.evtaza.model;

import com.evtaza.bean.UTag;
import com.evtaza.view.TagHolder;

import java.util.ArrayList;
import java.util.List;

public class UScreeningModel implements TagHolder {
	
	private List<UTag.GroupTags> mTagList = new ArrayList<UTag.GroupTags>();
	
	public List<UTag.GroupTags> getTagsList() {
		return mTagList;
	}
	
	@Override
	public List<UTag.GroupTags> getTagsListNoDefault() {
		// 不要排序（默认）标签
		List<UTag.GroupTags> result = new ArrayList<UTag.GroupTags>();
		// 从1开始
		for(int i = 1;i < mTagList.size();i ++){
			result.add(mTagList.get(i));
		}
		return result;
	}
	
	@Override
	public void setTagsList(List<UTag.GroupTags> mTagList) {
		this.mTagList = mTagList;
	}
	
	@Override
	public List<UTag.ChildTag> getChildTagList(int groupIndex) {
		// A groupIndex outside the list throws IndexOutOfBoundsException from List.get.
		return mTagList.get(groupIndex).getChild_tag();
	}
	
}
