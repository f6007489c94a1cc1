package com.evtaza.jpush;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red count badge over a corner of a target view. The target is wrapped in a frame that takes
 * its place and layout in the parent; a later badge on the same target replaces the earlier one.
 * The badge starts hidden.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_RIGHT = 2;

	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackground(background);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int padding = (int) (4 * density);
		setPadding(padding, 0, padding, 0);
		setVisibility(View.GONE);
		attachTo(context, target);
	}

	private void attachTo(Context context, View target) {
		BadgeFrame frame;
		if (target.getParent() instanceof BadgeFrame) {
			frame = (BadgeFrame) target.getParent();
			for (int i = frame.getChildCount() - 1; i >= 0; i--) {
				if (frame.getChildAt(i) instanceof BadgeView) {
					frame.removeViewAt(i);
				}
			}
		} else {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			frame = new BadgeFrame(context);
			parent.addView(frame, index, params);
			frame.addView(target, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		frame.addView(this, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, getBadgeGravity()));
	}

	/**
	 * POSITION_TOP_RIGHT is the corner used; any other value puts the badge top left.
	 */
	public void setBadgePosition(int position) {
		badgePosition = position;
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			params.gravity = getBadgeGravity();
			setLayoutParams(params);
		}
	}

	private int getBadgeGravity() {
		return badgePosition == POSITION_TOP_RIGHT ? Gravity.TOP | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void toggle() {
		setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * Empties the count and hides the badge; callers recount afterwards.
	 */
	public void clear() {
		setText("");
		hide();
	}

	public void clearCount() {
		clear();
	}

	/** The frame that takes the target's place; marks a target already wrapped. */
	private static class BadgeFrame extends FrameLayout {
		BadgeFrame(Context context) {
			super(context);
		}
	}
}
