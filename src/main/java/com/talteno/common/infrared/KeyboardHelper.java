/*
 * Types text on a remote on-screen keyboard by moving a cursor with arrow commands and pressing
 * MIDDLE once for each character. charMap places a-z and then 0-9 in a six-by-six grid, row by
 * row, and sendString walks the cursor from cell to cell, starting at 'a' at row 0, position 0.
 * sendLeftRight and sendUpDown turn a signed distance into that many single-step commands, each
 * followed by a 500 ms sleep, so a call blocks its thread for the whole walk. After the last
 * character the cursor is parked at row 1, position 0.
 */
package com.talteno.common.infrared;

import com.talteno.common.infrared.sender.IrSender;

import java.util.HashMap;

/**
 * Helper for IR keyboards, sending strings.
 */
public class KeyboardHelper {
    private IrSender irSender;

    public KeyboardHelper(IrSender irSender) {
        this.irSender = irSender;
    }

    /**
     * Static and filled once in the static block, so all instances share one table. Its only keys
     * are lowercase letters and digits.
     */
    private static final HashMap<Character, CharCoordinate> charMap = new HashMap<>();

    /**
     * A cell in the grid: row counts from the top and pos from the left, each from 0 to 5.
     */
    private static class CharCoordinate {
        int row;
        int pos;
        public CharCoordinate(int row, int pos) {
            this.row = row;
            this.pos = pos;
        }
    }

    static {
        charMap.put('a', new CharCoordinate(0,0));
        charMap.put('b', new CharCoordinate(0,1));
        charMap.put('c', new CharCoordinate(0,2));
        charMap.put('d', new CharCoordinate(0,3));
        charMap.put('e', new CharCoordinate(0,4));
        charMap.put('f', new CharCoordinate(0,5));
        charMap.put('g', new CharCoordinate(1,0));
        charMap.put('h', new CharCoordinate(1,1));
        charMap.put('i', new CharCoordinate(1,2));
        charMap.put('j', new CharCoordinate(1,3));
        charMap.put('k', new CharCoordinate(1,4));
        charMap.put('l', new CharCoordinate(1,5));
        charMap.put('m', new CharCoordinate(2,0));
        charMap.put('n', new CharCoordinate(2,1));
        charMap.put('o', new CharCoordinate(2,2));
        charMap.put('p', new CharCoordinate(2,3));
        charMap.put('q', new CharCoordinate(2,4));
        charMap.put('r', new CharCoordinate(2,5));
        charMap.put('s', new CharCoordinate(3,0));
        charMap.put('t', new CharCoordinate(3,1));
        charMap.put('u', new CharCoordinate(3,2));
        charMap.put('v', new CharCoordinate(3,3));
        charMap.put('w', new CharCoordinate(3,4));
        charMap.put('x', new CharCoordinate(3,5));
        charMap.put('y', new CharCoordinate(4,0));
        charMap.put('z', new CharCoordinate(4,1));
        charMap.put('1', new CharCoordinate(4,2));
        charMap.put('2', new CharCoordinate(4,3));
        charMap.put('3', new CharCoordinate(4,4));
        charMap.put('4', new CharCoordinate(4,5));
        charMap.put('5', new CharCoordinate(5,0));
        charMap.put('6', new CharCoordinate(5,1));
        charMap.put('7', new CharCoordinate(5,2));
        charMap.put('8', new CharCoordinate(5,3));
        charMap.put('9', new CharCoordinate(5,4));
        charMap.put('0', new CharCoordinate(5,5));

    }

    /**
     * Sends a string to device through IR. Only works with lower case a-z and numbers 0-9
     * @param string the text to type
     */
    public void sendString(String string) {
        // Assumes the cursor starts on 'a'. Every distance below is taken from the previous
        // character, so a wrong start offsets every key.
        CharCoordinate lastPosition = charMap.get('a');

        try {
            for (int i = 0; i < string.length(); i++) {
                // A character outside the map gets null here, and reading its pos then throws
                // NullPointerException, which the InterruptedException catch does not handle.
                CharCoordinate targetChar = charMap.get(string.charAt(i));

                // Each distance is previous minus target. Example: going from 'a' to '1' at (4,2)
                // gives pos -2, so two RIGHT presses, and row -4, so four DOWN presses, then
                // MIDDLE. Those six moves sleep for 3 seconds in all.
                sendLeftRight(lastPosition.pos - targetChar.pos);
                sendUpDown(lastPosition.row - targetChar.row);
                irSender.sendIrCommand(IrCommands.MIDDLE);

                lastPosition = targetChar;
            }

            // Parks the cursor at row 1, position 0. For an empty string the loop is skipped, so
            // this starts from 'a' with pos 0 and row -1 and sends only one DOWN.
            sendLeftRight(lastPosition.pos - 0);
            sendUpDown(lastPosition.row - 1);

        } catch (InterruptedException e) {
            // Interrupted while typing; stop sending, and keep the interrupt for the caller to see
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A negative distance means the target row is lower, so it presses DOWN, and a positive one
     * presses UP. Zero sends nothing.
     */
    private void sendUpDown(int distance) throws InterruptedException {
        if(distance < 0) {
            for (int i = 0; i < Math.abs(distance); i++) {
                irSender.sendIrCommand(IrCommands.DOWN);
                Thread.sleep(500);
            }
        }
        if(distance > 0) {
            for (int i = 0; i < Math.abs(distance); i++) {
                irSender.sendIrCommand(IrCommands.UP );
                Thread.sleep(500);
            }
        }
    }

    /**
     * A negative distance means the target is further right, so it presses RIGHT, and a positive
     * one presses LEFT. The 500 ms pause after each press spaces the commands out.
     */
    private void sendLeftRight(int distance) throws InterruptedException {
        if(distance < 0) {
            for (int i = 0; i < Math.abs(distance); i++) {
                irSender.sendIrCommand(IrCommands.RIGHT );
                Thread.sleep(500);
            }
        }
        if(distance > 0) {
            for (int i = 0; i < Math.abs(distance); i++) {
                irSender.sendIrCommand(IrCommands.LEFT );
                Thread.sleep(500);
            }
        }
    }
}
