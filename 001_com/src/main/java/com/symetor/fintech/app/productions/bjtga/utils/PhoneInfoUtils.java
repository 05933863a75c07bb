/*
 * Provides device network and identity strings: a local IPv4 address, a device identifier written
 * through a router route, and a business-prefixed unit string built from a device id read back
 * through another route. setPhoneDeviceId picks the first non-empty of the telephony device id,
 * the Android ID or a fixed placeholder. Nothing is cached locally; each call queries the system
 * or the router.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.symetor.fintech.app.commons.router.core.CCBRouter;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import pub.devrel.easypermissions.EasyPermissions;

public class PhoneInfoUtils {
    /**
     * Placeholder used when no real identifier is available, both as the stored id and as the
     * suffix in getUnitTypeString.
     */
    private static final String DEVICE_ID_DEFAULT = "device_id_default";

    /**
     * 获取IP地址；
     *
     * @return
     */
    public static String getIpAddressString() {
        String ipAddressString = "";

        ipAddressString = (String) CCBRouter.getInstance().build("/GASPD/getUserInternetIp").value();

        // Interfaces are scanned only when the router gives nothing. The first non-loopback IPv4
        // address in enumeration order is returned at once.
        if (TextUtils.isEmpty(ipAddressString)) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                            ipAddressString = inetAddress.getHostAddress();
                            return ipAddressString;
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
            // Reached when no interface has a suitable address or enumeration threw, so this
            // branch never returns null or empty.
            ipAddressString = "0.0.0.0";
        }
        return ipAddressString;
    }

    /**
     * 获取业务标识与设备标识拼接的字符串；
     *
     * @param context
     * @return
     */
    public static String getUnitTypeString(Context context) {
        String stringId = "";
        stringId = (String) CCBRouter.getInstance().build("/GASPD/getMyDeviceId").value();
        // Example: business id "B" with stored id "abc" gives "Babc"; with no stored id the result
        // is "Bdevice_id_default".
        if (!TextUtils.isEmpty(stringId)) {
            stringId = GetBusinessIdUtil.getBusinessId(1) + stringId;
        } else {
            stringId = GetBusinessIdUtil.getBusinessId(1) + DEVICE_ID_DEFAULT;
        }
        return stringId;
    }


    /**
     * 设置设备唯一标识号；
     *
     * @param context
     */
    public static void setPhoneDeviceId(Context context) {
        // getPhoneDeviceId is evaluated twice, once to test and once to pass. The Android ID
        // branch matters below Android 10 when the phone-state permission is missing or the
        // telephony id is empty, because from Android 10 the first call already returns the
        // Android ID.
        if(!TextUtils.isEmpty(getPhoneDeviceId(context))) {
            CCBRouter.getInstance().build("/GASPD/setMyDeviceId").withString("myDeviceId", getPhoneDeviceId(context)).go();
        }else if(!TextUtils.isEmpty(getPhoneAndroidId(context))){
            CCBRouter.getInstance().build("/GASPD/setMyDeviceId").withString("myDeviceId", getPhoneAndroidId(context)).go();
        }else {
            CCBRouter.getInstance().build("/GASPD/setMyDeviceId").withString("myDeviceId", DEVICE_ID_DEFAULT).go();
        }
    }

    /**
     * 获取手机设备唯一标识号;
     *
     * @param context : 上下文；
     * @return : 手机设备唯一标识号;
     */
    @SuppressLint("MissingPermission")
    public static String getPhoneDeviceId(Context context) {
        String deviceId = null;

        if (context != null) {
            // From Android 10 (Q) the telephony device id is not read at all, and the Android ID
            // is returned instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = getPhoneAndroidId(context);
            } else if (EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // Any exception from the telephony manager is swallowed, so the result stays
                    // null.
                    try {
                        if (!TextUtils.isEmpty(tm.getDeviceId())) {
                            deviceId = tm.getDeviceId();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

        return deviceId;
    }

    public static String getPhoneAndroidId(Context context) {
        // Returns null for a null context or an empty Android ID, so callers treat null as "not
        // available".
        if (context != null && !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID))) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return null;
    }

}
