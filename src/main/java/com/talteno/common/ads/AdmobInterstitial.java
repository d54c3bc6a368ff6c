package com.talteno.common.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdmobInterstitial class is used to generate an Interstitial ad to
 * display, this class is used by {@link CustomInterstitialAd}
 *
 */
public class AdmobInterstitial {
	private Context context;
	private AdListener listener;
	private InterstitialAd interstitial;

	public AdmobInterstitial(Context context, AdListener listener) {
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Each call builds a fresh InterstitialAd and replaces the previous one. getInterstitial then
	 * returns the ad from the latest load, which reports to the listener given to the constructor.
	 */
	public void loadAdmobInterstitial() {
		interstitial = new InterstitialAd(context);

		/**
		 * Set the Id of the Interstitial you had received from admob
		 */
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

		/**
		 * Set the listener of the Interstitial ad. Listener class is passed
		 * by calling class
		 */
		interstitial.setAdListener(listener);

		/**
		 * For testing, add your test device.
		 */
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID_1")
				.addTestDevice("YOUR_TEST_DEVICE_ID_2").build();

		/**
		 * Load this Interstitial ad
		 */
		interstitial.loadAd(adRequest);
	}

	/**
	 * gets the interstitial object
	 * 
	 * @return the interstitial created by the last load, or null
	 */
	public InterstitialAd getInterstitial() {
		return interstitial;
	}

}
