/*
 * Two shared static values: a pending flag, and startTime, which starts at zero.
 */
package com.ralrozo.swipedfruits;

public class TimerState {
    static boolean startUpAdPending;
    static long startTime = 0L;
}
