package com.talteno.common.widget;

import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * Vibrates as feedback for a command, unless the "vibrate" setting is off.
 */
public class VibrateHelper {
    private static final long VIBRATE_TIME = 40;
    /**
     * Two short buzzes, to tell the double tap from a single one.
     */
    private static final long[] VIBRATE_PATTERN = {0, 40, 80, 40};
    private Context context;
    private Vibrator vibrator;
    private boolean vibrate;

    public VibrateHelper(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        refreshPreference();
    }

    public void refreshPreference() {
        vibrate = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("vibrate", true);
    }

    public void vibrate() {
        if (vibrate) {
            vibrator.vibrate(VIBRATE_TIME);
        }
    }

    public void vibratePattern() {
        if (vibrate) {
            vibrator.vibrate(VIBRATE_PATTERN, -1);
        }
    }
}
