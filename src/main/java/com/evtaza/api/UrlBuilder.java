/*
 * Builds request URLs for the server. Each URL starts with a base address from preferences,
 * falling back to a string resource, then adds the resource, an optional action and
 * percent-encoded query values, and ends with fixed platform and installation parameters. A
 * builder made with a user id and secret key is signed: signUrl adds a timestamp, an MD5 digest of
 * key, action, timestamp and payload, and the uid. The payload builders Base64-encode the
 * payload's raw query string before signing it, and buildAccountUrl uses its own digest built from
 * the password.
 */
package com.evtaza.api;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.evtaza.BaseApp;
import com.evtaza.R;
import com.evtaza.common.InstallationId;
import com.evtaza.common.Md5Util;
import com.evtaza.config.AppConstants;
import com.evtaza.config.PrefsHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UrlBuilder {
    /**
     * Read once when the builder is created, so a changed server address only affects builders
     * made afterwards.
     */
    private String prefix = PrefsHelper.getString(BaseApp.getContext(), AppConstants.serverUrlKey,
            BaseApp.getContext().getString(R.string.server_url));
    private String token = null;
    private Boolean signed = false;
    private String userId = null;
    private String secretKey = null;
    private String platform = "android";
    private String uuid = InstallationId.getInstallationId(BaseApp.getContext());
    private String device = "Android:" + android.os.Build.BRAND + "-"
            + android.os.Build.MODEL + "" + android.os.Build.VERSION.RELEASE
            + ")";
    /**
     * Added after withPrefix, so these values skip its space replacement.
     */
    private String platformParams = "&platform=android&uuid=" + uuid + "&app_owner=hiph";
    private String uuidParam = "&uuid=" + uuid;

    public UrlBuilder() {
        this.signed = false;
    }

    public UrlBuilder(String userId, String secretKey) {
        this.signed = true;
        this.userId = userId;
        this.secretKey = secretKey;
    }

    private String withPrefix(String url) {
        // Only spaces are escaped, as %20, and only in the part after the prefix; for example
        // prefix P and "a b" give "Pa%20b".
        return prefix + url.replaceAll(" ", "%20");
    }

    private String signUrl(String url, String action, String payload) {
        // With no user id or key the URL is returned unsigned, even from a builder made as signed.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(secretKey))
            return url;
        // The timestamp is part of the digest, so each call gives a different signature.
        Long timestamp = System.currentTimeMillis();
        payload = payload == null ? "" : payload;
        action = action == null ? "" : action;
        // A null action or payload counts as empty; for example key K, action list, time 100 and
        // no payload digest "Klist100".
        String str = secretKey + action + timestamp + payload;
        String sig = Md5Util.md5(str);
        return url + "" + timestamp + "" + sig + "&uid=" + userId;
    }

    /**
     * Returns null if account or password is null. This prefix parameter is a path placed before
     * the query; withPrefix still adds the base address field.
     */
    public String buildAccountUrl(String prefix, String account, String password) {
        if (account == null || password == null)
            return null;
        String result = "?account=" + account + "&device=" + device + "&imei=&platform=" + platform + "&uuid=" + uuid;

        Long timestamp = System.currentTimeMillis();

        // The password is hashed, then hashed again with account and timestamp, so the plain
        // password never enters the URL.
        String str = Md5Util.md5(Md5Util.md5(password) + account + timestamp.toString());

        result = withPrefix(prefix + result + "" + timestamp.toString() + "" + str) + platformParams;
        return result;
    }

    @SuppressLint("NewApi")
    public String buildQueryUrl(String resource, String action,
                                List<? extends NameValuePair> values) {

        if (resource == null || resource.isEmpty()) {
            return "";
        }
        // With resource user and action list the base is "user/list?"; with no action it is
        // "user?".
        String url = action != null ? resource + "/" + action + "?" : resource
                + "?";
        if (values != null) {
            url += toEncodedQueryString(values);
        }
        // The signature covers only the path and query, not the base address or platform
        // parameters.
        String tok = signed ? signUrl(url, action, null) : url;
        return withPrefix(tok) + platformParams;
    }

    @SuppressLint("NewApi")
    public String buildPayloadUrl(String resource, String action,
                                  List<? extends NameValuePair> values, List<? extends NameValuePair> payload) {

        if (resource == null || resource.isEmpty()) {
            return "";
        }
        String url = action != null ? resource + "/" + action + "?" : resource
                + "?";
        if (values != null) {
            url += toEncodedQueryString(values);
        }

        if (signed) {
            try {
                // The payload is signed as its raw query string with values not percent-encoded,
                // turned into UTF-8 bytes and then into Base64.
                String payl = Base64.encodeToString(
                        toQueryString(payload).getBytes("UTF-8"),
                        Base64.DEFAULT);
                url = signUrl(url, action, payl);
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new BasicNameValuePair("payload", payl));
                Log.w("Rest", "url>>>>>>>>>>" + withPrefix(url));
                Log.w("Rest", "payload>>>>>>>>>>" + payl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return withPrefix(url) + platformParams;
    }

    /**
     * Joins pairs as name=value separated by &, with no encoding; for example (a,1),(b,2) gives
     * "a=1&b=2". A null or empty list gives an empty string.
     */
    public String toQueryString(List<? extends NameValuePair> list) {
        if (list == null)
            return "";
        String result = "";
        for (NameValuePair nameValuePair : list) {
            result = ("".equals(result) ? "" : result + "&") + nameValuePair.getName() + "="
                    + nameValuePair.getValue();
        }
        return result;
    }

    /**
     * As toQueryString, with each value percent-encoded for a URL's query, e.g. "P&G 1" becomes
     * "P%26G%201". A payload keeps its raw values.
     */
    private String toEncodedQueryString(List<? extends NameValuePair> list) {
        ArrayList<NameValuePair> encoded = new ArrayList<NameValuePair>();
        for (NameValuePair nameValuePair : list) {
            // String.valueOf turns a null value into the text "null" before it is encoded.
            encoded.add(new BasicNameValuePair(nameValuePair.getName(), Uri.encode(String.valueOf(nameValuePair.getValue()))));
        }
        return toQueryString(encoded);
    }

    /**
     * Builds the same signed URL as buildPayloadUrl, but ends with only the uuid parameter instead
     * of the full platform parameters.
     */
    @SuppressLint("NewApi")
    public String buildSignedPayloadUrl(String resource, String action, List<? extends NameValuePair> values, List<? extends NameValuePair> payload) {

        if (resource == null || resource.isEmpty()) {
            return "";
        }
        String url = action != null ? resource + "/" + action + "?" : resource
                + "?";
        if (values != null) {
            url += toEncodedQueryString(values);
        }

        if (signed) {
            try {
                String payl = Base64.encodeToString(
                        toQueryString(payload).getBytes("UTF-8"),
                        Base64.DEFAULT);
                url = signUrl(url, action, payl);
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new BasicNameValuePair("payload", payl));
                payload = data;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Log.w("Rest", "put>>>payload>>>>>>" + payload);
        Log.w("Rest", "put>>>url>>>>>>" + withPrefix(url));
        return withPrefix(url) + uuidParam;
    }
}
