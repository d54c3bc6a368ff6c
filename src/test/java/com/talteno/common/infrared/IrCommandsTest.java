/*
 * Checks the IrCommands patterns by decoding each microsecond form (getAltValue) back into NEC
 * frames. A frame is a 9000 µs mark, then either a 4500 µs space and 32 bits, or a 2250 µs space
 * for a repeat. From the decoded bytes the tests check the fixed third byte 0x87, a parity bit in
 * the command byte, the function numbers of chosen commands, and 108 ms frame spacing. A last test
 * checks that the carrier-cycle form (getValue) agrees with the microseconds.
 */
package com.talteno.common.infrared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.talteno.common.infrared.sender.IrSenderFactory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class IrCommandsTest {
    /**
     * Reads a pattern in microseconds back into frames: {start, first byte, second, command, id},
     * or {start} for a repeat frame.
     */
    private static List<int[]> decode(int[] us) {
        List<int[]> frames = new ArrayList<>();
        int time = 0;
        // i moves a whole frame plus its trailing gap at a time. time adds up every entry, so
        // start is each frame's offset in µs from the first lead mark.
        for (int i = 0; i < us.length; ) {
            int start = time;
            assertEquals(9000, us[i]);
            // A repeat frame is lead mark, 2250 µs space and a 560 µs stop mark: 3 entries.
            int length = 3;
            if (us[i + 1] == 2250) {
                frames.add(new int[] {start});
            } else {
                assertEquals(4500, us[i + 1]);
                long bits = 0;
                // Bits arrive least significant first. Each is a 560 µs mark followed by a 1690 µs
                // space for 1 or a 560 µs space for 0, and bit b lands at position b, so the four
                // bytes come out in sending order.
                for (int b = 0; b < 32; b++) {
                    assertEquals(560, us[i + 2 + 2 * b]);
                    int space = us[i + 3 + 2 * b];
                    assertEquals(true, space == 560 || space == 1690);
                    bits |= (space == 1690 ? 1L : 0L) << b;
                }
                // 2 header entries, 64 bit entries and 1 stop mark make 67.
                length = 67;
                frames.add(new int[] {start, (int) bits & 0xFF, (int) (bits >> 8) & 0xFF,
                        (int) (bits >> 16) & 0xFF, (int) (bits >> 24) & 0xFF});
            }
            assertEquals(560, us[i + length - 1]);
            // Adds the frame and the gap entry after its stop mark. The last frame has no gap, so
            // the bound on us.length stops there.
            for (int j = i; j < i + length + 1 && j < us.length; j++) {
                time += us[j];
            }
            i += length + 1;
        }
        return frames;
    }

    @Test
    public void everyFrameIsNecWithTheCustomCodeAndParity() {
        for (IrCommands command : IrCommands.values()) {
            for (int[] frame : decode(command.getAltValue())) {
                if (frame.length > 1) {
                    assertEquals(0x87, frame[2]);
                    // The command byte holds the function in its upper 7 bits and a parity bit in
                    // bit 0. The bit must be 1 when the set bits of the function and the fourth
                    // byte total an even count. For example, function 5 (binary 101) has two set
                    // bits; with a fourth byte of 0x03 the total is 4, so bit 0 must be 1.
                    int function = frame[3] >> 1;
                    boolean even = (Integer.bitCount(function) + Integer.bitCount(frame[4])) % 2 == 0;
                    assertEquals(command.name(), even ? 1 : 0, frame[3] & 1);
                }
            }
        }
        // UP is the first byte 0xEE with function 5.
        int[] up = decode(IrCommands.UP.getAltValue()).get(0);
        assertEquals(0xEE, up[1]);
        assertEquals(5, up[3] >> 1);
    }

    @Test
    public void pairingUsesThePairingPage() {
        int[] pair = decode(IrCommands.PAIR.getAltValue()).get(0);
        int[] unpair = decode(IrCommands.UNPAIR.getAltValue()).get(0);
        // PAIR and UNPAIR use first byte 0xE0 with functions 3 and 4.
        assertArrayEquals(new int[] {0xE0, 3}, new int[] {pair[1], pair[3] >> 1});
        assertArrayEquals(new int[] {0xE0, 4}, new int[] {unpair[1], unpair[3] >> 1});
    }

    @Test
    public void selectAndPlaySendTheirFrameThenTheCentre108MsApart() {
        List<int[]> middle = decode(IrCommands.MIDDLE.getAltValue());
        List<int[]> play = decode(IrCommands.PLAY.getAltValue());
        // MIDDLE sends two frames: its own function 0x2E and then function 2. PLAY sends 0x2F and
        // then the same function 2.
        assertEquals(2, middle.size());
        assertEquals(0x2E, middle.get(0)[3] >> 1);
        assertEquals(0x2F, play.get(0)[3] >> 1);
        assertEquals(2, middle.get(1)[3] >> 1);
        assertEquals(2, play.get(1)[3] >> 1);
        assertEquals(108000, middle.get(1)[0]);
    }

    @Test
    public void longCommandsRepeatForAboutASecond() {
        List<int[]> menu = decode(IrCommands.MENU_LONG.getAltValue());
        assertEquals(1, menu.get(0)[3] >> 1);
        int[] last = menu.get(menu.size() - 1);
        assertEquals(1, last.length);
        assertEquals(true, last[0] >= 900000 && last[0] <= 1100000);
        // Starting at 1 makes every frame after the first a one-entry repeat frame placed exactly
        // i × 108 ms in.
        for (int i = 1; i < menu.size(); i++) {
            assertEquals(1, menu.get(i).length);
            assertEquals(i * 108000, menu.get(i)[0]);
        }
        // Reading index 3 needs a full frame, so PLAY_LONG's second frame must be the centre
        // command, not a repeat.
        assertEquals(2, decode(IrCommands.PLAY_LONG.getAltValue()).get(1)[3] >> 1);
    }

    @Test
    public void carrierCyclesAndMicrosecondsAgree() {
        for (IrCommands command : IrCommands.values()) {
            int[] us = command.getAltValue();
            int[] cycles = command.getValue();
            assertEquals(us.length, cycles.length);
            for (int i = 0; i < us.length; i++) {
                // Cycles must equal µs × carrier frequency / 1e6 to within half a cycle, that is,
                // rounded. At 38000 Hz a 9000 µs mark is 342 cycles and a 560 µs mark is 21.28, so
                // 21.
                assertEquals(us[i] * (double) IrSenderFactory.CARRIER_FREQ / 1e6, cycles[i], 0.5);
            }
        }
    }
}
