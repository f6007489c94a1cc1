/*
 * Highlights one tab in a row of icon-and-label tabs. select walks every icon, giving the chosen
 * index its selected image and highlight color. Every other index gets its unselected image and
 * plain color. Mode 0 uses blue on gray text; any other mode uses yellow on white.
 */
package com.evtaza.util;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * TAB页高亮器
 */
public class TabHighlighter {
	private int grayColor = Color.parseColor("#9D9D9D");
	private int whiteColor = Color.parseColor("#FFFFFF");
	private int blueColor = Color.parseColor("#4A90E2");
	private int yellowColor = Color.parseColor("#F0CA00");
	private List<ImageView> icons;
	/**
	 * Indexed in step with icons and labels, so both icon arrays and labels need at least
	 * icons.size() entries.
	 */
	private Integer[] unselectedIcons;
	private Integer[] selectedIcons;
	private List<TextView> labels;
	private int mode = 0;

	/**
	 * 构造函数
	 *
	 * @param icons       TAB页中的图标
	 * @param unselectedIcons 未选中时的图标
	 * @param selectedIcons   选中时的图标
	 * @param labels      TAB页中的文字
	 * @param mode        模式:0-蓝/灰文字;其他-黄/白文字
	 */
	public TabHighlighter(List<ImageView> icons, Integer[] unselectedIcons, Integer[] selectedIcons, List<TextView> labels, int mode) {
		this.icons = icons;
		this.unselectedIcons = unselectedIcons;
		this.selectedIcons = selectedIcons;
		this.labels = labels;
		this.mode = mode;
	}

	/**
	 * 选择其中一个TAB页(高亮)
	 *
	 * @param position TAB页序号
	 */
	public void select(int position) {
		// A position outside 0 to size-1 matches no tab, e.g. select(-1) leaves every tab
		// unselected.
		for (int i = 0; i < icons.size(); i++) {
			if (i == position) {
				icons.get(i).setImageResource(selectedIcons[i]);
				if (this.mode == 0) {
					labels.get(i).setTextColor(blueColor);
				} else {
					labels.get(i).setTextColor(yellowColor);
				}
			} else {
				icons.get(i).setImageResource(unselectedIcons[i]);
				if (this.mode == 0) {
					labels.get(i).setTextColor(grayColor);
				} else {
					labels.get(i).setTextColor(whiteColor);
				}
			}
		}
	}
}
