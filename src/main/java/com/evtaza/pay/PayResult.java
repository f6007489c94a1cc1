package com.evtaza.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果
 * Parses the string PayTask.pay returns, resultStatus={9000};result={...};memo={...}. Each part is
 * key={value}, and the parts are separated by ";".
 */
public class PayResult {
	private static final String STATUS_KEY = "resultStatus={";

	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;

		for (String part : rawResult.split(";")) {
			// The value runs from after "={" to the last "}" of the part.
			if (part.startsWith(STATUS_KEY) && part.lastIndexOf("}") >= STATUS_KEY.length()) {
				resultStatus = part.substring(STATUS_KEY.length(), part.lastIndexOf("}"));
			}
		}
	}

	/**
	 * The status code, such as "9000" for success or "6001" for cancelled; null when the string has
	 * no resultStatus part.
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
