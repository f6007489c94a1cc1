/*
 * Tracks how far a drag has gone on each axis since the finger went down. While the horizontal
 * total leads, it declines to take the gesture, so children keep horizontal drags.
 */
package com.evtaza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves drags more horizontal than vertical to its children (horizontal
 * lists inside it).
 */
public class ScrollViewExtend extends ScrollView {
	private float lastX, lastY;
	private float xDistance, yDistance;

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = 0;
			yDistance = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Distances add up as totals since ACTION_DOWN, so one jittery move does not decide
			// the gesture.
			xDistance += Math.abs(ev.getX() - lastX);
			yDistance += Math.abs(ev.getY() - lastY);
			lastX = ev.getX();
			lastY = ev.getY();
			if (xDistance > yDistance) {
				// Returning false skips ScrollView's own interception for this move. A later move
				// can still be taken if the vertical total grows past the horizontal one.
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
