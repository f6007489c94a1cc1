/*
 * Holds a message-list reply: an envelope whose CallInfo, a TotalMss, pairs a total string with a
 * list of MssContent entries. Each entry is a flat set of string fields with no accessors.
 */
package com.evtaza.bean;

import java.util.List;

public class MmsContentListBean {

	public TotalMss CallInfo;
	public String ErrorCode;
	public String ErrorMsg;
	public String Success;

	/**
	 * total 结果集数量 
	 * lists  结果集
	 *
	 */
	public class TotalMss{
		public String total;
		public List<MssContent> lists;
	}
	/**
	 * content	消息正文
	 * order_type	订单类型
	 * title	消息头
	 */
	public class MssContent{
		public String id;
		public String status;
		public String title;
		public String content;
		public String order_type;
		public String order_id;
		public String message_type;
		public String insert_time;
	}
}
