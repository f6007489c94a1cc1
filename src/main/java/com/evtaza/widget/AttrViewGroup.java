/*
 * Flows its visible children into rows, left to right. onMeasure walks the children to size the
 * group from its row widths and heights, then onLayout walks them again in the same order against
 * the final width to place each one. Both cast each child's params to MarginLayoutParams, which
 * the layout-params overrides at the end make sure every child carries.
 */
package com.evtaza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right, starting a new line when the next child does not fit, and
 * honours the children's margins. It is as tall as its lines.
 */
public class AttrViewGroup extends ViewGroup {

	public AttrViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Room for a row inside the padding; under UNSPECIFIED this size carries no limit, so the
		// test below skips wrapping there.
		int maxLineWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
			// A row is closed only when it already holds something, so a child wider than the
			// whole row still gets a row to itself. Example: 300 of room, 200 used and a 150-wide
			// child make 350, so that child starts the next row.
			if (widthMode != MeasureSpec.UNSPECIFIED && lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				totalHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// The last row is never closed inside the loop, so it is counted here.
		usedWidth = Math.max(usedWidth, lineWidth);
		totalHeight += lineHeight;
		setMeasuredDimension(
				resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
			// The same wrap test as in measuring, made here against the laid-out width whatever
			// the width mode was.
			if (left > getPaddingLeft() && left + childWidth > maxRight) {
				left = getPaddingLeft();
				top += lineHeight;
				lineHeight = 0;
			}
			int childLeft = left + params.leftMargin;
			int childTop = top + params.topMargin;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			left += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		// Turns any plain params given to addView into MarginLayoutParams, which the casts in
		// onMeasure and onLayout need; checkLayoutParams below sends every other kind here.
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
