// Stand-in for the app's backend server (not available here), written from the app's calls:
// consumer orders (draft, submit, cancel, receipt, payments), pay types, recharge and statements.
// Online payments (ZFB/WX) only open a trade; the order or recharge is marked paid when the app
// sends postPay for that trade after the payment SDK reported a paid result.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Store.obj;

final class OrderApi {
    private final Store store;

    OrderApi(Store store) { this.store = store; }

    void register(Map<String, BackendServer.Api> routes) {
        routes.put("C_Order", r -> !r.p("actionType").isEmpty() ? update(r) : r.action.isEmpty() ? create(r)
                : details(store.order(r.user, r.action), r.user));
        routes.put("C_OrderList", this::list);
        routes.put("PayTypeList", r -> obj("payTypeList", payTypes(r.user, payable(store.order(r.user, r.q("orderId"))))));
        routes.put("C_Recharge", r -> r.write() ? rechargeAction(r) : recharge(r));
        routes.put("C_BillList", this::bills);
    }

    /** orderList = "productId;qty;channelId;enterpriseId;skuId;standardId" joined by ",": a draft priced by the server. */
    private Object create(Req r) {
        Store.User u = r.user;
        Store.Order o = new Store.Order();
        o.id = ++store.seq;
        o.user_id = u.id; o.enterprise_id = u.enterprise_id; o.channel_id = u.channel_id;
        o.contact = u.contact; o.tel = u.tel; o.province = u.province; o.city = u.city; o.area = u.area; o.address = u.address;
        o.insert_time = o.update_time = Store.now();
        o.ordercode = "DD" + o.insert_time.replaceAll("\\D", "").substring(0, 8) + String.format("%04d", o.id % 10000);
        for (String item : r.p("orderList").split(",")) {
            String[] f = item.split(";");
            if (f.length < 6) throw new Store.Fail(4001, "请选择商品");
            Store.Product p = store.product(Store.num(f[0]));
            Store.Sku s = p == null ? null : Store.sku(p, Store.num(f[4]));
            Store.Standard st = p == null ? null : Store.standard(p, Store.num(f[5]));
            int qty = (int) Store.num(f[1]);
            if (s == null || st == null || !store.visible(p, u)) throw new Store.Fail(4004, "商品不存在或已下架");
            if (qty <= 0) throw new Store.Fail(4001, "购买数量有误");
            if (s.stock < qty * st.factor) throw new Store.Fail(4006, p.name + "库存不足");
            o.lines.add(store.line(p, s, st, qty, u.channel_id));
        }
        Store.total(o);
        store.orders.removeIf(x -> x.user_id == u.id && x.status == 0);
        store.orders.add(o);
        return details(o, u);
    }

    private Object update(Req r) {
        Store.User u = r.user;
        String action = r.p("actionType");
        if (action.equals("postPay")) return postPay(r);
        Store.Order o = store.order(u, r.action);
        switch (action) {
            case "submit": return submit(r, o);
            case "cancel":
                if ((o.status != 1 && o.status != 2) || "1".equals(o.pay_status)) throw new Store.Fail(4007, "当前订单不能取消");
                store.advance(o, 5, "订单取消", "已取消。");
                return "";
            case "receipt":
                if (o.status != 3) throw new Store.Fail(4007, "订单尚未发货");
                store.advance(o, 4, "确认收货", "已确认收货，交易完成。");
                return "";
            case "prePay": return prePay(r, payable(o));
            case "OfflinePay": {
                Store.Bank b = bank(payable(o), r.p("pay_type_item_id"));
                o.is_pay_type = 0; o.pay_type_item_id = "" + b.id; o.pay_class_code = ""; o.pay_status = "2";
                o.pay_message = "线下转账至" + b.bank_name + " " + b.bank_number;
                o.update_time = Store.now();
                o.events.add(new Store.Event("线下付款", o.update_time));
                store.touch("user" + u.id);
                return "";
            }
            default: throw new Store.Fail(4001, "未知操作：" + action);
        }
    }

    /** The app confirms a paid trade of this order (outTradeNo from prePay). */
    private Object postPay(Req r) {
        Store.Trade t = store.trades.get(r.p("outTradeNo"));
        if (t == null || !t.kind.equals("order") || t.user_id != r.user.id || !r.action.equals("" + t.ref_id)) throw new Store.Fail(4009, "支付结果无效");
        Store.Order o = store.order(t.ref_id);
        if (!t.done && !"1".equals(o.pay_status)) store.markPaid(o, t.platform.equals("WX") ? "微信" : "支付宝");
        t.done = true;
        return "";
    }

    private Object submit(Req r, Store.Order o) {
        Store.User u = r.user;
        if (o.status != 0) throw new Store.Fail(4007, "订单已提交");
        String contact = r.p("contact").trim(), tel = r.p("tel").trim(), type = r.p("isPayType"), item = r.p("pay_type_item_id");
        if (contact.isEmpty()) throw new Store.Fail(4001, "收货人不能为空");
        if (tel.isEmpty()) throw new Store.Fail(4001, "联系方式不能为空");
        if (!tel.matches("[1][34578]\\d{9}")) throw new Store.Fail(4001, "联系方式有误");
        if (!type.matches("[012]")) throw new Store.Fail(4001, "请选择支付方式");
        Store.OnlinePay online = null;
        if (type.equals("0")) bank(o, item);
        if (type.equals("1")) {
            for (Store.OnlinePay p : store.online_pays) if (("" + p.id).equals(item)) online = p;
            if (online == null) throw new Store.Fail(4001, "请选择支付方式");
        }
        if (type.equals("2") && u.balance < o.need_pay_price) throw new Store.Fail(4008, "余额不足，请充值或选择其他支付方式");
        for (Store.Line l : o.lines) {
            Store.Product p = store.product(l.product_id);
            if (!store.visible(p, u)) throw new Store.Fail(4004, p.name + "已下架");
            if (Store.sku(p, l.sku_id).stock < l.qty * Store.standard(p, l.standard_id).factor) throw new Store.Fail(4006, p.name + "库存不足");
        }
        for (Store.Line l : o.lines) {
            Store.Product p = store.product(l.product_id);
            Store.sku(p, l.sku_id).stock -= l.qty * Store.standard(p, l.standard_id).factor;
            p.sales += l.qty;
        }
        o.contact = contact; o.tel = tel; o.address = r.p("address"); o.remark = r.p("remark"); o.delivery_time = r.p("deliveryTime");
        if (!r.p("delivery_province_id").isEmpty()) { o.province = r.p("delivery_province_id"); o.city = r.p("delivery_city_id"); o.area = r.p("delivery_area_id"); }
        o.is_pay_type = Integer.parseInt(type);
        o.pay_type_item_id = item;
        o.pay_class_code = online != null ? online.code : type.equals("2") ? "COST" : "";
        o.insert_time = Store.now();
        store.advance(o, 1, "提交订单", "已提交，等待商家确认。");
        if (type.equals("2")) {
            u.balance = Store.round(u.balance - o.need_pay_price);
            store.markPaid(o, "余额");
        }
        return details(o, u);
    }

    /** prePay: COST pays from the balance at once; ZFB/WX open a trade and return the SDK order string. */
    private Object prePay(Req r, Store.Order o) {
        Store.User u = r.user;
        String platform = r.p("platform");
        if (platform.equals("COST")) {
            if (u.balance < o.need_pay_price) throw new Store.Fail(4008, "余额不足，请先充值");
            u.balance = Store.round(u.balance - o.need_pay_price);
            o.is_pay_type = 2; o.pay_class_code = "COST"; o.pay_type_item_id = r.p("pay_type_item_id");
            store.markPaid(o, "余额");
            return "";
        }
        if (!platform.equals("ZFB") && !platform.equals("WX")) throw new Store.Fail(4001, "不支持的支付方式");
        o.is_pay_type = 1; o.pay_class_code = platform; o.pay_type_item_id = r.p("pay_type_item_id");
        Store.Trade t = store.trade("order", platform, u, o.id, o.need_pay_price);
        return payInfo(t, o.ordercode);
    }

    /** A prepay answer: "rsa" is the Alipay order string, or for WeChat the JSON object with the PayReq fields WxPayHelper reads. */
    private static Object payInfo(Store.Trade t, String subject) {
        String stamp = "" + System.currentTimeMillis() / 1000, nonce = Store.md5(t.no).substring(0, 16);
        // For ZFB the "rsa" value is a plain query string with no app id, sign or sign_type,
        // unlike an Alipay app-pay order string, which carries its signature. For WX the appid is
        // fixed, and "sign" is an MD5 of the trade number, nonce, timestamp and amount joined
        // together. WeChat Pay instead signs the sorted PayReq fields together with the merchant
        // key.
        String rsa = t.platform.equals("WX") ? Store.GSON.toJson(obj("appid", "wxstandin", "partnerid", "1000" + t.user_id, "prepayid", t.no,
                "noncestr", nonce, "timestamp", stamp, "package", "Sign=WXPay", "sign", Store.md5(t.no + nonce + stamp + Store.money(t.amount))))
                : "out_trade_no=" + t.no + "&subject=" + subject + "&total_amount=" + Store.money(t.amount) + "&platform=" + t.platform;
        return obj("rsa", rsa, "out_trade_no", t.no);
    }

    private Store.Order payable(Store.Order o) {
        if ((o.status != 1 && o.status != 2) || !"0".equals(o.pay_status)) throw new Store.Fail(4007, "该订单无需支付");
        return o;
    }

    private Store.Bank bank(Store.Order o, String id) {
        for (Store.Bank b : store.bank_accounts) if (("" + b.id).equals(id)) return b;
        throw new Store.Fail(4001, "请选择收款账户");
    }

    private Object list(Req r) {
        List<Store.Order> mine = new ArrayList<>();
        for (Store.Order o : store.orders) if (o.user_id == r.user.id && o.status > 0) mine.add(o);
        mine.sort(Comparator.comparing((Store.Order o) -> o.insert_time).thenComparingLong(o -> o.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Store.Order o : Store.page(mine, r)) {
            rows.add(obj("id", "" + o.id, "ordercode", o.ordercode, "status", "" + o.status, "status_string", Store.statusName(o),
                    "company", store.user(o.user_id).company, "contact", o.contact, "tel", o.tel, "price", Store.money(o.need_pay_price),
                    "pay_status", o.pay_status, "pay_status_string", Store.payName(o), "delivery_status_string", Store.deliveryName(o),
                    "insert_time", o.insert_time, "is_pay_type", Math.max(o.is_pay_type, 0), "actionList", actions(o)));
        }
        return rows.isEmpty() ? rows : obj("total", "" + mine.size(), "lists", rows);
    }

    /** UOrderDetails: header, items, workflow, actions, delivery times, settlement, pay types, buyer. */
    Map<String, Object> details(Store.Order o, Store.User u) {
        Store.User buyer = store.user(o.user_id);
        String payName = "", account = "", bankName = "", bankNumber = "";
        if (o.is_pay_type == 1) payName = "WX".equals(o.pay_class_code) ? "微信" : "支付宝";
        for (Store.Bank b : store.bank_accounts) if (o.is_pay_type == 0 && ("" + b.id).equals(o.pay_type_item_id)) { account = b.account; bankName = b.bank_name; bankNumber = b.bank_number; }
        double refunded = 0;
        for (Store.Refund f : store.refunds) if (f.order_id == o.id) refunded += f.refund_price;
        String full = store.area(o.province) + " " + store.area(o.city) + " " + store.area(o.area) + " " + o.address;
        Map<String, Object> header = obj("id", "" + o.id, "type", payName, "status", "" + o.status, "status_string", Store.statusName(o),
                "ordercode", o.ordercode, "customer_name", buyer.contact, "contact", o.contact, "customer_tel", buyer.tel, "tel", o.tel,
                "delivery_address", o.status == 0 ? o.address : full, "delivery_province_name", store.area(o.province),
                "delivery_city_name", store.area(o.city), "delivery_area_name", store.area(o.area), "delivery_province_id", o.province,
                "delivery_city_id", o.city, "delivery_area_id", o.area, "account", account, "bank_name", bankName, "bank_number", bankNumber,
                "channel_name", store.channelName(o.channel_id), "price", Store.money(o.price), "delivery_charge", "0.00",
                "active_discount", "0.00", "coupon", "0.00", "discount", "0.00", "need_pay_price", Store.money(o.need_pay_price),
                "refund_price", Store.money(refunded), "remark", o.remark, "logistics_name", o.logistics_name,
                "logistics_number", o.logistics_number, "logistics_remark", o.logistics_remark,
                "logistics_query", o.logistics_number.isEmpty() ? "" : store.url("page/logistics/" + o.id),
                "enterprise_id", "" + o.enterprise_id, "enterprise_customer_id", "" + o.user_id, "enterprise_channel_id", "" + o.channel_id,
                "delivery_time", o.delivery_time, "delivery_status", o.delivery_status, "delivery_status_string", Store.deliveryName(o),
                "insert_time", o.insert_time, "update_time", o.update_time, "customer_company", buyer.company,
                "is_pay_type", Math.max(o.is_pay_type, 0), "pay_class_code", o.pay_class_code, "pay_class_type", payName,
                "pay_datetime", o.pay_datetime, "pay_status", o.pay_status, "pay_message", o.pay_message, "pay_status_string", Store.payName(o));
        List<Object> body = new ArrayList<>();
        for (Store.Line l : o.lines) {
            Store.Product p = store.product(l.product_id);
            body.add(obj("id", l.id, "order_id", "" + o.id, "product_id", "" + l.product_id, "product_sku_id", "" + l.sku_id,
                    "product_name", l.name, "product_sku_attr", l.attr, "img", l.img, "price", Store.money(l.price), "amount", "" + l.qty,
                    "total", Store.money(l.total), "is_active", "0", "repertory_sum", "" + Store.sku(p, l.sku_id).stock,
                    "active_condition", "", "active_discount", "0", "individual_packing", l.individual_packing,
                    "mass_packing", l.mass_packing, "active_num", l.gift, "activity_discount", new ArrayList<>(), "activity_gift", new ArrayList<>()));
        }
        List<Object> flow = new ArrayList<>();
        for (Store.Event e : o.events) flow.add(obj("id", "" + (flow.size() + 1), "status", 1, "node_name", e.node_name, "remark", e.remark, "time", e.time));
        String[] next = {"商家确认", "商家发货", "确认收货"};
        for (int i = o.status; i >= 1 && i <= 3; i++) flow.add(obj("id", "" + (flow.size() + 1), "status", 0, "node_name", next[i - 1], "remark", "", "time", ""));
        List<Object> settlement = new ArrayList<>();
        settlement.add(obj("name", "商品总额", "value", Store.money(o.price)));
        settlement.add(obj("name", "运费", "value", "0.00"));
        settlement.add(obj("name", "应付金额", "value", Store.money(o.need_pay_price)));
        return obj("orderHeader", header, "orderBody", body, "workflowList", flow, "actionList", actions(o),
                "dataList", deliveryTimes(), "orderSettlement", settlement, "payTypeList", payTypes(u, o),
                "userInfo", obj("id", "" + buyer.id, "account", buyer.account, "company", buyer.company, "contact", buyer.contact,
                        "tel", buyer.tel, "province", buyer.province, "provincename", store.area(buyer.province), "city", buyer.city,
                        "cityname", store.area(buyer.city), "area", buyer.area, "areaname", store.area(buyer.area), "address", buyer.address,
                        "channel_id", "" + buyer.channel_id, "customer_code", buyer.customer_code, "enterprise_id", "" + buyer.enterprise_id,
                        "remark", buyer.remark, "is_del", buyer.is_del, "insert_time", buyer.insert_time));
    }

    private List<Object> actions(Store.Order o) {
        List<Object> out = new ArrayList<>();
        boolean open = o.status == 1 || o.status == 2;
        if (open && "0".equals(o.pay_status)) out.add(obj("action", "promptlypay", "title", "立即支付"));
        if (open && !"1".equals(o.pay_status)) out.add(obj("action", "cancel", "title", "取消订单"));
        if (o.status == 3) out.add(obj("action", "receipt", "title", "确认收货"));
        boolean refundable = false;
        for (Store.Line l : o.lines) refundable |= l.qty > l.refunded;
        if ((o.status == 3 || o.status == 4) && refundable) out.add(obj("action", "refund", "title", "申请退货"));
        return out;
    }

    private static List<String> deliveryTimes() {
        List<String> out = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        for (int i = 1; i <= 3; i++) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            out.add(day.format(c.getTime()) + " 09:00-12:00");
            out.add(day.format(c.getTime()) + " 14:00-18:00");
        }
        return out;
    }

    /** UPayType list: 0 offline bank accounts, 1 online (ZFB, WX), 2 balance with is_allow = balance covers the order. */
    List<Object> payTypes(Store.User u, Store.Order o) {
        List<Object> banks = new ArrayList<>(), online = new ArrayList<>(), balance = new ArrayList<>();
        for (Store.Bank b : store.bank_accounts) banks.add(obj("id", b.id, "name", b.bank_name, "account", b.account,
                "bank_name", b.bank_name, "bank_number", b.bank_number, "is_checked", banks.isEmpty() ? 1 : 0));
        for (Store.OnlinePay p : store.online_pays) online.add(obj("id", p.id, "name", p.name, "code", p.code,
                "icon", store.img("pay_" + p.code), "is_checked", online.isEmpty() ? 1 : 0));
        balance.add(obj("id", 1, "pay_id", 1, "name", "余额支付", "money", Store.money(u.balance),
                "is_allow", u.balance >= o.need_pay_price, "is_checked", 1));
        List<Object> out = new ArrayList<>();
        out.add(obj("name", "线下支付", "type", 0, "is_checked", o.is_pay_type == 0 ? 1 : 0, "items", banks));
        out.add(obj("name", "线上支付", "type", 1, "is_checked", o.is_pay_type == 1 || o.is_pay_type < 0 ? 1 : 0, "items", online));
        out.add(obj("name", "余额支付", "type", 2, "is_checked", o.is_pay_type == 2 ? 1 : 0, "items", balance));
        return out;
    }

    private Object recharge(Req r) {
        Store.Enterprise e = store.enterprise(r.user.enterprise_id);
        List<Object> accounts = new ArrayList<>();
        for (Store.Bank b : store.bank_accounts) accounts.add(obj("account_name", b.account, "bank_account", b.bank_number, "bank_name", b.bank_name));
        return obj("account", r.user.account, "tel", e.recharge_tel, "remark", e.recharge_remark, "accountList", accounts,
                "amountList", store.recharge_amounts, "PaymentList", store.recharge_payments);
    }

    /** prePay opens a recharge trade (payType 1 Alipay, 2 WeChat); postPay for that trade credits the balance. */
    private Object rechargeAction(Req r) {
        Store.User u = r.user;
        if (r.p("actionType").equals("prePay")) {
            double amount = Store.amount(r.p("amount"), "充值金额有误");
            if (amount <= 0) throw new Store.Fail(4001, "充值金额有误");
            String platform = r.p("payType").equals("2") ? "WX" : r.p("payType").equals("1") ? "ZFB" : null;
            if (platform == null) throw new Store.Fail(4001, "不支持的支付方式");
            Store.Trade t = store.trade("recharge", platform, u, u.id, amount);
            return payInfo(t, "recharge");
        }
        if (!r.p("actionType").equals("postPay")) throw new Store.Fail(4001, "未知操作");
        Store.Trade t = store.trades.get(r.p("outTradeNo"));
        if (t == null || !t.kind.equals("recharge") || t.user_id != u.id) throw new Store.Fail(4009, "支付结果无效");
        if (!t.done) {
            t.done = true;
            u.balance = Store.round(u.balance + t.amount);
            store.bill(u.id, "2", t.no, t.amount, t.platform.equals("WX") ? "微信" : "支付宝");
            store.touch("user" + u.id);
        }
        return "";
    }

    private static final String[] BILL_TYPES = {"", "订单支付", "充值", "退款"};

    /** The account's ledger in a period (s_time/e_time "yyyy.MM.dd", else term 1 or none this month, 2 three months, 3 this year). */
    private Object bills(Req r) {
        Store.User u = r.user;
        String term = r.q("term").isEmpty() ? "1" : r.q("term"), type = r.q("typeId"), from, to = Store.now().substring(0, 10);
        Calendar c = Calendar.getInstance();
        if (!r.q("s_time").isEmpty() && !r.q("e_time").isEmpty()) {
            from = r.q("s_time").replace('.', '-');
            to = r.q("e_time").replace('.', '-');
        } else if (term.equals("1") || term.equals("2") || term.equals("3")) {
            if (term.equals("2")) c.add(Calendar.MONTH, -2);
            if (term.equals("3")) c.set(Calendar.MONTH, 0);
            c.set(Calendar.DAY_OF_MONTH, 1);
            from = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
        } else {
            from = "0000-00-00";
        }
        String start = from + " 00:00:00", end = to + " 23:59:59";
        double[] sums = new double[4];
        List<Store.Bill> found = new ArrayList<>();
        for (Store.Bill b : store.bills) {
            if (b.user_id != u.id || b.time.compareTo(start) < 0 || b.time.compareTo(end) > 0) continue;
            sums[(int) Store.num(b.type_id)] += b.amount;
            if (type.isEmpty() || type.equals(b.type_id)) found.add(b);
        }
        found.sort(Comparator.comparing((Store.Bill b) -> b.time).reversed());
        int orders = 0, refunds = 0;
        double orderSum = 0, refundSum = 0;
        for (Store.Order o : store.orders) if (o.user_id == u.id && o.status >= 1 && o.status <= 4
                && o.insert_time.compareTo(start) >= 0 && o.insert_time.compareTo(end) <= 0) { orders++; orderSum += o.need_pay_price; }
        for (Store.Refund f : store.refunds) if (f.user_id == u.id && f.insert_time.compareTo(start) >= 0
                && f.insert_time.compareTo(end) <= 0) { refunds++; refundSum += f.apply_price; }
        List<Object> items = new ArrayList<>();
        for (Store.Bill b : Store.page(found, r)) items.add(obj("amount", (b.type_id.equals("1") ? "-" : "+") + Store.money(b.amount),
                "order_time", b.time, "ordercode", b.ordercode, "platform", b.platform, "type", BILL_TYPES[(int) Store.num(b.type_id)]));
        List<Object> types = new ArrayList<>(), terms = new ArrayList<>(), payments = new ArrayList<>(), amounts = new ArrayList<>();
        for (int i = 0; i < BILL_TYPES.length; i++) types.add(obj("name", i == 0 ? "全部" : BILL_TYPES[i], "type_id", i == 0 ? "" : "" + i));
        String[] termNames = {"本月", "近三个月", "本年", "全部"};
        for (int i = 0; i < termNames.length; i++) terms.add(obj("name", termNames[i], "term_id", "" + (i + 1)));
        for (String[] p : new String[][]{{"余额", "COST"}, {"支付宝", "ZFB"}, {"微信", "WX"}, {"线下转账", "OFFLINE"}})
            payments.add(obj("name", p[0], "payment_code", p[1]));
        amounts.add(obj("name", "账户余额", "amount", Store.money(u.balance)));
        amounts.add(obj("name", "本期支出", "amount", Store.money(sums[1])));
        amounts.add(obj("name", "本期充值", "amount", Store.money(sums[2])));
        amounts.add(obj("name", "本期退款", "amount", Store.money(sums[3])));
        return obj("BillStatistics", obj("bill_start_time", from.startsWith("0000") ? "" : from, "bill_end_time", to,
                        "order_count", "" + orders, "order_total_price", Store.money(orderSum),
                        "chargeback_count", "" + refunds, "chargeback_total_price", Store.money(refundSum)),
                "BillAmountList", amounts, "BillItems", items, "BillTypeList", types, "TermPeriodList", terms,
                "BillPaymentList", payments, "SearchList", obj("bill_payment", r.q("payType"), "bill_period", from + "~" + to,
                        "bill_type", type, "term_period", term));
    }
}
