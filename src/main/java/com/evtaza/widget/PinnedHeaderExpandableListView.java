package com.evtaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that draws the header of the group at the top of the list over the rows,
 * so the group name stays in sight while its children scroll. The adapter says, for the first
 * visible row, whether the header is gone, pinned at the top, or pushed up by the next group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {
	private View headerView;
	private boolean headerVisible;
	private PinnedHeaderAdapter pinnedAdapter;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		pinnedAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateHeader();
	}

	/** Called by the list whenever it scrolls. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateHeader();
	}

	private void updateHeader() {
		headerVisible = false;
		if (headerView == null || pinnedAdapter == null || getChildCount() == 0) {
			return;
		}
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			return;
		}
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		pinnedAdapter.onHeaderPositionChanged(group, child);
		int state = pinnedAdapter.getHeaderState(group, child);
		if (state == PinnedHeaderAdapter.PINNED_HEADER_GONE) {
			return;
		}
		int height = measureHeader();
		int top = 0;
		int alpha = 255;
		if (state == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP) {
			// The header rides on the bottom of the group's last row as it leaves the top.
			int bottom = getChildAt(0).getBottom();
			if (bottom < height) {
				top = bottom - height;
				alpha = 255 * (height + top) / height;
			}
		}
		pinnedAdapter.configureHeader(headerView, group, child, alpha);
		measureHeader();
		headerView.layout(0, top, headerView.getMeasuredWidth(), top + headerView.getMeasuredHeight());
		headerVisible = true;
		invalidate();
	}

	private int measureHeader() {
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		int heightSpec = params != null && params.height >= 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), heightSpec);
		return headerView.getMeasuredHeight();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			canvas.save();
			canvas.translate(headerView.getLeft(), headerView.getTop());
			headerView.draw(canvas);
			canvas.restore();
		}
	}

	public interface PinnedHeaderAdapter {
		/** The first visible row is the header row of a collapsed group: no pinned header. */
		int PINNED_HEADER_GONE = 0;
		/** The pinned header sits at the top of the list. */
		int PINNED_HEADER_VISIBLE = 1;
		/** The group's last row is at the top: the header slides up with it. */
		int PINNED_HEADER_PUSHED_UP = 2;

		int getHeaderState(int groupPosition, int childPosition);

		void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		void onHeaderPositionChanged(int firstVisibleGroupPos, int firstVisibleChildPos);

		int getHeaderType(int groupPosition);
	}
}
