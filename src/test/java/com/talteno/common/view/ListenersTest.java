/*
 * Drives three touch listeners with synthetic MotionEvents and the main looper's clock. It checks
 * OnHoldListener's repeats while held, DoubleClickListener's 250 ms window, and OnSwipeListener's
 * choice of direction and 100 px threshold. Each anonymous subclass appends its callbacks to
 * calls, and the tests compare the order.
 */
package com.talteno.common.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenersTest {
    private final List<String> calls = new ArrayList<>();
    private final View view = new View(RuntimeEnvironment.getApplication());

    private static MotionEvent event(long downTime, long delay, int action, float x, float y) {
        // The event time is downTime plus delay; metaState is 0.
        return MotionEvent.obtain(downTime, downTime + delay, action, x, y, 0);
    }

    @Test
    public void holdSendsOnDownRepeatsAfter200MsAndStopsOnUp() {
        OnHoldListener hold = new OnHoldListener() {
            public void beforeAction() {
                calls.add("before");
            }

            public void performAction() {
                calls.add("perform");
            }

            public void singleAction() {
                calls.add("single");
            }

            public void afterAction() {
                calls.add("after");
            }
        };
        long now = SystemClock.uptimeMillis();
        hold.onTouch(view, event(now, 0, MotionEvent.ACTION_DOWN, 0, 0));
        // A repeated DOWN must change nothing: before, single and perform still appear once.
        hold.onTouch(view, event(now, 0, MotionEvent.ACTION_DOWN, 0, 0));
        // By 199 ms only the perform from the press has run; no repeat has fired yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(Arrays.asList("before", "single", "perform"), calls);
        // Each runOneTask runs one queued repeat, giving two more performs.
        shadowOf(getMainLooper()).runOneTask();
        shadowOf(getMainLooper()).runOneTask();
        hold.onTouch(view, event(now, 300, MotionEvent.ACTION_UP, 0, 0));
        // The duplicate UP must not give a second "after".
        hold.onTouch(view, event(now, 300, MotionEvent.ACTION_UP, 0, 0));
        // Idling after release must add nothing, so no repeat was left queued.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("before", "single", "perform", "perform", "perform", "after"),
                calls);

        // a cancel, as when a parent takes the gesture over, ends the hold as a release does
        calls.clear();
        hold.onTouch(view, event(now + 400, 0, MotionEvent.ACTION_DOWN, 0, 0));
        hold.onTouch(view, event(now + 400, 100, MotionEvent.ACTION_CANCEL, 0, 0));
        // Running a queued task after the cancel adds no perform, so the cancel removed the repeat
        // just as UP does.
        shadowOf(getMainLooper()).runOneTask();
        assertEquals(Arrays.asList("before", "single", "perform", "after"), calls);
    }

    @Test
    public void aSecondClickWithin250MsIsADoubleClickAndNoSingle() {
        DoubleClickListener listener = new DoubleClickListener() {
            public boolean onSingleClick() {
                return calls.add("single");
            }

            public boolean onDoubleClick() {
                return calls.add("double");
            }
        };
        // the host's clock starts near 0, which the listener would take for a click just before
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        listener.onClick(view);
        // At 249 ms the single click is still held back while a second click could come.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(249));
        assertEquals(0, calls.size());
        // 350 ms after the first click the window has passed, so "single" is reported.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(101));
        listener.onClick(view);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // 200 ms after the previous click, inside 250 ms, so this pair counts as a double and the
        // earlier click gives no single.
        listener.onClick(view);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("single", "double"), calls);
    }

    private void fling(OnSwipeListener swipe, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // Down at (200, 200), a move halfway at 10 ms, and up at the full offset at 20 ms. Idling
        // afterwards lets any delayed callback run.
        swipe.onTouch(view, event(now, 0, MotionEvent.ACTION_DOWN, 200, 200));
        swipe.onTouch(view, event(now, 10, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200 + dy / 2));
        swipe.onTouch(view, event(now, 20, MotionEvent.ACTION_UP, 200 + dx, 200 + dy));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipesFollowTheLongerAxisAndNeedMoreThan100Px() {
        OnSwipeListener swipe = new OnSwipeListener(RuntimeEnvironment.getApplication()) {
            public boolean onSwipeLeft() {
                return calls.add("left");
            }

            public boolean onSwipeRight() {
                return calls.add("right");
            }

            public boolean onSwipeUp() {
                return calls.add("up");
            }

            public boolean onSwipeDown() {
                return calls.add("down");
            }
        };
        // The longer axis decides: (150, 120) is right. The tie (120, 120) is expected as down.
        // (95, 0) and (20, -95) stay under 100 px and give nothing.
        fling(swipe, 150, 120);
        fling(swipe, -150, 0);
        fling(swipe, 120, 120);
        fling(swipe, 0, -150);
        fling(swipe, 95, 0);
        fling(swipe, 20, -95);
        assertEquals(Arrays.asList("right", "left", "down", "up"), calls);
    }
}
