/*
 * Tag tree with two levels: a list of GroupTags, each holding ChildTag entries that carry the same
 * enterprise, id, parent and title fields. GroupTags also keeps an isExpand flag that starts false
 * and changes only through setExpand. ChildTag and GroupTags are inner classes, so creating one
 * needs a UTag instance.
 */
package com.evtaza.bean;

import java.util.List;

/**
 * tag's tag bean class
 * 
 */
public class UTag {
	private List<GroupTags> tags;

	public List<GroupTags> getTags() {
		return tags;
	}

	public void setTags(List<GroupTags> tags) {
		this.tags = tags;
	}

	public class ChildTag {
		private String enterprise_id;
		private int id;
		private String parent_id;
		private String title;

		public String getEnterprise_id() {
			return enterprise_id;
		}

		public int getId() {
			return id;
		}

		public String getParent_id() {
			return parent_id;
		}

		public String getTitle() {
			return title;
		}

		public void setEnterprise_id(String enterprise_id) {
			this.enterprise_id = enterprise_id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setParent_id(String parent_id) {
			this.parent_id = parent_id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	public class GroupTags {
		private List<ChildTag> child_tag;
		private String enterprise_id;
		private int id;
		private String parent_id;
		private String title;
		private boolean isExpand = false;

		public List<ChildTag> getChild_tag() {
			// An empty child list is cleared and replaced by null, so a group with no children
			// reads as null until setChild_tag stores a new list. A non-empty list is returned as
			// the same reference.
			if (child_tag != null && child_tag.size() == 0) {
				child_tag.clear();
				child_tag = null;
			}
			return child_tag;
		}

		public String getEnterprise_id() {
			return enterprise_id;
		}

		public int getId() {
			return id;
		}

		public String getParent_id() {
			return parent_id;
		}

		public String getTitle() {
			return title;
		}

		public boolean isExpand() {
			return isExpand;
		}

		public void setChild_tag(List<ChildTag> child_tag) {
			this.child_tag = child_tag;
		}

		public void setEnterprise_id(String enterprise_id) {
			this.enterprise_id = enterprise_id;
		}

		public void setExpand(boolean isExpand) {
			this.isExpand = isExpand;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setParent_id(String parent_id) {
			this.parent_id = parent_id;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

}
