/*
 * Runs the app under Robolectric against a local backend that each test starts fresh and stops
 * afterwards, and checks how an expired session is detected and handled. The first two tests
 * change the password over the network through changePassword, which turns the token stored at
 * sign-in into a stale signing key. tabStatus then shows that the server rejects the stale key
 * with Success -1 and ErrorCode 2002 and accepts the md5 of the new password. The third test feeds
 * ApiResponse raw JSON and checks that only code 2002 opens the dialog that leads to
 * LoginActivity. Network answers come back through callback into a one-element array that await
 * waits on.
 */
package com.evtaza.jobs.account;

import static com.evtaza.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.activity.LoginActivity;
import com.evtaza.activity.UBaseActivity;
import com.evtaza.api.UrlBuilder;
import com.evtaza.common.Md5Util;
import com.evtaza.config.UserSession;
import com.evtaza.util.ApiResponse;
import com.evtaza.util.OkHttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/**
 * Session expiry (Success -1, ErrorCode 2002) sends the user back to login; the rules it rests on: signed URLs
 * with the timestamp and signature glued to the last value, the Base64 payload, and ApiResponse's 2002 branch.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Assigned in setUp and stopped in tearDown, so each test talks to a server started just for
     * it.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anExpiredSessionSendsTheUserBackToLogin() throws Exception {
        // signIn leaves the user id and token in UserSession, and changePassword reads both from
        // there; the returned intent opens the home screen later.
        Intent intent = ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        // the password is changed on another device: this device's signing key is stale
        assertEquals("1", changePassword(UserSession.getInstance().getToken(), "neu12345").getString("Success"));

        // No further action is taken after building the home screen: its own requests, signed with
        // the now stale token, are what must bring up the expiry dialog.
        UBaseActivity home = Robolectric.buildActivity(UBaseActivity.class, intent).setup().get();
        // The answer arrives asynchronously, so the test waits until a dialog exists and already
        // holds the message view before reading it.
        await("the expiry dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // A cancelable dialog could be dismissed without logging in; the only way out must be the
        // positive button.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_pos).performClick();
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedCallsAreReadAsUrlBuilderBuildsThem() throws Exception {
        ServerTestSupport.signIn(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD);
        String oldKey = UserSession.getInstance().getToken();
        // '+', '/', '=', '%', '&' and Chinese in the value; long enough for Base64.DEFAULT to break its lines
        String password = "Kehu+/=%41&1中文" + Collections.nCopies(60, "x").toString();
        assertEquals("1", changePassword(oldKey, password).getString("Success"));

        // the signature now only matches with the md5 of the password exactly as the payload carried it
        JSONObject stale = tabStatus(oldKey);
        assertEquals("-1", stale.getString("Success"));
        assertEquals("2002", stale.getString("ErrorCode"));
        JSONObject fresh = tabStatus(Md5Util.md5(password));
        assertEquals("1", fresh.getString("Success"));
        // CallInfo echoes the tab value, which shows that the query was read intact with the
        // signature appended after app_v.
        assertEquals("market", fresh.getJSONObject("CallInfo").getString("tab"));
    }

    @Test
    public void onlyError2002SendsToLogin() {
        // checkLogin needs an Activity to show its dialog on and to start login from.
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ApiResponse wrongPassword = new ApiResponse();
        // Success and ErrorCode are strings here and CallInfo is an empty array; for this non-2002
        // error checkLogin returns true, shows no dialog, and getCallInfo yields "" for the array.
        wrongPassword.parseResponse("{\"Success\":\"-1\",\"ErrorCode\":\"3002\",\"ErrorMsg\":\"密码有误\",\"CallInfo\":[]}");
        assertTrue(wrongPassword.checkLogin(screen));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", wrongPassword.getCallInfo());

        ApiResponse expired = new ApiResponse();
        // The same fields as JSON numbers still match 2002, and checkLogin then returns false.
        expired.parseResponse("{\"Success\":-1,\"ErrorCode\":2002,\"ErrorMsg\":\"登录已失效\",\"CallInfo\":\"\"}");
        assertFalse(expired.checkLogin(screen));
        assertEquals("登录已失效", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        // Nothing is started before the button is clicked, so navigation waits for the user.
        assertNull(shadowOf(screen).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** UserPassward as ChangePasswordPresenter sends it: signed with the given key, payload newpassward. */
    private JSONObject changePassword(String key, String password) throws Exception {
        // The key passed in decides whether the signature matches: the old token for the first
        // change, any other key for a rejected one.
        UrlBuilder builder = new UrlBuilder(UserSession.getInstance().getUserId(), key);
        // userType goes only into the URL query, while the new password is both signed into the
        // URL through buildPayloadUrl and sent in the form field.
        List<BasicNameValuePair> query = Collections.singletonList(new BasicNameValuePair("userType", "1"));
        List<BasicNameValuePair> payload = Collections.singletonList(new BasicNameValuePair("newpassward", password));
        List<OkHttpUtils.Param> form = new ArrayList<>();
        // Explicit UTF-8, so the Chinese characters do not depend on the platform's default
        // charset before Base64 encoding.
        form.add(new OkHttpUtils.Param("payload", Base64.encodeToString(builder.toQueryString(payload).getBytes("UTF-8"), Base64.DEFAULT)));
        // The one-element array lets the anonymous callback hand its result to the lambda given to
        // await; it stays null until either callback method runs.
        final String[] answer = new String[1];
        OkHttpUtils.post(builder.buildPayloadUrl("UserPassward", "", query, payload), callback(answer), form);
        await("the password change", () -> answer[0] != null);
        return new JSONObject(answer[0]);
    }

    /** C_TabStatus as TabStatusPresenter asks it: the signature is glued to the last value, app_v. */
    private JSONObject tabStatus(String key) throws Exception {
        List<BasicNameValuePair> query = new ArrayList<>();
        query.add(new BasicNameValuePair("uid", UserSession.getInstance().getUserId()));
        query.add(new BasicNameValuePair("userType", "1"));
        query.add(new BasicNameValuePair("tab", "market"));
        query.add(new BasicNameValuePair("ts", "0"));
        query.add(new BasicNameValuePair("app_v", "1.0"));
        final String[] answer = new String[1];
        // Only the key differs between the stale and fresh calls; the five query values are the
        // same each time.
        OkHttpUtils.get(new UrlBuilder(UserSession.getInstance().getUserId(), key).buildQueryUrl("C_TabStatus", "", query),
                callback(answer));
        await("the tab status", () -> answer[0] != null);
        return new JSONObject(answer[0]);
    }

    /**
     * Both outcomes fill answer[0], so await also ends on a network error instead of waiting until
     * it gives up.
     */
    private static OkHttpUtils.Callback<String> callback(final String[] answer) {
        return new OkHttpUtils.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onError(Exception e) {
                // The error becomes a Success value that is neither "1" nor "-1", so the caller's
                // assertion fails and shows the exception text.
                answer[0] = "{\"Success\":\"error " + e + "\"}";
            }
        };
    }
}
