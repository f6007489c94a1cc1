package com.evtaza.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.evtaza.activity.UHomePageFragment;

/**
 * UI辅助
 *
 */
public class UiHelper {
	public static Context getContext() {
		return UHomePageFragment.getAppContext();
	}

	public static Handler getHandler() {
		return UHomePageFragment.getMainHandler();
	}

	public static Resources getResources() {
		return getContext().getResources();
	}

	/**
	 * Transform Dp to Pixel.
	 * 
	 * @param dp dp value
	 * @return pixel value
	 */
	public static int dp(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static void postDelayed(Runnable r, int delayMillis) {
		getHandler().postDelayed(r, delayMillis);
	}

	/**
	 * Remove a runnable from the message queue.
	 * 
	 * @param r runnable to remove
	 */
	public static void removeCallbacks(Runnable r) {
		getHandler().removeCallbacks(r);
	}
}
