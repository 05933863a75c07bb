/*
 * Maps a five-digit operator code string to a carrier name string, returning "unknown" for null,
 * empty or unlisted input.
 */
package com.velnotra.platform.jump.lib.stats.jump.analytics.utils;

public class CarrierUtils {


    /**
     * 通过运营商代码获取运营商
     */
    public static String getCarrier(String imsiStr) {
        String ret = "unknown";
        if (null == imsiStr || "".equals(imsiStr)) {
            return ret;
        }
        // Matching uses exact string equality, so a code with extra digits, such as "460001234",
        // matches no branch and yields "unknown".
        if (imsiStr.equals("46000") || imsiStr.equals("46002") || imsiStr.equals("46007")) {
            ret = "移动";
        } else if (imsiStr.equals("46001") || imsiStr.equals("46006")) {
            ret = "联通";
        } else if (imsiStr.equals("46003") || imsiStr.equals("46005") || imsiStr.equals("46011")) {
            ret = "电信";
        } else if (imsiStr.equals("46020")) {
            ret = "铁通";
        }
        return ret;
    }

}
