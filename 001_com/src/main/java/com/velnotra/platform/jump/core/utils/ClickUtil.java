/*
 * Debounce check: isMistake returns true when called within 1000 ms of the previous call, and it
 * records the time of every call, so the first call ever returns false.
 */
package com.velnotra.platform.jump.core.utils;

//防抖
public class ClickUtil {

    private static final int SPACE_TIME = 1000;
    private static long last_time = 0;

    public static boolean isMistake() {

        long cur_time = System.currentTimeMillis();
        boolean isMistake = (cur_time - last_time) <= SPACE_TIME;
        last_time = cur_time;
        return isMistake;

    }

}
