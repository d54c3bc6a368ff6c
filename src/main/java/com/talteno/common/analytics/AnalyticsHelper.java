/*
 * Wraps Google Analytics. getTracker builds a new tracker on every call, picking the pro or free
 * tracker config from MainActivity.isProVersion, and sendEvent sends one event with a category and
 * an action through that tracker.
 */
package com.talteno.common.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talteno.common.MainActivity;
import com.talteno.common.R;

public class AnalyticsHelper {
	Context context;
	
	public AnalyticsHelper(Context context) {
		this.context = context;
	}
	
	synchronized public Tracker getTracker() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        Tracker tracker;
        
        if (MainActivity.isProVersion()) {
            tracker = analytics.newTracker(R.xml.pro_global_tracker);
        } else {
            tracker = analytics.newTracker(R.xml.free_global_tracker);
            // Only the free config turns on advertising id collection.
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }
	
	public void sendEvent(String category, String action) {
		getTracker().send( new HitBuilders.EventBuilder()
	    .setCategory(category)
	    .setAction(action)
	    .build());
	}
}
