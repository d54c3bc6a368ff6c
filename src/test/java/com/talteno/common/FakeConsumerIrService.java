package com.talteno.common;

import android.content.Context;
import android.hardware.IConsumerIrService;

import com.talteno.common.infrared.sender.IrSenderFactory;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's IR emitter stand-in: Robolectric has no consumer IR service, so this fake one says
 * it has an emitter and keeps the patterns that transmit gets.
 */
public class FakeConsumerIrService extends IConsumerIrService.Default {
    public final List<int[]> transmitted = new ArrayList<>();
    public boolean hasEmitter = true;

    /**
     * Registers a fresh fake before the first getSystemService(CONSUMER_IR_SERVICE), and makes
     * IrSenderFactory choose its sender anew.
     */
    public static FakeConsumerIrService install() {
        FakeConsumerIrService service = new FakeConsumerIrService();
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE,
                IConsumerIrService.class, service);
        ReflectionHelpers.setStaticField(IrSenderFactory.class, "irSender", null);
        return service;
    }

    @Override
    public boolean hasIrEmitter() {
        return hasEmitter;
    }

    @Override
    public void transmit(String packageName, int carrierFrequency, int[] pattern) {
        transmitted.add(pattern);
    }
}
