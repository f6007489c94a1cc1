/*
 * Thin wrappers over android.util.Log that pass the tag, the message and, for errors, the
 * exception unchanged.
 */
package com.evtaza.util;

import android.util.Log;

public class LogUtil {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
