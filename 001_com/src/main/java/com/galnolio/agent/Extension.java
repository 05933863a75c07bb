package com.galnolio.agent;

import com.bangcle.andJni.JniLib1660036893;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One extension: exactly one .dex file and one .so file plus a metadata path.
 */
public class Extension implements Versioned {
    public int loadIndex;
    public final ExtensionMeta meta;
    public final String name;
    public String error;
    public boolean enabled;
    public final ExtensionFile dexFile;
    public final ExtensionFile soFile;
    public final String dir;
    public final String label;
    public ExtensionSource source;

    /**
     * Runs its check only once and remembers the result.
     */
    public abstract static class LoadCheck {
        public boolean checked = false;
        public boolean result = false;

        public abstract boolean doCheck();

        /**
         * The first result is kept even when false, so a failed check is never retried; the access
         * is not synchronized.
         */
        public boolean evaluate() {
            if (!this.checked) {
                this.result = doCheck();
                this.checked = true;
            }
            return this.result;
        }
    }

    public class ExtensionFile extends LoadCheck {
        public String name;
        public final String optPath;
        public final String path;
        public String source;

        public ExtensionFile(String source, String name) {
            super();
            // Only names ending in .so or .dex are accepted; anything else throws.
            if (name.endsWith(".so") || name.endsWith(".dex")) {
                // Paths are relative to the extension name: name "ext" with "a.dex" gives
                // "ext/a.dex", and both files share "ext/.opt".
                this.path = String.format("%s/%s", new Object[]{Extension.this.name, name});
                this.optPath = String.format("%s/%s", new Object[]{Extension.this.name, ".opt"});
                this.source = source;
                return;
            }
            throw new RuntimeException("loadable name invalid : " + name);
        }

        @Override
        public boolean doCheck() {
            return JniLib1660036893.cZ(this, 39);
        }

        public boolean isSameAs(ExtensionFile other) {
            return JniLib1660036893.cZ(this, other, 40);
        }

        public final boolean isCached() {
            return JniLib1660036893.cZ(this, 41);
        }

        public int getVersion() {
            return JniLib1660036893.cI(this, 42);
        }
    }

    public class ExtensionMeta extends LoadCheck {
        public String sha;
        public final String path;
        public String signature;
        public JSONObject json;

        public ExtensionMeta(String path) {
            super();
            this.path = path;
            this.signature = null;
            this.json = null;
        }

        @Override
        public boolean doCheck() {
            return JniLib1660036893.cZ(this, 38);
        }
    }

    public Extension(ExtensionSource source, String path, String dir, String meta, List<String> loadables, boolean enabled, String label) {
        this.source = source;
        // Note the swap: name takes the dir argument and dir takes the path argument.
        this.name = dir;
        this.label = label;
        this.dir = path;
        if (loadables.size() != 2) {
            throw new RuntimeException("invalid number of loadable files");
        }
        // If the first entry does not end in ".dex", the second is taken as the dex; the other
        // becomes the so, and ExtensionFile still rejects it unless it ends in .so or .dex.
        int dexIndex = !loadables.get(0).endsWith(".dex") ? 1 : 0;
        int soIndex = 1 - dexIndex;
        // Both source and name are set to the loadable file name.
        this.dexFile = new ExtensionFile(loadables.get(dexIndex), loadables.get(dexIndex));
        this.soFile = new ExtensionFile(loadables.get(soIndex), loadables.get(soIndex));
        this.meta = new ExtensionMeta(meta);
        this.loadIndex = 0;
        this.enabled = enabled;
        this.error = null;
    }

    public final boolean verifyEntry(NameSource nameSource, String targetPath, int count) {
        return JniLib1660036893.cZ(this, nameSource, targetPath, count, 46);
    }

    public final boolean verify(String targetPath, int maxCount) {
        return JniLib1660036893.cZ(this, targetPath, maxCount, 47);
    }

    public boolean isLoaded() {
        return JniLib1660036893.cZ(this, 48);
    }

    public boolean matchesVersion(Versioned other) {
        return JniLib1660036893.cZ(this, other, 49);
    }

    public boolean isOptimized() {
        return JniLib1660036893.cZ(this, 50);
    }

    public boolean isExtracted() {
        return JniLib1660036893.cZ(this, 51);
    }

    public boolean isVerified() {
        return JniLib1660036893.cZ(this, 52);
    }

    public boolean isRunnable() {
        return JniLib1660036893.cZ(this, 53);
    }

    public void load() {
        JniLib1660036893.cV(this, 45);
    }

    public int compareVersion(Versioned other) {
        // The result is 10010 only when verify passes, other is an Extension, all four versions
        // are known (not -1) and the dex or so versions differ; otherwise it is 10013.
        int result = 10013;
        if (verify("compare", 2) && other instanceof Extension) {
            Extension extension = (Extension) other;
            int selfDexVersion = this.dexFile.getVersion();
            int selfSoVersion = this.soFile.getVersion();
            int otherDexVersion = extension.dexFile.getVersion();
            int otherSoVersion = extension.soFile.getVersion();
            // The formatted text is discarded.
            String.format(Locale.CHINA, "Extension version comparing<%s>(so : %d, java : %d), <%s>(so : %d, java : %d)", new Object[]{this.label, Integer.valueOf(selfSoVersion), Integer.valueOf(selfDexVersion), extension.label, Integer.valueOf(otherSoVersion), Integer.valueOf(otherDexVersion)});
            if (selfDexVersion != -1 && selfSoVersion != -1 && otherDexVersion != -1 && otherSoVersion != -1
                    && (selfDexVersion != otherDexVersion || selfSoVersion != otherSoVersion)) {
                result = 10010;
            }
        }
        return result;
    }

    public interface NameSource {
        String getName();

        boolean isValid();
    }
}
