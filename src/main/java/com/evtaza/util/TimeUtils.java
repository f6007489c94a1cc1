/*
 * Gives the current local time as text in year-month-day hour:minute:second form, on a 24-hour
 * clock.
 */
package com.evtaza.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
