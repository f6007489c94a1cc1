/*
 * Checks the URL shapes UrlBuilder produces against a server base stored in preferences: the
 * account URL, query URLs and payload URLs. A signed URL has a 13-digit timestamp and a 32-hex MD5
 * signature appended directly to its last value; SIGNED splits them apart so each test can
 * recompute the signature from the captured timestamp. The URLs end with platform parameters whose
 * uuid comes from InstallationId for the same context.
 */
package com.evtaza.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.evtaza.BaseApp;
import com.evtaza.common.InstallationId;
import com.evtaza.common.Md5Util;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {
    private static final String SERVER = "http://127.0.0.1:9999/";
    /** The timestamp and signature are glued to the last value: 13 digits, then 32 hex digits. */
    private static final Pattern SIGNED = Pattern.compile("(.*)(\\d{13})([0-9a-f]{32})((?:&.*)?)");
    /**
     * Built per test because the uuid is read from the current application's context.
     */
    private String platformParams;

    @Before
    public void pointAtServer() {
        PrefsHelper.putString(BaseApp.getContext(), AppConstants.serverUrlKey, SERVER);
        platformParams = "&platform=android&uuid=" + InstallationId.getInstallationId(BaseApp.getContext())
                + "&app_owner=hiph";
    }

    /**
     * Turns alternating key and value arguments into pairs; an odd number of arguments throws on
     * the last key.
     */
    private static ArrayList<NameValuePair> pairs(String... kv) {
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        for (int i = 0; i < kv.length; i += 2) list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        return list;
    }

    /**
     * Fails with the whole URL as the message, so the groups are only read after a successful
     * match.
     */
    private static Matcher signed(String url) {
        Matcher m = SIGNED.matcher(url);
        assertTrue(url, m.matches());
        return m;
    }

    @Test
    public void accountUrlSignsTheDoubleHashedPasswordWithAccountAndTime() {
        String url = new UrlBuilder().buildAccountUrl("UserLogin", "alice", "secret");
        assertTrue(url, url.startsWith(SERVER + "UserLogin?account=alice&device="));
        assertTrue(url, url.endsWith(platformParams));
        // Here the platform suffix follows the signature, so it is cut off before matching and
        // group 4 must then be empty.
        Matcher m = signed(url.substring(0, url.length() - platformParams.length()));
        assertEquals("", m.group(4));
        // The signature is md5(md5(password) + account + timestamp); for "secret", "alice" and a
        // captured timestamp T it is md5(md5("secret") + "alice" + T). A null password makes the
        // builder return null.
        assertEquals(Md5Util.md5(Md5Util.md5("secret") + "alice" + m.group(2)), m.group(3));
        assertEquals(null, new UrlBuilder().buildAccountUrl("UserLogin", "alice", null));
    }

    @Test
    public void queryUrlIsPlainWhenUnsignedAndSignedWithSecretActionAndTime() {
        UrlBuilder plain = new UrlBuilder();
        assertEquals(SERVER + "Config?a=1&b=x" + platformParams, plain.buildQueryUrl("Config", null, pairs("a", "1", "b", "x")));
        assertEquals(SERVER + "C_Order/7?" + platformParams, plain.buildQueryUrl("C_Order", "7", null));
        // An empty action gives an empty string, not the server base.
        assertEquals("", plain.buildQueryUrl("", null, null));
        // a value keeps its "&", "=", "#" and spaces, and a builder without user id or key signs nothing
        assertEquals(SERVER + "Config?name=P%26G%3D1%20%231" + platformParams, plain.buildQueryUrl("Config", null, pairs("name", "P&G=1 #1")));
        assertEquals(SERVER + "C_Order/7?" + platformParams, new UrlBuilder(null, null).buildQueryUrl("C_Order", "7", null));

        // With a user id and a key, the signature is md5(key + id + timestamp), here md5("key" +
        // "7" + T), and the uid and platform parameters follow it as group 4.
        String url = new UrlBuilder("42", "key").buildQueryUrl("C_Order", "7", pairs("uid", "42"));
        Matcher m = signed(url);
        assertEquals(SERVER + "C_Order/7?uid=42", m.group(1));
        assertEquals(Md5Util.md5("key" + "7" + m.group(2)), m.group(3));
        assertEquals("&uid=42" + platformParams, m.group(4));
    }

    @Test
    public void payloadUrlsSignTheBase64Payload() throws Exception {
        ArrayList<NameValuePair> payload = pairs("name", "张三", "qty", "2");
        // The payload is joined as name=value&name=value, encoded as UTF-8 and then
        // Base64.DEFAULT; the signatures below are expected to cover exactly this string.
        String base64 = Base64.encodeToString("name=张三&qty=2".getBytes("UTF-8"), Base64.DEFAULT);
        UrlBuilder builder = new UrlBuilder("42", "key");

        Matcher post = signed(builder.buildPayloadUrl("C_Order", null, pairs("u", "1"), payload));
        assertEquals(SERVER + "C_Order?u=1", post.group(1));
        // With no id the signature is md5(key + timestamp + base64).
        assertEquals(Md5Util.md5("key" + post.group(2) + base64), post.group(3));
        assertEquals("&uid=42" + platformParams, post.group(4));

        Matcher put = signed(builder.buildSignedPayloadUrl("C_Order", "9", pairs("u", "1"), payload));
        // With an id, the id comes before the timestamp; this variant's suffix is only uid and
        // uuid, without platform and app_owner.
        assertEquals(Md5Util.md5("key" + "9" + put.group(2) + base64), put.group(3));
        assertEquals("&uid=42&uuid=" + InstallationId.getInstallationId(BaseApp.getContext()), put.group(4));

        // Without a user id or key, the URL has only the query pairs and the platform suffix; the
        // payload does not appear in it.
        assertEquals(SERVER + "C_Order?u=1" + platformParams, new UrlBuilder().buildPayloadUrl("C_Order", null, pairs("u", "1"), payload));
    }
}
