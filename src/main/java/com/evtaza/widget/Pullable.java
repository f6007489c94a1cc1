package com.evtaza.widget;

/**
 * The content of a PullToRefreshLayout: tells the layout whether a pull may start.
 */
public interface Pullable {
	/** True when a downward pull may start a refresh (content at its top). */
	boolean canPullDown();

	/** True when an upward pull may start a load-more (content at its bottom). */
	boolean canPullUp();
}
