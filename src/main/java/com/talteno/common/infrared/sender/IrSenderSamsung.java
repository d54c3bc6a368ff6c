package com.talteno.common.infrared.sender;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.talteno.common.infrared.IrCommands;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * IR sender for samsung devices, calling write_irsend() on the "irda" service through reflection
 */
public class IrSenderSamsung implements IrSender {
    private Context context;
    private int carrier_freq;
    private final AtomicBoolean irRunning = new AtomicBoolean();
    private Object irService;
    private Method irSend;

    public IrSenderSamsung(Context context, int carrier_freq) {
        this.context = context;
        this.carrier_freq = carrier_freq;
    }

    /**
     * Looks up write_irsend(String) on the "irda" service by reflection. If the method is missing,
     * irSend stays unset, a toast is shown and later sends are skipped.
     */
    public void startIrService() {
        irService = context.getSystemService("irda");

        Class<?> c = irService.getClass();

        Class<?>[] cArg = new Class<?>[1];
        cArg[0] = String.class;

        try {
            irSend = c.getMethod("write_irsend", cArg);
        } catch (NoSuchMethodException exc) {
            Log.e("IrSenderSamsung", "Error Starting IR Service", exc);
            Toast.makeText(context, "Oops, an error occurred!", Toast.LENGTH_LONG).show();
        }
    }

    public void stopIrService() {
        // Nothing to stop
    }

    public void sendIrCommand(final IrCommands irCommand) {

        // A command that arrives while another is being sent is skipped, not queued.
        new Thread(new Runnable() {
            public void run() {
                if (irSend != null && irRunning.compareAndSet(false, true)) {
                    // Always uses the standard code set; isAltIRCodes reports false to match.
                    write_ir(createCommand(irCommand.getValue()));
                    irRunning.set(false);
                }
            }
        }).start();
    }

    /**
     * Every reflection failure is logged and shown as a toast; nothing is rethrown to the caller.
     */
    private void write_ir(String buffer) {
        try {
            irSend.invoke(irService, buffer);
        } catch (IllegalArgumentException e) {
            showError();
            Log.e("IrSenderSamsung", "Error Sending IR Command", e);
        } catch (IllegalAccessException e) {
            showError();
            Log.e("IrSenderSamsung", "Error Sending IR Command", e);
        } catch (InvocationTargetException e) {
            showError();
            Log.e("IrSenderSamsung", "Error Sending IR Command", e);
        }
    }

    /**
     * Sends run on a worker thread with no Looper, where a toast cannot be made, so the error toast
     * is shown from the main thread.
     */
    private void showError() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, "Oops, an error occurred!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the comma-separated string the service takes: the carrier frequency, then each value.
     * E.g. 38000 with {100, 200} builds "38000,100,200," and the last comma is cut off. The
     * frequency is always appended, so the result is never empty; an empty array gives "38000".
     */
    private String createCommand(int[] intData) {
        // Add the header info.
        StringBuilder buffer = new StringBuilder();
        buffer.append(this.carrier_freq + ",");

        for (int intDa : intData) {
            buffer.append(intDa);
            buffer.append(",");
        }
        return buffer.length() > 0 ? buffer.substring(0, buffer.length() - 1) : "";
    }

    @Override
    public boolean isAltIRCodes() {
        return false;
    }

    @Override
    public void refreshPreferences() {
        // Nothing to update
    }

}
