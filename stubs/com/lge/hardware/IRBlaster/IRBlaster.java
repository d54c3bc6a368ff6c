/*
 * Stand-in for LG's IR blaster, part of the IR library that LG apps ship, so it is packaged. There
 * is no LG emitter here: on an LG device (Build.MANUFACTURER "LGE") it gives a blaster that reports
 * itself ready and logs what it would send; on any other device it gives none.
 */
package com.lge.hardware.IRBlaster;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class IRBlaster {
    private static final String TAG = "IRBlaster";

    private IRBlaster() {
    }

    /**
     * Gives a blaster on an LG device, else null. The callback, if any, hears IRBlasterReady()
     * once the blaster is ready, from the main thread.
     */
    public static IRBlaster getIRBlaster(Context context, final IRBlasterCallback callback) {
        if (!"LGE".equalsIgnoreCase(Build.MANUFACTURER)) {
            return null;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.IRBlasterReady();
                }
            });
        }
        return new IRBlaster();
    }

    public int sendIRPattern(int frequency, int[] pattern) {
        Log.i(TAG, "sendIRPattern " + frequency + " " + Arrays.toString(pattern));
        return 0;
    }

    public int stopIR() {
        Log.i(TAG, "stopIR");
        return 0;
    }
}
