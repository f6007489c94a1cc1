/*
 * Shows a progress dialog holding a RoundProgressBar sized to half the display width. create()
 * must run before setCancelable, setProgress, show or dismiss, because it builds the Dialog and
 * finds the bar they use. create() returns this for chaining.
 */
package com.evtaza.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evtaza.R;
import com.evtaza.widget.RoundProgressBar;

public class UpdateProgressDialog {
	private Context context;
	private Dialog dialog;
	private Display display;
	private RelativeLayout bgLayout;

	private RoundProgressBar progressBar;

	public UpdateProgressDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public UpdateProgressDialog create() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.update_progress, null);

		bgLayout = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
		progressBar = (RoundProgressBar) view.findViewById(R.id.update_progress);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// The dialog is half the display width, truncated, so a 1080-pixel display gives 540.
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.5), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public UpdateProgressDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	/**
	 * Passes the value unchanged to the bar, so create() must have run first.
	 */
	public void setProgress(int progress){
		progressBar.setProgress(progress);
	}
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * The same Dialog and bar are kept between calls, so show() after dismiss() displays them
	 * again.
	 */
	public void show() {
		dialog.show();
	}
}
