/*
 * Picks the IR backend for the device and gives the same instance to every caller. initIrSender
 * tries HTC, the standard ConsumerIrManager, the Samsung "irda" service and the LG blaster in that
 * order, and builds the first one found with CARRIER_FREQ. getInstance caches the result in a
 * static field, and on every call it logs the class name and reports it to analytics.
 */
package com.talteno.common.infrared.sender;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.util.Log;

import com.lge.hardware.IRBlaster.IRBlaster;
import com.talteno.common.analytics.AnalyticsHelper;

public class IrSenderFactory {

	/**
	 * Shared across the process. It stays null when no backend matched, so the next getInstance
	 * call runs detection again.
	 */
	private static IrSender irSender = null;
	/**
	 * Carrier frequency passed to whichever sender is built; ConsumerIrManager.transmit reads it
	 * in hertz. Because it is not final, a change only affects senders created afterwards.
	 */
	public static int CARRIER_FREQ = 38000;

	private IrSenderFactory() {
	}

	/**
	 * Synchronized so that two callers cannot both see null and build two senders.
	 */
	public static synchronized IrSender getInstance(Context context) {
		if (irSender == null) {
			irSender = initIrSender(context);
		}

		AnalyticsHelper analyticsHelper = new AnalyticsHelper(context);

		if (irSender != null) {
			Log.d("irSender", irSender.getClass().toString());
			analyticsHelper.sendEvent("ir_sender", irSender.getClass().toString());
		} else {
			Log.d("irSender", "null");
			analyticsHelper.sendEvent("ir_sender", "null");
		}

		return irSender;
	}

	private static IrSender initIrSender(Context context) {

		// The order decides the result when more than one check passes: an HTC device that also
		// has a ConsumerIr emitter gets the HTC sender.
		if(checkHTCIR()) {
			return new IrSenderHTC(context, CARRIER_FREQ);
		} else if(checkKitKatIR(context)) {
			return new IrSenderKitKat(context, CARRIER_FREQ);
		} else if(checkSamsung(context)) {
			return new IrSenderSamsung(context, CARRIER_FREQ);
		} else if(checkLG(context)) {
			return new IrSenderLg(context, CARRIER_FREQ);
		} else {
			return null;
		}

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static boolean checkKitKatIR(Context context)
	{
		// Checked first because ConsumerIrManager and CONSUMER_IR_SERVICE exist only from API 19.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			return false;
		}
		if( context.getSystemService(Context.CONSUMER_IR_SERVICE)==null ) {
			return false;
		}

		ConsumerIrManager IRManager = (ConsumerIrManager) context
				.getSystemService(Context.CONSUMER_IR_SERVICE);

		if (!IRManager.hasIrEmitter())
		{
			return false;
		}

		return true;
	}

	private static boolean checkHTCIR()
	{
		try {
			// Only tests whether the HTC class can be loaded. Any Exception, such as
			// ClassNotFoundException, means no HTC IR.
			Class.forName("com.htc.circontrol.CIRControl");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean checkSamsung(Context context) {
		return context.getSystemService("irda") != null;
	}


	private static boolean checkLG(Context context) {
		try {
			// Passes a null callback because this is only a probe. IrSenderLg fetches the blaster
			// again with its own callback.
			IRBlaster mIrBlaster = IRBlaster.getIRBlaster(context, null);
			if(mIrBlaster != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

	}

	private static boolean isInstalledApp(Context context,
	                                      String packagename)
	{
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try
		{
			pm.getPackageInfo(packagename,
					0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e)
		{
			installed = false;
		}

		return installed;
	}

	private static boolean isDisabledApp(Context context,
	                                     String packagename)
	{
		PackageManager pm = context.getPackageManager();
		boolean disabledApp = false;
		try
		{
			disabledApp = !pm.getApplicationInfo(packagename,
					0).enabled;
		} catch (PackageManager.NameNotFoundException e)
		{
		}

		return disabledApp;
	}
}
