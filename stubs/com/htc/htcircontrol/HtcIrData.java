/*
 * Stand-in for HTC's IR data class, which ships on HTC devices and not in apps. Compiled against
 * only and never packaged. Holds just the constructor IrSenderHTC calls.
 */
package com.htc.htcircontrol;

public class HtcIrData {
    public HtcIrData(int repeatCount, int frequency, int[] frame) {
    }
}
