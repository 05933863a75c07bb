package com.bratarex.library.utils;

/**
 * Reports whether a click comes within 300 ms of the last accepted one. Only accepted clicks move
 * lastClickTime, so taps every 100 ms still get one click through every 300 ms.
 */
public class DuplicateClickUtil {

    private static long lastClickTime;
    private static long FAST_CLICK_DELAY_TIME = 300;

    public synchronized static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= FAST_CLICK_DELAY_TIME) {
            flag = false;
            lastClickTime = currentClickTime;
        }
        return flag;
    }
}
