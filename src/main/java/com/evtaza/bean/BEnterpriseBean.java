/*
 * Holds a nested result: the outer object carries ErrorCode, ErrorMsg, Success and one
 * CallInfoDetails. CallInfoDetails holds a Home summary plus lists of Customer, Product, Monthly,
 * Channel and Territory rows. Home splits into Today, Week and Month, and each of those pairs a
 * list of per-period rows with one Collect total. Every value, counts and prices included, is
 * stored as a String, so nothing here parses, checks or computes a number. All nested types are
 * non-static inner classes, so creating one in code needs an existing BEnterpriseBean, as in
 * bean.new Home().
 */
package com.evtaza.bean;

import java.io.Serializable;
import java.util.List;

public class BEnterpriseBean {

    /**
     * Reachable both directly and through getCallInfo and setCallInfo, so either path reads or
     * replaces the same reference. It stays null on a new bean until something assigns it.
     */
    public CallInfoDetails CallInfo;
    /**
     * ErrorCode, ErrorMsg and Success have no accessors and are used only as public fields.
     * Success is text rather than a boolean, so any test of it has to compare strings.
     */
    public String ErrorCode;
    public String ErrorMsg;
    public String Success;

    public CallInfoDetails getCallInfo() {
        return CallInfo;
    }

    /**
     * Stores the given reference as is, with no copy and no null check. Passing null clears the
     * nested data.
     */
    public void setCallInfo(CallInfoDetails callinfo) {
        this.CallInfo = callinfo;
    }

    /**
     * Each list field starts as null rather than empty, so a caller must check for null before
     * iterating any of them. The setters keep the caller's own list object, so later changes to
     * that list also show through the getters.
     */
    public class CallInfoDetails{

        public Home home;

        public List<Customer> customer;

        public List<Product> product;

        public List<Monthly> monthly;

        public List<Channel> channel;

        public List<Territory> territory;

        public Home getHome() {
            return home;
        }

        public void setHome(Home home) {
            this.home = home;
        }

        public List<Customer> getCustomer() {
            return customer;
        }

        public void setCustomer(List<Customer> customer) {
            this.customer = customer;
        }

        public List<Product> getProduct() {
            return product;
        }

        public void setProduct(List<Product> product) {
            this.product = product;
        }

        public List<Monthly> getMonthly() {
            return monthly;
        }

        public void setMonthly(List<Monthly> monthly) {
            this.monthly = monthly;
        }

        public List<Channel> getChannel() {
            return channel;
        }

        public void setChannel(List<Channel> channel) {
            this.channel = channel;
        }

        public List<Territory> getTerritory() {
            return territory;
        }

        public void setTerritory(List<Territory> territory) {
            this.territory = territory;
        }
    }

    /**
     * Today keeps hourly Items rows, while both this_week and this_month keep Itemsweek rows keyed
     * by day. Any of the three may be null if it was never set.
     */
    public class Home{

        public Today today;

        public Week this_week;

        public Month this_month;


        public Today getToday() {
            return today;
        }

        public void setToday(Today today) {
            this.today = today;
        }

        public Week getThis_week() {
            return this_week;
        }

        public void setThis_week(Week this_week) {
            this.this_week = this_week;
        }

        public Month getThis_month() {
            return this_month;
        }

        public void setThis_month(Month this_month) {
            this.this_month = this_month;
        }


    }
    /**
     * Pairs the hourly rows with one Collect. Collect holds the same seven measures as Items but
     * has no hour key.
     */
    public class Today{
        public List<Items> items;
        public Collect collect;
        public List<Items> getItems() {
            return items;
        }
        public void setItems(List<Items> items) {
            this.items = items;
        }
        public Collect getCollect() {
            return collect;
        }
        public void setCollect(Collect collect) {
            this.collect = collect;
        }
    }

    /**
     * One row per hour with seven measures stored as text. Nothing here links the complete and
     * uncomplete figures to the all_ figures or computes complete_order_proportion; each value is
     * kept exactly as it was set.
     */
    public class Items{



        /**
         * Kept as free text; no format or range is checked. Two rows may therefore carry the same
         * hour.
         */
        public String hour;
        public String all_order_cnt;
        public String complete_order_cnt;
        public String uncomplete_order_cnt;
        public String all_order_price;
        public String complete_order_price;
        public String uncomplete_order_price;
        public String complete_order_proportion;

        public String getHour() {
            return hour;
        }
        public void setHour(String hour) {
            this.hour = hour;
        }
        public String getAll_order_cnt() {
            return all_order_cnt;
        }
        public void setAll_order_cnt(String all_order_cnt) {
            this.all_order_cnt = all_order_cnt;
        }
        public String getComplete_order_cnt() {
            return complete_order_cnt;
        }
        public void setComplete_order_cnt(String complete_order_cnt) {
            this.complete_order_cnt = complete_order_cnt;
        }
        public String getUncomplete_order_cnt() {
            return uncomplete_order_cnt;
        }
        public void setUncomplete_order_cnt(String uncomplete_order_cnt) {
            this.uncomplete_order_cnt = uncomplete_order_cnt;
        }
        public String getAll_order_price() {
            return all_order_price;
        }
        public void setAll_order_price(String all_order_price) {
            this.all_order_price = all_order_price;
        }
        public String getComplete_order_price() {
            return complete_order_price;
        }
        public void setComplete_order_price(String complete_order_price) {
            this.complete_order_price = complete_order_price;
        }
        public String getUncomplete_order_price() {
            return uncomplete_order_price;
        }
        public void setUncomplete_order_price(String uncomplete_order_price) {
            this.uncomplete_order_price = uncomplete_order_price;
        }
        public String getComplete_order_proportion() {
            return complete_order_proportion;
        }
        public void setComplete_order_proportion(String complete_order_proportion) {
            this.complete_order_proportion = complete_order_proportion;
        }





    }

    /**
     * Holds a single total with no period key, and Today, Week and Month each use it as their one
     * summary. Its seven fields have the same names as the measures in Items, Itemsweek and
     * Monthly, so copying between these types is a field-by-field match.
     */
    public class Collect{

        public String all_order_cnt;
        public String complete_order_cnt;
        public String uncomplete_order_cnt;
        public String all_order_price;
        public String complete_order_price;
        public String uncomplete_order_price;
        public String complete_order_proportion;
        public String getAll_order_cnt() {
            return all_order_cnt;
        }
        public void setAll_order_cnt(String all_order_cnt) {
            this.all_order_cnt = all_order_cnt;
        }
        public String getComplete_order_cnt() {
            return complete_order_cnt;
        }
        public void setComplete_order_cnt(String complete_order_cnt) {
            this.complete_order_cnt = complete_order_cnt;
        }
        public String getUncomplete_order_cnt() {
            return uncomplete_order_cnt;
        }
        public void setUncomplete_order_cnt(String uncomplete_order_cnt) {
            this.uncomplete_order_cnt = uncomplete_order_cnt;
        }
        public String getAll_order_price() {
            return all_order_price;
        }
        public void setAll_order_price(String all_order_price) {
            this.all_order_price = all_order_price;
        }
        public String getComplete_order_price() {
            return complete_order_price;
        }
        public void setComplete_order_price(String complete_order_price) {
            this.complete_order_price = complete_order_price;
        }
        public String getUncomplete_order_price() {
            return uncomplete_order_price;
        }
        public void setUncomplete_order_price(String uncomplete_order_price) {
            this.uncomplete_order_price = uncomplete_order_price;
        }
        public String getComplete_order_proportion() {
            return complete_order_proportion;
        }
        public void setComplete_order_proportion(String complete_order_proportion) {
            this.complete_order_proportion = complete_order_proportion;
        }


    }
    /**
     * Same shape as Today, but its rows are Itemsweek, keyed by day instead of hour.
     */
    public class Week{

        public List<Itemsweek> items;

        public Collect collect;

        public List<Itemsweek> getItems() {
            return items;
        }

        public void setItems(List<Itemsweek> items) {
            this.items = items;
        }

        public Collect getCollect() {
            return collect;
        }

        public void setCollect(Collect collect) {
            this.collect = collect;
        }

    }

    /**
     * Carries the same seven measures as Items, with day in place of hour. Both Week and Month use
     * it as their row type, so monthly rows also identify themselves by day.
     */
    public class Itemsweek{

        public String day;
        public String all_order_cnt;
        public String complete_order_cnt;
        public String uncomplete_order_cnt;
        public String all_order_price;
        public String complete_order_price;
        public String uncomplete_order_price;
        /**
         * As in the other row types, the proportion is stored as given text and is never
         * recomputed from the counts above.
         */
        public String complete_order_proportion;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getAll_order_cnt() {
            return all_order_cnt;
        }

        public void setAll_order_cnt(String all_order_cnt) {
            this.all_order_cnt = all_order_cnt;
        }

        public String getComplete_order_cnt() {
            return complete_order_cnt;
        }

        public void setComplete_order_cnt(String complete_order_cnt) {
            this.complete_order_cnt = complete_order_cnt;
        }

        public String getUncomplete_order_cnt() {
            return uncomplete_order_cnt;
        }

        public void setUncomplete_order_cnt(String uncomplete_order_cnt) {
            this.uncomplete_order_cnt = uncomplete_order_cnt;
        }

        public String getAll_order_price() {
            return all_order_price;
        }

        public void setAll_order_price(String all_order_price) {
            this.all_order_price = all_order_price;
        }

        public String getComplete_order_price() {
            return complete_order_price;
        }

        public void setComplete_order_price(String complete_order_price) {
            this.complete_order_price = complete_order_price;
        }

        public String getUncomplete_order_price() {
            return uncomplete_order_price;
        }

        public void setUncomplete_order_price(String uncomplete_order_price) {
            this.uncomplete_order_price = uncomplete_order_price;
        }

        public String getComplete_order_proportion() {
            return complete_order_proportion;
        }

        public void setComplete_order_proportion(String complete_order_proportion) {
            this.complete_order_proportion = complete_order_proportion;
        }




    }
    /**
     * Same shape as Week, down to the Itemsweek element type. Code that reads Week rows can
     * therefore read Month rows unchanged.
     */
    public class Month{

        public List<Itemsweek> items;

        public Collect collect;

        public List<Itemsweek> getItems() {
            return items;
        }

        public void setItems(List<Itemsweek> items) {
            this.items = items;
        }

        public Collect getCollect() {
            return collect;
        }

        public void setCollect(Collect collect) {
            this.collect = collect;
        }


    }

    /**
     * Customer, Channel and Territory share one four-field pattern: a name field, then
     * total_money, ordersum and Proportion, all text. Only the name field differs between them.
     */
    public class Customer{

        public String company;

        public String total_money;

        public String ordersum;

        /**
         * Capitalised, unlike its neighbours. The setter assigns it without this because the
         * parameter proportion differs only in case; Product, Channel and Territory use the same
         * pattern.
         */
        public String Proportion;

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public String getOrdersum() {
            return ordersum;
        }

        public void setOrdersum(String ordersum) {
            this.ordersum = ordersum;
        }

        public String getProportion() {
            return Proportion;
        }

        public void setProportion(String proportion) {
            Proportion = proportion;
        }


    }


    /**
     * Follows the Customer pattern but names its name field shop_name and its count field
     * productsum instead of ordersum.
     */
    public class Product{

        public String shop_name;

        public String total_money;

        public String productsum;

        public String Proportion;

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public String getProductsum() {
            return productsum;
        }

        public void setProductsum(String productsum) {
            this.productsum = productsum;
        }

        public String getProportion() {
            return Proportion;
        }

        public void setProportion(String proportion) {
            Proportion = proportion;
        }
    }

    /**
     * The only nested type in this file that implements Serializable. It declares no
     * serialVersionUID, so Java derives one from the class shape, and adding or removing a field
     * changes that id.
     */
    public class Monthly implements Serializable{

        /**
         * Plain text key with no format check. Its measure fields match those in Items, only
         * declared in a different order.
         */
        public String month;

        public String all_order_cnt;

        public String complete_order_cnt;

        public String uncomplete_order_cnt;

        public String complete_order_proportion;

        public String all_order_price;

        public String complete_order_price;

        public String uncomplete_order_price;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getAll_order_cnt() {
            return all_order_cnt;
        }

        public void setAll_order_cnt(String all_order_cnt) {
            this.all_order_cnt = all_order_cnt;
        }

        public String getComplete_order_cnt() {
            return complete_order_cnt;
        }

        public void setComplete_order_cnt(String complete_order_cnt) {
            this.complete_order_cnt = complete_order_cnt;
        }

        public String getUncomplete_order_cnt() {
            return uncomplete_order_cnt;
        }

        public void setUncomplete_order_cnt(String uncomplete_order_cnt) {
            this.uncomplete_order_cnt = uncomplete_order_cnt;
        }

        public String getComplete_order_proportion() {
            return complete_order_proportion;
        }

        public void setComplete_order_proportion(String complete_order_proportion) {
            this.complete_order_proportion = complete_order_proportion;
        }

        public String getAll_order_price() {
            return all_order_price;
        }

        public void setAll_order_price(String all_order_price) {
            this.all_order_price = all_order_price;
        }

        public String getComplete_order_price() {
            return complete_order_price;
        }

        public void setComplete_order_price(String complete_order_price) {
            this.complete_order_price = complete_order_price;
        }

        public String getUncomplete_order_price() {
            return uncomplete_order_price;
        }

        public void setUncomplete_order_price(String uncomplete_order_price) {
            this.uncomplete_order_price = uncomplete_order_price;
        }


    }
    /**
     * Same four-field pattern as Customer, with channelname as the name field.
     */
    public class Channel{

        public String channelname;

        public String total_money;

        public String ordersum;

        public String Proportion;

        public String getChannelname() {
            return channelname;
        }

        public void setChannelname(String channelname) {
            this.channelname = channelname;
        }

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public String getOrdersum() {
            return ordersum;
        }

        public void setOrdersum(String ordersum) {
            this.ordersum = ordersum;
        }

        public String getProportion() {
            return Proportion;
        }

        public void setProportion(String proportion) {
            Proportion = proportion;
        }


    }

    /**
     * Same pattern again. RegionName is capitalised, so its setter, like setProportion, assigns it
     * without this.
     */
    public class Territory{

        public String RegionName;

        public String total_money;

        public String ordersum;

        public String Proportion;

        public String getRegionName() {
            return RegionName;
        }

        public void setRegionName(String regionName) {
            RegionName = regionName;
        }

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public String getOrdersum() {
            return ordersum;
        }

        public void setOrdersum(String ordersum) {
            this.ordersum = ordersum;
        }

        public String getProportion() {
            return Proportion;
        }

        public void setProportion(String proportion) {
            Proportion = proportion;
        }


    }



}
