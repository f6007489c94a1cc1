/*
 * Plain holder for one search record: a numeric id and its text, with getters and setters.
 */
package com.evtaza.bean;

/** 一条搜索记录 */
public class RecordMsg {
	private int id;
	private String msg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
