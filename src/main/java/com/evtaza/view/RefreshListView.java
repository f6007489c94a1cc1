/*
 * Pull-to-refresh runs from onTouchEvent. A zero-height list header grows with half the finger's
 * drag while the list is at its top, and letting go past headerHeight starts a refresh. Load-more
 * runs from the scroll listener the view sets on itself: when scrolling stops with the last data
 * row in view, the footer shows and the listener is told. The refreshing and loadingMore flags
 * keep the two from running together.
 */
package com.evtaza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down header that refreshes and a footer that loads more by itself once the
 * last row is shown after a scroll. Both are off until enabled. Any of the finish calls ends
 * whichever of the two is running, and does nothing when neither is.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * One listener for both naming schemes: each event calls both of its methods, so implement
	 * whichever pair suits.
	 */
	public interface OnRefreshListener {
		default void onRefresh() {
		}

		default void onLoadMore() {
		}

		default void onPullDownRefresh() {
		}

		default void onLoadingMore() {
		}
	}

	/** A pull is halved on screen, so the finger travels twice the header height. */
	private static final float PULL_RATIO = 2f;

	private OnRefreshListener onRefreshListener;
	private boolean refreshEnabled = false;
	private boolean loadMoreEnabled = false;
	private boolean refreshing = false;
	private boolean loadingMore = false;

	private LinearLayout headerView;
	private TextView headerText;
	private ProgressBar headerProgress;
	private int headerHeight;
	/**
	 * -1 means no press has been recorded; a move that arrives without a seen down takes its own
	 * position as the start.
	 */
	private float downY = -1;
	/**
	 * Set while a downward drag owns the gesture; the list itself sees none of those moves.
	 */
	private boolean pulling = false;

	private LinearLayout footerView;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// 50 dp in pixels. It serves as the open header's height, the pull distance that arms a
		// refresh, and the footer's height.
		headerHeight = (int) (50 * density);

		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerText = new TextView(context);
		headerView.addView(headerProgress);
		headerView.addView(headerText);
		// A height of 0 hides the header until a pull opens it.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header, so it sits at position 0 and counts in
		// getHeaderViewsCount.
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView footerText = new TextView(context);
		footerText.setText("正在加载...");
		footerView.addView(footerText);
		footerView.setVisibility(View.GONE);
		// The holder wraps the footer, so it takes no room while the footer is gone.
		LinearLayout footerHolder = new LinearLayout(context);
		footerHolder.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
		footerHolder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		addFooterView(footerHolder, null, false);

		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
	}

	public void setPullRefreshEnabled(boolean enable) {
		setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		loadMoreEnabled = enable;
	}

	public void setPullLoadEnabled(boolean enable) {
		setPullLoadEnable(enable);
	}

	public void setLoadMoreEnabled(boolean enable) {
		setPullLoadEnable(enable);
	}

	/**
	 * Ends a refresh or a load-more, whichever is running.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		pulling = false;
		// Collapses the header to zero height whether or not a refresh was showing.
		setHeaderHeight(0);
		headerProgress.setVisibility(View.GONE);
		loadingMore = false;
		footerView.setVisibility(View.GONE);
	}

	public void stopRefreshing() {
		onRefreshComplete();
	}

	public void stopLoading() {
		onRefreshComplete();
	}

	public void finishLoadingMore() {
		onRefreshComplete();
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
		params.height = height;
		headerView.setLayoutParams(params);
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = getChildAt(0);
		// The list counts as at its top when the header is the first visible row and its top has
		// not scrolled above the list padding; an empty list also counts.
		return first == null || first.getTop() >= getListPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While pulling is disabled or a refresh or load is running, touches go straight to the
		// list, so no new pull can start.
		if (!refreshEnabled || refreshing || loadingMore) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY < 0) {
					downY = ev.getY();
				}
				// The drag is halved. A finger moving 120 px down shows a 60 px header; with a
				// headerHeight of 100 px, the text switches to release once the finger passes 200
				// px.
				float distance = (ev.getY() - downY) / PULL_RATIO;
				// Once pulling, moves keep coming here even when dragged back up. An upward move
				// clears pulling, sets a zero header and falls through to the list.
				if (pulling || (distance > 0 && isAtTop())) {
					pulling = distance > 0;
					setHeaderHeight(Math.max(0, (int) distance));
					headerText.setText(distance >= headerHeight ? "松开刷新" : "下拉刷新");
					if (pulling) {
						// The move is consumed, so the list does not also scroll while the header
						// grows.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				if (pulling) {
					pulling = false;
					AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
					// A cancel never refreshes. A lift refreshes only when the header reached its
					// full height.
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && params.height >= headerHeight) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
					// The list saw no moves, so it must not take the lift as a tap on a row.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
		}
		// Events that the pull did not take reach the list as usual.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		// The header stays open at full height with its spinner until a finish call collapses it.
		setHeaderHeight(headerHeight);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText("正在刷新...");
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
			onRefreshListener.onPullDownRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops, if load-more is on, nothing is running, and there is at
		// least one data row besides the header and footer. The last visible position must also be
		// at or past the last data row. For example, a header, 10 rows and a footer give a count
		// of 12, so having position 10 or later in view triggers it.
		if (scrollState == SCROLL_STATE_IDLE && loadMoreEnabled && !loadingMore && !refreshing
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - getFooterViewsCount() - 1) {
			// loadingMore blocks both further triggers and new pulls until a finish call clears
			// it.
			loadingMore = true;
			footerView.setVisibility(View.VISIBLE);
			if (onRefreshListener != null) {
				onRefreshListener.onLoadMore();
				onRefreshListener.onLoadingMore();
			}
		}
	}

	/**
	 * Only scroll state changes matter here; positions are read from the list when scrolling
	 * stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
