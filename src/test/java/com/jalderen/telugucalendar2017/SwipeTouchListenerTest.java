/*
 * Feeds the SwipeTouchListener synthetic touch sequences and records, as a letter, which direction
 * callback each sequence triggers.
 */
package com.jalderen.telugucalendar2017;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.jalderen.telugucalendar2017.ui.listeners.SwipeTouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Swipe detection. */
@RunWith(RobolectricTestRunner.class)
public class SwipeTouchListenerTest {

    private final StringBuilder seen = new StringBuilder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One listener serves every fling, so the letters build up in call order in seen.
     */
    private final SwipeTouchListener listener = new SwipeTouchListener(context) {
        @Override public boolean onSwipeLeft() { seen.append("L"); return true; }
        @Override public boolean onSwipeRight() { seen.append("R"); return true; }
        @Override public boolean onSwipeUp() { seen.append("U"); return true; }
        @Override public boolean onSwipeDown() { seen.append("D"); return true; }
    };

    private void fling(float dx, float dy) {
        View view = new View(context);
        long t = 1000;
        // Each gesture starts at (200,200) with the same down time. Four moves each step a quarter
        // of the distance every 10 ms and the up lands at 50 ms, so a 120 px fling moves at about
        // 2400 px/s.
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        for (int i = 1; i <= 4; i++) {
            listener.onTouch(view, MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    200 + dx * i / 4, 200 + dy * i / 4, 0));
        }
        listener.onTouch(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
    }

    @Test
    public void flingsPastTheThresholdsReportTheirDirection() {
        // A negative dy is upward, since screen y grows downward. The last fling, 30 px in 50 ms
        // (about 600 px/s), must trigger nothing, so the listener's distance or speed threshold
        // lies above it.
        fling(-120, 0);
        fling(120, 0);
        fling(0, -120);
        fling(0, 120);
        fling(-30, 0);
        assertEquals("LRUD", seen.toString());
    }
}
