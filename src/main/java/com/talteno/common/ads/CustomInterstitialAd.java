package com.talteno.common.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.talteno.common.analytics.AnalyticsHelper;

/**
 * CustomInterstitialAd class control the display of interstitial ad.
 * <p/>
 * Callers call the displayCustomInterstitialAd() method of this class,
 * this class will check if it is time to display the Interstitial ad to
 * the user, the interval between each Interstitial ad is determined by
 * interstitialFreq variable
 * <p/>
 * 
 * 
 */
public class CustomInterstitialAd extends AdListener {

	private AnalyticsHelper analyticsHelper;
	private AdmobInterstitial admobInterstitial;
	private final static String LOG_KEY = "InterstitialAd";
	private Handler mHandler;

	/** Log category for Analytics. */
	private static final String EVENT_KEY = "admob";

	/**
	 * Set this to true if progress dialog should be enabled
	 */
	private final static boolean enableProgress = true; // should a progress
														// dialog to be display?

	/**
	 * This sets the frequency for the interstitial, current its between 10
	 * minutes
	 */
	private final static long interstitialFreq = 10 * 60 * 1000; // 10 minutes
																	// in
																	// milliseconds
	/**
	 * This sets the progressTime for the progress dialog, current it is 7
	 * seconds
	 */
	private final static long progressTime = 7 * 1000; // 7 seconds

	/**
	 * this is the key for storage of the interstitial frequency time value to
	 * the shared preferences
	 */
	private final static String FULL_SCREEN_TIME_PREF = "Full_screen_time";

	/**
	 * Spinner control which is used to display the progress dialog when
	 * Interstitial ad is loading
	 */
	private RelativeLayout spinner;

	/**
	 * Set by disableProgress after the spinner timeout and cleared in onAdLoaded and
	 * onAdFailedToLoad. While it is true, the next loaded ad is not shown.
	 */
	private boolean progressTimedOut = false;
	private long loadStartTime = 0;
	private SharedPreferences preferences;

	/**
	 * The spinner must be non-null. The Handler binds to the looper of the thread that builds this
	 * object, and disableProgress later runs there and touches the spinner.
	 */
	public CustomInterstitialAd(Context context, RelativeLayout spinner) {
		this.spinner = spinner;

		/**
		 * Intercepts the tuch events to Interstitial ads from this view
		 */
		this.spinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch keeps the screen under the spinner from reacting while the
				// ad loads.
				return true; // consume touch events
			}
		});

		mHandler = new Handler();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		analyticsHelper = new AnalyticsHelper(context);
		admobInterstitial = new AdmobInterstitial(context, this);
	}

	/**
	 * To display the interstitial, call this function.
	 * <p/>
	 * It first check to see if it's time to display the interstitial
	 * Based on the time interval decided by @interstitialFreq, if its time
	 * then it calls this.setInterstitialLoading to load a interstitial
	 */
	public void displayCustomInterstitialAd() {
		long current_time = System.currentTimeMillis();
		// With no stored time, the default is exactly one interval back, so the first call passes
		// the check. Example: if the stored time is 1,000,000 ms, the next load is allowed from
		// 1,600,000 ms.
		long old_time = preferences.getLong(FULL_SCREEN_TIME_PREF,
				current_time - interstitialFreq);

		/**
		 * Check if it's time to display the Interstitial add
		 */
		if ((current_time - old_time) >= interstitialFreq) {
			/**
			 * set the start loading time to current time
			 */
			loadStartTime = current_time;

			/**
			 * call this method to load a interstitial
			 */
			admobInterstitial.loadAdmobInterstitial();

			/**
			 * Display the progress spinner while add is loading
			 */
			setInterstitialLoading();

		} else {

			/**
			 * this a log message for debugging it shows that the interstitial
			 * is not been displayed
			 */
			Log.d(LOG_KEY, "Not Loading Interstitial Add");
		}
	}

	/**
	 * This method is used to display the loading of the Interstitial
	 * to the user, it does the following
	 * spinner.setVisibility(View.VISIBLE) -> shows the progress dialog to user
	 * mHandler.postDelayed(disableProgress, progressTime) -> creates a
	 *               tiemout when ends
	 *               calls the disableProgress runnable code
	 *               This is needed to reset the screen once Interstitial ad is being loaded
	 * 
	 * editor.putLong(FULL_SCREEN_TIME_PREF, current_time) -> saves the
	 *               information to shared preference, when it was last time
	 *               Interstitial ad is displayed. Which is used to determine the interval
	 *               between Interstitial ads
	 */
	private void setInterstitialLoading() {
		if (enableProgress) {

			/**
			 * this a log message for debugging it shows that the interstitial
			 * is being loaded
			 */
			Log.d(LOG_KEY, "Loading Interstitial Add");

			spinner.setVisibility(View.VISIBLE);
			// After 7 seconds disableProgress hides the spinner and marks the load as timed out.
			mHandler.postDelayed(disableProgress, progressTime);

			/**
			 * Saves the shared preference
			 */
			SharedPreferences.Editor editor = preferences.edit();
			// The time is stored when loading starts, not when an ad is shown. A failed or
			// timed-out load therefore still starts the 10-minute wait.
			editor.putLong(FULL_SCREEN_TIME_PREF, System.currentTimeMillis());
			editor.apply();
		}
	}

	/**
	 * Runnable code that is called when progressTime times out, it just hides
	 * the progress dialog it doesn't stop the Interstitial add from loading, if the
	 * Interstitial is been loaded it will continue loading it in the background.
	 * The ad is then not shown to the user when it arrives.
	 */
	private Runnable disableProgress = new Runnable() {
		public void run() {
			if (spinner != null) {
				spinner.setVisibility(View.GONE);
				progressTimedOut = true;
			}
		}
	};

	/**
	 * Called when an ad is no longer displayed full-screen and control is about
	 * to be returned to the host app.
	 */
	@Override
	public void onAdClosed() {
		super.onAdClosed();
	}

	/**
	 * Called when an ad is received.
	 */
	@Override
	public void onAdLoaded() {
		super.onAdLoaded();

		/**
		 * Remove the progress dialog from the screen
		 */
		mHandler.removeCallbacks(disableProgress);
		// The timeout is cancelled just above, so disableProgress cannot later set
		// progressTimedOut for a load that has already finished.
		spinner.setVisibility(View.GONE);

		/**
		 * Check if the time out time for showing the
		 * progressTime is over, if it is over then
		 * this won't be displayed. If not and Interstitial
		 * is loaded yet, then it will be displayed
		 */
		if (progressTimedOut) {
			analyticsHelper.sendEvent(EVENT_KEY, "ProgressTimedOut");
			// Reset so the next load can be shown again.
			progressTimedOut = false;
		} else {
			if (admobInterstitial.getInterstitial().isLoaded()) {

				/**
				 * Show the interstitial add to user
				 */
				admobInterstitial.getInterstitial().show();

				/**
				 * Send the loading time to analytics
				 */
				sendTiming();
				analyticsHelper.sendEvent(EVENT_KEY, "AdLoaded");
			}
		}
	}

	/**
	 * Called when an ad request failed.
	 */
	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		// As in onAdLoaded, the timeout is cancelled so it cannot set progressTimedOut after a
		// failed load.
		mHandler.removeCallbacks(disableProgress);
		spinner.setVisibility(View.GONE);
		// A load that timed out and then failed leaves nothing to hide, so the next ad is shown.
		progressTimedOut = false;
		analyticsHelper.sendEvent(EVENT_KEY, "AdFailedToLoad");
	}

	/**
	 * Called when an ad leaves the application (e.g., to go to the browser).
	 */
	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
	}

	/**
	 * Sends the timing information to analytics backend
	 */
	public void sendTiming() {
		// Time from the load request to the show call. Example: loadStartTime 5,000 and now 7,300
		// give 2,300 ms.
		long timing = System.currentTimeMillis() - loadStartTime;
		analyticsHelper.getTracker()
				.send(new HitBuilders.TimingBuilder(EVENT_KEY, "load_time",
						timing).build());
	}
}
