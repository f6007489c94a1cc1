package com.evtaza.bean;

import java.util.List;

/**
 * One node of the area tree read from assets/data.json: a province, whose cities are its
 * getCities, whose districts are in turn each city's getCities. Districts have no cities.
 */
public class AreaBean {
	private String areaId;
	private String areaName;
	private List<AreaBean> cities;

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public List<AreaBean> getCities() {
		return cities;
	}
}
