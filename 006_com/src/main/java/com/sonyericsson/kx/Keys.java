/*
 * Fixed integer key codes: dense logical key indices from 0 with MAX as their count, and negative
 * values for soft buttons, an invalid marker and an empty button.
 */
package com.sonyericsson.kx;

public interface Keys {
    // keypad
    final static int
 UP = 0,
         RIGHT = 1,
         DOWN = 2,
         LEFT = 3,
         FIRE = 4,
         STAR = 5,
         POUND = 6,
         SOFT1 = 7,
         SOFT2 = 8,
         CLR = 9,
         NUM0 = 10,
         NUM1 = 11,
         NUM2 = 12,
         NUM3 = 13,
         NUM4 = 14,
         NUM5 = 15,
         NUM6 = 16,
         NUM7 = 17,
         NUM8 = 18,
         NUM9 = 19,
         MAX = 20;

    final static int
            INVALID = -1,
            SOFTBUTTON_LEFT = -6,
            SOFTBUTTON_RIGHT = -7,
            SOFTBUTTON_MIDDLE = -5,
            BUTTON_EMPTY = -10;
}
