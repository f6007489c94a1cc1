package com.evtaza.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtaza.R;

import java.util.ArrayList;

/**
 * Bottom popup with three linked wheels for province, city and district, run by WheelOptions.
 * Call setAreaData before setDefaultText and setDefaultIndex. On confirm the listener gets the
 * three chosen indices and the popup closes.
 */
public class AreaPickerDialog extends PopupWindow implements View.OnClickListener {
	private WheelOptions wheelOptions;
	private OnAreaSelectedListener listener;

	/**
	 * The context must be an Activity, whose screen height sizes the wheel text.
	 */
	public AreaPickerDialog(Context context) {
		super(context);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
		setAnimationStyle(R.style.timepopwindow_anim_style);

		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		TextView cancelButton = createButton(context, R.id.btnCancel, "取消");
		TextView submitButton = createButton(context, R.id.btnSubmit, "确定");
		buttonBar.addView(cancelButton);
		buttonBar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
		buttonBar.addView(submitButton);
		contentView.addView(buttonBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		int[] ids = {R.id.options1, R.id.options2, R.id.options3};
		for (int id : ids) {
			WheelView wheel = new WheelView(context, null);
			wheel.setId(id);
			wheels.addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		contentView.addView(wheels, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		wheelOptions = new WheelOptions(wheels);
		// 字号按屏幕高度计算
		wheelOptions.screenHeight = new ScreenInfo((Activity) context).getScreenHeight();

		setContentView(contentView);
	}

	private TextView createButton(Context context, int id, String text) {
		TextView button = new TextView(context);
		button.setId(id);
		button.setText(text);
		button.setTextColor(Color.BLUE);
		button.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		button.setPadding(padding, padding, padding, padding);
		button.setOnClickListener(this);
		return button;
	}

	/**
	 * cities.get(i) are the cities of province i and areas.get(i).get(j) the districts of its city j;
	 * each must hold at least one entry at index 0.
	 */
	public void setAreaData(ArrayList<String> provinces, ArrayList<ArrayList<String>> cities,
							ArrayList<ArrayList<ArrayList<String>>> areas, boolean linkage) {
		wheelOptions.setPicker(provinces, cities, areas, linkage);
	}

	/**
	 * Labels drawn beside the middle value of each wheel.
	 */
	public void setDefaultText(String provinceLabel, String cityLabel, String areaLabel) {
		wheelOptions.setLabels(provinceLabel, cityLabel, areaLabel);
	}

	public void setDefaultIndex(int provinceIndex, int cityIndex, int areaIndex) {
		wheelOptions.setCurrentItems(provinceIndex, cityIndex, areaIndex);
	}

	public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSubmit:
				if (listener != null) {
					int[] items = wheelOptions.getCurrentItems();
					listener.onAreaSelected(items[0], items[1], items[2]);
				}
				dismiss();
				return;
			case R.id.btnCancel:
				dismiss();
				return;
		}
	}

	public interface OnAreaSelectedListener {
		void onAreaSelected(int provinceIndex, int cityIndex, int areaIndex);
	}
}
