/*
 * Drives each IrSender against a test back end. The KitKat sender uses FakeConsumerIrService,
 * which records transmitted patterns. The Samsung sender gets an Irda object served as the "irda"
 * system service. The LG sender gets the IRBlaster class, which logs each pattern under the tag
 * "IRBlaster". Sending happens on background threads, so tests wait through TestApp.awaitIrThread
 * or poll up to 500 × 10 ms before asserting. They also check that the alternative_codes_v2
 * preference switches a sender between the microsecond patterns (getAltValue) and the cycle
 * patterns (getValue).
 */
package com.talteno.common.infrared.sender;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.preference.PreferenceManager;

import com.talteno.common.FakeConsumerIrService;
import com.talteno.common.TestApp;
import com.talteno.common.infrared.IrCommands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class IrSendersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A Samsung "irda" service as IrSenderSamsung finds it by reflection.
     */
    public static class Irda {
        /**
         * CopyOnWriteArrayList because the sender's thread adds while the test thread reads.
         */
        public final List<String> written = new CopyOnWriteArrayList<>();

        public void write_irsend(String buffer) {
            written.add(buffer);
        }
    }

    /**
     * Only the name "irda" is answered with the given object; every other name goes to the base
     * context. IrSenderFactoryTest uses this too.
     */
    static Context withIrda(Context base, final Object irda) {
        return new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                return "irda".equals(name) ? irda : super.getSystemService(name);
            }
        };
    }

    private void setAlternativeCodes(IrSender sender) {
        // commit writes synchronously, so refreshPreferences below reads the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("alternative_codes_v2", true).commit();
        sender.refreshPreferences();
    }

    private static void awaitLgPatterns(int count) throws InterruptedException {
        // Waits at most about 5 seconds and returns without failing, so the assertion that follows
        // reports any missing pattern.
        for (int i = 0; i < 500 && lgPatterns().size() < count; i++) {
            Thread.sleep(10);
        }
    }

    private static List<String> lgPatterns() {
        List<String> patterns = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IRBlaster")) {
            // Keeps only sends; stopIR entries under the same tag are left out.
            if (item.msg.startsWith("sendIRPattern")) {
                patterns.add(item.msg);
            }
        }
        return patterns;
    }

    @Test
    public void kitKatOnSamsungSwapsTheCodeSets() {
        FakeConsumerIrService ir = FakeConsumerIrService.install();
        // With manufacturer "samsung", the default setting sends the microsecond pattern and the
        // alternative setting sends the cycle pattern, as the two assertions below check.
        ShadowBuild.setManufacturer("samsung");
        IrSenderKitKat sender = new IrSenderKitKat(context, IrSenderFactory.CARRIER_FREQ);
        sender.startIrService();
        // Waits for the sender's looper thread before sending.
        TestApp.awaitIrThread(sender);
        sender.sendIrCommand(IrCommands.UP);
        setAlternativeCodes(sender);
        sender.sendIrCommand(IrCommands.UP);
        assertArrayEquals(IrCommands.UP.getAltValue(), ir.transmitted.get(0));
        assertArrayEquals(IrCommands.UP.getValue(), ir.transmitted.get(1));

        // a restart keeps the one looper thread instead of leaving another one running
        Thread looper = ReflectionHelpers.getField(sender, "looperThread");
        sender.stopIrService();
        sender.startIrService();
        assertSame(looper, ReflectionHelpers.getField(sender, "looperThread"));
    }

    @Test
    public void samsungWritesTheFrequencyThenTheCycles() throws InterruptedException {
        Irda irda = new Irda();
        IrSenderSamsung sender = new IrSenderSamsung(withIrda(context, irda), 38000);
        sender.startIrService();
        sender.sendIrCommand(IrCommands.MENU);
        // write_irsend runs on the sender's thread, so the test polls until the first buffer
        // arrives.
        for (int i = 0; i < 500 && irda.written.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The expected buffer is the frequency followed by each cycle count, comma-separated, with
        // no spaces.
        StringBuilder expected = new StringBuilder("38000");
        for (int cycles : IrCommands.MENU.getValue()) {
            expected.append(',').append(cycles);
        }
        assertEquals(expected.toString(), irda.written.get(0));

        // A plain Object has no write_irsend method, so startIrService already shows the error
        // toast.
        IrSenderSamsung missing = new IrSenderSamsung(withIrda(context, new Object()), 38000);
        missing.startIrService();
        assertEquals("Oops, an error occurred!", ShadowToast.getTextOfLatestToast());

        // a send without the method, or one that fails, crashes no thread; the failure is toasted
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on the sender threads are caught into crashes. The previous handler is
        // restored in finally so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            missing.sendIrCommand(IrCommands.MENU);
            IrSenderSamsung failing = new IrSenderSamsung(withIrda(context, new Irda() {
                public void write_irsend(String buffer) {
                    throw new IllegalStateException();
                }
            }), 38000);
            failing.startIrService();
            failing.sendIrCommand(IrCommands.MENU);
            // Toasts from background threads reach ShadowToast only once the main looper runs. The
            // test expects exactly two toasts in all and no uncaught exception.
            for (int i = 0; i < 500 && ShadowToast.shownToastCount() < 2; i++) {
                Thread.sleep(10);
                shadowOf(getMainLooper()).idle();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void lgSendsOnceReadyDropsWhatComesWhileBusyAndReversesTheSetting()
            throws InterruptedException {
        ShadowBuild.setManufacturer("LGE");
        IrSenderLg sender = new IrSenderLg(context, IrSenderFactory.CARRIER_FREQ);
        sender.startIrService();
        // The IRBlaster's ready callback is posted to the main looper and runs only at the idle
        // below. UP, sent before that, must not appear in the log.
        sender.sendIrCommand(IrCommands.UP);
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();

        sender.sendIrCommand(IrCommands.DOWN);
        awaitLgPatterns(1);
        // Sent while DOWN is still being handled, so it is dropped. The 400 ms sleep lets the busy
        // state end before RIGHT.
        sender.sendIrCommand(IrCommands.LEFT);
        Thread.sleep(400);
        // For LG the setting works the other way round: by default DOWN goes out as microseconds,
        // and with the setting RIGHT goes out as cycles.
        setAlternativeCodes(sender);
        sender.sendIrCommand(IrCommands.RIGHT);
        awaitLgPatterns(2);
        assertEquals(Arrays.asList(
                "sendIRPattern 38000 " + Arrays.toString(IrCommands.DOWN.getAltValue()),
                "sendIRPattern 38000 " + Arrays.toString(IrCommands.RIGHT.getValue())),
                lgPatterns());
    }
}
