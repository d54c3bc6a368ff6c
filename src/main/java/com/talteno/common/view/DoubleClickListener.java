package com.talteno.common.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * A second click within 250 ms of the previous one fires onDoubleClick. Otherwise onSingleClick
 * fires 250 ms later, unless a double click arrives first. The return values of both callbacks are
 * ignored.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

	private static final int DOUBLE_PRESS_INTERVAL = 250; //THIS IS THE INTERVAL IN WHICH THE CLICK ACTS AS A DOUBLE CLICK

	boolean mHasDoubleClicked = false;

	long lastPressTime;

	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {

		long pressTime = System.currentTimeMillis();

		//IF TWO CLICK WAS FASTER THEN DOUBLE PRESS INTERVAL THEN ITS A DOUBLE CLICK
		if (pressTime - lastPressTime <= DOUBLE_PRESS_INTERVAL) { 
			onDoubleClick();
			// The delayed message checks this flag when it runs, so a double click suppresses the
			// pending single click.
			mHasDoubleClicked = true;
		} else {     // If the DOUBLE PRESS was not detected within 250ms
			mHasDoubleClicked = false; 
			Handler myHandler = new Handler() {
				@Override
				public void handleMessage(Message m) {
					if (!mHasDoubleClicked) {
						onSingleClick();
					}
				}
			};
			Message m = new Message();
			myHandler.sendMessageDelayed(m, DOUBLE_PRESS_INTERVAL);
		}        

		lastPressTime = pressTime;
	}

	public  abstract boolean onSingleClick();
	public  abstract boolean onDoubleClick();
}
