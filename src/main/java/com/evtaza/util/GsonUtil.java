/*
 * Parses JSON into a given reflective Type through one shared Gson instance.
 */
package com.evtaza.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {
	private static Gson gson = new Gson();
	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
