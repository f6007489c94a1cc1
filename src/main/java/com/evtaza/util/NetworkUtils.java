/*
 * Reports whether the device has an active network that is connected; isNetworkAvailable gives the
 * same answer.
 */
package com.evtaza.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络状态 */
public class NetworkUtils {

	public boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the manager returns null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public boolean isNetworkAvailable(Context context) {
		return isConnected(context);
	}
}
