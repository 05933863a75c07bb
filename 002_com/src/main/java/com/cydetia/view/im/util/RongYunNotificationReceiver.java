package com.cydetia.view.im.util;

/**
 * 融云广播接收器
 */
public class RongYunNotificationReceiver {
}
