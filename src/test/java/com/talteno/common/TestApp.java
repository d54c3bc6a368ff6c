package com.talteno.common;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.widget.ListView;

import com.talteno.common.infrared.IrCommands;
import com.talteno.common.infrared.sender.IrSenderFactory;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the app on its host as a user does: start it, pick drawer rows, read what went out.
 */
public final class TestApp {
    private TestApp() {
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitIrThread(ReflectionHelpers.getStaticField(IrSenderFactory.class, "irSender"));
        return activity;
    }

    public static Fragment pick(MainActivity activity, int row) {
        shadowOf((ListView) activity.findViewById(R.id.list_slidermenu)).performItemClick(row);
        shadowOf(getMainLooper()).idle();
        awaitIrThread(ReflectionHelpers.getStaticField(IrSenderFactory.class, "irSender"));
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * IrSenderKitKat sends through a handler that its looper thread makes once it runs.
     */
    public static void awaitIrThread(Object sender) {
        for (int i = 0; i < 500 && sender != null
                && ReflectionHelpers.getField(ReflectionHelpers.getField(sender, "looperThread"),
                "mHandler") == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The commands whose patterns, in either unit, the fake emitter received.
     */
    public static List<IrCommands> sent(FakeConsumerIrService ir) {
        List<IrCommands> commands = new ArrayList<>();
        for (int[] pattern : ir.transmitted) {
            for (IrCommands command : IrCommands.values()) {
                if (Arrays.equals(pattern, command.getValue())
                        || Arrays.equals(pattern, command.getAltValue())) {
                    commands.add(command);
                }
            }
        }
        return commands;
    }
}
