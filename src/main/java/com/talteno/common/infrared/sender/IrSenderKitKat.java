/*
 * Sends IR through Android's ConsumerIrManager. startIrService fetches the manager and starts a
 * LooperThread once, and that thread's handler does the actual transmit. sendIrCommand wraps each
 * command in a Message for the handler. getIRArray chooses between each command's normal and
 * alternative codes from the preference, and on the Samsung builds detected in the constructor it
 * swaps the two.
 */
package com.talteno.common.infrared.sender;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talteno.common.analytics.AnalyticsHelper;
import com.talteno.common.infrared.IrCommands;

/**
 * IR sender for devices running Android 4.4 and up
 */
public class IrSenderKitKat implements IrSender
{

	private ConsumerIrManager irManager;
	private int carrier_freq;
	private boolean altIRCodes = false;
	private boolean irRunning;
	private LooperThread looperThread;
	private boolean samsungWorkaround = false;

	private Context context;

	public IrSenderKitKat(final Context context, int carrier_freq)
	{
		super();
		this.context = context;
		this.carrier_freq = carrier_freq;

		SharedPreferences  settings = PreferenceManager.getDefaultSharedPreferences(context);
		altIRCodes = settings.getBoolean("alternative_codes_v2", false);

        AnalyticsHelper analyticsHelper = new AnalyticsHelper(context);

        Log.d("IrSender", "Build Version " + Build.VERSION.RELEASE + " Manufacturer " + Build.MANUFACTURER);

		// The XOR comes before the manufacturer check. Release 4.4.4 on SDK 19 gives true^false
		// and SDK 21 gives false^true, so both turn on the workaround for Samsung; SDK 19 with
		// release 4.4.2 gives false^false and does not.
		if( (Build.VERSION.RELEASE.equalsIgnoreCase("4.4.4") ^ Build.VERSION.SDK_INT >= 20) && Build.MANUFACTURER.equalsIgnoreCase("samsung"))
		{
			samsungWorkaround = true;
			analyticsHelper.sendEvent("SamsungWorkaround", Build.VERSION.RELEASE);
			Log.i("IrSender", "Using KitKat IR Sender with Samsung Workaround");
		}
	}

	@Override
	public boolean isAltIRCodes()
	{
		return altIRCodes;
	}

	public void refreshPreferences()
	{
		SharedPreferences  settings = PreferenceManager.getDefaultSharedPreferences(context);
		altIRCodes = settings.getBoolean("alternative_codes_v2", false);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void startIrService()
	{
        Log.i("IrSender", "Starting KitKat IR Sender");
		// Set here rather than in the constructor, so sends must come after startIrService.
		irManager = (ConsumerIrManager)context
				.getSystemService(Context.CONSUMER_IR_SERVICE);

		// The looper thread is made on the first start and kept for later ones, since the interrupt
		// in stopIrService does not end Looper.loop. The screens share this sender, and the next
		// screen starts it before the last one stops it, so a stop cannot end the thread either.
		if (looperThread == null) {
			looperThread = new LooperThread();
			looperThread.start();
		}
	}

	public void stopIrService()
	{
		// looperThread is only created in startIrService, so this requires a prior start.
		looperThread.interrupt();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void sendIrCommand(IrCommands irCommand)
	{
		Message message = new Message();
		message.obj = irCommand;
		// dispatchMessage calls handleMessage at once on the calling thread instead of queueing it
		// on the looper. The transmit therefore runs on the caller's thread, and this returns only
		// after it finishes.
		looperThread.mHandler.dispatchMessage(message);
	}

	private int[] getIRArray(IrCommands irCommand)
	{
		// The workaround swaps the choice: with the preference off it sends the alternative array,
		// and with it on it sends the normal one.
		if (samsungWorkaround)
		{
			if (altIRCodes)
			{
				return irCommand.getValue();
			} else
			{
				return irCommand.getAltValue();
			}
		} else
		{
			if (altIRCodes)
			{
				return irCommand.getAltValue();
			} else
			{
				return irCommand.getValue();
			}

		}

	}

	class LooperThread extends Thread
	{
		public Handler mHandler;

		public void run()
		{
			// Looper.prepare must come before the no-argument Handler constructor, which binds to
			// this thread's Looper.
			Looper.prepare();

			mHandler = new Handler() {
				@TargetApi(Build.VERSION_CODES.KITKAT)
				public void handleMessage(Message msg)
				{

					// Makes transmit calls from different threads on the shared manager go out one
					// at a time.
					synchronized (irManager)
					{
						irManager.transmit(carrier_freq,
								getIRArray((IrCommands) msg.obj));
					}
				}
			};

			// Blocks here for the rest of the thread's life, handling messages for mHandler.
			Looper.loop();
		}
	}
}
