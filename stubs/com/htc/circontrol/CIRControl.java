/*
 * Stand-in for HTC's IR control class, which ships on HTC devices and not in apps. Compiled against
 * only and never packaged, so IrSenderFactory.checkHTCIR() finds no HTC library here, as on any
 * other phone. Holds just the members IrSenderHTC calls.
 */
package com.htc.circontrol;

import android.content.Context;
import android.os.Handler;

import com.htc.htcircontrol.HtcIrData;

public class CIRControl {
    public CIRControl(Context context, Handler handler) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void transmitIRCmd(HtcIrData data, boolean dropIfBusy) {
    }
}
