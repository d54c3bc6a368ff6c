package com.talteno.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;

import com.talteno.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleLayoutTest {
    private final List<View> touched = new ArrayList<>();
    // slices of 90 degrees from 225: up, right (wrapping past 360), down, left
    private final CircleLayout circle = new CircleLayout(RuntimeEnvironment.getApplication(),
            Robolectric.buildAttributeSet().addAttribute(R.attr.angleOffset, "225").build());

    private View child() {
        View view = new View(circle.getContext());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touched.add(v);
                }
                return true;
            }
        });
        circle.addView(view);
        return view;
    }

    private boolean press(double degrees, double radius) {
        float x = (float) (200 + radius * Math.cos(Math.toRadians(degrees)));
        float y = (float) (200 + radius * Math.sin(Math.toRadians(degrees)));
        return circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void theInnerCircleGoesToTheCentreAndTheRingToTheSliceOfItsAngle() {
        View centre = child(), up = child(), right = child(), down = child(), left = child();
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        circle.measure(size, size);
        circle.layout(0, 0, 400, 400);

        press(0, 50);
        press(270, 150);
        press(10, 150);
        press(350, 150);
        press(90, 150);
        press(180, 150);
        assertFalse(press(45, 210));
        assertEquals(Arrays.asList(centre, up, right, right, down, left), touched);
    }
}
