/*
 * Builds a RefreshListView with two items in a real activity, with a listener that logs each of
 * its four callbacks into calls. It then takes the header and footer views from the
 * HeaderViewListAdapter that wraps the list's adapter. Replayed touch drags test pull-down
 * refresh, and direct scroll-state calls test load-more. Each test also checks that a second
 * trigger is ignored until the matching finish call re-arms it.
 */
package com.evtaza.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list's pull-down refresh and its load-more footer, and the finish calls that end them. */
@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {
    private RefreshListView list;
    private LinearLayout header;
    private View footer;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RefreshListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onPullDownRefresh() {
                calls.add("pullDown");
            }

            @Override
            public void onLoadMore() {
                calls.add("loadMore");
            }

            @Override
            public void onLoadingMore() {
                calls.add("loadingMore");
            }
        });
        activity.setContentView(list);
        // Runs the tasks that layout posted, so that the adapter and its views are in place before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast relies on the list wrapping its adapter once a header and footer are added.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Position 0 is the header: child 0 is the view shown while refreshing, and child 1 is the
        // status text.
        header = (LinearLayout) adapter.getView(0, null, list);
        // The last position is the footer's wrapper, and its first child is the view the tests see
        // shown or hidden.
        footer = ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    private void pullDown(float distance) {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, two moves reaching 10 + distance, then up at the same point. All events
        // share one timestamp and x 50.
        float[] ys = {10, 10 + distance / 2, 10 + distance, 10 + distance};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private int headerHeight() {
        return header.getLayoutParams().height;
    }

    @Test
    public void aPullPastTheHeaderRefreshesUntilStopRefreshing() {
        list.setPullRefreshEnable(true);
        // full is 50 dp in pixels, for example 100 px at density 1. The two pulls sit 4 px either
        // side of 2 * full: the shorter one springs back to 0 and calls nothing.
        float full = 50 * list.getResources().getDisplayMetrics().density;
        pullDown(2 * full - 4);
        assertEquals(0, headerHeight());
        assertEquals(0, calls.size());

        pullDown(2 * full + 4);
        // A pull past the threshold fires onRefresh and then onPullDownRefresh, in that order.
        assertEquals(Arrays.asList("refresh", "pullDown"), calls);
        // While refreshing, the header stays open at exactly full height.
        assertEquals((int) full, headerHeight());
        assertEquals("正在刷新...", ((TextView) header.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, header.getChildAt(0).getVisibility());

        list.stopRefreshing();
        assertEquals(0, headerHeight());
        assertEquals(View.GONE, header.getChildAt(0).getVisibility());
        // After stopRefreshing, a new pull fires both callbacks again, which brings calls to 4.
        pullDown(2 * full + 4);
        assertEquals(4, calls.size());
    }

    @Test
    public void reachingTheEndLoadsOnceUntilFinishLoadingMore() {
        // Load-more is not enabled yet, so reaching idle at the end fires nothing.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, calls.size());

        list.setPullLoadEnable(true);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second idle call comes while loading is still running and adds nothing. calls holds
        // one loadMore and one loadingMore.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(Arrays.asList("loadMore", "loadingMore"), calls);
        assertEquals(View.VISIBLE, footer.getVisibility());

        list.finishLoadingMore();
        assertEquals(View.GONE, footer.getVisibility());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Once finishLoadingMore has run, the next idle fires both callbacks again: 2 + 2 = 4.
        assertEquals(4, calls.size());
    }
}
