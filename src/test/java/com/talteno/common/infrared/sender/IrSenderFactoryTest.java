/*
 * Checks the order in which IrSenderFactory.getInstance picks a sender. The ConsumerIrManager
 * sender comes first when an emitter is reported, then Samsung's "irda" service, then an LG
 * device; otherwise the result is null. setUp installs FakeConsumerIrService, whose hasEmitter
 * flag the tests clear. ShadowBuild sets the manufacturer that the LG IRBlaster checks for "LGE".
 */
package com.talteno.common.infrared.sender;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talteno.common.FakeConsumerIrService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class IrSenderFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private FakeConsumerIrService ir;

    @Before
    public void setUp() {
        // Installed before each test so every test starts with an emitter reported.
        ir = FakeConsumerIrService.install();
    }

    @Test
    public void anEmitterIsUsedThroughConsumerIrManager() {
        assertTrue(IrSenderFactory.getInstance(context) instanceof IrSenderKitKat);
    }

    @Test
    public void withoutOneSamsungsIrdaComesBeforeLg() {
        ir.hasEmitter = false;
        ShadowBuild.setManufacturer("LGE");
        // The manufacturer is "LGE", yet a context that answers "irda" still yields the Samsung
        // sender, so the irda check comes first.
        assertTrue(IrSenderFactory.getInstance(IrSendersTest.withIrda(context,
                new IrSendersTest.Irda())) instanceof IrSenderSamsung);
    }

    @Test
    public void thenAnLgDevice() {
        ir.hasEmitter = false;
        ShadowBuild.setManufacturer("LGE");
        assertTrue(IrSenderFactory.getInstance(context) instanceof IrSenderLg);
    }

    @Test
    public void elseNoneAndTheNextCallLooksAgain() {
        ir.hasEmitter = false;
        assertNull(IrSenderFactory.getInstance(context));
        // The earlier null is not remembered: with the emitter back, the same context now gets a
        // KitKat sender.
        ir.hasEmitter = true;
        assertTrue(IrSenderFactory.getInstance(context) instanceof IrSenderKitKat);
    }
}
