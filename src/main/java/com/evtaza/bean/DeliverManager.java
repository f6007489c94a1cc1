/*
 * Keeps one process-wide holder for lists of BEnterpriseBean items. The holder is created eagerly
 * when the class loads and reached through getInstance. Each list starts empty, getters return the
 * stored list itself rather than a copy, and setters swap in the caller's list. Any code holding a
 * reference therefore shares, and can change, the same data.
 */
package com.evtaza.bean;

import java.util.ArrayList;
import java.util.List;

//单例模式
public class DeliverManager {
	private static final DeliverManager INSTANCE = new DeliverManager();
	private DeliverManager(){}
	public static DeliverManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * month starts null and holds a single item apart from the monthlys list; setting one does not
	 * touch the other.
	 */
	private List<BEnterpriseBean.Monthly> monthlys = new ArrayList<>();
	private BEnterpriseBean.Monthly month ;//临时存储月份的实体
	/**
	 * These fields are package-private, so classes in com.evtaza.bean can change them without
	 * going through the setters.
	 */
	List<BEnterpriseBean.Home> homes = new ArrayList<>();
	List<BEnterpriseBean.Channel> channels = new ArrayList<>();
	List<BEnterpriseBean.Customer> customers = new ArrayList<>();
	List<BEnterpriseBean.Product> products = new ArrayList<>();
	List<BEnterpriseBean.Territory> territorys = new ArrayList<>();
	
	public List<BEnterpriseBean.Channel> getChannels() {
		return channels;
	}
	public List<BEnterpriseBean.Customer> getCustomers() {
		return customers;
	}
	public List<BEnterpriseBean.Home> getHomes() {
		return homes;
	}
	public BEnterpriseBean.Monthly getMonth() {
		return month;
	}
	public List<BEnterpriseBean.Monthly> getMonthlys() {
		return monthlys;
	}
	public List<BEnterpriseBean.Product> getProducts() {
		return products;
	}
	public List<BEnterpriseBean.Territory> getTerritorys() {
		return territorys;
	}
	/**
	 * A caller that fetched the list earlier keeps the old list after this swap. Passing null
	 * makes later getters return null.
	 */
	public void setChannels(List<BEnterpriseBean.Channel> channels) {
		this.channels = channels;
	}
	public void setCustomers(List<BEnterpriseBean.Customer> customers) {
		this.customers = customers;
	}
	public void setHomes(List<BEnterpriseBean.Home> homes) {
		this.homes = homes;
	}
	public void setMonth(BEnterpriseBean.Monthly month) {
		this.month = month;
	}
	public void setMonthlys(List<BEnterpriseBean.Monthly> monthlys) {
		this.monthlys = monthlys;
	}
	public void setProducts(List<BEnterpriseBean.Product> products) {
		this.products = products;
	}
	public void setTerritorys(List<BEnterpriseBean.Territory> territorys) {
		this.territorys = territorys;
	}

	
}
