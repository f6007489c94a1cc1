/*
 * Database entity for one notice row: the annotations map each public field to a column of table
 * db_notice, with id bound to _id and marked as not ignored. All values are strings except the
 * boxed Integer id.
 */
package com.evtaza.bean;

import com.evtaza.storage.db.annotation.Column;
import com.evtaza.storage.db.annotation.Ignore;
import com.evtaza.storage.db.annotation.Table;

/**
 * 消息实体
 */
@Table(tableName = "db_notice")
public class Notice {
	@Column(columnName = "_id")
	@Ignore(isIgnored = false)
	public Integer id;// id
	@Column(columnName = "time")
	public String time;// 时间
	@Column(columnName = "content")
	public String content;// 内容
	@Column(columnName = "isread")
	public String isread;// 是否已读

	public Notice() {
		super();
	}

	public Notice(Integer id, String time, String content, String isread) {
		super();
		this.id = id;
		this.time = time;
		this.content = content;
		this.isread = isread;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Unboxes id, so it throws NullPointerException while id is still null, as it is after the
	 * no-argument constructor.
	 */
	public int getId() {
		return id;
	}

	public String getIsread() {
		return isread;
	}

	public String getTime() {
		return time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
