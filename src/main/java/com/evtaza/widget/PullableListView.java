package com.evtaza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list inside a PullToRefreshLayout. Pull-down refresh and pull-up load-more are both on
 * until switched off with setRefresh(false) or setLoadMore(false).
 */
public class PullableListView extends ListView implements Pullable {
	private boolean refresh = true;
	private boolean loadMore = true;

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}

	/** An empty list, or one showing its first row at the top. */
	@Override
	public boolean canPullDown() {
		if (!refresh) {
			return false;
		}
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
	}

	/** A non-empty list whose last row is fully shown. */
	@Override
	public boolean canPullUp() {
		if (!loadMore || getCount() == 0 || getChildCount() == 0) {
			return false;
		}
		return getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight();
	}
}
