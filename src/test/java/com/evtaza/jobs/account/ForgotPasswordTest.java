/*
 * Walks the three-step password reset against a BackendServer, reading the expected captcha and
 * SMS codes from the server's records, which are keyed by device id and user id. Each step's
 * activity is built from the intent its predecessor started, and a wrong code is tried first at
 * each of the first two steps, to see the refusal prompt and that no next screen opens. It ends
 * with LoginTest.refusal and signIn, showing that the old password is refused and the new one
 * accepted.
 */
package com.evtaza.jobs.account;

import static com.evtaza.ServerTestSupport.await;
import static com.evtaza.ServerTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.ServerTestSupport;
import com.evtaza.TestSupport;
import com.evtaza.activity.LoginActivity;
import com.evtaza.activity.UBaseActivity;
import com.evtaza.activity.UForgetPwdActivity;
import com.evtaza.activity.UForgetPwdCodeActivity;
import com.evtaza.activity.UForgetPwdResetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Forgotten password, image captcha → SMS code → new password; afterwards only the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    /**
     * Set as the device id on the shadow TelephonyManager, and passed to captchaCode, which looks
     * captchas up by it.
     */
    private static final String DEVICE = "860000000000001";
    private BackendServer server;

    @Before
    public void setUp() {
        server = ServerTestSupport.startServer();
        // The permission is granted first so the app can read the device id.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId(DEVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resetInThreeStepsThenOnlyTheNewPasswordLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        final UForgetPwdActivity step1 = Robolectric.buildActivity(UForgetPwdActivity.class, next).setup().get();
        final ImageView captcha = (ImageView) step1.findViewById(R.id.iv_img_code);
        // The image loads asynchronously; a BitmapDrawable holding a bitmap means it has arrived.
        await("the captcha image", () -> captcha.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) captcha.getDrawable()).getBitmap() != null);

        // a wrong captcha is refused, with a prompt and a fresh image
        String first = server.captchaCode(DEVICE);
        type(step1, R.id.et_name, ServerTestSupport.CONSUMER);
        // Picks a guess that cannot equal the real code: "1111" when the code is "0000", otherwise
        // "0000".
        type(step1, R.id.et_img_code, first.equals("0000") ? "1111" : "0000");
        step1.findViewById(R.id.btn_next).performClick();
        final TextView prompt1 = (TextView) step1.findViewById(R.id.tv_prompt);
        await("the captcha refusal", () -> prompt1.length() > 0);
        assertEquals("图形验证码有误", prompt1.getText().toString());
        assertNull(shadowOf(step1).getNextStartedActivity());
        // Waits until the server holds a captcha for the device before reading it again.
        await("a new captcha", () -> server.captchaCode(DEVICE) != null);

        type(step1, R.id.et_img_code, server.captchaCode(DEVICE));
        step1.findViewById(R.id.btn_next).performClick();
        // peek leaves the intent in place during the wait, so the next line can take it.
        await("step 2", () -> shadowOf(step1).peekNextStartedActivity() != null);
        next = shadowOf(step1).getNextStartedActivity();
        assertEquals("138****0001", next.getStringExtra("mobile"));
        final UForgetPwdCodeActivity step2 = Robolectric.buildActivity(UForgetPwdCodeActivity.class, next).setup().get();
        String uid = next.getStringExtra("uid");
        // The SMS code is looked up by the uid that step 1 passed to step 2.
        String sms = server.smsCode(uid);
        assertNotNull(sms);

        // a wrong SMS code is refused
        type(step2, R.id.et_code, sms.equals("000000") ? "111111" : "000000");
        step2.findViewById(R.id.btn_next).performClick();
        final TextView prompt2 = (TextView) step2.findViewById(R.id.tv_prompt);
        await("the code refusal", () -> prompt2.length() > 0);
        assertEquals("短信验证码有误", prompt2.getText().toString());
        assertNull(shadowOf(step2).getNextStartedActivity());

        type(step2, R.id.et_code, sms);
        step2.findViewById(R.id.btn_next).performClick();
        await("step 3", () -> shadowOf(step2).peekNextStartedActivity() != null);
        next = shadowOf(step2).getNextStartedActivity();
        assertTrue(step2.isFinishing());
        final UForgetPwdResetActivity step3 = Robolectric.buildActivity(UForgetPwdResetActivity.class, next).setup().get();
        type(step3, R.id.et_pwd, "neu12345");
        type(step3, R.id.et_pwd_again, "neu12345");
        // Clears recorded dialogs so the awaited one can only be the result of saving.
        ShadowDialog.reset();
        step3.findViewById(R.id.btn_save).performClick();
        await("the success dialog", () -> dialogText(ShadowDialog.getLatestDialog()).contains("修改成功，立即登录"));
        // Confirming closes step 3 at once, and step 1 closes later, which is why it is awaited.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(step3.isFinishing());
        await("the captcha screen to close", step1::isFinishing);

        // ClickFilter would drop a login tap that follows the earlier one too soon; forgetting the
        // last click lets each sign-in attempt count.
        TestSupport.forgetLastClick();
        assertEquals("密码有误", LoginTest.refusal(ServerTestSupport.CONSUMER, ServerTestSupport.CONSUMER_PASSWORD));
        TestSupport.forgetLastClick();
        assertEquals(UBaseActivity.class.getName(),
                ServerTestSupport.signIn(ServerTestSupport.CONSUMER, "neu12345").getComponent().getClassName());
    }

    /**
     * Returns "" while there is no dialog or no message view, so the await condition can be polled
     * before the dialog appears without a NullPointerException.
     */
    private static String dialogText(Dialog dialog) {
        if (dialog == null) return "";
        TextView msg = (TextView) dialog.findViewById(R.id.txt_msg);
        return msg == null ? "" : msg.getText().toString();
    }
}
