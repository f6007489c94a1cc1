/*
 * Moves the content, a header tip and a footer tip together by translation, and runs a small state
 * machine: IDLE, then REFRESHING or LOADING on a release past the threshold, DONE once a finish
 * call arrives, and IDLE again a second later as the view slides back. startDrag decides when a
 * gesture becomes a pull, release picks the outcome from pullY, and animateTo eases pullY to its
 * target through applyPull.
 */
package com.evtaza.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps one Pullable child (a PullableListView or PullableScrollView). Pulling the child down past
 * the header's height and letting go shows "refreshing" and calls onRefresh; pulling it up past the
 * footer's height calls onLoadMore. Any of the finish calls ends whichever of the two is running:
 * it shows success (0) or failure (1) for a second, then slides back. Idle, they do nothing.
 */
public class PullToRefreshLayout extends ViewGroup {
	/**
	 * Only 0 counts as success in finish; any other result shows the failure text.
	 */
	private static final int SUCCEED = 0;

	/**
	 * DONE blocks new pulls while the result text is on show, since startDrag needs IDLE.
	 */
	private static final int IDLE = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;
	private static final int DONE = 3;

	private OnRefreshListener listener;
	private final TextView headerView;
	private final TextView footerView;
	private final int touchSlop;
	private int state = IDLE;
	private boolean dragging;
	private boolean pullingDown;
	/**
	 * Current offset of all children: positive pulls down and shows the header, negative pulls up
	 * and shows the footer.
	 */
	private float pullY;
	private float downX, downY, lastY;
	private ValueAnimator animator;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Both tips are 50 dp tall, and that height is also the pull needed to trigger.
		int height = (int) (50 * getResources().getDisplayMetrics().density);
		headerView = createTipView(context, height, "下拉刷新");
		footerView = createTipView(context, height, "上拉加载更多");
		addView(headerView);
		addView(footerView);
	}

	private TextView createTipView(Context context, int height, String text) {
		TextView tip = new TextView(context);
		tip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
		tip.setGravity(Gravity.CENTER);
		tip.setTextColor(Color.DKGRAY);
		tip.setText(text);
		return tip;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void refreshFinish(int result) {
		finish(result);
	}

	public void finishRefresh(int result) {
		finish(result);
	}

	public void loadMoreFinish(int result) {
		finish(result);
	}

	public void finishLoadMore(int result) {
		finish(result);
	}

	private void finish(int result) {
		if (state == REFRESHING) {
			headerView.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
		} else if (state == LOADING) {
			footerView.setText(result == SUCCEED ? "加载成功" : "加载失败");
		} else {
			return;
		}
		// Further finish calls now return at once, until the delayed reset below.
		state = DONE;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				state = IDLE;
				animateTo(0);
			}
		}, 1000);
	}

	/** The one child that is not the header or the footer. */
	private View getContent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int contentHeight = 0;
		View content = getContent();
		if (content != null) {
			contentHeight = content.getMeasuredHeight();
			content.layout(0, 0, content.getMeasuredWidth(), contentHeight);
		}
		// The header sits just above the top edge and the footer just below the content, out of
		// sight until a translation brings them in.
		headerView.layout(0, -headerView.getMeasuredHeight(), headerView.getMeasuredWidth(), 0);
		footerView.layout(0, contentHeight, footerView.getMeasuredWidth(),
				contentHeight + footerView.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a pull starts the touch is taken from the child.
			if (startDrag(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// No child took the touch, so follow the gesture here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				startDrag(ev);
				// The move that starts a pull shifts nothing yet; later moves do.
				return true;
			}
			// Half the finger's movement, and never past the start in the other direction.
			pullY += (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			if (pullingDown ? pullY < 0 : pullY > 0) {
				pullY = 0;
			}
			applyPull();
			if (pullingDown) {
				// The tip text uses the same threshold as release.
				headerView.setText(pullY >= headerView.getHeight() ? "释放立即刷新" : "下拉刷新");
			} else {
				footerView.setText(-pullY >= footerView.getHeight() ? "释放立即加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				release();
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * Starts a pull on a clearly vertical drag, when nothing is running and the content allows a
	 * pull in that direction.
	 */
	private boolean startDrag(MotionEvent ev) {
		View content = getContent();
		// No new pull while a refresh or load runs or its result is on show, or when the content
		// cannot report its position.
		if (state != IDLE || !(content instanceof Pullable)) {
			return false;
		}
		float dy = ev.getY() - downY;
		float dx = ev.getX() - downX;
		// Example: slop 8, dy 20 and dx 5 pass; dy 20 and dx 25 count as horizontal and stay with
		// the child.
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		Pullable pullable = (Pullable) content;
		if (dy > 0 && pullable.canPullDown()) {
			pullingDown = true;
		} else if (dy < 0 && pullable.canPullUp()) {
			pullingDown = false;
		} else {
			return false;
		}
		// A slide back still running is stopped, so the new pull continues from the current pullY.
		if (animator != null) {
			animator.cancel();
		}
		dragging = true;
		// The pull counts from here rather than from the down point, so the slop distance does not
		// make the content jump.
		lastY = ev.getY();
		return true;
	}

	private void release() {
		// Example: with a 150 px header, a release at pullY 160 refreshes and settles at 150 so
		// the header stays in view; at 120 it slides back to 0.
		if (pullingDown && pullY >= headerView.getHeight()) {
			state = REFRESHING;
			headerView.setText("正在刷新...");
			animateTo(headerView.getHeight());
			if (listener != null) {
				listener.onRefresh(this);
			}
		} else if (!pullingDown && -pullY >= footerView.getHeight()) {
			state = LOADING;
			footerView.setText("正在加载...");
			animateTo(-footerView.getHeight());
			if (listener != null) {
				listener.onLoadMore(this);
			}
		} else {
			animateTo(0);
		}
	}

	private void animateTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(pullY, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				pullY = (Float) animation.getAnimatedValue();
				applyPull();
			}
		});
		animator.start();
	}

	/** Moves the content, header and footer together by the pulled distance. */
	private void applyPull() {
		for (int i = 0; i < getChildCount(); i++) {
			// Translation leaves the laid-out positions alone, so onLayout never needs to know
			// about the pull.
			getChildAt(i).setTranslationY(pullY);
		}
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
