/*
 * Lays out a CircleLayout at 400×400 and presses points given in polar coordinates around its
 * centre (200, 200) to see which child gets each ACTION_DOWN. The first child is expected to fill
 * the inner circle. The others take equal slices of the ring, starting at angleOffset and covering
 * angleRange degrees, 360 unless set. Children record the view touched and the down event's x in
 * their own coordinates. The default divider colour is checked as well.
 */
package com.talteno.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.talteno.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleLayoutTest {
    private final List<View> touched = new ArrayList<>();
    /**
     * Set from the child's own event, so it is relative to that child's left edge, not to the
     * layout.
     */
    private float downX;
    // slices of 90 degrees from 225: up, right (wrapping past 360), down, left
    private CircleLayout circle = new CircleLayout(RuntimeEnvironment.getApplication(),
            Robolectric.buildAttributeSet().addAttribute(R.attr.angleOffset, "225").build());

    private View child() {
        // Children are added in call order; the first one added is the one expected in the centre.
        View view = new View(circle.getContext());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touched.add(v);
                    downX = event.getX();
                }
                return true;
            }
        });
        circle.addView(view);
        return view;
    }

    private boolean press(double degrees, double radius) {
        // y grows downward, so degrees run clockwise from the right: 90 is down and 270 is up.
        float x = (float) (200 + radius * Math.cos(Math.toRadians(degrees)));
        float y = (float) (200 + radius * Math.sin(Math.toRadians(degrees)));
        // The return value says whether any child handled the press.
        return circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private void layOut() {
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        circle.measure(size, size);
        circle.layout(0, 0, 400, 400);
    }

    @Test
    public void theInnerCircleGoesToTheCentreAndTheRingToTheSliceOfItsAngle() {
        View centre = child(), up = child(), right = child(), down = child(), left = child();
        layOut();
        assertTrue(up.getWidth() > 0);
        // no sliceDivider given: the default grey, not its resource id
        assertEquals(circle.getResources().getColor(android.R.color.darker_gray),
                ((Paint) ReflectionHelpers.getField(circle, "mDividerPaint")).getColor());

        // 50 px from the centre lies inside the inner circle.
        press(0, 50);
        // in the centre's own coordinates: it spans 120 to 280
        assertEquals(130, downX, 0.5f);
        // 270 falls in the up slice (225 to 315). Both 10 and 350 fall in the right slice, which
        // wraps from 315 to 45. 90 is down and 180 is left.
        press(270, 150);
        press(10, 150);
        press(350, 150);
        press(90, 150);
        press(180, 150);
        // 210 px is past the layout's 200 px half-width, so no child takes the press.
        assertFalse(press(45, 210));
        assertEquals(Arrays.asList(centre, up, right, right, down, left), touched);
    }

    @Test
    public void aShorterArcTakesOnlyTheTouchesOnIt() {
        // slices of 90 degrees from 270: upper right, then lower right (wrapping past 360)
        circle = new CircleLayout(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.angleOffset, "270").addAttribute(R.attr.angleRange, "180").build());
        // The centre child is added so that the next two become ring slices.
        child();
        View upperRight = child(), lowerRight = child();
        layOut();

        // 300 is in the 270 to 360 slice and 30 in the wrapped 360 to 90 slice. 200 lies outside
        // the 180-degree arc, so the press is not handled.
        press(300, 150);
        press(30, 150);
        assertFalse(press(200, 150));
        assertEquals(Arrays.asList(upperRight, lowerRight), touched);
    }
}
