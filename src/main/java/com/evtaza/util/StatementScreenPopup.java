/*
 * Popup for filtering a statement list by tags. The constructor inflates the layout and wires the
 * reset, confirm and outside-area views to dismiss. It also puts a ScreenTagAdapter on the tag
 * grid and sizes the window to the full screen with a transparent background. show toggles the
 * popup: when hidden it drops below an anchor and loads the given tags, and when shown it
 * dismisses.
 */
package com.evtaza.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evtaza.R;
import com.evtaza.adapter.ScreenTagAdapter;

import java.util.List;

public class StatementScreenPopup extends PopupWindow {

    /**
     * Created in initTagGrid during construction; show passes new tags to it each time the popup
     * opens.
     */
    private ScreenTagAdapter adapter;

	/**
	 * 状态单筛选弹出框
	 *
	 * @param context
	 *            上下文
	 */
	public StatementScreenPopup(Context context, int mode) {
		// 获取自定义布局文件
		View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_statement_screen, null);

		initClickListeners(contentView);
		initTagGrid(contentView, context);

		// The window takes the full screen size in pixels in both directions.
		int winHeight = ScreenUtil.getScreenHeight(context);
		int winWidth = ScreenUtil.getScreenWidth(context);

		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(winWidth);
		// 设置弹出窗体的高
		this.setHeight(winHeight);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.update();
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param view
	 *            弹出框布局
	 */
	private void initClickListeners(View view) {
		// All three views only dismiss the popup; nothing here reads the grid's state.
		ViewUtil
				.findView(view, R.id.tv_reset)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		ViewUtil
				.findView(view, R.id.tv_sure)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// Tapping the v_other area also closes the popup.
		ViewUtil
				.findView(view, R.id.v_other)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	private void initTagGrid(View view, Context context) {
		GridView gv_tags = (GridView) ViewUtil.findView(view, R.id.gv_tags);
		adapter = new ScreenTagAdapter(context);
		gv_tags.setAdapter(adapter);
	}

	/**
	 * 未显示时弹出并设置TAGS，已显示时关闭
	 * 
	 * @param anchor
	 *            锚点View
	 * @param tags
	 *            需要设置的TAGS
	 */
	public void show(View anchor, List<String> tags) {
		if (!this.isShowing()) {
			this.showAsDropDown(anchor);
			// Tags are loaded after the popup is shown, and a call made while the popup is open
			// closes it and ignores the tags passed.
			adapter.setItems(tags);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
	}

	@Override
	public void setOutsideTouchable(boolean touchable) {
		super.setOutsideTouchable(touchable);
	}
}
