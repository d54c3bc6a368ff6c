/*
 * Sends IR through the LG IRBlaster API. startIrService fetches the blaster with a callback, and
 * sends stay blocked until that callback reports the blaster ready. Each sendIrCommand starts a
 * short-lived thread that transmits only if no other send is in progress. That thread holds the
 * slot for 200 ms after the pattern goes out, and commands arriving in the meantime are dropped,
 * not queued.
 */
package com.talteno.common.infrared.sender;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.lge.hardware.IRBlaster.IRBlaster;
import com.lge.hardware.IRBlaster.IRBlasterCallback;
import com.talteno.common.infrared.IrCommands;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * IR Sender for LG devices
 */
public class IrSenderLg implements IrSender {
	private Context context;
	private int carrier_freq;
	private IRBlaster mIR;
	/**
	 * Only set by refreshPreferences, which SwipeFragment calls in onResume; it stays false until
	 * then.
	 */
	private boolean altIRCodes = false;
	/**
	 * Starts true, so nothing is sent until IRBlasterReady sets it false.
	 */
	private final AtomicBoolean irRunning = new AtomicBoolean(true);

	private IRBlasterCallback mIrBlasterReadyCallback = new IRBlasterCallback() {
		public void IRBlasterReady() {
			Log.d("IRBlaster", "IRBlaster is really ready");
			irRunning.set(false);
		}
		public void failure(final int code) {}
		public void newDeviceId(final int id) {}
		public void learnIRCompleted(final int result) {}
	};

	public IrSenderLg(Context context, int carrier_freq) {
		this.context = context;
		this.carrier_freq = carrier_freq;
	}

	@Override
	public void sendIrCommand(final IrCommands irCommand) {

		new Thread(new Runnable() {
			public void run() {
				// Claims the single send slot atomically. A tap within 200 ms of a previous send
				// fails here and is skipped.
				if (irRunning.compareAndSet(false, true)) {

					if(mIR != null) {
						mIR.sendIRPattern(carrier_freq,  getIRArray(irCommand));
					}

					try {
						Thread.sleep(200);
					} catch (InterruptedException ex) {
						Log.e("Error", "Error", ex);
					}

					irRunning.set(false);
				}
			}
		}).start();
	}

	@Override
	public boolean isAltIRCodes() {
		return altIRCodes;
	}

	public void refreshPreferences() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		altIRCodes = settings.getBoolean("alternative_codes_v2", false);
	}

	@Override
	public void startIrService() {
		// Registers mIrBlasterReadyCallback, which opens sending once the blaster reports ready.
		mIR = IRBlaster.getIRBlaster(context, mIrBlasterReadyCallback);
	}

	public void stopIrService() {
		// mIR is only set in startIrService, so this requires a prior start.
		mIR.stopIR();
	}

	private int[] getIRArray(IrCommands irCommand) {

		if(irCommand == null) {
			Toast.makeText(context, "Oops, an error occurred!", Toast.LENGTH_LONG).show();
        }
        // The mapping is inverted compared with the HTC sender: with the preference off, the
        // alternative array is sent.
        if (altIRCodes) {
			return irCommand.getValue();
		} else {
            return irCommand.getAltValue();
        }
	}
}
