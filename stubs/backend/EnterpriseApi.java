// Stand-in for the app's backend server (not available here), written from the app's calls:
// the enterprise staff side (dashboard figures, orders, customers, products, SKU prices, channel sale).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Store.obj;

final class EnterpriseApi {
    private final Store store;

    EnterpriseApi(Store store) { this.store = store; }

    void register(Map<String, BackendServer.Api> routes) {
        routes.put("E_Home", this::home);
        routes.put("E_OrderList", this::orders);
        routes.put("E_Order", r -> r.write() ? decide(r) : order(r));
        routes.put("E_CustomerList", this::customers);
        routes.put("E_Customer", r -> r.write() ? enable(r) : customer(r));
        routes.put("E_ProductList", this::products);
        routes.put("E_Product", this::product);
        routes.put("E_ProductChannel", this::channelSale);
        routes.put("E_ProductSku", this::skuPrice);
    }

    // ---- dashboard: orders of the enterprise except drafts and cancelled ones; "complete" = status 4 ----

    private static final class Sum {
        int all, done;
        double allPrice, donePrice;
        void add(Store.Order o) { all++; allPrice += o.need_pay_price; if (o.status == 4) { done++; donePrice += o.need_pay_price; } }
        Map<String, Object> json(String key, String value) {
            Map<String, Object> m = key == null ? new LinkedHashMap<>() : obj(key, value);
            m.put("all_order_cnt", "" + all);
            m.put("complete_order_cnt", "" + done);
            m.put("uncomplete_order_cnt", "" + (all - done));
            m.put("all_order_price", Store.money(allPrice));
            m.put("complete_order_price", Store.money(donePrice));
            m.put("uncomplete_order_price", Store.money(allPrice - donePrice));
            m.put("complete_order_proportion", all == 0 ? "false" : "" + Store.round((double) done / all));
            return m;
        }
    }

    private Object home(Req r) {
        List<Store.Order> mine = new ArrayList<>();
        for (Store.Order o : store.orders) if (o.enterprise_id == r.user.enterprise_id && o.status >= 1 && o.status <= 4) mine.add(o);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String today = Store.now().substring(0, 10);
        Calendar c = Calendar.getInstance();
        List<Object> hours = new ArrayList<>(), week = new ArrayList<>(), month = new ArrayList<>(), months = new ArrayList<>();
        Sum todaySum = new Sum(), weekSum = new Sum(), monthSum = new Sum();
        for (int h = 0; h < 24; h++) {
            Sum s = new Sum();
            for (Store.Order o : mine) if (o.insert_time.startsWith(today) && Integer.parseInt(o.insert_time.substring(11, 13)) == h) { s.add(o); todaySum.add(o); }
            hours.add(s.json("hour", "" + h));
        }
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        for (int d = 0; d < 7; d++, c.add(Calendar.DAY_OF_MONTH, 1)) week.add(daySum(mine, day.format(c.getTime()), weekSum));
        c = Calendar.getInstance();
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= last; d++) { c.set(Calendar.DAY_OF_MONTH, d); month.add(daySum(mine, day.format(c.getTime()), monthSum)); }
        String year = today.substring(0, 4);
        for (int m = 1; m <= Integer.parseInt(today.substring(5, 7)); m++) {
            Sum s = new Sum();
            for (Store.Order o : mine) if (o.insert_time.startsWith(year + String.format("-%02d", m))) s.add(o);
            months.add(s.json("month", "" + m));
        }
        Map<String, double[]> byProduct = new LinkedHashMap<>(), byCustomer = new LinkedHashMap<>(), byChannel = new LinkedHashMap<>(), byRegion = new LinkedHashMap<>();
        for (Store.Order o : mine) {
            for (Store.Line l : o.lines) add(byProduct, l.name, l.total, l.qty);
            add(byCustomer, store.user(o.user_id).company, o.need_pay_price, 1);
            add(byChannel, store.channelName(o.channel_id), o.need_pay_price, 1);
            add(byRegion, store.area(o.province), o.need_pay_price, 1);
        }
        return obj("home", obj("today", obj("items", hours, "collect", todaySum.json(null, null)),
                        "this_week", obj("items", week, "collect", weekSum.json(null, null)),
                        "this_month", obj("items", month, "collect", monthSum.json(null, null))),
                "monthly", months, "product", ranking(byProduct, "shop_name", "productsum", "%"),
                "customer", ranking(byCustomer, "company", "ordersum", ""), "channel", ranking(byChannel, "channelname", "ordersum", ""),
                "territory", ranking(byRegion, "RegionName", "ordersum", "%"));
    }

    private static Map<String, Object> daySum(List<Store.Order> orders, String date, Sum window) {
        Sum s = new Sum();
        for (Store.Order o : orders) if (o.insert_time.startsWith(date)) { s.add(o); window.add(o); }
        return s.json("day", date);
    }

    private static void add(Map<String, double[]> m, String key, double money, int count) {
        double[] v = m.computeIfAbsent(key, k -> new double[2]);
        v[0] += money;
        v[1] += count;
    }

    /** Proportion as the lists' adapters show it: the customer and channel rows add the "%" themselves. */
    private static List<Object> ranking(Map<String, double[]> m, String nameKey, String countKey, String percentSuffix) {
        double total = 0;
        for (double[] v : m.values()) total += v[0];
        List<Map.Entry<String, double[]>> rows = new ArrayList<>(m.entrySet());
        rows.sort(Comparator.comparingDouble((Map.Entry<String, double[]> e) -> e.getValue()[0]).reversed());
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, double[]> e : rows) out.add(obj(nameKey, e.getKey(), "total_money", Store.money(e.getValue()[0]),
                countKey, "" + (int) e.getValue()[1], "Proportion", (total == 0 ? "0" : "" + Math.round(e.getValue()[0] * 1000 / total) / 10.0) + percentSuffix));
        return out;
    }

    // ---- orders ----

    private Object orders(Req r) {
        List<Store.Order> mine = new ArrayList<>();
        for (Store.Order o : store.orders)
            if (o.enterprise_id == r.user.enterprise_id && o.status >= 1 && o.ordercode.contains(r.q("ordercode"))) mine.add(o);
        mine.sort(Comparator.comparing((Store.Order o) -> o.insert_time).thenComparingLong(o -> o.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Store.Order o : Store.page(mine, r)) {
            Map<String, Object> row = header(o);
            row.put("company", store.user(o.user_id).company);
            rows.add(row);
        }
        return rows.isEmpty() ? rows : obj("total", "" + mine.size(), "lists", rows);
    }

    private Map<String, Object> header(Store.Order o) {
        Store.User buyer = store.user(o.user_id);
        return obj("id", "" + o.id, "ordercode", o.ordercode, "type", "1", "enterprise_id", "" + o.enterprise_id,
                "enterprise_channel_id", "" + o.channel_id, "enterprise_customer_id", "" + o.user_id, "channel_name", store.channelName(o.channel_id),
                "delivery_province_id", o.province, "delivery_city_id", o.city,
                "delivery_address", store.area(o.province) + " " + store.area(o.city) + " " + store.area(o.area) + " " + o.address,
                "contact", o.contact, "tel", o.tel, "coupon", "0.00", "price", Store.money(o.price), "active_discount", "0.00",
                "discount", "0.00", "delivery_charge", "0.00", "need_pay_price", Store.money(o.need_pay_price), "remark", o.remark,
                "status", "" + o.status, "status_string", Store.statusName(o), "pay_status", o.pay_status, "pay_status_string", Store.payName(o),
                "delivery_status", o.delivery_status, "delivery_status_string", Store.deliveryName(o), "delivery_time", o.delivery_time,
                "insert_time", o.insert_time, "update_time", o.update_time, "pay_datetime", o.pay_datetime, "pay_message", o.pay_message,
                "customer_company", buyer.company, "customer_name", buyer.contact);
    }

    private Object order(Req r) {
        Store.Order o = store.order(r.user, r.action);
        List<Object> body = new ArrayList<>();
        for (Store.Line l : o.lines) body.add(obj("id", "" + l.id, "order_id", "" + o.id, "product_sku_id", "" + l.sku_id,
                "product_id", "" + l.product_id, "product_name", l.name, "amount", "" + l.qty, "cost", Store.money(l.cost),
                "price", Store.money(l.price), "total", Store.money(l.total), "individual_packing", l.individual_packing,
                "mass_packing", l.mass_packing, "repertory_sum", "" + Store.sku(store.product(l.product_id), l.sku_id).stock,
                "is_active", "0", "active_num", "" + l.gift, "active_discount", "0", "img", l.img, "product_sku_attr", l.attr));
        return obj("orderHeader", header(o), "orderBody", body);
    }

    /** confirm / refuse a new order; the other payload fields are applied when not empty. */
    private Object decide(Req r) {
        Store.Order o = store.order(r.user, r.action);
        String action = r.p("actionType");
        if (!r.p("enterpriseId").isEmpty() && Store.num(r.p("enterpriseId")) != o.enterprise_id) throw new Store.Fail(2003, "无权访问");
        if (!action.equals("confirm") && !action.equals("refuse")) throw new Store.Fail(4001, "未知操作：" + action);
        if (o.status != 1) throw new Store.Fail(4007, "订单状态已变更");
        if (!r.p("contact").isEmpty()) o.contact = r.p("contact");
        if (!r.p("tel").isEmpty()) o.tel = r.p("tel");
        if (!r.p("deliveryTime").isEmpty()) o.delivery_time = r.p("deliveryTime");
        if (!r.p("deliveryAddress").isEmpty()) o.address = r.p("deliveryAddress");
        if (!r.p("remark").isEmpty()) o.remark = r.p("remark");
        if (action.equals("refuse")) {
            store.advance(o, 5, "商家拒绝", "已被商家拒绝" + ("1".equals(o.pay_status) ? "，货款已退回余额。" : "。"));
            return "";
        }
        store.advance(o, 2, "商家确认", "已被商家确认。");
        if (r.p("payStatus").equals("1") && !"1".equals(o.pay_status)) store.markPaid(o, o.is_pay_type == 0 ? "线下转账" : "商家确认");
        if (r.p("deliveryStatus").equals("1")) store.advance(o, 3, "商家发货", "已发货。");
        return "";
    }

    // ---- customers ----

    private List<Store.User> customerList(Store.User staff) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : store.users) if (u.type.equals("1") && u.enterprise_id == staff.enterprise_id) out.add(u);
        return out;
    }

    private Object customers(Req r) {
        List<Store.User> all = customerList(r.user);
        List<Object> rows = new ArrayList<>();
        for (Store.User u : Store.page(all, r)) rows.add(obj("id", "" + u.id, "enterprise_id", "" + u.enterprise_id, "account", u.account,
                "channelname", store.channelName(u.channel_id), "company", u.company, "contact", u.contact, "tel", u.tel,
                "is_del", u.is_del, "pwd", ""));
        return rows.isEmpty() ? rows : obj("total", "" + all.size(), "lists", rows);
    }

    private Object customer(Req r) {
        for (Store.User u : customerList(r.user)) {
            if (!u.account.equals(r.q("account"))) continue;
            List<Object> one = new ArrayList<>();
            one.add(obj("id", "" + u.id, "account", u.account, "company", u.company, "contact", u.contact, "tel", u.tel,
                    "channelname", store.channelName(u.channel_id), "province", u.province, "provincename", store.area(u.province),
                    "city", u.city, "cityname", store.area(u.city), "area", u.area, "areaname", store.area(u.area),
                    "country", "", "countryname", "", "address", u.address, "customer_code", u.customer_code, "remark", u.remark,
                    "enterprise_id", "" + u.enterprise_id, "is_del", u.is_del, "pwd", ""));
            return one;
        }
        throw new Store.Fail(4004, "客户不存在");
    }

    /** is_del "1" disables the customer (login refused, sessions end), "0" enables it again. */
    private Object enable(Req r) {
        String flag = r.p("is_del");
        if (!flag.equals("0") && !flag.equals("1")) throw new Store.Fail(4001, "状态有误");
        for (Store.User u : customerList(r.user)) {
            if (!("" + u.id).equals(r.q("customerid"))) continue;
            u.is_del = flag;
            return "";
        }
        throw new Store.Fail(4004, "客户不存在");
    }

    // ---- products ----

    private static double basePrice(Store.Product p) {
        double min = Double.MAX_VALUE;
        for (Store.Sku s : p.skus) min = Math.min(min, Store.price(s, p.standards.get(0), null));
        return min;
    }

    private static String warning(Store.Product p) { return Store.stock(p) <= p.stock_warning ? "1" : "0"; }

    private Object products(Req r) {
        List<Store.Product> all = new ArrayList<>();
        for (Store.Product p : store.products) if (p.enterprise_id == r.user.enterprise_id) all.add(p);
        List<Object> rows = new ArrayList<>();
        for (Store.Product p : Store.page(all, r)) {
            Store.Brand b = store.brand(p.brand_id);
            rows.add(obj("id", "" + p.id, "is_del", p.is_del, "name", p.name, "icon_url", store.img("product_" + p.id),
                    "enterprise_id", "" + p.enterprise_id, "channel_price", Store.money(basePrice(p)), "collect_stock", "" + Store.stock(p),
                    "brand_id", "" + p.brand_id, "brandname", b.name, "remark", p.remark, "mass_packing", p.mass_packing,
                    "stock_warning", warning(p), "individual_packing", p.individual_packing, "insert_time", p.insert_time));
        }
        return rows.isEmpty() ? rows : obj("total", "" + all.size(), "lists", rows);
    }

    private Store.Product mine(Req r, long id) {
        Store.Product p = store.product(id);
        if (p == null || p.enterprise_id != r.user.enterprise_id) throw new Store.Fail(4004, "商品不存在");
        return p;
    }

    /** repertory_warning "0" when stock is at or below the warning level (the app then shows 库存预警). */
    private Object product(Req r) {
        Store.Product p = mine(r, Store.num(r.action));
        List<Object> channels = new ArrayList<>(), skus = new ArrayList<>();
        for (Store.PChannel c : p.channels) channels.add(obj("id", "" + c.id, "channel_id", "" + c.channel_id,
                "channel_name", store.channelName(c.channel_id), "product_id", "" + p.id, "channel_discount", "" + c.discount,
                "issale", c.issale, "price", Store.money(Store.round(basePrice(p) * c.discount))));
        for (Store.Sku s : p.skus) skus.add(obj("id", "" + s.id, "product_id", "" + p.id, "attr", String.join(" ", s.values),
                "code", s.code, "imgurl", store.img("sku_" + s.id), "stock", "" + s.stock, "cost", Store.money(s.cost),
                "sellprice", Store.money(s.sellprice), "isdel", "0", "update_time", s.update_time, "insert_time", p.insert_time));
        return obj("id", "" + p.id, "enterprise_id", "" + p.enterprise_id, "name", p.name, "is_del", p.is_del, "remark", p.remark,
                "icon_url", store.img("product_" + p.id), "brand_id", "" + p.brand_id, "brandname", store.brand(p.brand_id).name,
                "repertory_warning", warning(p).equals("1") ? "0" : "1", "collect_stock", "" + Store.stock(p), "insert_time", p.insert_time,
                "mass_packing", p.mass_packing, "individual_packing", p.individual_packing, "channel_info", channels, "sku_info", skus);
    }

    private Object channelSale(Req r) {
        String flag = r.p("issale");
        if (!flag.equals("0") && !flag.equals("1")) throw new Store.Fail(4001, "状态有误");
        for (Store.Product p : store.products) {
            for (Store.PChannel c : p.channels) {
                if (!("" + c.id).equals(r.action)) continue;
                mine(r, p.id);
                c.issale = flag;
                store.touch("catalog" + p.enterprise_id);
                return "";
            }
        }
        throw new Store.Fail(4004, "渠道商品不存在");
    }

    private Object skuPrice(Req r) {
        for (Store.Product p : store.products) {
            Store.Sku s = Store.sku(p, Store.num(r.action));
            if (s == null) continue;
            mine(r, p.id);
            double cost = Store.amount(r.p("cost"), "成本价有误"), sell = Store.amount(r.p("sellprice"), "销售价有误");
            s.cost = cost;
            s.sellprice = sell;
            s.update_time = Store.now();
            store.touch("catalog" + p.enterprise_id);
            return "";
        }
        throw new Store.Fail(4004, "SKU不存在");
    }
}
