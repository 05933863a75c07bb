// Shared by the risk stand-ins (Bangcle everisk00 offline checks, com.bang.core root check): real
// checks of this device, each answered as a credibility from 0 (nothing found) to 1 (found).
package stubs;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class DeviceChecks {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk"
    };

    private DeviceChecks() {
    }

    /** 1 when an su binary or superuser app is on the device, 0.5 for a test-keys build, else 0. */
    public static double rootCredibility() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return 1d;
            }
        }
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys") ? 0.5d : 0d;
    }

    /** 1 when the build names an emulator image or emulator hardware, else 0. */
    public static double emulatorCredibility() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("emulator") || model.contains("android sdk built for")
                || hardware.equals("goldfish") || hardware.equals("ranchu")
                || product.startsWith("sdk") || product.contains("emulator");
        return emulator ? 1d : 0d;
    }

    /** 1 when a hooking framework (Xposed, Frida, Substrate) is loaded in this process, else 0. */
    public static double riskFrameCredibility() {
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return 1d;
        } catch (ClassNotFoundException ignored) {
            // not loaded
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                String l = line.toLowerCase();
                if (l.contains("frida") || l.contains("xposedbridge") || l.contains("substrate")) {
                    return 1d;
                }
            }
        } catch (IOException ignored) {
            // no maps to read
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // closing only
                }
            }
        }
        return 0d;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }
}
