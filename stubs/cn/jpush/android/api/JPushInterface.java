/*
 * Stand-in for the JPush Android SDK's JPushInterface (the push service cannot be had here).
 * Written from the app's calls: the intent action and extra names its receiver reads, a per-install
 * registration id, and the lifecycle calls, which have no work to do without the push service.
 * deliverNotification plays the push service's part: it hands a notification to the app's receiver
 * by the same broadcast the service would send.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String PREFS = "jpush_stand_in";
	private static int lastNotificationId;

	public static void init(Context context) {
		getRegistrationID(context);
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registration_id", id).apply();
		}
		return id;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** The push service's part: a notification with its alert text reaches the app's receiver. */
	public static int deliverNotification(Context context, String alert) {
		Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_ALERT, alert);
		intent.putExtra(EXTRA_NOTIFICATION_ID, ++lastNotificationId);
		context.sendBroadcast(intent);
		return lastNotificationId;
	}
}
