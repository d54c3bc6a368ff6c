/*
 * Shows a one-button alert with the ir_sdk_warning message over the activity given at
 * construction.
 */
package com.talteno.common.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.talteno.common.R;

/**
 * Tells the user that no supported infrared emitter was found.
 */
public class IrSDKWarning {
    /**
     * An activity rather than a plain context, since the dialog needs an activity's window.
     */
    private Activity activity;

    public IrSDKWarning(Activity activity) {
        this.activity = activity;
    }

    public void displaySdkWarning() {
        // The OK button has no listener, so it only dismisses.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ir_sdk_warning)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
