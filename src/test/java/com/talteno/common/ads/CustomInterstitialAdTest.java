/*
 * Tests CustomInterstitialAd's timing rules under Robolectric. While a load runs a spinner shows.
 * A load not finished within 7 seconds is shown late or not at all. Loads are at least ten minutes
 * apart. The setup replaces the ad's AdMob helper with one that only counts loads and counts how
 * often a loaded ad is fetched. Each test then calls onAdLoaded and onAdFailedToLoad by hand and
 * moves the main looper's clock forward with idleFor to reach each deadline.
 */
package com.talteno.common.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomInterstitialAdTest {
    /**
     * Fields are created per test instance, so every test starts with a fresh ad, spinner and
     * zeroed counters.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final RelativeLayout spinner = new RelativeLayout(context);
    private final CustomInterstitialAd ad = new CustomInterstitialAd(context, spinner);
    private int loads, consulted;

    /**
     * Counts the loads, and how often a loaded ad is looked at to be shown.
     */
    @Before
    public void countLoadsAndShows() {
        // admobInterstitial is set by reflection, so renaming that field in CustomInterstitialAd
        // breaks this setup only when the tests run.
        ReflectionHelpers.setField(ad, "admobInterstitial", new AdmobInterstitial(context, ad) {
            @Override
            public void loadAdmobInterstitial() {
                // Only counts. No request is made, so every load outcome comes from the callbacks
                // the tests call.
                loads++;
            }

            @Override
            public InterstitialAd getInterstitial() {
                // Each call counts as the ad being looked at to be shown. A new, unloaded
                // InterstitialAd is returned every time.
                consulted++;
                return new InterstitialAd(context);
            }
        });
    }

    @Test
    public void loadsAtMostEveryTenMinutesWithTheSpinner() {
        ad.displayCustomInterstitialAd();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The failure ends the pending load. The display just after it falls within ten minutes of
        // the first load, so it starts no new load.
        ad.onAdFailedToLoad(0);
        ad.displayCustomInterstitialAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(9));
        // Nine minutes after the first load is still inside the gap: loads stays 1 and no spinner
        // is shown.
        ad.displayCustomInterstitialAd();
        assertEquals(1, loads);
        assertEquals(View.GONE, spinner.getVisibility());
        // One more minute makes ten, so the next display may load again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        ad.displayCustomInterstitialAd();
        assertEquals(2, loads);
    }

    @Test
    public void afterThe7SecondTimeoutTheLateAdIsNotShown() {
        ad.displayCustomInterstitialAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, spinner.getVisibility());
        // This is the first load to finish after the 7-second timeout, and it must not be fetched
        // for showing.
        ad.onAdLoaded();
        assertEquals(0, consulted);
        // The test expects only that one late arrival to be skipped; a later onAdLoaded is fetched
        // again.
        ad.onAdLoaded();
        assertEquals(1, consulted);
    }

    @Test
    public void aFailureHidesTheSpinnerAndEndsTheTimeout() {
        ad.displayCustomInterstitialAd();
        ad.onAdFailedToLoad(0);
        assertEquals(View.GONE, spinner.getVisibility());
        // The failure cancelled the timeout, so passing 7 seconds marks nothing late and the next
        // onAdLoaded is used.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        ad.onAdLoaded();
        assertEquals(1, consulted);

        // a failure after the timeout leaves the next load free to show its ad
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        ad.displayCustomInterstitialAd();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The timeout has already fired, so this failure must also clear the late mark; otherwise
        // the onAdLoaded below would be skipped and consulted would stay 1.
        ad.onAdFailedToLoad(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        ad.displayCustomInterstitialAd();
        ad.onAdLoaded();
        assertEquals(2, consulted);
    }
}
