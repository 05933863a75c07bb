package com.galnolio.devicecheck;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import dalvik.system.DexClassLoader;

/**
 * One candidate extension of ExtensionLoader: its files (one .dex, one .so) come from a source
 * (sandbox, assets or server) and are written to dir before loading. error tells why the last step
 * failed.
 */
public class ExtensionEntry {

    /**
     * A version number read from the source's descriptor; 0 when unknown.
     */
    public static class Version {
        public final int code;

        public Version(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public final ExtensionSource source;
    public final String abi;
    public final List<String> fileNames;
    public final String dir;
    public Version sdkVersion = new Version(0);
    public Version buildVersion = new Version(0);
    public String error;

    public ExtensionEntry(ExtensionSource source, String abi, List<String> fileNames, String dir) {
        this.source = source;
        this.abi = abi;
        this.fileNames = fileNames;
        this.dir = dir;
    }

    /**
     * True when the source holds all the files; reads the versions from its descriptor
     * ({"sdk_version":n,"build_version":n}).
     */
    public boolean isPresent() {
        if (!source.isValid()) {
            error = source.getError();
            return false;
        }
        try {
            String path = source.getPath();
            JSONObject desc = new JSONObject(path == null ? "{}" : path);
            sdkVersion = new Version(desc.optInt("sdk_version", 0));
            buildVersion = new Version(desc.optInt("build_version", 0));
        } catch (Exception e) {
            // a descriptor that is not JSON leaves the versions unknown
        }
        return true;
    }

    /**
     * True when every file can be read and is not empty.
     */
    public boolean isComplete() {
        for (String name : fileNames) {
            byte[] data = source.readEntry(name);
            if (data == null || data.length == 0) {
                error = name + " can not be read from " + source.getPath();
                return false;
            }
        }
        return true;
    }

    /**
     * True when this device runs the ABI the native library is built for.
     */
    public boolean isSupported() {
        if (abi != null && Arrays.asList(Build.SUPPORTED_ABIS).contains(abi)) {
            return true;
        }
        error = "abi " + abi + " is not supported";
        return false;
    }

    /**
     * Checks the file formats: the .dex starts with "dex\n", the .so with the ELF magic.
     */
    public boolean verify() {
        for (String name : fileNames) {
            byte[] data = source.readEntry(name);
            boolean ok;
            if (data == null || data.length < 4) {
                ok = false;
            } else if (name.endsWith(".dex")) {
                ok = data[0] == 'd' && data[1] == 'e' && data[2] == 'x' && data[3] == '\n';
            } else {
                ok = data[0] == 0x7f && data[1] == 'E' && data[2] == 'L' && data[3] == 'F';
            }
            if (!ok) {
                error = name + " is not a valid " + (name.endsWith(".dex") ? "dex" : "library") + " file";
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the files to dir, opens the dex, loads the library and hands both to the negotiator.
     */
    public boolean load() {
        try {
            if (!writeFiles(dir)) {
                return false;
            }
            String dexPath = null;
            String soPath = null;
            for (String name : fileNames) {
                String path = new File(dir, name).getAbsolutePath();
                if (name.endsWith(".dex")) {
                    dexPath = path;
                } else {
                    soPath = path;
                }
            }
            File optDir = new File(dir, ".opt");
            optDir.mkdirs();
            ClassLoader loader = new DexClassLoader(dexPath, optDir.getAbsolutePath(), dir, ExtensionEntry.class.getClassLoader());
            System.load(soPath);
            MessageDispatcher.getInstance().attach(loader, soPath);
            return true;
        } catch (Throwable e) {
            error = "load extension failed : " + e;
            return false;
        }
    }

    /**
     * Copies this extension's files into target's directory and records this descriptor under
     * the sandbox's preference key, so the sandbox copy is found next time.
     */
    public boolean installTo(ExtensionEntry target) {
        if (target == this || target.dir.equals(this.dir)) {
            return true;
        }
        if (!writeFiles(target.dir)) {
            return false;
        }
        if (target.source instanceof SandboxExtension) {
            String desc = source.getPath();
            if (desc == null || !PreferenceStore.putString2(((SandboxExtension) target.source).prefKey, desc, false)) {
                error = "extension descriptor not stored";
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the files this candidate wrote; the sandbox copy is kept.
     */
    public void discard() {
        if (!(source instanceof SandboxExtension)) {
            RiskUtils.deleteRecursive(dir);
        }
    }

    /**
     * 10010 when this extension is newer than other, otherwise 10013.
     */
    public int compareVersion(ExtensionEntry other) {
        if (other == null) {
            return 10010;
        }
        int sdk = sdkVersion.getCode();
        int otherSdk = other.sdkVersion.getCode();
        if (sdk > otherSdk || (sdk == otherSdk && buildVersion.getCode() > other.buildVersion.getCode())) {
            return 10010;
        }
        return 10013;
    }

    public final boolean writeFiles(String targetDir) {
        File out = new File(targetDir);
        if (!out.isDirectory() && !out.mkdirs()) {
            error = targetDir + " can not be created";
            return false;
        }
        for (String name : fileNames) {
            File file = new File(out, name);
            if (source instanceof SandboxExtension && targetDir.equals(dir) && file.exists()) {
                continue;
            }
            byte[] data = source.readEntry(name);
            if (data == null) {
                error = name + " can not be read from " + source.getPath();
                return false;
            }
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                stream.write(data);
            } catch (Exception e) {
                error = "write " + file.getAbsolutePath() + " failed : " + e.getMessage();
                return false;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return true;
    }
}
