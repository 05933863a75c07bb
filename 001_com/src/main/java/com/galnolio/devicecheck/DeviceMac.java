/*
 * Reads the device's Wi-Fi MAC address and judges candidate identifier strings. readMacAddress
 * runs the ip link command and drains its output and error streams on collector threads. It then
 * parses each interface header line, together with the link/ether line after it, into an
 * interface-to-MAC map. For wlan or p2p interfaces that ip link did not report, it falls back to
 * NetworkInterface hardware addresses. On Android P and later the wlan address is kept only when
 * its tail matches the p2p address; otherwise a value derived from the p2p address by
 * toUniversalMac is used. UdidProvider.getUUID also uses isUsableMac and MAC_PREFIXES when it
 * picks a device key.
 */
package com.galnolio.devicecheck;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bangcle.andJni.JniLib1653468037;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceMac {

    /**
     * 1.过滤掉一些无用的mac
     */
    public static final String[] INVALID_MACS = new String[]{
            "000000", "00000000", "000000000000000000",
            "111111", "111111111111111111",
            "123456", "12345678", "0123456789ABCDEF",
    };

    /**
     * 2.无效mac 前缀,即无效的原型
     */
    public static final String[] MAC_PREFIXES = new String[]{
            "00:11:22:33:", "11:22:33:44", "aa:bb:cc:dd"
    };

    /**
     * 3.不读取mac的机型
     */
    public static final String[] EMULATOR_MODELS = new String[]{
            "TAS-AL00", "LIO-AL00", "MI 9",
    };


    /**
     * Holds the application context rather than the caller's context, so keeping this object does
     * not keep an Activity alive.
     */
    public Context context;

    public DeviceMac(final Context context) {
        this.context = context.getApplicationContext();
    }


    /**
     * 判断是否有对应的权限
     */
    public static boolean hasPermission(Context context, String perm) {
        // Below API 16 the check is skipped and the permission is treated as granted; otherwise
        // PackageManager is asked about this package.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                || context.getPackageManager().checkPermission(perm, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查mac是否可用
     */
    public final boolean isUsableMac(String macStr) {
        // Null, empty and the literal unknown are rejected first. Anything else is usable unless
        // it equals an INVALID_MACS entry: 123456 gives false, while 1234567 gives true.
        boolean usable = false;
        if (macStr != null && macStr.length() > 0 && !macStr.equals("unknown")) {
            usable = true;
            for (String keyStr : INVALID_MACS) {
                if (keyStr.equals(macStr)) {
                    usable = false;
                    break;
                }
            }
        }
        return usable;
    }

    /**
     * 验证mac是否合法
     */
    public final boolean isValidMac(String macStr) {
        // Every candidate in readMacAddress, and its final result, must pass this check before it
        // is kept or returned.
        return JniLib1653468037.cZ(this, macStr, 96);
    }

    /**
     * 将mac首字节减2后转换
     */
    public final String toUniversalMac(String macStr) {
        // Returns null when the first octet is below 2, or when parsing fails (null, empty or
        // non-hex input). Example: 36:aa:bb:cc:dd:ee has first octet 0x36 = 54; minus 2 gives 52 =
        // 0x34, so the result is 34:aa:bb:cc:dd:ee. Only the first octet is rewritten, in
        // uppercase hex; the other octets keep their case.
        String universalMac = null;
        try {
            StringBuffer sb = new StringBuffer();
            String[] sp = macStr.split(":");
            int b = Integer.parseInt(sp[0], 16);
            if (b >= 2) {
                b -= 2;
                sp[0] = String.format("%02X", b);
                for (String t : sp) {
                    sb.append(t);
                    sb.append(':');
                }
                // Drops the colon appended after the last octet.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                universalMac = sb.toString();
            }
        } catch (Exception ex) {
        }
        return universalMac;
    }

    /**
     * Reads every line of a stream into an optional list. With a null list the stream is still
     * read to its end, but nothing is stored.
     */
    public static class StreamCollector implements Runnable {
        public InputStream stream;
        public List<String> lines;
        public Thread thread;

        public StreamCollector(InputStream stream, List<String> lines) {
            this.stream = stream;
            this.lines = lines;
        }

        public void start() {
            JniLib1653468037.cV(this, 95);
        }

        public void awaitEnd() {
            JniLib1653468037.cV(this, 94);
        }

        @Override
        public void run() {
            // Stops at end of stream or on any read error, leaving whatever lines were already
            // added to the list.
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(stream));
                String str = "";
                while ((str = br.readLine()) != null) {
                    if (this.lines != null) {
                        this.lines.add(str);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 读取mac地址
     *
     * @return 返回mac地址，可能为unknown
     */
    public final String readMacAddress() {
        // An exact model match short-circuits to unknown before any process is started.
        boolean isEmulator = false;
        for (String k : EMULATOR_MODELS) {
            if (Build.MODEL.equals(k)) {
                isEmulator = true;
                break;
            }
        }
        if (isEmulator) {
            return "unknown";
        } else {
            Map<String, String> macMap = new HashMap<String, String>();
            List<String> results = new ArrayList<String>();
            String macStr = "unknown";
            InputStream error = null;
            InputStream in = null;
            Process ps = null;
            try {
                String[] cmd = {"ip", "link"};
                ps = Runtime.getRuntime().exec(cmd);
                in = ps.getInputStream();
                error = ps.getErrorStream();
                // 新建采集线程，防止waitFor的时候输出信息过多阻塞
                StreamCollector out = new StreamCollector(in, results);
                // The null list means stderr is only drained; only stdout lines reach results for
                // parsing.
                StreamCollector err = new StreamCollector(error, null);
                out.start();
                err.start();
                out.awaitEnd();
                err.awaitEnd();
            } catch (Exception ex) {
            }
            // Runs only if exec succeeded, and waits after both streams have been read.
            if (ps != null) {
                try {
                    ps.waitFor();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
            if (error != null) {
                try {
                    error.close();
                } catch (Exception ex) {
                }
            }
            try {
                String headerStr = "";
                // Matches headers such as "3: wlan0: <BROADCAST,...>", giving index 3 and iface
                // wlan0.
                Pattern p3 = Pattern.compile("(\\d+):\\s+([\\w]+):.*");
                for (int i = 0; i < results.size(); ++i) {
                    headerStr = results.get(i);
                    Matcher m3 = p3.matcher(headerStr);
                    if (m3.find()) {
                        String index = m3.group(1);
                        String iface = m3.group(2);
                        // 获取下一行 mac address
                        ++i;
                        if (i < results.size()) {
                            headerStr = results.get(i);
                            int index2 = headerStr.indexOf("link/ether ");
                            String mac = null;
                            if (index2 >= 0) {
                                // 11 is the length of "link/ether " including its space. The
                                // address ends at the next space, so "    link/ether
                                // 02:00:00:aa:bb:cc brd ff:..." yields 02:00:00:aa:bb:cc, while a
                                // line ending right after the address yields no MAC.
                                index2 += 11;
                                int index3 = headerStr.indexOf(" ", index2);
                                if (index3 > 0) {
                                    mac = headerStr.substring(index2, index3);
                                }
                            }
                            if (mac != null) {
                                mac = mac.trim();
                            }
                            if (mac != null && isValidMac(mac)) {
                                // A later header with the same interface name overwrites the
                                // earlier entry.
                                macMap.put(iface, mac.trim());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
            // A flag stays true when ip link produced no accepted address for that family, and
            // only then is the NetworkInterface fallback used for it.
            boolean checkWlan = true;
            boolean checkP2p = true;
            for (String iface : macMap.keySet()) {
                if (iface.startsWith("wlan")) {
                    checkWlan = false;
                } else if (iface.startsWith("p2p")) {
                    checkP2p = false;
                }
            }
            String f = "mac wlan: " + checkWlan + " p2p: " + checkP2p;
            if (checkWlan || checkP2p) {
                try {
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface nif = en.nextElement();
                        String iface = nif.getName();
                        if (TextUtils.isEmpty(iface))
                            continue;
                        // && binds tighter than ||, so each name test is paired with its own flag;
                        // families already found are not read again.
                        if (checkWlan && iface.startsWith("wlan")
                                || checkP2p && iface.startsWith("p2p")) {
                            f = "getHardwareAddress " + iface;
                            byte[] mac = nif.getHardwareAddress();
                            if (mac == null || mac.length == 0)
                                continue;
                            StringBuilder sb = new StringBuilder();
                            for (byte b : mac) {
                                // Formats each byte as two uppercase hex digits; Formatter treats
                                // a negative byte as unsigned, so -1 prints FF. The final result
                                // is lowercased at the end.
                                sb.append(String.format("%02X:", b));
                            }
                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            String mac2 = sb.toString();
                            f = "getHardwareAddress " + iface + " end: " + mac2;
                            if (isValidMac(mac2)) {
                                macMap.put(iface, mac2);
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }
            try {
                String wlanMac = null;
                String p2pMac = null;
                // HashMap order is unspecified, so with several wlan or p2p interfaces, which one
                // is kept is arbitrary.
                for (String iface : macMap.keySet()) {
                    String mac = macMap.get(iface);
                    if (iface.startsWith("wlan")) {
                        wlanMac = mac;
                    } else if (iface.startsWith("p2p")) {
                        p2pMac = mac;
                    }
                }
                // Below Android P the wlan address is used as found, which may be null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // wlan mac与p2p mac后段不一致或无法比较时，改用p2p mac推算
                    boolean suspicious = true;
                    if (wlanMac != null && p2pMac != null
                            && wlanMac.length() == p2pMac.length()
                            && wlanMac.length() >= 8) {
                        // substring(3) drops the first octet and its colon, so 02:aa:bb:cc:dd:ee
                        // and 36:aa:bb:cc:dd:ee compare equal and are not suspicious.
                        String wlan6Mac = wlanMac.substring(3);
                        String p2p6Mac = p2pMac.substring(3);
                        suspicious = !wlan6Mac.equals(p2p6Mac);
                    }
                    if (suspicious) {
                        // 如果是p2p mac地址，则进行一次转换
                        if (p2pMac != null)
                            wlanMac = toUniversalMac(p2pMac);
                        else
                            wlanMac = null;
                    }
                }
                // On the suspicious path without a p2p address, or when toUniversalMac fails, the
                // result is null here.
                macStr = wlanMac;
            } catch (Exception ex) {
                macStr = null;
            }
            // A result that fails isValidMac becomes unknown; an accepted one is lowercased, so
            // 34:AA:BB:CC:DD:EE is returned as 34:aa:bb:cc:dd:ee.
            if (isValidMac(macStr)) {
                macStr = macStr.toLowerCase();
            } else {
                macStr = "unknown";
            }
            return macStr;
        }
    }

}
