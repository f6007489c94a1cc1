/*
 * Places a PullableListView inside a PullToRefreshLayout in an activity. It reads the header and
 * footer TextViews, which the layout holds as children 0 and 1, and replays finger drags through
 * dispatchTouchEvent. Between steps it moves the paused main looper forward so that slides and
 * delayed tasks run. It checks the status texts, the list's translationY while refreshing or
 * loading, and that a pull made before the layout slides back is ignored.
 */
package com.evtaza.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A pull starts a refresh or a load-more; a finish call shows its result for a second, then the layout slides back. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {
    private PullToRefreshLayout layout;
    private PullableListView list;
    private TextView header;
    private TextView footer;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PullToRefreshLayout(activity, null);
        list = new PullableListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        layout.addView(list);
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                calls.add("load");
            }
        });
        activity.setContentView(layout);
        // Runs the pending layout, so header and footer have heights before they are read.
        idle(0);
        header = (TextView) layout.getChildAt(0);
        footer = (TextView) layout.getChildAt(1);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A vertical drag from fromY to toY and a lift, as a finger would do it. */
    private void drag(float fromY, float toY) {
        // One pixel past the touch slop, so the first move already counts as a drag.
        float slop = ViewConfiguration.get(layout.getContext()).getScaledTouchSlop() + 1;
        // With a slop of 8, a drag from 20 to 420 gives ys 20, 29, 420, 420.
        float[] ys = {fromY, fromY + Math.signum(toY - fromY) * slop, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t, actions[i], 50, ys[i], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
        // Gives the release slide 300 ms to settle before the test reads any state.
        idle(300);
    }

    private void pullDown() {
        // Four header heights, far enough past the header to trigger a refresh.
        drag(20, 20 + 4 * header.getHeight());
    }

    @Test
    public void refreshFinishShowsTheResultThenSlidesBackAndAllowsTheNextPull() {
        // A finish with no refresh running leaves the header on its idle text.
        layout.refreshFinish(0);
        assertEquals("下拉刷新", header.getText().toString());

        pullDown();
        assertEquals(Arrays.asList("refresh"), calls);
        assertEquals("正在刷新...", header.getText().toString());
        // While refreshing, the list sits shifted down by exactly the header height. The 0.5
        // allows for float rounding.
        assertEquals(header.getHeight(), list.getTranslationY(), 0.5f);

        layout.refreshFinish(0);
        assertEquals("刷新成功", header.getText().toString());
        // This pull lands while the result is still showing, so no second refresh fires.
        pullDown();
        assertEquals(1, calls.size());

        idle(1000);
        // After 1000 ms the list is back at 0 and the layout accepts pulls again.
        assertEquals(0, list.getTranslationY(), 0.5f);
        pullDown();
        assertEquals(2, calls.size());
        // finishRefresh with 1 gives the failure text, as refreshFinish with 0 gave the success
        // text.
        layout.finishRefresh(1);
        assertEquals("刷新失败", header.getText().toString());
    }

    @Test
    public void loadMoreFinishShowsTheResultInTheFooterAndASecondFinishIsIgnored() {
        // Dragging upward from four footer heights below pulls the footer up and starts a load.
        drag(20 + 4 * footer.getHeight(), 20);
        assertEquals(Arrays.asList("load"), calls);
        assertEquals("正在加载...", footer.getText().toString());
        assertEquals(-footer.getHeight(), list.getTranslationY(), 0.5f);

        layout.loadMoreFinish(0);
        // A refresh finish while loading, with no refresh running, leaves the header untouched.
        layout.refreshFinish(1);
        assertEquals("加载成功", footer.getText().toString());
        assertEquals("下拉刷新", header.getText().toString());
        // 1300 ms covers the result second plus the slide back.
        idle(1300);
        assertEquals(0, list.getTranslationY(), 0.5f);
    }
}
