/*
 * Fields for one brand-wall entry, with no accessors declared.
 */
package com.evtaza.bean;

/** 品牌墙中的一项 (hot_brand_list) */
public class UHotBrand {
	private UAction action;
	private String icon_url;
	private int id;
	private String title;
}
