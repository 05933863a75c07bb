/*
 * Collects network identity for the device: the Wi-Fi MAC address and the local IPv4 address.
 * getMacAddress picks a source by API level, falling back between native lookups, the wlan0 and
 * eth0 address files, and the hardware address of the interface that owns the first local IPv4
 * address. It then caches the result in SDKConfig.macAddress. getIpAddress walks the network
 * interfaces separately and shares no state with the MAC path.
 */
package com.ralmetra.g;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralmetra.contact.SDKConfig;
import com.ralmetra.log.LogUtil;
import com.fort.andJni.JniLib1687659138;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetInfoManager {
    public NetInfoManager() {
        JniLib1687659138.cV(this, 183);
    }

    public static String getWifiMac(Context context) {
        return (String) JniLib1687659138.cL(context, 184);
    }

    private static String readAll(Reader rd) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] cbuf = new char[4096];
        int cnt = rd.read(cbuf);
        while (cnt >= 0) {
            sb.append(cbuf, 0, cnt);
            cnt = rd.read(cbuf);
        }
        return sb.toString();
    }

    private static String readFile(String file) throws Exception {
        return (String) JniLib1687659138.cL(file, 185);
    }

    // Returns the first line containing endString, null at end of output,
    // or the lines read so far if reading fails
    private static String execAndReadLine(String exeString, String endString) {
        String line = "";
        String lines = "";
        try {
            Process process = Runtime.getRuntime().exec(exeString);
            InputStreamReader is = new InputStreamReader(process.getInputStream());
            BufferedReader bf = new BufferedReader(is);
            try {
                while (true) {
                    line = bf.readLine();
                    if (line == null || line.contains(endString)) {
                        return line;
                    }
                    lines += line;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return lines;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Returns the first non-loopback address whose text has no colon, which rules out IPv6 forms;
     * it returns null if none is found or the interfaces cannot be listed.
     */
    private static InetAddress getLocalIpv4Address() {
        InetAddress localAddress = null;
        try {
            for (Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces(); netInterfaces
                    .hasMoreElements(); ) {
                NetworkInterface netInterface = netInterfaces.nextElement();
                for (Enumeration<InetAddress> ipAddresses = netInterface.getInetAddresses(); ipAddresses
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = ipAddresses.nextElement();
                    // 仅获取IPv4的地址
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress.getHostAddress().indexOf(":") == -1) {
                        localAddress = inetAddress;
                        break;
                    } else {
                        localAddress = null;
                    }
                }
                // Stops scanning further interfaces once any address has matched.
                if (null != localAddress) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return localAddress;
    }

    public static String getMacFromJni() {
        return (String) JniLib1687659138.cL(186);
    }

    /**
     * Below API 23 a native lookup is tried first. Otherwise, or if that lookup is empty, the
     * first line of wlan0's address file is used, then eth0's.
     */
    public static String getMacFromWlan0(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String macAddress = getWifiMacJni(context);
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }
        }
        String line = "";
        String macSerial = "";
        Process pp = null;
        try {
            // Runs cat as a separate process; the destroy in finally ends it whether or not
            // reading succeeded.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();// 去空格
                    break;
                }
            }
            input.close();
        } catch (Exception ex) {
            LogUtil.log("----->NetInfoManager", "getMacAddress:" + ex.toString());
        } finally {
            if (pp != null) {
                pp.destroy();
            }
        }
        if (macSerial == null || "".equals(macSerial)) {
            try {
                // Keeps the first 17 characters, the length of a colon-separated six-byte MAC such
                // as AA:BB:CC:DD:EE:FF; shorter content throws and leaves macSerial empty.
                macSerial = readFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.log("----->NetInfoManager", "getMacAddress:" + e.toString());
            }
        }
        return macSerial;
    }

    public static String getMacFromInterface() {
        try {
            // If no IPv4 address was found, the null argument or a missing hardware address raises
            // an exception, which the catch turns into a null return.
            NetworkInterface network = NetworkInterface.getByInetAddress(getLocalIpv4Address());
            byte[] mac = network.getHardwareAddress(); // 获取硬件地址（Mac地址）
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                String s = Integer.toHexString(mac[i] & 0xFF); // mac[i] &
                // 0xFF为了保证是一个非负数
                sb.append(s.length() == 1 ? 0 + s : s);
            }
            return sb.toString().toUpperCase(); // 将字节型16进制数字变换为字符串，并返回
        } catch (Exception ex) {

        }
        return null;
    }


    private static String getWifiMacJni(Context context) {
        return (String) JniLib1687659138.cL(context, 187);
    }

    /**
     * Returns the first non-loopback IPv4 address. If none exists, it returns every address seen,
     * each followed by a newline, or an empty string when there are none or listing fails.
     */
    public static String getIpAddress() {
        String ipAddress = "";
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface nif = enumeration.nextElement();
                Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    // Every address, including loopback and IPv6, is appended before the check,
                    // which builds the fallback list.
                    ipAddress += (inetAddress.getHostAddress() + "\n");
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(ipAddress)) {
                ipAddress = "";
            }
            return ipAddress;
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        /*******
         * 增加缓存，提高速度
         */
        String macAddress = SDKConfig.macAddress;
        // A cached value, even an empty string from a failed lookup, is returned without querying
        // again.
        if (macAddress != null) {
            return macAddress;
        } else {
            // Below API 23 the native Wi-Fi lookup is used. API 23 reads the address files. API 24
            // and above prefer the interface hardware address, with a native fallback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                macAddress = getWifiMac(context);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                macAddress = getMacFromWlan0(context);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getMacFromInterface runs twice when it succeeds, once to test the value and once
                // to assign it.
                if (!TextUtils.isEmpty(getMacFromInterface())) {
                    macAddress = getMacFromInterface();
                } else {
                    macAddress = getMacFromJni();
                }
            }
            // A null from any source becomes an empty string, so the cache is set on every path
            // and this branch is not rerun.
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = "";
            }
            SDKConfig.macAddress = macAddress;
        }
        return macAddress;
    }

    private static boolean isMacAvailable(Context context) {
        return JniLib1687659138.cZ(context, 188);
    }
}
