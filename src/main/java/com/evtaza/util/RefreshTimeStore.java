/*
 * Saves and reads a single refresh-time string in the private "refreshTimePreference"
 * SharedPreferences file, under the key "refreshTime", through the Context passed to the
 * constructor. getRefreshTime returns "" until a value has been saved.
 */
package com.evtaza.util;

import android.content.Context;
import android.content.SharedPreferences;

public class RefreshTimeStore {

	private Context context;

	private String networkTypePrefsName = "netWorkTypeSharePreference";
	private String networkKey = "network";
	private String refreshPrefsName = "refreshTimePreference";
	private String refreshTimeKey = "refreshTime";

	public RefreshTimeStore(Context context) {
		this.context = context;
	}

	/**
	 * 得到刷新时间
	 * 
	 * @return
	 */
	public String getRefreshTime() {
		SharedPreferences sharedFlag = context.getSharedPreferences(
				refreshPrefsName, Context.MODE_PRIVATE);
		return sharedFlag.getString(refreshTimeKey, "");
	}

	/**
	 * 设置刷新时间
	 * 
	 * @param refreshTime
	 */
	public void setRefreshTime(String refreshTime) {
		SharedPreferences sharedFlag = context.getSharedPreferences(
				refreshPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedFlag.edit();
		editor.putString(refreshTimeKey, refreshTime);
		// commit writes synchronously on the calling thread; its boolean result is not checked.
		editor.commit();
	}

}
