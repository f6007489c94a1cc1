// Stand-in for the app's backend server (not available here), written from the app's calls:
// login, push id, password change and the three-step reset, app config, tab status, user centre.
package backend;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import static backend.Store.obj;

final class AccountApi {
    private final Store store;
    private final SecureRandom random = new SecureRandom();

    AccountApi(Store store) { this.store = store; }

    void register(Map<String, BackendServer.Api> routes) {
        routes.put("UserLogin", this::login);
        routes.put("UserPushId", this::pushId);
        routes.put("UserPassward", this::password);
        routes.put("CaptchaCode", this::captcha);
        routes.put("C_CaptchaAccount", this::captchaAccount);
        routes.put("C_CaptchaMobileCode", this::mobileCode);
        routes.put("C_RestPassword", this::resetPassword);
        routes.put("Config", this::config);
        routes.put("C_TabStatus", this::tabStatus);
        routes.put("C_UserCenter", this::userCenter);
        routes.put("C_Enterprisestyle", r -> obj("url", store.url("page/enterprise/" + r.user.enterprise_id)));
    }

    /** UserLogin?account=A&...&uuid=<uuid><ts><md5(md5(password)+A+ts)>&...: the password itself never travels. */
    private Object login(Req r) {
        String account = r.q("account"), glued = r.q("uuid");
        Store.User u = store.account(account);
        if (u == null) throw new Store.Fail(3001, "账号有误");
        int n = glued.length();
        if (n < 45 || !glued.substring(n - 32).equals(Store.md5(u.password_md5 + account + glued.substring(n - 45, n - 32))))
            throw new Store.Fail(3002, "密码有误");
        if (!"0".equals(u.is_del)) throw new Store.Fail(3003, "账号已停用，请联系商家");
        return obj("id", "" + u.id, "type", u.type, "enterpriseId", "" + u.enterprise_id, "channelId", "" + u.channel_id,
                "channelName", store.channelName(u.channel_id), "roleName", u.role_name, "startPage", store.img("welcome_" + u.enterprise_id),
                "service_hotline", store.enterprise(u.enterprise_id).service_hotline);
    }

    private Object pushId(Req r) {
        if (store.user(Store.num(r.p("uid"))) == null) throw new Store.Fail(3001, "账号有误");
        store.pushIds.put(r.p("uid"), new String[]{r.p("regid"), r.p("device"), r.p("platform")});
        return "";
    }

    private Object password(Req r) {
        String pwd = r.p("newpassward");
        if (pwd.isEmpty()) throw new Store.Fail(4001, "新密码不能为空");
        r.user.password_md5 = Store.md5(pwd);
        return "";
    }

    private Object captcha(Req r) {
        String code = digits(4);
        store.captchas.put(r.q("regid"), code);
        return obj("captcha_code_base64", Base64.getEncoder().encodeToString(Png.digits(code)));
    }

    private Object captchaAccount(Req r) {
        String regid = r.q("regid");
        if (!r.q("token").equals(Store.md5(regid + Store.SALT))) throw new Store.Fail(4003, "请求校验失败");
        String expected = store.captchas.remove(regid);
        if (expected == null || !expected.equals(r.q("captcha_code").trim())) throw new Store.Fail(4002, "图形验证码有误");
        Store.User u = store.account(r.q("account"));
        if (u == null) throw new Store.Fail(3001, "账号不存在");
        String code = digits(6);
        store.smsCodes.put("" + u.id, code);
        System.out.println("SMS to " + u.tel + ": code " + code);   // the stand-in's SMS gateway: the text goes to standard output
        String tel = u.tel.length() >= 7 ? u.tel.substring(0, 3) + "****" + u.tel.substring(u.tel.length() - 4) : u.tel;
        return obj("mobile", tel, "uid", "" + u.id);
    }

    private Object mobileCode(Req r) {
        String uid = r.q("uid");
        if (!r.q("token").equals(Store.md5(uid + Store.SALT))) throw new Store.Fail(4003, "请求校验失败");
        String expected = store.smsCodes.get(uid);
        if (expected == null || !expected.equals(r.q("mobile_code").trim())) throw new Store.Fail(4002, "短信验证码有误");
        store.smsCodes.remove(uid);
        store.resetVerified.put(uid, System.currentTimeMillis());
        return "";
    }

    private Object resetPassword(Req r) {
        String uid = r.q("uid");
        if (!r.p("token").equals(Store.md5(Store.SALT + uid + Store.SALT))) throw new Store.Fail(4003, "请求校验失败");
        Long verified = store.resetVerified.get(uid);
        Store.User u = store.user(Store.num(uid));
        if (u == null || verified == null || System.currentTimeMillis() - verified > 30 * 60_000L)
            throw new Store.Fail(4005, "请先完成短信验证");
        if (r.p("newpassward").isEmpty()) throw new Store.Fail(4001, "新密码不能为空");
        u.password_md5 = Store.md5(r.p("newpassward"));
        store.resetVerified.remove(uid);
        return "";
    }

    private Object config(Req r) {
        Store.Enterprise e = store.enterprises.get(0);
        return obj("debug", "0", "version", e.latest_version, "error_report", "0", "description", e.description,
                "about_us", obj("联系方式", obj("电话", e.about_tel, "QQ", e.about_qq, "邮箱", e.about_email, "email", e.about_email)));
    }

    /** isvalid "0" when the data behind the tab changed at or after the app's last load (ts, unix seconds). */
    private Object tabStatus(Req r) {
        Store.User u = r.user;
        String tab = r.q("tab");
        long ts = Store.num(r.q("ts"));
        boolean catalog = store.stamp("catalog" + u.enterprise_id) >= ts, mine = store.stamp("user" + u.id) >= ts;
        boolean changed = tab.equals("user") ? mine : catalog;
        return obj("isvalid", changed ? "0" : "1", "tab", tab, "mine_status", unreadMessages(u) || newFeedback(u) ? "1" : "0",
                "need_update", newer(store.enterprise(u.enterprise_id).latest_version, r.q("app_v")) ? "1" : "0",
                "update_url", store.url("download/evtaza.apk"), "index_status", catalog ? "1" : "0",
                "shop_status", catalog ? "1" : "0", "order_status", mine ? "1" : "0");
    }

    private Object userCenter(Req r) {
        return obj("new_message", unreadMessages(r.user) ? "1" : "0", "new_style", "0", "new_version", "0",
                "new_feedback", newFeedback(r.user) ? "1" : "0");
    }

    private boolean unreadMessages(Store.User u) {
        for (Store.Message m : store.messages) if (m.user_id == u.id && "0".equals(m.status)) return true;
        return false;
    }

    private boolean newFeedback(Store.User u) {
        for (Store.Feedback f : store.feedback) if (f.user_id == u.id && "1".equals(f.is_response) && "0".equals(f.is_read)) return true;
        return false;
    }

    private static boolean newer(String latest, String current) {
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? Math.max(0, Store.num(a[i])) : 0, y = i < b.length ? Math.max(0, Store.num(b[i])) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }
}
