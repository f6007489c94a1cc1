/*
 * Lets the user pick a purchase quantity in a dialog and reports it through AmountConfirmListener.
 * show() stores the listener, and initViews inflates the layout and wires the text watcher and the
 * plus and minus buttons. showDialog then builds the Dialog, focuses the field, opens the soft
 * keyboard and wires the confirm button. The field text is the single source of truth, and the
 * amount field is reread from it on every click.
 */
package com.evtaza.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtaza.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Quantity picker for the cart. The context must be an Activity because initViews casts it. Each
 * show() call inflates fresh views.
 */
public class CartAmountDialog {
	private View contentView;
	private Context context;
	private LinearLayout bgLayout;
	private AmountConfirmListener listener;
	private String initialAmount;
	/**
	 * Holds the last quantity read from the field, as text, and is rewritten from amountEdit
	 * before each use.
	 */
	private String amount;
	private EditText amountEdit;
	private Button negButton;

	public CartAmountDialog(Context context, String initialAmount) {
		this.context = context;
		this.initialAmount = initialAmount;
	}

	private void initViews() {
		contentView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.view_savecart_alertdialog, null);
		ImageView addImageView = (ImageView) ViewUtil.findView(contentView,
				R.id.add_image);
		ImageView reductionImageView = (ImageView) ViewUtil.findView(
				contentView, R.id.reduction_image);
		amountEdit = (EditText) ViewUtil.findView(contentView, R.id.amount_edit);
		negButton = (Button) ViewUtil.findView(contentView, R.id.btn_neg);
		bgLayout = (LinearLayout) ViewUtil.findView(contentView,
				R.id.lLayout_bg);
		
		amountEdit.setText(initialAmount);
		Spannable sText = amountEdit.getText();
		// Places the cursor after the initial amount.
		Selection.setSelection(sText, sText.length());
		
		amountEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
					// Moves the cursor to the end after every change, so typed digits are
					// appended.
					Spannable sText = amountEdit.getText();
					Selection.setSelection(sText, sText.length());
					
					String content = s.toString();
					
					// Drop a leading zero from multi-digit input
					if (!(s.toString().length() > 1)) {
						return;
					}
					if (!content.substring(0, 1).equals("0")) {
						return;
					}
					String withoutLeadingZero = content.substring(1);
					// setText fires this watcher again with the shortened text, so repeated zeros
					// are stripped one at a time: "007" becomes "07", then "7", where the length
					// check stops it. A lone "0" is kept.
					amountEdit.setText(withoutLeadingZero);
					
				} catch (Exception e) {
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		
		// The plus and minus buttons step from this field. It is read here and again from the
		// edit text on every plus or minus click.
		amount = amountEdit.getText().toString().trim();

		addImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				amount = amountEdit.getText().toString().trim();
				// Plus on a blank field gives 0, not 1. Otherwise the value goes up by one, for
				// example from 4 to 5.
				if (amount.equals("")) {
					amountEdit.setText("0");
				} else {
					amount = (Integer.valueOf(amount) + 1) + "";
					amountEdit.setText(amount);
				}
			}
		});
		reductionImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				amount = amountEdit.getText().toString().trim();
				// Minus never goes below 0. A blank field, 0 or less becomes 0, and 3 becomes 2.
				if (amount.equals("") || (Integer.valueOf(amount) <= 0)) {
					amountEdit.setText("0");
				} else {
					amount = (Integer.valueOf(amount) - 1) + "";
					amountEdit.setText(amount);
				}
			}
		});
	}

	private void showDialog(View contentView) {
		final Dialog dialog = new Dialog(context,
				R.style.AlertDialogStyle);
		
		dialog.setContentView(contentView);
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (ScreenUtil.getScreenWidth(context) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Touching outside does not close the dialog, but the back key does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		
		
		amountEdit.setFocusable(true);
		amountEdit.setFocusableInTouchMode(true);
		amountEdit.requestFocus();
		// Selecting all lets the first typed digit replace the initial amount.
		amountEdit.selectAll();
		
		// Bring up the soft keyboard shortly after the dialog is shown
		final Timer timer = new Timer();
		// The 200 ms delay gives the dialog time to appear before the keyboard is toggled. The
		// task runs on the Timer's own thread and cancels the timer, so that thread ends after
		// this single run.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
		
		// The confirm button uses the btn_neg id. A blank field or 0 resets the field to 1, shows
		// a toast and keeps the dialog open. Any other text is parsed and passed to onConfirm
		// before the dialog is dismissed.
		negButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				amount = amountEdit.getText().toString().trim();
				if ("".equals(amount) || "0".equals(amount)) {
					amountEdit.setText("1");
					Toast.makeText(context, "购买产品数量应大于0", Toast.LENGTH_SHORT).show();
					return;
				}
				listener.onConfirm(Integer.valueOf(amount));
				dialog.dismiss();
			}
		});
	}

	public void show(AmountConfirmListener amountListener) {
		listener = amountListener;
		initViews();
		showDialog(contentView);
	}

	public interface AmountConfirmListener {
		public void onConfirm(int amount);
	}
}
