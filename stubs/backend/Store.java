// Stand-in for the app's backend server (not available here), written from the app's calls:
// the in-memory store, seeded from store.json beside this class, and the rules shared by the handlers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {
    static final String SALT = "YOUR_TOKEN_SALT";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    // ---- seeded data (store.json) ----
    List<Enterprise> enterprises = new ArrayList<>();
    List<Channel> channels = new ArrayList<>();
    List<User> users = new ArrayList<>();
    Map<String, String> areas = new HashMap<>();
    List<Brand> brands = new ArrayList<>();
    List<Tag> tags = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    Map<String, List<Map<String, Object>>> home = new HashMap<>();
    List<Map<String, String>> message_types = new ArrayList<>();
    List<Bank> bank_accounts = new ArrayList<>();
    List<OnlinePay> online_pays = new ArrayList<>();
    List<Map<String, String>> recharge_amounts = new ArrayList<>();
    List<Map<String, String>> recharge_payments = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Bill> bills = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Feedback> feedback = new ArrayList<>();
    List<Invoice> invoices = new ArrayList<>();
    List<Refund> refunds = new ArrayList<>();
    Map<Long, java.util.Set<Long>> collections = new HashMap<>();

    // ---- runtime state ----
    transient String base;
    transient long seq = 1000;
    transient Map<String, String> captchas = new HashMap<>();
    transient Map<String, String> smsCodes = new HashMap<>();
    transient Map<String, Long> resetVerified = new HashMap<>();
    transient Map<String, Trade> trades = new HashMap<>();
    transient Map<String, byte[]> uploads = new HashMap<>();
    transient Map<String, Long> stamps = new HashMap<>();
    transient Map<String, String[]> pushIds = new HashMap<>();
    transient List<String[]> staffFeedback = new ArrayList<>();

    static final class Enterprise { long id; String name, service_hotline, about_tel, about_qq, about_email, description,
            latest_version, recharge_tel, recharge_remark; }
    static final class Channel { long id, enterprise_id; String name; }
    static final class User { long id, enterprise_id, channel_id; String account, password_md5, type, role_name,
            company = "", contact = "", tel = "", customer_code = "", province = "", city = "", area = "", address = "",
            remark = "", is_del = "0", insert_time; double balance, age_hours; }
    static final class Brand { long id, parent_id; String name; }
    static final class Tag { long id, parent_id; String title; }
    static final class Product { long id, enterprise_id, brand_id; String name, remark = "", mass_packing = "",
            individual_packing = "", insert_time, is_del = "0"; int sales, stock_warning; double age_hours;
            List<Long> tags = new ArrayList<>(); List<Attr> attributes = new ArrayList<>(); List<Sku> skus = new ArrayList<>();
            List<Standard> standards = new ArrayList<>(); List<PChannel> channels = new ArrayList<>();
            List<Map<String, Object>> activities = new ArrayList<>(); }
    static final class Attr { String name; List<String> items = new ArrayList<>(); }
    static final class Sku { long id; List<String> values = new ArrayList<>(); String code = "", update_time; int stock;
            double cost, sellprice; }
    static final class Standard { long id; String name; int factor = 1; }
    static final class PChannel { long id, channel_id; String issale = "1"; double discount = 1; }
    static final class Bank { long id; String account, bank_name, bank_number; }
    static final class OnlinePay { long id; String name, code; }
    static final class Order { long id, user_id, enterprise_id, channel_id; int status, is_pay_type = -1;
            String ordercode, pay_status = "0", pay_class_code = "", pay_type_item_id = "", pay_datetime = "",
            pay_message = "", delivery_status = "0", contact, tel, province, city, area, address, delivery_time = "",
            remark = "", logistics_name = "", logistics_number = "", logistics_remark = "", insert_time, update_time;
            double price, need_pay_price, age_hours; List<Line> lines = new ArrayList<>(); List<Event> events = new ArrayList<>(); }
    static final class Line { long id, product_id, sku_id, standard_id; int qty, refunded, gift; double price, cost, total;
            String name, attr, img, mass_packing, individual_packing; }
    static final class Event { String node_name, time, remark = ""; Event(String n, String t) { node_name = n; time = t; } }
    static final class Bill { long id, user_id; String type_id, ordercode, platform, time; double amount, age_hours; }
    static final class Message { long id, user_id; String message_type, title, content, order_type = "", order_id = "",
            status = "0", insert_time; double age_hours; }
    static final class Feedback { long id, user_id; String is_response = "0", is_read = "1"; List<Entry> entries = new ArrayList<>(); }
    static final class Entry { String kind, text, time; double age_hours; List<String> images = new ArrayList<>(); }
    static final class Invoice { long id, user_id; String apply_code, receipt_type, invoice_type, title, social_credit_code = "",
            account_name = "", deposit_bank = "", bank_account = "", current_address = "", telephone = "", status, create_time;
            double price, age_hours; }
    static final class Refund { long id, user_id, order_id; String code, status, remark = "", refund_remark = "", insert_time;
            double subtotal, additional_costs, apply_price, refund_price, age_hours; List<String> images = new ArrayList<>();
            List<RefundLine> lines = new ArrayList<>(); List<Event> events = new ArrayList<>(); }
    static final class RefundLine { long product_id, sku_id; int qty; double price; String name, img, attr, unit; }
    static final class Trade { String no, kind, platform; long user_id, ref_id; double amount; boolean done; }

    /** seed: a seed file in place of the built-in store.json, or null. */
    static Store load(String base, Path seed) {
        try (Reader in = seed != null ? Files.newBufferedReader(seed, StandardCharsets.UTF_8)
                : new InputStreamReader(Store.class.getResourceAsStream("/backend/store.json"), StandardCharsets.UTF_8)) {
            Store s = GSON.fromJson(in, Store.class);
            s.base = base;
            s.seed();
            return s;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Fills what the seed file leaves to be derived: times, codes, order lines and totals, workflow nodes. */
    private void seed() {
        long now = System.currentTimeMillis();
        for (User u : users) u.insert_time = ago(now, u.age_hours);
        for (Product p : products) { p.insert_time = ago(now, p.age_hours); for (Sku k : p.skus) k.update_time = p.insert_time; }
        for (Order o : orders) {
            User u = user(o.user_id);
            o.insert_time = o.update_time = ago(now, o.age_hours);
            o.ordercode = "DD" + o.insert_time.replaceAll("\\D", "").substring(0, 8) + String.format("%04d", o.id);
            o.enterprise_id = u.enterprise_id;
            o.channel_id = u.channel_id;
            o.contact = u.contact; o.tel = u.tel; o.province = u.province; o.city = u.city; o.area = u.area; o.address = u.address;
            o.delivery_time = o.insert_time.substring(0, 10) + " 09:00-12:00";
            List<Line> seeded = o.lines;
            o.lines = new ArrayList<>();
            for (Line l : seeded) {
                Product p = product(l.product_id);
                o.lines.add(line(p, sku(p, l.sku_id), standard(p, l.standard_id), l.qty, u.channel_id));
            }
            total(o);
            if ("1".equals(o.pay_status)) {
                String platform = o.is_pay_type == 2 ? "余额" : o.is_pay_type == 0 ? "线下转账" : "WX".equals(o.pay_class_code) ? "微信" : "支付宝";
                o.pay_datetime = o.insert_time;
                o.pay_message = platform + "支付 ¥" + money(o.need_pay_price);
                bill(o.user_id, "1", o.ordercode, o.need_pay_price, platform);
                bills.get(bills.size() - 1).time = o.insert_time;
            }
            if (o.status >= 3) o.delivery_status = o.status == 4 ? "2" : "1";
            String[] nodes = {"提交订单", "商家确认", "商家发货", "确认收货"};
            for (int i = 0; i < Math.min(o.status, 4); i++) o.events.add(new Event(nodes[i], o.insert_time));
        }
        for (Bill b : bills) if (b.time == null) b.time = ago(now, b.age_hours);
        for (Message m : messages) m.insert_time = ago(now, m.age_hours);
        for (Feedback f : feedback) for (Entry e : f.entries) e.time = ago(now, e.age_hours);
        for (Invoice i : invoices) { i.create_time = ago(now, i.age_hours); i.apply_code = "FP" + String.format("%06d", i.id); }
        for (Refund r : refunds) {
            Order o = order(r.order_id);
            r.insert_time = ago(now, r.age_hours);
            r.code = "TH" + o.ordercode.substring(2, 10) + String.format("%04d", r.id);
            for (RefundLine rl : r.lines) refundLine(r, o, rl);
            r.apply_price = round(r.subtotal + r.additional_costs);
            r.events.add(new Event("提交申请", r.insert_time));
            if (!r.status.equals("1")) r.events.add(new Event("商家审核", r.insert_time));   // reviewed: agreed (2, 3) or refused (4)
            if (r.status.equals("2") || r.status.equals("3")) r.refund_price = r.apply_price;
        }
    }

    private static String ago(long now, double hours) { return time(now - (long) (hours * 3600_000L)); }

    // ---- lookups ----
    User user(long id) { for (User u : users) if (u.id == id) return u; return null; }
    User account(String account) { for (User u : users) if (u.account.equals(account)) return u; return null; }
    Enterprise enterprise(long id) { for (Enterprise e : enterprises) if (e.id == id) return e; return enterprises.get(0); }
    Channel channel(long id) { for (Channel c : channels) if (c.id == id) return c; return null; }
    String channelName(long id) { Channel c = channel(id); return c == null ? "全部渠道" : c.name; }
    Brand brand(long id) { for (Brand b : brands) if (b.id == id) return b; return null; }
    Product product(long id) { for (Product p : products) if (p.id == id) return p; return null; }
    static Sku sku(Product p, long id) { for (Sku s : p.skus) if (s.id == id) return s; return null; }
    static Standard standard(Product p, long id) { for (Standard s : p.standards) if (s.id == id) return s; return null; }
    static PChannel pchannel(Product p, long channelId) { for (PChannel c : p.channels) if (c.channel_id == channelId) return c; return null; }
    Order order(long id) { for (Order o : orders) if (o.id == id) return o; return null; }
    String area(String id) { String n = areas.get(id); return n == null ? (id == null ? "" : id) : n; }

    Order order(User u, String id) {
        Order o = order(num(id));
        if (o == null || (u.type.equals("1") ? o.user_id != u.id : o.enterprise_id != u.enterprise_id)) throw new Fail(4004, "订单不存在");
        return o;
    }

    // ---- catalogue rules ----
    boolean visible(Product p, User u) {
        PChannel c = pchannel(p, u.channel_id);
        return p.enterprise_id == u.enterprise_id && "0".equals(p.is_del) && c != null && "1".equals(c.issale);
    }

    static double price(Sku s, Standard st, PChannel c) { return round(s.sellprice * st.factor * (c == null ? 1 : c.discount)); }

    static int stock(Product p) { int n = 0; for (Sku s : p.skus) n += s.stock; return n; }

    Line line(Product p, Sku s, Standard st, int qty, long channelId) {
        Line l = new Line();
        l.id = ++seq; l.product_id = p.id; l.sku_id = s.id; l.standard_id = st.id; l.qty = qty;
        l.price = price(s, st, pchannel(p, channelId));
        l.cost = round(s.cost * st.factor);
        l.total = round(l.price * qty);
        for (Map<String, Object> a : p.activities) {   // type 2 "单笔订单满X赠本品Y份": condition X, rewards Y
            long x = num("" + a.get("condition"));
            if (num("" + a.get("type")) == 2 && x > 0 && qty >= x) l.gift = (int) Math.max(0, num("" + a.get("rewards")));
        }
        l.name = p.name; l.attr = String.join(" ", s.values) + " " + st.name;
        l.img = img("sku_" + s.id); l.mass_packing = p.mass_packing; l.individual_packing = p.individual_packing;
        return l;
    }

    static void total(Order o) {
        double t = 0;
        for (Line l : o.lines) t += l.total;
        o.price = o.need_pay_price = round(t);
    }

    void refundLine(Refund r, Order o, RefundLine rl) {
        Line src = null;
        for (Line l : o.lines) if (l.sku_id == rl.sku_id && l.product_id == rl.product_id && l.qty - l.refunded >= rl.qty) { src = l; break; }
        if (src == null || rl.qty <= 0) throw new Fail(4001, "退货数量有误");
        src.refunded += rl.qty;
        rl.price = src.price; rl.name = src.name; rl.img = src.img; rl.attr = src.attr;
        Standard st = standard(product(src.product_id), src.standard_id);
        rl.unit = st == null ? "" : st.name;
        r.subtotal = round(r.subtotal + rl.price * rl.qty);
    }

    // ---- order life cycle ----
    static final String[] STATUS = {"待提交", "新订单", "已确认", "已发货", "已完成", "已取消"};

    static String statusName(Order o) { return o.status == 5 && o.events.size() > 0
            && o.events.get(o.events.size() - 1).node_name.equals("商家拒绝") ? "已拒绝" : STATUS[o.status]; }
    static String payName(Order o) { return "1".equals(o.pay_status) ? "已付款" : "2".equals(o.pay_status) ? "待确认收款" : "未付款"; }
    static String deliveryName(Order o) { return "2".equals(o.delivery_status) ? "已收货" : "1".equals(o.delivery_status) ? "已发货" : "未发货"; }

    void advance(Order o, int status, String node, String text) {
        o.status = status;
        o.update_time = now();
        o.events.add(new Event(node, o.update_time));
        if (status == 3) o.delivery_status = "1";
        if (status == 4) o.delivery_status = "2";
        if (status == 5) {
            for (Line l : o.lines) { Product p = product(l.product_id); Sku s = sku(p, l.sku_id); s.stock += l.qty * standard(p, l.standard_id).factor; }
            if ("1".equals(o.pay_status)) {
                User u = user(o.user_id);
                u.balance = round(u.balance + o.need_pay_price);
                bill(u.id, "3", o.ordercode, o.need_pay_price, "余额");
            }
        }
        message(o.user_id, status == 1 ? "订单已提交" : "订单" + statusName(o), "您的订单" + o.ordercode + text, "1", "" + o.id);
        touch("catalog" + o.enterprise_id);
    }

    void markPaid(Order o, String platform) {
        o.pay_status = "1";
        o.pay_datetime = o.update_time = now();
        o.pay_message = platform + "支付 ¥" + money(o.need_pay_price);
        o.events.add(new Event("订单支付", o.pay_datetime));
        bill(o.user_id, "1", o.ordercode, o.need_pay_price, platform);
        message(o.user_id, "订单支付成功", "您的订单" + o.ordercode + "已通过" + platform + "支付成功。", "1", "" + o.id);
    }

    void bill(long userId, String type, String code, double amount, String platform) {
        Bill b = new Bill();
        b.id = ++seq; b.user_id = userId; b.type_id = type; b.ordercode = code; b.amount = amount; b.platform = platform; b.time = now();
        bills.add(b);
    }

    void message(long userId, String title, String content, String orderType, String orderId) {
        Message m = new Message();
        m.id = ++seq; m.user_id = userId; m.message_type = "business"; m.title = title; m.content = content;
        m.order_type = orderType; m.order_id = orderId; m.insert_time = now();
        messages.add(m);
        touch("user" + userId);
    }

    Trade trade(String kind, String platform, User u, long ref, double amount) {
        Trade t = new Trade();
        t.no = (kind.equals("order") ? "ZF" : "CZ") + System.currentTimeMillis() + (++seq);
        t.kind = kind; t.platform = platform; t.user_id = u.id; t.ref_id = ref; t.amount = amount;
        trades.put(t.no, t);
        return t;
    }

    // ---- change stamps for C_TabStatus (unix seconds) ----
    void touch(String key) { stamps.put(key, System.currentTimeMillis() / 1000); }
    long stamp(String key) { Long v = stamps.get(key); return v == null ? 0 : v; }

    // ---- session check for signed calls ----
    User session(Req r) {
        User u = r.signer == null ? null : user(num(r.signer));
        if (u == null || r.sig == null || !r.sig.equals(md5(u.password_md5 + r.action + r.ts + r.form.getOrDefault("payload", ""))))
            throw new Fail(2002, "登录已失效，请重新登录");
        if (!"0".equals(u.is_del)) throw new Fail(2002, "账号已停用，请联系商家");
        boolean staffOnly = r.resource.startsWith("E_");
        boolean customerOnly = r.resource.startsWith("C_") || r.resource.equals("PayTypeList");
        if (staffOnly && !u.type.equals("2") || customerOnly && !u.type.equals("1")) throw new Fail(2003, "无权访问");
        return u;
    }

    // ---- images and pages served by this server ----
    String img(String name) { return base + "img/" + name + ".png"; }
    String url(String path) { return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path; }

    String upload(String b64) {
        String name = (++seq) + ".jpg";
        try {
            uploads.put(name, java.util.Base64.getMimeDecoder().decode(b64));
        } catch (IllegalArgumentException e) {
            throw new Fail(4001, "图片数据有误");
        }
        return base + "upload/" + name;
    }

    // ---- small helpers ----
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> all, Req r) {
        int o = (int) Math.max(0, num(r.q("o"))), l = r.q("l").isEmpty() ? 20 : (int) num(r.q("l"));
        return new ArrayList<>(all.subList(Math.min(o, all.size()), Math.min(all.size(), o + Math.max(l, 0))));
    }

    static long num(String s) { try { return Long.parseLong(s.trim()); } catch (RuntimeException e) { return -1; } }

    static double amount(String s, String error) {
        try { double d = Double.parseDouble(s.trim()); if (d >= 0) return round(d); } catch (RuntimeException ignored) { }
        throw new Fail(4001, error);
    }

    static double round(double v) { return Math.round(v * 100) / 100.0; }
    static String money(double v) { return String.format(Locale.US, "%.2f", v); }
    static String now() { return time(System.currentTimeMillis()); }
    static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms)); }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An answer with Success -1: ErrorCode and ErrorMsg as the app reads them. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }
}
