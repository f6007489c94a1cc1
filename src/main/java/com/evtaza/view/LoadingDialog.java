/*
 * Builds a dialog with no title entirely in code: a padded horizontal row holding a spinner and a
 * text view. It is obtained through create, and setMessage fills in its text.
 */
package com.evtaza.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small modal with a spinner and a message, such as "数据加载中...".
 */
public class LoadingDialog extends Dialog {
	private TextView messageText;

	private LoadingDialog(Context context) {
		super(context);
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp converted to pixels with the screen density; it pads the row and separates the
		// text from the spinner.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		messageText = new TextView(context);
		messageText.setPadding(padding, 0, 0, 0);
		layout.addView(messageText);
		setContentView(layout);
	}

	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}
}
