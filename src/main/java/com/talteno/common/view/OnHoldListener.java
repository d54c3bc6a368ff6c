package com.talteno.common.view;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * On press, calls singleAction and performAction once. From 200 ms after press until release or
 * cancel, it keeps repeating performAction.
 */
public abstract class OnHoldListener implements View.OnTouchListener {

	private Handler mHandler;
	private static final long INITIAL_DELAY = 200;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("HoldDown", "ACTION_DOWN");
			// A second DOWN while already held is swallowed, so one hold starts only one repeat
			// loop.
			if (mHandler != null) return true;
			beforeAction();
			singleAction();
			performAction();
			mHandler = new Handler();
			mHandler.postDelayed(mAction, INITIAL_DELAY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Log.d("HoldDown", "ACTION_UP");
			// An UP or CANCEL with no active hold does nothing, so afterAction only follows a started
			// hold.
			if (mHandler == null) return true;
			mHandler.removeCallbacks(mAction);
			mHandler = null;
			afterAction();
			break;
		}
		return true;
	}

	public abstract void beforeAction();

	public abstract void performAction();
	
	public abstract void singleAction();
	
	public abstract void afterAction();
	
	// Repeats the action for as long as the view is held down
	Runnable mAction = new Runnable() {
		@Override 
		public void run() {
			performAction();
			// Reposts with no delay, so performAction runs on every main-loop pass until ACTION_UP or
			// ACTION_CANCEL removes it.
			mHandler.post(this);
		}
	};
}
