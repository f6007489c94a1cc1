package com.evtaza.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows slide left by rightViewWidth px to show the panel that lies just past their
 * right edge (the adapters' delete button). A right swipe, a vertical drag or a touch on another
 * row slides the open row back. Vertical scrolling and row clicks work as in a ListView.
 */
public class SwipeListView extends ListView {
	private int rightViewWidth;
	private final int touchSlop;
	private float downX, downY;
	private View touchRow;
	private View openRow;
	private int startScrollX;
	private boolean swiping;
	private boolean ignoring;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRightViewWidth(int rightViewWidth) {
		this.rightViewWidth = rightViewWidth;
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			ignoring = false;
			int position = pointToPosition((int) downX, (int) downY);
			touchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (openRow != null && openRow != touchRow) {
				// A touch elsewhere only closes the open row.
				slideRow(openRow, 0);
				openRow = null;
				ignoring = true;
				return true;
			}
			startScrollX = touchRow == null ? 0 : touchRow.getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipe(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (ignoring) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				ignoring = false;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE && !swiping) {
			startSwipe(ev);
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			int x = startScrollX + (int) (downX - ev.getX());
			touchRow.scrollTo(Math.max(0, Math.min(x, rightViewWidth)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			boolean open = touchRow.getScrollX() > rightViewWidth / 2;
			slideRow(touchRow, open ? rightViewWidth : 0);
			openRow = open ? touchRow : null;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * A clearly horizontal drag on a row starts a swipe; a vertical one closes the open row and
	 * is left to the list.
	 */
	private boolean startSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		if (touchRow != null && rightViewWidth > 0 && dx > touchSlop && dx > dy) {
			swiping = true;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// Ends the list's own handling of this touch (pressed row, pending click).
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		if (dy > touchSlop && openRow != null) {
			slideRow(openRow, 0);
			openRow = null;
		}
		return false;
	}

	private void slideRow(View row, int scrollX) {
		ObjectAnimator.ofInt(row, "scrollX", scrollX).setDuration(200).start();
	}

	/** Rows are rebound to other items after a change, so none stays open. */
	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).scrollTo(0, 0);
		}
		openRow = null;
	}
}
