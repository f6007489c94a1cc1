// Stand-in for the app's backend server (not available here), written from the app's calls:
// a small HTTP server on loopback (JDK com.sun.net.httpserver) that answers every request the app
// builds with UrlBuilder, from the store seeded out of store.json (or a seed file given in its place),
// and serves a placeholder update package at download/evtaza.apk. Start it alone with
//   java -cp target/classes:<gson jar> backend.BackendServer 8080 [seed.json]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** One endpoint: returns the CallInfo of a Success 1 answer, or throws Store.Fail. */
    interface Api { Object call(Req r); }

    private static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList("UserLogin", "UserPushId", "CaptchaCode",
            "C_CaptchaAccount", "C_CaptchaMobileCode", "C_RestPassword", "Config"));

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Api> routes = new HashMap<>();

    /** The update package served at download/evtaza.apk: a placeholder of this stand-in's own, not an installable APK. */
    private static final byte[] APK = "evtaza update package placeholder (backend stand-in)\n".getBytes(StandardCharsets.UTF_8);

    private BackendServer(int port, Path seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = Store.load(baseUrl(), seed);
        new AccountApi(store).register(routes);
        new CatalogApi(store).register(routes);
        new OrderApi(store).register(routes);
        new ServiceApi(store).register(routes);
        new EnterpriseApi(store).register(routes);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) { return start(port, null); }

    /** As start(port), with the store seeded from this file in place of store.json (null: store.json). */
    public static BackendServer start(int port, Path seed) {
        try {
            return new BackendServer(port, seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("backend stand-in listening on " + s.baseUrl());
    }

    // ---- what tests read or do in place of SMS, captcha reading and the staff's back office ----

    /** The captcha last drawn for this device id (CaptchaCode regid), or null. */
    public String captchaCode(String regid) { synchronized (store) { return store.captchas.get(regid); } }

    /** The SMS code last sent to this user id (C_CaptchaAccount), or null. */
    public String smsCode(String uid) { synchronized (store) { return store.smsCodes.get(uid); } }

    /** The version the server announces in C_TabStatus and Config. */
    public void setLatestVersion(String version) { synchronized (store) { store.enterprises.get(0).latest_version = version; } }

    /** Ships a confirmed order as the warehouse would. */
    public void shipOrder(long orderId, String logisticsName, String logisticsNumber) {
        synchronized (store) {
            Store.Order o = store.order(orderId);
            if (o == null || o.status != 2) throw new IllegalStateException("order " + orderId + " is not confirmed");
            o.logistics_name = logisticsName;
            o.logistics_number = logisticsNumber;
            store.advance(o, 3, "商家发货", "已发货，物流单号" + logisticsNumber + "。");
        }
    }

    /** A staff answer in a customer's feedback thread. */
    public void replyFeedback(long feedbackId, String text) {
        synchronized (store) {
            for (Store.Feedback f : store.feedback) {
                if (f.id != feedbackId) continue;
                Store.Entry e = new Store.Entry();
                e.kind = "response"; e.text = text; e.time = Store.now();
                f.entries.add(e);
                f.is_response = "1";
                f.is_read = "0";
                store.touch("user" + f.user_id);
                return;
            }
            throw new IllegalStateException("no feedback " + feedbackId);
        }
    }

    // ---- transport ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/img/") || path.startsWith("/upload/") || path.startsWith("/page/") || path.equals("/download/evtaza.apk")) {
                serveFile(ex, path);
                return;
            }
            Req r = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), body);
            Map<String, Object> answer;
            synchronized (store) {
                answer = dispatch(r);
            }
            send(ex, 200, "application/json; charset=utf-8", Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", Store.GSON.toJson(Store.obj("Success", -1, "ErrorCode", 500,
                    "ErrorMsg", "服务器错误：" + e, "CallInfo", "")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> dispatch(Req r) {
        try {
            Api api = routes.get(r.resource);
            if (api == null) throw new Store.Fail(404, "未知接口：" + r.resource);
            if (!UNSIGNED.contains(r.resource)) r.user = store.session(r);
            return Store.obj("Success", 1, "ErrorCode", 0, "ErrorMsg", "", "CallInfo", api.call(r));
        } catch (Store.Fail f) {
            return Store.obj("Success", -1, "ErrorCode", f.code, "ErrorMsg", f.getMessage(), "CallInfo", "");
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        byte[] data;
        String type;
        synchronized (store) {
            if (path.startsWith("/img/")) {
                data = Png.solid(name);
                type = "image/png";
            } else if (path.startsWith("/upload/")) {
                data = store.uploads.get(name);
                type = "image/jpeg";
            } else if (path.startsWith("/download/")) {
                data = APK;
                type = "application/vnd.android.package-archive";
            } else {
                data = page(name);
                type = "text/html; charset=utf-8";
            }
        }
        if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, data);
    }

    /** page/product/{id}, page/enterprise/{id}, page/logistics/{orderId}: small HTML from the store. */
    private byte[] page(String name) {
        String[] parts = name.split("/");
        if (parts.length != 2) return null;
        long id = Store.num(parts[1]);
        String title, text;
        if (parts[0].equals("product") && store.product(id) != null) {
            Store.Product p = store.product(id);
            title = p.name;
            text = p.remark + "<br>" + p.individual_packing + "，" + p.mass_packing + "<br><img src=\"" + store.img("detail_" + id) + "\">";
        } else if (parts[0].equals("enterprise")) {
            Store.Enterprise e = store.enterprise(id);
            title = e.name;
            text = e.description + "<br>服务热线：" + e.service_hotline;
        } else if (parts[0].equals("logistics") && store.order(id) != null) {
            Store.Order o = store.order(id);
            title = "物流跟踪 " + o.ordercode;
            text = o.logistics_name + " " + o.logistics_number + "<br>" + Store.deliveryName(o);
        } else {
            return null;
        }
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
                + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
