/*
 * Turns fling gestures on a view into four direction callbacks. onTouch feeds each event to a
 * GestureDetector, and on a fling its inner listener picks the dominant axis and the sign of
 * travel, then calls the matching abstract method and returns that method's result as whether the
 * fling was consumed.
 */
package com.talteno.common.view;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnSwipeListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;

	public OnSwipeListener(final Context ctx){
		gestureDetector = new GestureDetector(ctx, new GestureListener());
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public abstract boolean onSwipeLeft();

	public abstract boolean onSwipeRight();

	public abstract boolean onSwipeUp();

	public abstract boolean onSwipeDown();

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			try {
				final float distanceY = e2.getY() - e1.getY();
				final float distanceX = e2.getX() - e1.getX();
				// Ties go to the vertical branch: travel of 120 right and 120 down is tested as a
				// vertical swipe.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {  // If distance if key down travel is more Horizontal
					// Both distance and speed must exceed 100, in pixels and pixels per second, so
					// a 150-pixel drag at 80 px/s triggers nothing.
					if (Math.abs(distanceX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) { 
						if (distanceX > 0)
							result = onSwipeRight();
						else
							result = onSwipeLeft();
					}
				}else{       // If distance if key down travel is more Vertical
					if (Math.abs(distanceY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
						if (distanceY > 0)
							result = onSwipeDown();
						else
							result = onSwipeUp();
					}
				}
			} catch (Exception exception) {
				Log.e("Error", "Error in Swipe", exception);
			}
			return result;
		}
	}
}
