package com.evtaza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view inside a PullToRefreshLayout. Pull-down refresh is always on; pull-up
 * load-more is on until switched off with setLoadMore(false).
 */
public class PullableScrollView extends ScrollView implements Pullable {
	private boolean loadMore = true;

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		return loadMore && (getChildCount() == 0
				|| getScrollY() + getHeight() >= getChildAt(0).getMeasuredHeight());
	}
}
