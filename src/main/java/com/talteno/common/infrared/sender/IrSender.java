package com.talteno.common.infrared.sender;

import com.talteno.common.infrared.IrCommands;

/**
 * Interface for implementations of sending IR Commands
 */
public interface IrSender {
    void refreshPreferences();
    void startIrService();
    void stopIrService();
    void sendIrCommand(IrCommands irCommand);
    /**
     * Reports the alternative-codes preference; a sender without that setting returns false.
     */
    boolean isAltIRCodes();
}
