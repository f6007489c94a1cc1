/*
 * Receives JPush broadcasts and routes each by its action, first logging every extra in readable
 * form through extrasToString. Custom messages are rebroadcast as
 * "com.evtaza.MESSAGE_RECEIVED_ACTION", but only while BBaseActivity.isResumed is true.
 * Notifications are first stored as Notice records through NoticeManager, whether or not an
 * activity is showing, and then rebroadcast under that same action. Tapping a notification opens
 * MessageActivity with all received extras. Connection changes and rich-push callbacks are only
 * logged.
 */
package com.evtaza.jpush;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.evtaza.config.NoticeManager;
import com.evtaza.activity.BBaseActivity;
import com.evtaza.activity.MessageActivity;
import com.evtaza.bean.Notice;
import com.evtaza.util.TimeUtils;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {

	/**
	 * Builds one "\nkey:..., value:..." line per bundle entry for logging. The notification id is
	 * read as an int and the connection flag as a boolean, and any other key is read as a string.
	 * The EXTRA_EXTRA JSON is expanded to one line per inner field. For example, {"a":1} gives a
	 * line ending in "value: [a - 1]".
	 */
	@SuppressLint("NewApi")
	private static String extrasToString(Bundle bundle) {
	    StringBuilder builder = new StringBuilder();
	    for (String key : bundle.keySet()) {
	        if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
	            builder.append("\nkey:" + key + ", value:" + bundle.getInt(key));
	        } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
	            builder.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
	        } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
	            // An empty extras string adds no line for this key. Only a log note is written.
	            if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
	                Log.i("JPush", "This message has no Extra data");
	                continue;
	            }

	            try {
	                JSONObject bundleObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
	                Iterator<String> it =  bundleObject.keys();
	                while (it.hasNext()) {
	                    String myKey = it.next().toString();
	                    builder.append("\nkey:" + key + ", value: [" +
	                            myKey + " - " +bundleObject.optString(myKey) + "]");
	                }
	            } catch (JSONException e) {
	                // The parse fails before anything is appended, so malformed JSON leaves no
	                // line for this key.
	                Log.e("JPush", "Get message extra JSON error!");
	            }

	        } else {
	            builder.append("\nkey:" + key + ", value:" + bundle.getString(key));
	        }
	    }
	    return builder.toString();
	}

	private void handleCustomMessage(Context context, Bundle intentExtras){
		// The static isResumed flag gates delivery, so a custom message arriving while no activity
		// is resumed is dropped rather than queued.
		if(!BBaseActivity.isResumed) return;
		
		String message = intentExtras.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = intentExtras.getString(JPushInterface.EXTRA_EXTRA);
		// Notifications use the same action. Listeners can tell the two apart because custom
		// messages carry the EXTRA_EXTRA JSON string, while notifications carry an int under
		// "extras".
		Intent msgIntent = new Intent("com.evtaza.MESSAGE_RECEIVED_ACTION");
		msgIntent.putExtra("message", message);
		// The extras JSON is attached only when it parses as a JSON object with at least one
		// field. A parse failure is ignored, and the message is broadcast without it.
		if (!TextUtils.isEmpty(extras)) {
			try{
				JSONObject extraJson = new JSONObject(extras);
				if (extraJson.length() > 0) {
					msgIntent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
				}
			}catch (JSONException e){}
		}
		context.sendBroadcast(msgIntent);
	}
	
	/**
	 * Stamps the notice with TimeUtils.getCurrentTime() and passes the literal "0" as the last
	 * constructor argument.
	 */
	private void saveNotice(Integer id,String message){
		String date = TimeUtils.getCurrentTime();
		Notice notice = new Notice(id, date, message,"0");
		NoticeManager.getInstance().save(notice);
	}
	
	//提示消息
	private void handleNotification(Context context, Bundle intentExtras){
        
		final String message = intentExtras.getString(JPushInterface.EXTRA_ALERT);
		// Bundle.getInt gives 0 when the id is absent. Here "extras" holds the notification id as
		// a number.
		Integer extras = intentExtras.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        Log.d("lhr",">>>>>---message="+message + "--extras="+extras);
		// The notice is saved before the broadcast and without the isResumed check, so it is
		// stored even when nothing is listening.
		saveNotice(extras,message);
		Intent msgIntent = new Intent("com.evtaza.MESSAGE_RECEIVED_ACTION");
		msgIntent.putExtra("message", message);
		// Stored as a boxed Integer, so listeners must read "extras" as an int, not a string.
		msgIntent.putExtra("extras", extras);
		
		context.sendBroadcast(msgIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// Logs every intent, including ones that are not handled below.
		Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(extras));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			extras.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + extras.getString(JPushInterface.EXTRA_MESSAGE));
			handleCustomMessage(context, extras);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			handleNotification(context, extras);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("JPush", "用户点击打开了通知");
			// All JPush extras are copied onto the intent, so MessageActivity sees the same keys
			// this receiver got.
			Intent i = new Intent(context, MessageActivity.class);  //自定义打开的界面
			i.putExtras(extras);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// setFlags replaces the earlier value, so NEW_TASK | CLEAR_TOP is what takes effect.
			// NEW_TASK is required because a receiver's context is not an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + extras.getString(JPushInterface.EXTRA_EXTRA));
		
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the flag is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
