/*
 * Stand-in for LG's IR blaster callback, part of the IR library that LG apps ship. Holds just the
 * callbacks IrSenderLg implements.
 */
package com.lge.hardware.IRBlaster;

public interface IRBlasterCallback {
    void IRBlasterReady();

    void failure(int code);

    void newDeviceId(int id);

    void learnIRCompleted(int result);
}
