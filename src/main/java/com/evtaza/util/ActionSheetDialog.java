/*
 * Shows a dialog pinned to the bottom of the screen that lists bank accounts (account name, bank
 * and number), puts a check mark on one row and reports the row the user taps. build must be
 * called first, since it creates the dialog, title view, list and adapter that every other method
 * uses. After build come the optional setters, then setItems and show. setItems gives the list to
 * the inner BankAdapter along with a wrapper listener. A row tap updates the adapter's selected
 * index, passes the item to the caller's listener, then closes the dialog 300 ms later.
 */
package com.evtaza.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.UPayType;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private View contentView;
	private TextView titleView;
	private ListView listView;
	private BankAdapter adapter;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog build() {
		contentView = LayoutInflater.from(context).inflate(R.layout.view_action_checked_bank, null);
		titleView = (TextView) contentView.findViewById(R.id.txt_title);
		listView = (ListView) contentView.findViewById(R.id.item_listview);
		adapter = new BankAdapter(context);
		listView.setAdapter(adapter);
		// The cast assumes the list's parent in the layout is a LinearLayout. The list takes the
		// full screen width and half the screen height, e.g. a 1080x1920 screen gives 1080x960
		// pixels.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
		layoutParams.width = ScreenUtil.getScreenWidth(context);
		layoutParams.height = ScreenUtil.getScreenHeight(context) / 2;
		listView.setLayoutParams(layoutParams);
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(contentView);
		Window dialogWindow = dialog.getWindow();
		// The gravity together with x = y = 0 pins the dialog window to the bottom-left corner
		// with no offset.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// The title is made visible before its text is set, so a dialog built without setTitle
		// keeps whatever visibility the layout gives the title.
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean isCancelable) {
		dialog.setCancelable(isCancelable);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean isCancelable) {
		dialog.setCanceledOnTouchOutside(isCancelable);
		return this;
	}

	public ActionSheetDialog setItems(List<UPayType.Items> items, int selectedIndex, final ItemSelectListener listener) {
		// The caller's listener is wrapped rather than passed through so that each selection also
		// closes the dialog. The wrapper calls listener without a check, so it must not be null.
		adapter.setData(items, selectedIndex, new ItemSelectListener() {

			@Override
			public void onItemSelected(UPayType.Items items) {// 处理列表项的点击监听
				listener.onItemSelected(items);
				// The Handler is created on the thread that runs the click, which is the UI
				// thread. Dismissing 300 ms later leaves the new check mark on screen briefly
				// before the dialog closes.
				new Handler() {

					@Override
					public void handleMessage(Message msg) {
						dialog.dismiss();
					}
				}.sendEmptyMessageDelayed(0, 300);

			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Holds the caller's list reference as given and one selected index. The selected row shows
	 * the check drawable and every other row shows a plain colour.
	 */
	class BankAdapter extends BaseAdapter {
		private Context context;
		private ItemSelectListener listener;
		private List<UPayType.Items> items;
		private int selectedIndex = 0;

		public BankAdapter(Context context) {
			this.context = context;
			items = new ArrayList<UPayType.Items>();
		}

		/**
		 * selectedIndex is not checked against the list, so a value outside 0..size-1 leaves no
		 * row checked.
		 */
		public void setData(List<UPayType.Items> items, int selectedIndex, ItemSelectListener listener) {
			this.listener = listener;
			this.items = items;
			this.selectedIndex = selectedIndex;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.view_action_checked_bank_item, null);
			}
			LinearLayout checkedLayout = (LinearLayout) ViewUtil.findView(convertView, R.id.checked_layout);
			TextView tv_account = (TextView) ViewUtil.findView(convertView, R.id.tv_account);
			TextView tv_bankName = (TextView) ViewUtil.findView(convertView, R.id.tv_bank_name);
			TextView tv_bankNumber = (TextView) ViewUtil.findView(convertView, R.id.tv_bank_number);
			tv_account.setText("开户名称：" + items.get(position).account);
			tv_bankName.setText("开户银行：" + items.get(position).bank_name);
			tv_bankNumber.setText("开户账号：" + items.get(position).bank_number);
			ImageView iv_checked = (ImageView) ViewUtil.findView(convertView, R.id.iv_checked);
			// The listener is set again on every getView call, so a recycled row always reports
			// its current position.
			checkedLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					selectedIndex = position;
					listener.onItemSelected(items.get(position));
					// Redraws all rows so the check mark moves from the old row to the tapped one.
					notifyDataSetChanged();
				}
			});
			iv_checked.setImageResource(selectedIndex == position ? R.drawable.pay_chk_selected : R.color.color_FF);
			return convertView;
		}

	}

	public interface ItemSelectListener {

		void onItemSelected(UPayType.Items items);

	}
}
