package com.talteno.common.infrared;

import com.talteno.common.infrared.sender.IrSenderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Commands of the box's remote as on/off patterns that start with "on". Each is one or more NEC
 * frames: the first byte 0xEE (0xE0 on the pairing page), then 0x87, the command byte and the
 * remote id. getAltValue() gives the durations in microseconds, getValue() in carrier cycles at
 * IrSenderFactory.CARRIER_FREQ.
 */
public enum IrCommands {
    // page, held (repeat frames follow for about a second), then the functions of the frames
    UP(0xEE, false, 5),
    DOWN(0xEE, false, 6),
    LEFT(0xEE, false, 4),
    RIGHT(0xEE, false, 3),
    // select, then centre
    MIDDLE(0xEE, false, 0x2E, 2),
    MIDDLE_LONG(0xEE, true, 0x2E, 2),
    MENU(0xEE, false, 1),
    MENU_LONG(0xEE, true, 1),
    // play, then centre
    PLAY(0xEE, false, 0x2F, 2),
    PLAY_LONG(0xEE, true, 0x2F, 2),
    // what the remote sends while Menu+Next and Menu+Previous are held
    PAIR(0xE0, false, 3),
    UNPAIR(0xE0, false, 4);

    /**
     * The one remote id this app sends as.
     */
    private static final int REMOTE_ID = 0x5A;
    private static final int LEADER_MARK = 9000;
    private static final int LEADER_SPACE = 4500;
    private static final int REPEAT_SPACE = 2250;
    private static final int BIT_MARK = 560;
    private static final int ZERO_SPACE = 560;
    private static final int ONE_SPACE = 1690;
    /**
     * Frames start 108 ms apart; nine repeats hold a key for about one second.
     */
    private static final int FRAME_PERIOD = 108000;
    private static final int HOLD_REPEATS = 9;

    private final int[] altValue;
    private final int[] value;

    IrCommands(int page, boolean held, int... functions) {
        List<Integer> pattern = new ArrayList<>();
        int elapsed = 0;
        int frames = functions.length + (held ? HOLD_REPEATS : 0);
        for (int i = 0; i < frames; i++) {
            if (i > 0) {
                // the gap ("off") up to the start of the next frame
                pattern.add(i * FRAME_PERIOD - elapsed);
                elapsed = i * FRAME_PERIOD;
            }
            for (int duration : i < functions.length ? dataFrame(page, functions[i])
                    : new int[] {LEADER_MARK, REPEAT_SPACE, BIT_MARK}) {
                pattern.add(duration);
                elapsed += duration;
            }
        }
        altValue = new int[pattern.size()];
        value = new int[pattern.size()];
        for (int i = 0; i < altValue.length; i++) {
            altValue[i] = pattern.get(i);
            value[i] = Math.round(altValue[i] * (IrSenderFactory.CARRIER_FREQ / 1000000f));
        }
    }

    /**
     * One NEC frame, least significant bit first. The command byte is the 7-bit function shifted
     * left by one, with the lowest bit set when the function and the id hold an even number of 1
     * bits.
     */
    private static int[] dataFrame(int page, int function) {
        int command = function << 1
                | (Integer.bitCount(function) + Integer.bitCount(REMOTE_ID) + 1) % 2;
        int bits = page | 0x87 << 8 | command << 16 | REMOTE_ID << 24;
        int[] frame = new int[67];
        frame[0] = LEADER_MARK;
        frame[1] = LEADER_SPACE;
        for (int i = 0; i < 32; i++) {
            frame[2 + 2 * i] = BIT_MARK;
            frame[3 + 2 * i] = (bits >>> i & 1) == 1 ? ONE_SPACE : ZERO_SPACE;
        }
        frame[66] = BIT_MARK;
        return frame;
    }

    /**
     * The pattern in carrier cycles at IrSenderFactory.CARRIER_FREQ.
     */
    public int[] getValue() {
        return value;
    }

    /**
     * The pattern in microseconds.
     */
    public int[] getAltValue() {
        return altValue;
    }
}
