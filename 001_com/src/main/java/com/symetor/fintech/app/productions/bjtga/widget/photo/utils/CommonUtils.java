/*
 * Debounces clicks through one shared static timestamp, which is updated only when a click is
 * accepted.
 */
package com.symetor.fintech.app.productions.bjtga.widget.photo.utils;

/**
 * 常规工具类
 */
public class CommonUtils {

  private static long lastClickTime;

  /**
   * 是否快速点击
   */
  public static boolean isFastClick() {
    return isFastClick(1000);
  }

  public static boolean isFastClick(long intervalTime) {
    long time = System.currentTimeMillis();
    // For example, with the last click at 1000 ms, now 1500 and interval 1000: 500 < 1000, so the
    // click is rejected and the timestamp is kept.
    if (time - lastClickTime < intervalTime) {
      return true;
    }
    lastClickTime = time;
    return false;
  }
}
