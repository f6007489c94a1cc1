// Stand-in for the app's backend server (not available here), written from the app's calls:
// one request read the way UrlBuilder and OkHttpUtils build it. Query values are raw (only %XX escapes
// are undone, '+' stays '+'); a signed URL carries <13-digit ts><32-hex sig> glued to the value before
// the last "uid" parameter; writes carry the form field "payload" = Base64 of a raw "k=v&k=v" text.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    private static final Pattern SIG = Pattern.compile("(\\d{13})([0-9a-f]{32})$");

    final String method, resource, action;
    final List<String[]> query = new ArrayList<>();
    final Map<String, String> form = new LinkedHashMap<>();
    final Map<String, String> payload = new LinkedHashMap<>();
    String ts, sig, signer;
    Store.User user;

    Req(String method, String rawPath, String rawQuery, byte[] body) {
        this.method = method;
        String path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        int slash = path.indexOf('/');
        resource = slash < 0 ? path : path.substring(0, slash);
        action = slash < 0 ? "" : unescape(path.substring(slash + 1));
        if (rawQuery != null) {
            for (String piece : rawQuery.split("&")) {
                if (piece.isEmpty()) continue;
                int eq = piece.indexOf('=');
                query.add(eq < 0 ? new String[]{unescape(piece), null}
                        : new String[]{unescape(piece.substring(0, eq)), unescape(piece.substring(eq + 1))});
            }
        }
        stripSignature();
        String text = new String(body, StandardCharsets.UTF_8);
        for (String piece : text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = piece.indexOf('=');
            if (eq > 0) form.put(formDecode(piece.substring(0, eq)), formDecode(piece.substring(eq + 1)));
        }
        String b64 = form.get("payload");
        if (b64 != null) {
            String plain = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
            for (String piece : plain.split("&(?=[A-Za-z_][A-Za-z0-9_]*=)")) {
                int eq = piece.indexOf('=');
                if (eq > 0) payload.put(piece.substring(0, eq), piece.substring(eq + 1));
            }
        }
    }

    /** Takes ts and sig off the parameter before the last uid and restores that parameter's own value. */
    private void stripSignature() {
        int last = -1;
        for (int i = 0; i < query.size(); i++) if ("uid".equals(query.get(i)[0])) last = i;
        if (last < 1) return;
        String[] p = query.get(last - 1);
        String glued = p[1] != null ? p[1] : p[0];
        Matcher m = SIG.matcher(glued);
        if (!m.find()) return;
        ts = m.group(1);
        sig = m.group(2);
        signer = query.get(last)[1];
        String rest = glued.substring(0, m.start());
        if (p[1] != null) p[1] = rest;
        else if (rest.isEmpty()) query.remove(last - 1);
        else p[0] = rest;
    }

    /** First value of a query parameter, "" when absent. */
    String q(String name) {
        for (String[] p : query) if (p[0].equals(name)) return p[1] == null ? "" : p[1];
        return "";
    }

    /** A payload key, else a plain form field, "" when absent. */
    String p(String name) {
        String v = payload.containsKey(name) ? payload.get(name) : form.get(name);
        return v == null ? "" : v;
    }

    boolean write() { return form.containsKey("payload") || !"GET".equals(method); }

    /** The Base64 images img1..imgN a payload carries. */
    List<String> images() {
        List<String> out = new ArrayList<>();
        for (int i = 1; payload.containsKey("img" + i); i++) if (!payload.get("img" + i).trim().isEmpty()) out.add(payload.get("img" + i));
        return out;
    }

    private static String unescape(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] raw = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == '%' && i + 2 < raw.length && hex(raw[i + 1]) >= 0 && hex(raw[i + 2]) >= 0) {
                out.write(hex(raw[i + 1]) * 16 + hex(raw[i + 2]));
                i += 2;
            } else {
                out.write(raw[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte b) { return Character.digit((char) b, 16); }

    private static String formDecode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { return s; }
    }
}
