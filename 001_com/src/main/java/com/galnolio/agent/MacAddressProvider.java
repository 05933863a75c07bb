/*
 * Finds the device's Wi-Fi MAC address as a lowercase colon-separated string, or "unknown".
 * getMacAddress first returns early for listed models. It then runs "ip link", collects the output
 * through StreamDrainer, and parses interface names and link/ether addresses into a
 * name-to-address map. Only when no wlan or no p2p entry was found does it query NetworkInterface
 * hardware addresses for the missing kind. On API 28 and later the wlan address may be replaced by
 * one derived from the p2p address through adjustFirstOctet, and every candidate must pass
 * matchesMacFormat before it is stored or returned.
 */
package com.galnolio.agent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bangcle.andJni.JniLib1660036893;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacAddressProvider {
    /**
     * isUsableMac rejects these strings only on an exact, case-sensitive whole-string match.
     */
    public static final String[] PLACEHOLDER_MACS = new String[]{"000000", "00000000", "000000000000000000", "111111", "111111111111111111", "123456", "12345678", "0123456789ABCDEF"};
    public static final String[] DUMMY_MAC_PREFIXES = new String[]{"00:11:22:33:", "11:22:33:44", "aa:bb:cc:dd"};
    /**
     * For these Build.MODEL values getMacAddress skips every lookup and returns "unknown" at once.
     */
    public static final String[] EXCLUDED_MODELS = new String[]{"TAS-AL00", "LIO-AL00", "MI 9"};
    public Context context;

    public final String getMacAddress() {
        // Never set to true in this method, so in the API 28 check below it only makes the
        // fallback branch of the conditional evaluate to true.
        boolean wlanVerified = false;
        boolean excluded = false;
        for (String model : EXCLUDED_MODELS) {
            if (Build.MODEL.equals(model)) {
                excluded = true;
                break;
            }
        }
        if (excluded) {
            return "unknown";
        }
        HashMap<String, String> macs = new HashMap<>();
        List<String> lines = new ArrayList<>();
        InputStream errorStream = null;
        InputStream inputStream = null;
        Process process = null;
        try {
            // If exec fails, the catch leaves lines empty and only the NetworkInterface fallback
            // can supply addresses.
            process = Runtime.getRuntime().exec(new String[]{"ip", "link"});
            inputStream = process.getInputStream();
            errorStream = process.getErrorStream();
            StreamDrainer outputDrainer = new StreamDrainer(inputStream, lines);
            // stderr gets a drainer with a null sink that discards its lines, so the child can't
            // stall on a full error pipe while stdout is read.
            StreamDrainer errorDrainer = new StreamDrainer(errorStream, null);
            outputDrainer.start();
            errorDrainer.start();
            outputDrainer.join();
            errorDrainer.join();
        } catch (Exception e) {
        }
        if (process != null) {
            try {
                // Waits for the child to exit before its streams are closed below.
                process.waitFor();
            } catch (Exception e) {
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
        if (errorStream != null) {
            try {
                errorStream.close();
            } catch (Exception e) {
            }
        }
        // each interface line of "ip link" is followed by a line holding its link/ether address
        try {
            // Matches a header such as "3: wlan0: <BROADCAST,MULTICAST,UP>", giving group 1 as "3"
            // and the interface name "wlan0" as group 2.
            Pattern pattern = Pattern.compile("(\\d+):\\s+([\\w]+):.*");
            for (int i = 0; i < lines.size(); i++) {
                Matcher matcher = pattern.matcher(lines.get(i));
                if (matcher.find()) {
                    matcher.group(1);
                    String name = matcher.group(2);
                    // Consuming the following line here means it is never tested as a header. A
                    // header on the last line is skipped by the bounds check.
                    i++;
                    if (i < lines.size()) {
                        String line = lines.get(i);
                        int index = line.indexOf("link/ether ");
                        String mac = null;
                        if (index >= 0) {
                            // 11 is the length of "link/ether ", so index now points at the
                            // address. For "    link/ether aa:bb:cc:dd:ee:ff brd
                            // ff:ff:ff:ff:ff:ff" the text up to the next space is
                            // "aa:bb:cc:dd:ee:ff".
                            index += 11;
                            int end = line.indexOf(" ", index);
                            // An address with no space after it yields no substring, so that
                            // interface is left out.
                            if (end > 0) {
                                mac = line.substring(index, end);
                            }
                        }
                        if (mac != null) {
                            mac = mac.trim();
                        }
                        if (mac != null && matchesMacFormat(mac)) {
                            // Keyed by interface name, so a later entry with the same name
                            // overwrites the earlier address.
                            macs.put(name, mac.trim());
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        boolean p2pMissing = true;
        boolean wlanMissing = true;
        // One matching interface of a kind is enough to clear that kind's missing flag.
        for (String name : macs.keySet()) {
            if (name.startsWith("wlan")) {
                wlanMissing = false;
                continue;
            }
            if (name.startsWith("p2p")) {
                p2pMissing = false;
            }
        }
        String status = "mac wlan: " + wlanMissing + " p2p: " + p2pMissing;
        // Only the missing kind is queried. For example, if p2p was already found via ip link, p2p
        // interfaces are skipped here.
        if (wlanMissing || p2pMissing) {
            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    String name = networkInterface.getName();
                    if (!TextUtils.isEmpty(name) && (wlanMissing && name.startsWith("wlan") || p2pMissing && name.startsWith("p2p"))) {
                        String info = "getHardwareAddress " + name;
                        byte[] hardwareAddress = networkInterface.getHardwareAddress();
                        if (hardwareAddress != null && hardwareAddress.length != 0) {
                            StringBuilder builder = new StringBuilder();
                            for (byte b : hardwareAddress) {
                                // %02X prints a Byte as unsigned, so -85 becomes "AB"; bytes 0A,
                                // 1B and 2C end up as "0A:1B:2C" once the trailing colon is
                                // removed.
                                builder.append(String.format("%02X:", Byte.valueOf(b)));
                            }
                            if (builder.length() > 0) {
                                builder.deleteCharAt(builder.length() - 1);
                            }
                            String mac = builder.toString();
                            String endInfo = "getHardwareAddress " + name + " end: " + mac;
                            if (matchesMacFormat(mac)) {
                                macs.put(name, mac);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        String wlanMac;
        try {
            Iterator<String> iterator = macs.keySet().iterator();
            String p2pMac = null;
            wlanMac = null;
            // If several wlan or p2p entries exist, whichever the HashMap yields last wins,
            // because its iteration order is not defined.
            while (iterator.hasNext()) {
                String name = iterator.next();
                if (name.startsWith("wlan")) {
                    wlanMac = macs.get(name);
                    continue;
                }
                if (name.startsWith("p2p")) {
                    p2pMac = macs.get(name);
                }
            }
            // from API 28 on, derive the address from the p2p one unless both share the same tail
            if (Build.VERSION.SDK_INT >= 28
                    && (wlanMac != null && p2pMac != null && wlanMac.length() == p2pMac.length() && wlanMac.length() >= 8
                    && p2pMac.length() >= 8 ? !wlanMac.substring(3).equals(p2pMac.substring(3)) : !wlanVerified)) {
                // Reached on API 28+ in two cases: wlan and p2p have equal length of at least 8
                // but differ after their first three characters, or they can't be compared that
                // way. For example, wlan "02:00:00:00:00:00" and p2p "0A:11:22:33:44:55" differ,
                // so wlan becomes "08:11:22:33:44:55". With no p2p address, wlanMac is cleared.
                if (p2pMac != null) {
                    wlanMac = adjustFirstOctet(p2pMac);
                } else {
                    wlanMac = null;
                }
            }
        } catch (Exception e) {
            // Any exception while choosing discards the wlan address.
            wlanMac = null;
        }
        // An accepted "AB:CD:EF:01:23:45" is returned as "ab:cd:ef:01:23:45".
        return matchesMacFormat(wlanMac) ? wlanMac.toLowerCase() : "unknown";
    }

    public MacAddressProvider(Context context) {
        // Keeps the application context rather than the one passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Below API 16 every permission counts as granted. Otherwise the package manager's answer for
     * this app's own package decides.
     */
    public static boolean hasPermission(Context context, String perm) {
        if (android.os.Build.VERSION.SDK_INT < 16) {
            return true;
        } else {
            return context.getPackageManager().checkPermission(perm, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Rejects null, empty, "unknown" and the placeholder strings. Any other text, even malformed,
     * counts as usable.
     */
    public final boolean isUsableMac(String mac) {
        if (mac == null || mac.length() <= 0 || mac.equals("unknown")) {
            return false;
        } else {
            String[] placeholderMacs = PLACEHOLDER_MACS;
            for (String placeholderMac : placeholderMacs) {
                if (placeholderMac.equals(mac)) {
                    return false;
                }
            }
            return true;
        }
    }

    public final boolean matchesMacFormat(String str) {
        return JniLib1660036893.cZ(this, str, 73);
    }

    /**
     * Parses the first colon-separated field as hex, lowers it by 2 and writes it back as two
     * uppercase digits, leaving the other fields unchanged. "0A:11:22" becomes "08:11:22", while a
     * first field below 2 or one that isn't hex gives null.
     */
    public final String adjustFirstOctet(String macAddr) {
        try {
            StringBuffer sb = new StringBuffer();
            String[] strs = macAddr.split(":");
            int first = Integer.parseInt(strs[0], 16);
            if (first >= 2) {
                first = first - 2;
                strs[0] = String.format("%02X", Integer.valueOf(first));

                for (String str : strs) {
                    sb.append(str);
                    sb.append(':');
                }

                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                return sb.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Collects an InputStream's lines into sink, or just consumes them when sink is null.
     */
    public static class StreamDrainer implements Runnable {
        public InputStream stream;
        public List<String> sink;
        public Thread thread;

        public StreamDrainer(InputStream stream, List<String> list) {
            this.stream = stream;
            this.sink = list;
        }

        public void start() {
            JniLib1660036893.cV(this, 72);
        }

        public void join() {
            JniLib1660036893.cV(this, 71);
        }

        @Override
        public void run() {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(this.stream));

                while (true) {
                    String line;
                    // With a null sink this inner loop keeps reading and dropping lines until end
                    // of stream, so the stream is still emptied. A read error ends run through the
                    // catch.
                    do {
                        line = reader.readLine();
                        if (line == null) {
                            return;
                        }
                    } while (this.sink == null);

                    this.sink.add(line);
                }
            } catch (Exception e) {
            }
        }
    }
}
