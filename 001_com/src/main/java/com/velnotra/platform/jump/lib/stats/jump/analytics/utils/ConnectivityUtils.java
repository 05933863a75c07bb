/*
 * Wraps the connectivity and telephony system services to answer network questions: whether Wi-Fi
 * is active, whether any network is connected, a numeric type code, a generation label and the
 * Wi-Fi IP address. Each public method reads the current active network on every call, so results
 * are never cached. Each public method absorbs exceptions and returns a fallback value. The label
 * path goes from getNetType through obtainNetwork, which picks a NetworkType that getNetType turns
 * into text.
 */
package com.velnotra.platform.jump.lib.stats.jump.analytics.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络Utils
 */
public class ConnectivityUtils {

    /**
     * Both managers are looked up once in the constructor and shared by every query in this
     * instance.
     */
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;

    /**
     * Local subtype codes, compared with NetworkInfo.getSubtype() in obtainNetwork in the same
     * case lists as the TelephonyManager constants.
     */
    private static final int NETWORK_TYPE_GSM = 16;
    private static final int NETWORK_TYPE_TD_SCDMA = 17;
    private static final int NETWORK_TYPE_IWLAN = 18;

    public ConnectivityUtils(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 是否WiFi
     * @return 是否WiFi
     */
    public boolean isWifi() {
        // Any exception, for example from a missing permission, is printed and the method falls
        // through to false.
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取当前网络类型
     * @return 当前活动网络类型，WiFi时返回4，无活动网络或出错时返回-100
     */
    public int getNetworkType() {
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // 获取当前活动网络类型
                int type = networkInfo.getType();
                // Wi-Fi is reported as 4 rather than the platform TYPE_WIFI value, and every other
                // type is returned unchanged.
                if(type == ConnectivityManager.TYPE_WIFI) {
                    type = 4;
                }
                return type;
            }
        } catch (Exception e) {
            JALogger.handleException("com.jumpAnalytics.Connective", "获取活动网络类型出错", e);
        }

        // -100 means either no active network or a caught error; callers cannot tell the two
        // apart.
        return -100;
    }

    /**
     * 是否联网
     * @return 是否联网
     */
    public boolean isOnline() {
        // online starts true, so an exception such as a denied permission leaves the method
        // reporting online. Only a completed lookup that finds no connected network sets it to
        // false.
        boolean online = true;
        try {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected())
                return true;

            online = false;
        } catch (Exception e) {
            JALogger.handleException("com.jumpAnalytics.Connective", "没有权限检查网络。假定网络可用。", e);
        }
        return online;
    }

    /**
     * obtainNetwork returns NETWORK_NO when nothing is available; getNetType turns both NETWORK_NO
     * and NETWORK_UNKNOWN into "UNKNOWN".
     */
    public enum NetworkType {
        NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO;
    }

    /**
     * 获取网络类型名称
     * @return WIFI、5G、4G、3G、2G或UNKNOWN
     */
    public String getNetType() {
        // The default "UNKNOWN" also covers the NO and UNKNOWN enum values and any exception
        // thrown by obtainNetwork.
        String netType = "UNKNOWN";
        try {
            NetworkType type = obtainNetwork();
            if (type == NetworkType.NETWORK_WIFI) {
                netType = "WIFI";
            } else if (type == NetworkType.NETWORK_5G) {
                netType = "5G";
            } else if (type == NetworkType.NETWORK_4G) {
                netType = "4G";
            } else if (type == NetworkType.NETWORK_3G) {
                netType = "3G";
            } else if (type == NetworkType.NETWORK_2G) {
                netType = "2G";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }

    /**
     * Has no try/catch of its own, so any exception it raises reaches the catch block in
     * getNetType.
     */
    private NetworkType obtainNetwork() {
        NetworkType netType = NetworkType.NETWORK_NO;
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // An absent or unavailable network returns NETWORK_NO before any type check runs.
        if (info == null || !info.isAvailable()) {
            return netType;
        }
        //android 10的时候，新加了一个网络
        if (info.getType() == ConnectivityManager.TYPE_MOBILE
                && telephonyManager != null && telephonyManager.getNetworkType() == 20) {
            // The telephony type code 20 check comes before the subtype switch, so such a mobile
            // connection is reported as 5G instead of reaching that switch.
            netType = NetworkType.NETWORK_5G;
            return netType;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                netType = NetworkType.NETWORK_WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile subtypes are grouped by generation. Several case labels fall through to
                // one assignment, so adding a subtype means placing it in exactly one group.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case NETWORK_TYPE_IWLAN:
                        netType = NetworkType.NETWORK_4G;
                        break;
                    case NETWORK_TYPE_GSM:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = NetworkType.NETWORK_2G;
                        break;
                    case NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        netType = NetworkType.NETWORK_3G;
                        break;
                    default:
                        // Unlisted subtypes fall back to the reported subtype name, compared
                        // case-insensitively. For example, "wcdma" still gives NETWORK_3G, while
                        // any other name gives NETWORK_UNKNOWN.
                        String subtypeName = info.getSubtypeName();
                        if ("TD-SCDMA".equalsIgnoreCase(subtypeName)
                                || "WCDMA".equalsIgnoreCase(subtypeName)
                                || "CDMA2000".equalsIgnoreCase(subtypeName)) {
                            netType = NetworkType.NETWORK_3G;
                        } else {
                            netType = NetworkType.NETWORK_UNKNOWN;
                        }
                        break;
                }
                break;
            // Any connectivity type other than Wi-Fi or mobile is classified as NETWORK_UNKNOWN.
            default:
                netType = NetworkType.NETWORK_UNKNOWN;
                break;
        }

        return netType;
    }


    /**
     * 返回WiFi下的本地IP地址，非WiFi时返回null
     *
     * @return 终端IP地址
     */
    public String getLocalIpAddress(Context context) {
        // Returns null when context is null, when the active network is not Wi-Fi, or when any
        // exception is thrown, because the empty catch block swallows it.
        String ip = null;
        try {
            if (context != null) {
                if(isWifi()) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipAddress = wifiInfo.getIpAddress();
                    ip = intToIp(ipAddress);
                }
            }
        } catch (Exception ex) {
        }

        return ip;
    }
    private String intToIp(int i) {
        String ipResult = null;
        try{
            ipResult = (i & 0xFF) + "." +
                    (i >> 8 & 0xFF) + "." +
                    (i >> 16 & 0xFF) + "." +
                    (i >> 24 & 0xFF);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ipResult;
    }

}
