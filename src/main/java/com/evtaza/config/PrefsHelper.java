/*
 * Reads and writes booleans and strings in one private SharedPreferences file. Its name is the MD5
 * of a fixed word. The file handle is cached on the first call, using whichever context that call
 * passes.
 */
package com.evtaza.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtaza.common.Md5Util;

/**
 * 
  * 类名称：PrefsHelper  
  * 类描述：配置信息工具类
  *
 */
public class PrefsHelper {

	/**
	 * Hashed once when the class loads, so every call uses the same file name.
	 */
	private static final String prefsName = Md5Util.md5("evtaza");
	private static SharedPreferences prefs;

	public static boolean getBoolean(Context context, String key, boolean value) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return prefs.getBoolean(key, value);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		// commit() writes synchronously and blocks the caller until the value is saved.
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		prefs.edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defaultvalue) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return prefs.getString(key, defaultvalue);
	}

}
