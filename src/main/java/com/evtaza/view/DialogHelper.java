package com.evtaza.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the app's plain prompt dialogs.
 */
public class DialogHelper {

	/**
	 * The framework's alert builder: title, message and two buttons whose handlers dismiss the
	 * dialog themselves.
	 */
	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
