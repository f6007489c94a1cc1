/*
 * A wheel picker. It keeps its position as currentItem plus a pixel offset, and moves that
 * position through scrollToPosition, which clamps it to the items and turns it back into an index
 * and offset. Drags move the position directly. Flings run a Scroller that computeScroll follows
 * frame by frame, and when a fling ends, snap animates the remaining offset to zero. Listeners are
 * told each time the index changes while moving, not only when the wheel stops.
 */
package com.evtaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel showing VISIBLE_ITEMS rows with the current one in the middle. It is
 * dragged or flung and always comes to rest on an item. The index is the value: callers add their
 * own offsets.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int DEFAULT_TEXT_SP = 16;
	/**
	 * Length in milliseconds of the startScroll that snap uses to settle on an item.
	 */
	private static final int SNAP_DURATION = 200;

	/**
	 * Text size in pixels, set by the pickers after setAdapter; 0 falls back to DEFAULT_TEXT_SP.
	 */
	public int textSize;

	private WheelDataSource adapter;
	private String label;
	private int currentItem;
	/** Distance in pixels of the shown position from currentItem's own position. */
	private int offset;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastY;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		itemPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	/**
	 * Keeps the current index, moved back onto the last item when the new data is shorter.
	 */
	public void setAdapter(WheelDataSource adapter) {
		this.adapter = adapter;
		// Any fling or snap still running is stopped, so computeScroll cannot move the wheel on
		// the new data.
		scroller.forceFinished(true);
		offset = 0;
		int count = getItemsCount();
		// With an empty adapter, the index becomes 0. Listeners are not called here, because
		// currentItem is set directly.
		if (currentItem > count - 1) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Drawn beside the middle value, for example 年 after the year.
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/**
	 * Works without an adapter too; with one, the index is kept within its items.
	 */
	public void setCurrentItem(int index) {
		if (adapter != null) {
			// Without an adapter, the index is stored unclamped.
			index = Math.max(0, Math.min(index, getItemsCount() - 1));
		}
		scroller.forceFinished(true);
		offset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			// Listeners are called over a copy, so a listener that adds another listener does not
			// upset the loop.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float getTextSizePx() {
		if (textSize > 0) {
			return textSize;
		}
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SP, getResources().getDisplayMetrics());
	}

	private int getItemHeight() {
		// A row is twice the text size and never less than 1px, because scrollToPosition divides
		// by it. For 16sp at density 2, the text is 32px and a row is 64px.
		return Math.max(1, (int) (getTextSizePx() * 2));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemPaint.setTextSize(getTextSizePx());
		float widest = 0;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			String item = adapter.getItem(i);
			if (item != null) {
				widest = Math.max(widest, itemPaint.measureText(item));
			}
		}
		// The width is the widest item, plus twice the label width, plus one text size of margin.
		float labelWidth = label == null ? 0 : itemPaint.measureText(label) * 2;
		int width = (int) (widest + labelWidth + getTextSizePx()) + getPaddingLeft() + getPaddingRight();
		// The height fits VISIBLE_ITEMS rows, for example 5 × 64 = 320px plus padding.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = getTextSizePx();
		int itemHeight = getItemHeight();
		itemPaint.setTextSize(size);
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		Paint.FontMetrics metrics = itemPaint.getFontMetrics();
		// Half of ascent plus descent, negated, moves each baseline so the text is centred on its
		// row's y.
		float baselineShift = -(metrics.ascent + metrics.descent) / 2;

		// The two lines frame the middle row, half a row above and below centerY.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		int count = getItemsCount();
		// For 5 visible rows, half is 3, so one extra row is drawn past each edge. This covers
		// rows sliding in while the offset is not zero.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			String item = adapter.getItem(i);
			if (item == null) {
				continue;
			}
			// Each row sits a whole row from its neighbour, shifted by the offset. With a 64px row
			// and an offset of 20, item currentItem+1 is drawn 44px below the centre.
			float y = centerY + (i - currentItem) * itemHeight - offset;
			float distance = Math.abs(y - centerY) / itemHeight;
			// Only the row within half a row of the centre is black.
			if (distance < 0.5f) {
				itemPaint.setColor(Color.BLACK);
			} else {
				itemPaint.setColor(Color.GRAY);
			}
			canvas.drawText(item, centerX, y + baselineShift, itemPaint);
		}

		if (label != null && count > 0) {
			String item = adapter.getItem(currentItem);
			float itemWidth = item == null ? 0 : itemPaint.measureText(item);
			itemPaint.setColor(Color.BLACK);
			// The label is smaller and drawn left-aligned just after the middle item's text. The
			// alignment is set back to CENTER afterwards, since the next onDraw and onMeasure
			// reuse itemPaint.
			itemPaint.setTextSize(size * 0.8f);
			itemPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, centerX + itemWidth / 2 + size / 4, centerY + baselineShift, itemPaint);
			itemPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are always consumed, even when disabled or empty, so none reach the views
		// behind.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				lastY = event.getY();
				if (getParent() != null) {
					// This stops a scrolling parent from taking the vertical drag away from the
					// wheel.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float y = event.getY();
				// Moving the finger down raises y and lowers the position, which brings earlier
				// items towards the centre.
				scrollToPosition(getPosition() - Math.round(y - lastY));
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Velocity is measured in pixels per second and capped at the system maximum fling
				// speed.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				if (Math.abs(velocity) > minFlingVelocity) {
					// The velocity is negated for the same reason as in a drag. The fling is
					// bounded to positions 0 through the last item's.
					scroller.fling(0, getPosition(), 0, -velocity, 0, 0, 0, (getItemsCount() - 1) * getItemHeight());
					invalidate();
				} else {
					snap();
				}
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each frame applies the Scroller's position. When a fling ends, snap starts a short
			// startScroll that comes back through here. A snap that ends with offset 0 starts
			// nothing, so the loop stops.
			scrollToPosition(scroller.getCurrY());
			if (scroller.isFinished()) {
				snap();
			} else {
				postInvalidate();
			}
		}
	}

	/** Absolute scroll position in pixels, item i resting at i * item height. */
	private int getPosition() {
		return currentItem * getItemHeight() + offset;
	}

	private void scrollToPosition(int position) {
		int itemHeight = getItemHeight();
		int max = (getItemsCount() - 1) * itemHeight;
		position = Math.max(0, Math.min(position, max));
		// The position is rounded to the nearest item. With 64px rows, position 100 gives index
		// (100+32)/64 = 2 and offset -28. Position 95 gives index 1 and offset 31.
		int index = (position + itemHeight / 2) / itemHeight;
		offset = position - index * itemHeight;
		changeCurrentItem(index);
		invalidate();
	}

	private void snap() {
		if (offset != 0) {
			// Moving by -offset from the current position lands exactly on currentItem's resting
			// position.
			scroller.startScroll(0, getPosition(), 0, -offset, SNAP_DURATION);
			invalidate();
		}
	}
}
