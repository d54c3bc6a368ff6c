/*
 * Sends IR commands through the HTC CIRControl API. The alternative-codes preference decides which
 * pulse array of each command is sent; it is read at construction and again in refreshPreferences.
 */
package com.talteno.common.infrared.sender;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.htc.circontrol.CIRControl;
import com.htc.htcircontrol.HtcIrData;
import com.talteno.common.infrared.IrCommands;

/**
 * IR Sender for HTC devices
 */
public class IrSenderHTC implements IrSender {
	Context context;
	private int carrier_freq;
	private CIRControl mCIRControl;
	private boolean altIRCodes = false;

	public IrSenderHTC(Context context, int carrier_freq) {
		this.context = context;
		this.carrier_freq = carrier_freq;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		altIRCodes = settings.getBoolean("alternative_codes_v2", false);

		// new Handler() binds to the calling thread's Looper, so the constructor has to run on a
		// thread that has one. SwipeFragment reaches it from onCreateView on the main thread.
		Handler h = new Handler();
		mCIRControl = new CIRControl(context, h);

	}

	@Override
	public boolean isAltIRCodes() {
		return altIRCodes;
	}

	public void refreshPreferences() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		altIRCodes = settings.getBoolean("alternative_codes_v2", false);
	}

	/**
	 * Needed before sendIrCommand. The fragment pairs it with stopIrService in onStart and onStop.
	 */
	public void startIrService() {
		Log.i("IrSender", "Starting HTC IR Sender");
		mCIRControl.start();
	}

	public void stopIrService() {
		mCIRControl.stop();
	}

	public void sendIrCommand(IrCommands irCommand) {
		HtcIrData data = new HtcIrData(1, carrier_freq, getIRArray(irCommand));

		// Locks on the control object so that transmits from different threads go out one at a
		// time.
		synchronized (mCIRControl) {
			mCIRControl.transmitIRCmd(data, false);
		}
	}

	private int[] getIRArray(IrCommands irCommand) {
		if (altIRCodes) {
			return irCommand.getAltValue();
		} else {
			return irCommand.getValue();
		}
	}
}
