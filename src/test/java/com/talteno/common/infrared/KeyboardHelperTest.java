/*
 * Checks the remote-key path KeyboardHelper.sendString takes over an on-screen keyboard. It does
 * this by giving KeyboardHelper an IrSender that records each command instead of sending it.
 */
package com.talteno.common.infrared;

import static org.junit.Assert.assertEquals;

import com.talteno.common.infrared.sender.IrSender;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyboardHelperTest {
    @Test
    public void movesAcrossThenUpOrDownBeforeEachSelectAndEndsOnTheSecondRow() {
        final List<IrCommands> sent = new ArrayList<>();
        new KeyboardHelper(new IrSender() {
            public void refreshPreferences() {
            }

            public void startIrService() {
            }

            public void stopIrService() {
            }

            public void sendIrCommand(IrCommands irCommand) {
                sent.add(irCommand);
            }

            public boolean isAltIRCodes() {
                return false;
            }
        }).sendString("ha");
        // For "ha", 'h' is reached with RIGHT, DOWN and MIDDLE, and 'a' with LEFT, UP and MIDDLE.
        // The horizontal move comes before the vertical one each time, and a final DOWN follows
        // the last select.
        assertEquals(Arrays.asList(IrCommands.RIGHT, IrCommands.DOWN, IrCommands.MIDDLE,
                IrCommands.LEFT, IrCommands.UP, IrCommands.MIDDLE, IrCommands.DOWN), sent);
    }
}
