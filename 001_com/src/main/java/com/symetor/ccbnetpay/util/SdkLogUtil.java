package com.symetor.ccbnetpay.util;

/**
 * Log of the CCB net pay SDK: the shared-purse SDK's log, under the same tag.
 */
public class SdkLogUtil extends com.garvenia.ccbsharedpursesdk.util.SdkLogUtil {
}
