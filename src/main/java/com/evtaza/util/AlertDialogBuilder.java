/*
 * Builds and shows a styled alert dialog with an optional title, an optional message and up to two
 * buttons. create() must be called first: it inflates the layout, stores the views that every
 * setter writes to and creates the Dialog. Each setter and setCancelable returns this, so calls
 * can be chained. Setters only fill in text and raise a has* flag. show() turns those flags into
 * visibility and button backgrounds through refreshButtons, then displays the dialog.
 */
package com.evtaza.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaza.R;

public class AlertDialogBuilder {
	private Context context;
	private Dialog dialog;
	private Display display;
	private LinearLayout bgLayout;
	private TextView titleView;
	private TextView messageView;
	private Button posButton;
	private Button negButton;
	private ImageView lineView;
	
	/**
	 * These flags are set by the setters and read only by refreshButtons. Nothing clears them, so
	 * a second create() on the same builder keeps the flags from earlier setter calls.
	 */
	private boolean hasTitle = false;
	private boolean hasMessage = false;
	private boolean hasPositive = false;
	private boolean hasNegative = false;
	
	
	public AlertDialogBuilder(Context context) {
		this.context = context;
		// The default display is kept so that create() can size the dialog to its width.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	// Shows the parts that were set and picks button backgrounds for the one- or two-button layout
	private void refreshButtons() {
		// When neither a title nor a message was set, a fixed default title is shown so the dialog
		// is not blank.
		if ((!hasTitle) && (!hasMessage)) {
			titleView.setText("提示");
			titleView.setVisibility(View.VISIBLE);
		}
		if (hasTitle) {
			titleView.setVisibility(View.VISIBLE);
		}
		if (hasMessage) {
			messageView.setVisibility(View.VISIBLE);
		}
		// With no button set, the positive button appears with default text and the single-button
		// background, and clicking it only dismisses the dialog.
		if ((!hasPositive) && (!hasNegative)) {
			posButton.setText("确定");
			posButton.setVisibility(View.VISIBLE);
			posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
			posButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		// With both buttons set, the negative button sits on the left and the positive on the
		// right, with the divider line between them.
		if (hasPositive && hasNegative) {
			posButton.setVisibility(View.VISIBLE);
			posButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
			
			negButton.setVisibility(View.VISIBLE);
			negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
			
			lineView.setVisibility(View.VISIBLE);
		}
		if (hasPositive && (!hasNegative)) {
			posButton.setVisibility(View.VISIBLE);
			posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		
		if ((!hasPositive) && hasNegative) {
			negButton.setVisibility(View.VISIBLE);
			negButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}
	
	public AlertDialogBuilder create() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		
		bgLayout = (LinearLayout)view.findViewById(R.id.lLayout_bg);
		titleView = (TextView)view.findViewById(R.id.txt_title);
		// Every part starts hidden, and refreshButtons decides at show time which ones appear.
		titleView.setVisibility(View.GONE);
		
		messageView = (TextView)view.findViewById(R.id.txt_msg);
		messageView.setVisibility(View.GONE);
		
		negButton = (Button)view.findViewById(R.id.btn_neg);
		negButton.setVisibility(View.GONE);
		
		posButton = (Button)view.findViewById(R.id.btn_pos);
		posButton.setVisibility(View.GONE);
		
		lineView = (ImageView)view.findViewById(R.id.img_line);
		lineView.setVisibility(View.GONE);
		
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		
		// The dialog is 85% of the display width, truncated to int, so a 1080-pixel-wide display
		// gives 918.
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth()*0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}
	
	public AlertDialogBuilder setTitle(String title) {
		hasTitle = true;
		// An empty title gets a fixed placeholder text. A null title is passed to setText as is,
		// because "".equals(null) is false.
		if ("".equals(title)) {
			titleView.setText("标题");
		} else {
			titleView.setText(title);
		}
		return this;
	}
	
	public AlertDialogBuilder setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	
	public AlertDialogBuilder setMessage(String message) {
		hasMessage = true;
		if ("".equals(message)) {
			messageView.setText("内容");
		} else {
			messageView.setText(message);
		}
		return this;
	}
	
	public AlertDialogBuilder setPositiveButton(String text,final OnClickListener listener) {
		hasPositive = true;
		if ("".equals(text)) {
			posButton.setText("确定");
		} else {
			posButton.setText(text);
		}
		// The caller's listener runs before the dismiss, so it still sees the dialog open. It must
		// not be null, or the click throws before the dialog is dismissed.
		posButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	
	 public AlertDialogBuilder setNegativeButton(String text, final OnClickListener listener) {
	        hasNegative = true;
	 
	        if ("".equals(text)) {
	        	negButton.setText("取消");
	        } else {
	        	negButton.setText(text);
	        }
	 
	        negButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                listener.onClick(v);
	                dialog.dismiss();
	            }
	        });
	        return this;
	    }
	 
	    public void show() {
	        // Visibility is decided here rather than in the setters, so the setters can be called
	        // in any order after create().
	        refreshButtons();
	        dialog.show();
	    }
}
