/*
 * Tells whether a click repeats the previous key within an interval (1000 ms by default), using
 * static state shared by all callers.
 */
package com.evtaza.util;

public class ClickFilter {

	private static int lastKey = -1;
	private static long interval = 1000;
	private static long lastTime;

	public static boolean isRapidClick() {
		return isRapidClick(-1, interval);
	}

	public static boolean isRapidClick(int v) {
		return isRapidClick(v, interval);
	}

	public static boolean isRapidClick(int v, long time) {
		boolean isFast = false;
		long curTime = System.currentTimeMillis();
		long delay = curTime - lastTime;
		// lastTime > 0 keeps the very first call from counting as rapid, and a different key is
		// never rapid; a rapid click leaves lastTime unchanged, so the window runs from the last
		// accepted click.
		if (lastKey == v && lastTime > 0 && delay < time) {
			isFast = true;
		}
		if (isFast) {
			return true;
		}
		lastTime = curTime;
		lastKey = v;
		return isFast;
	}

}
