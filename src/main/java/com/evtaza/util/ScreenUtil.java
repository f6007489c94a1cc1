/*
 * Reads the default display's metrics through the WindowManager system service and returns the
 * width or the height in pixels; the two methods differ only in the field returned.
 */
package com.evtaza.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕工具
 *
 */
public class ScreenUtil {
	/**
	 * 获取屏幕宽度
	 *
	 * @param context context
	 * @return 屏幕宽度(像素)
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		// The metrics describe the current orientation, so width and height swap when the screen
		// rotates.
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 *
	 * @param context context
	 * @return 屏幕高度(像素)
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}
}
