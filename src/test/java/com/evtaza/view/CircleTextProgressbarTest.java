/*
 * Drives the countdown ring on Robolectric's paused main looper, moving fake time forward with
 * idleFor, and logs each progress value that the listener reports for what 7.
 */
package com.evtaza.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The countdown ring WelcomeActivity waits on before it moves on. */
@RunWith(RobolectricTestRunner.class)
public class CircleTextProgressbarTest {
    private CircleTextProgressbar bar;
    private final List<Integer> steps = new ArrayList<>();

    @Before
    public void setUp() {
        bar = new CircleTextProgressbar(RuntimeEnvironment.getApplication(), null);
        bar.setTimeMillis(5000L);
        bar.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        // The 7 given here must come back as what on every step.
        bar.setCountdownProgressListener(7, (what, progress) -> {
            assertEquals(7, what);
            steps.add(progress);
        });
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countsOneToHundredOverTimeMillisThenStops() {
        bar.start();
        // 5000 ms over 100 steps is one step every 50 ms. After 4999 ms only 99 have fired; the
        // 100th lands at exactly 5000.
        idle(4999);
        assertEquals(99, steps.size());
        idle(1);
        assertEquals(100, steps.size());
        for (int i = 0; i < 100; i++) {
            assertEquals(i + 1, (int) steps.get(i));
        }
        // Another 5000 ms adds nothing, because the countdown ends at 100.
        idle(5000);
        assertEquals(100, steps.size());
    }

    @Test
    public void stopCancelsTheRestAndStartBeginsAgainFromZero() {
        bar.start();
        idle(1000);
        bar.stop();
        idle(5000);
        // 1000 ms at 50 ms a step gives 20 steps before stop, and none come after it.
        assertEquals(20, steps.size());
        steps.clear();
        bar.start();
        idle(5000);
        assertEquals(100, steps.size());
        // The restarted run reports from 1 again and reaches 100.
        assertEquals(1, (int) steps.get(0));
    }
}
