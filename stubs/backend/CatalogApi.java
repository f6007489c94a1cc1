// Stand-in for the app's backend server (not available here), written from the app's calls:
// the consumer catalogue (home, market list with tag and price filters, tags, themed lists, product
// details, collection). A product is shown to a customer when it belongs to the customer's enterprise,
// is not deleted and is on sale (issale "1") in the customer's channel; prices follow that channel.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Store.obj;

final class CatalogApi {
    private final Store store;
    private final Map<Long, Set<Long>> collections;

    CatalogApi(Store store) {
        this.store = store;
        this.collections = store.collections;
    }

    void register(Map<String, BackendServer.Api> routes) {
        routes.put("C_Home", this::home);
        routes.put("C_ProductList", this::productList);
        routes.put("C_ProductTags", this::tags);
        routes.put("C_NewProduct", r -> list(r, newest(r.user)));
        routes.put("C_HotSaleProductList", r -> list(r, hot(r.user)));
        routes.put("C_CollectionList", this::collectionList);
        routes.put("C_History", this::history);
        routes.put("C_Product", this::detail);
        routes.put("C_Collection", this::collect);
    }

    private Object home(Req r) {
        List<Object> hot = new ArrayList<>(), cheap = new ArrayList<>(), fresh = new ArrayList<>();
        for (Store.Product p : hot(r.user)) hot.add(json(p, r.user));
        for (Store.Product p : visible(r.user)) if (minPrice(p, r.user, false) > minPrice(p, r.user, true)) cheap.add(json(p, r.user));
        for (Store.Product p : newest(r.user)) fresh.add(json(p, r.user));
        return obj("advertise_list", banners("advertise"), "promotion_list", banners("promotion"),
                "middle_function_area", banners("functions"), "product_list", hot, "market_product_list", cheap,
                "news_product_list", fresh);
    }

    /** Banner, promotion and function entries with absolute image urls and a complete action.parameter. */
    private List<Object> banners(String kind) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : store.home.getOrDefault(kind, new ArrayList<>())) {
            @SuppressWarnings("unchecked") Map<String, Object> action = (Map<String, Object>) b.get("action");
            @SuppressWarnings("unchecked") Map<String, Object> given = (Map<String, Object>) action.get("parameter");
            Map<String, Object> param = obj("brandId", 0, "productId", "", "productName", "", "productPrice", "",
                    "productRemark", "", "productSpec", "", "shopId", "", "title", "", "url", "");
            if (given != null) param.putAll(given);
            param.put("url", store.url((String) param.get("url")));
            out.add(obj("id", b.get("id"), "title", b.get("title"), "icon_url", store.url((String) b.get("icon_url")),
                    "action", obj("id", action.get("id"), "name", action.get("name"), "parameter", param)));
        }
        return out;
    }

    /** Market list (l=99999) and the filter drawer: tags "group:tag,tag;group:tag" (any tag of each group), price range. */
    private Object productList(Req r) {
        List<Store.Product> found = visible(r.user);
        long brand = Store.num(r.q("brandId"));
        if (brand > 0) found.removeIf(p -> p.brand_id != brand && store.brand(p.brand_id).parent_id != brand);
        for (String group : r.q("tags").split(";")) {
            if (!group.contains(":")) continue;
            Set<Long> any = new HashSet<>();
            for (String t : group.substring(group.indexOf(':') + 1).split(",")) any.add(Store.num(t));
            found.removeIf(p -> java.util.Collections.disjoint(p.tags, any));
        }
        double min = bound(r.q("minPrice"), 0), max = bound(r.q("maxPrice"), Double.MAX_VALUE);
        double lo = Math.min(min, max), hi = Math.max(min, max);
        found.removeIf(p -> minPrice(p, r.user, true) < lo || minPrice(p, r.user, true) > hi);
        return list(r, found);
    }

    private Object tags(Req r) {
        List<Object> groups = new ArrayList<>();
        for (Store.Tag g : store.tags) {
            if (g.parent_id != 0) continue;
            List<Object> children = new ArrayList<>();
            for (Store.Tag t : store.tags) if (t.parent_id == g.id) children.add(obj("id", t.id, "title", t.title,
                    "parent_id", "" + g.id, "enterprise_id", "" + r.user.enterprise_id));
            groups.add(obj("id", g.id, "title", g.title, "parent_id", "0", "enterprise_id", "" + r.user.enterprise_id, "child_tag", children));
        }
        return obj("tags", groups);
    }

    private Object collectionList(Req r) {
        List<Store.Product> found = new ArrayList<>();
        for (long id : collections.getOrDefault(r.user.id, new HashSet<>())) {
            Store.Product p = store.product(id);
            if (p != null && store.visible(p, r.user)) found.add(p);
        }
        return list(r, found);
    }

    /** Products the customer bought before (cancelled orders left out), most recent order first. */
    private Object history(Req r) {
        Set<Long> ids = new LinkedHashSet<>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            Store.Order o = store.orders.get(i);
            if (o.user_id == r.user.id && o.status > 0 && o.status != 5) for (Store.Line l : o.lines) ids.add(l.product_id);
        }
        List<Store.Product> found = new ArrayList<>();
        for (long id : ids) if (store.visible(store.product(id), r.user)) found.add(store.product(id));
        return list(r, found);
    }

    private Object detail(Req r) {
        Store.Product p = store.product(Store.num(r.action));
        if (p == null || !store.visible(p, r.user)) throw new Store.Fail(4004, "商品不存在或已下架");
        return json(p, r.user);
    }

    /** type 1 collects, 0 cancels. */
    private Object collect(Req r) {
        Store.Product p = store.product(Store.num(r.p("product_id")));
        if (p == null || !store.visible(p, r.user)) throw new Store.Fail(4004, "商品不存在或已下架");
        Set<Long> mine = collections.computeIfAbsent(r.user.id, k -> new LinkedHashSet<>());
        if ("1".equals(r.p("type"))) mine.add(p.id);
        else mine.remove(p.id);
        store.touch("user" + r.user.id);
        return "";
    }

    // ---- product json ----

    private Object list(Req r, List<Store.Product> found) {
        if (found.isEmpty()) return new ArrayList<>();
        List<Object> out = new ArrayList<>();
        for (Store.Product p : found) out.add(json(p, r.user));
        return obj("product_list", out);
    }

    private List<Store.Product> visible(Store.User u) {
        List<Store.Product> out = new ArrayList<>();
        for (Store.Product p : store.products) if (store.visible(p, u)) out.add(p);
        return out;
    }

    private List<Store.Product> newest(Store.User u) {
        List<Store.Product> out = visible(u);
        out.sort(Comparator.comparing((Store.Product p) -> p.insert_time).reversed());
        return out;
    }

    private List<Store.Product> hot(Store.User u) {
        List<Store.Product> out = visible(u);
        out.removeIf(p -> p.sales <= 0);
        out.sort(Comparator.comparingInt((Store.Product p) -> p.sales).reversed());
        return out;
    }

    /** Lowest price of the first standard, with (true) or without (false) the channel discount. */
    private static double minPrice(Store.Product p, Store.User u, boolean discounted) {
        Store.PChannel c = discounted ? Store.pchannel(p, u.channel_id) : null;
        double min = Double.MAX_VALUE;
        for (Store.Sku s : p.skus) min = Math.min(min, Store.price(s, p.standards.get(0), c));
        return min;
    }

    private static double bound(String s, double none) {
        try { return s.trim().isEmpty() ? none : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return none; }
    }

    /** UProduct.Product: every standard lists every SKU of sku_path with a numeric sellprice. */
    private Map<String, Object> json(Store.Product p, Store.User u) {
        Store.PChannel c = Store.pchannel(p, u.channel_id);
        Store.Brand b = store.brand(p.brand_id);
        Store.Brand parent = b.parent_id == 0 ? b : store.brand(b.parent_id);
        double price = minPrice(p, u, true), origin = minPrice(p, u, false);
        List<Object> skuInfo = new ArrayList<>(), standards = new ArrayList<>(), attributes = new ArrayList<>(), paths = new ArrayList<>();
        for (Store.Sku s : p.skus) skuInfo.add(obj("id", s.id, "attr", String.join(" ", s.values),
                "sellprice", Store.money(Store.price(s, p.standards.get(0), c))));
        for (int i = 0; i < p.standards.size(); i++) {
            Store.Standard st = p.standards.get(i);
            List<Object> skus = new ArrayList<>();
            for (Store.Sku s : p.skus) skus.add(obj("sku_id", "" + s.id, "sellprice", Store.money(Store.price(s, st, c)), "imgurl", store.img("sku_" + s.id)));
            standards.add(obj("id", "" + st.id, "name", st.name, "is_check", i == 0 ? 1 : 0, "is_enable", 1, "sku_list", skus));
        }
        for (Store.Attr a : p.attributes) attributes.add(obj("attr_name", a.name, "attributes_item", a.items));
        for (Store.Sku s : p.skus) {
            List<Object> info = new ArrayList<>();
            for (int i = 0; i < p.attributes.size(); i++) info.add(obj("attr_name", p.attributes.get(i).name, "attr_value", s.values.get(i)));
            paths.add(obj("sku_id", s.id, "product_id", "" + p.id, "attr", String.join(" ", s.values), "sku_attr_info", info));
        }
        List<String> scroller = new ArrayList<>();
        scroller.add(store.img("product_" + p.id + "_1"));
        scroller.add(store.img("product_" + p.id + "_2"));
        return obj("id", p.id, "name", p.name, "icon_url", store.img("product_" + p.id), "brand_id", b.id, "brandname", b.name,
                "parent_brand_id", "" + parent.id, "parent_brand_name", parent.name, "enterprise_id", p.enterprise_id,
                "channel_price", Store.money(price), "origin_channel_price", origin > price ? Store.money(origin) : "",
                "sort_price", price, "sales_valume", "" + p.sales, "sales_valume_string", "已售" + p.sales,
                "mass_packing", p.mass_packing, "remark", p.remark, "rich_text_url", store.url("page/product/" + p.id),
                "collection_status", collections.getOrDefault(u.id, new HashSet<>()).contains(p.id) ? 1 : 0,
                "scroller_imgs", scroller, "detail_imgs", java.util.Collections.singletonList(store.img("detail_" + p.id)),
                "sku_info", skuInfo, "activity_info", p.activities, "standard_list", standards,
                "attribute_list", obj("attributes", attributes, "sku_path", paths));
    }
}
