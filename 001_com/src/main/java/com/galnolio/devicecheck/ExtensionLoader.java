package com.galnolio.devicecheck;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.bangcle.andJni.JniLib1653468037;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Chooses one extension among three sources (the sandbox copy, the copy bundled in assets and a
 * remote download), loads it and, when the winner is not the sandbox copy, installs it into the
 * sandbox.
 */
public class ExtensionLoader {
    public static ExtensionLoader instance;
    public final File dir;
    public final List<String> extensionFiles;
    public final String cpuAbi;
    public final ExtensionFactory factory;

    public ExtensionLoader() {
        // The directory name carries the library version, so each library version keeps its own
        // extension directory under the app's data directory.
        String cwd = String.format("%s/%s", RiskCore.instance.context.getFilesDir().getParent(), StringUtil.builder(".RiskStub").append(RiskCore.getLibVersion()).toString());
        dir = new File(cwd);
        // If the directory cannot be created, the message is only built and not logged or thrown,
        // so construction still succeeds.
        if (!this.dir.isDirectory() && !this.dir.mkdirs()) {
            StringUtil.builder("extension dir create failed ").append(this.dir.getAbsolutePath()).toString();
        }
        // Both file names embed the library version, so extension files from another version never
        // match.
        extensionFiles = Arrays.asList(new String[]{StringUtil.builder("RiskStub").append(RiskCore.getLibVersion()).append(".dex").toString(),
                StringUtil.builder("libRiskStub").append(RiskCore.getLibVersion()).append(".so").toString()});
        cpuAbi = Build.CPU_ABI;
        factory = new ExtensionFactory();
    }

    /**
     * Returns true when some extension was loaded. In local-only mode the remote source is never
     * consulted.
     */
    public final boolean load() {
        if (!RiskCore.instance.config.localOnly) {
            ExtensionEntry sandboxEntry = sandboxExtension();
            ExtensionEntry assetEntry = assetExtension();
            ExtensionEntry sandbox = sandboxEntry;
            ExtensionEntry best;
            // The sandbox copy is preferred as the starting candidate, and assets are considered
            // only when the sandbox copy is unusable.
            if (sandbox.isPresent() && sandbox.isComplete()) {
                best = sandbox;
            } else {
                best = null;
            }
            ExtensionEntry assets = assetEntry;
            if (assets.isPresent() && assets.isComplete() && best == null) {
                best = assets;
            }
            Context context = RiskCore.instance.context;
            int assetVersion = assets.sdkVersion.getCode();
            int sandboxVersion = sandbox.sdkVersion.getCode();
            // Zero means no version has been recorded yet, which is treated as a first run.
            int lastAppVersion = PreferenceStore.getInt("app_last_version", 0);
            int versionCode;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                    // Negative version codes are clamped to 0, as are lookup failures.
                    if (versionCode <= 0) {
                        versionCode = 0;
                    }
                } else {
                    versionCode = 0;
                }
            } catch (Exception error) {
                versionCode = 0;
            }
            boolean updated;
            // On first run, "updated" is true only when the bundled assets are newer than the
            // sandbox copy. After that it is true only when the app's version code has risen since
            // the last recorded one.
            if (lastAppVersion == 0) {
                PreferenceStore.putInt2("app_last_version", versionCode);
                updated = assetVersion > sandboxVersion;
            } else if (versionCode > lastAppVersion) {
                PreferenceStore.putInt2("app_last_version", versionCode);
                updated = true;
            } else {
                updated = false;
            }
            String updateLog = "app is update version ? " + updated;
            RiskCore.instance.setExtensionVersions(best != null ? best.sdkVersion.getCode() : 0, best != null ? best.buildVersion.getCode() : 0);
            ExtensionEntry remote = null;
            // Tries each download URL in order and stops at the first complete remote extension.
            // Failed attempts are discarded, but `remote` keeps the last one, so it is non-null
            // whenever at least one URL exists.
            for (String url : RiskCore.instance.getDownloadUrls()) {
                String remoteDir = String.format("%s/%s", this.dir.getAbsolutePath(), ".r");
                String appId = RiskCore.instance.getAppId();
                remote = factory.createRemote(cpuAbi, this.extensionFiles, remoteDir, "rdesc", url, appId, RiskUtils.getClientId());
                if (remote.isPresent() && remote.isComplete()) {
                    break;
                }
                String remoteError = remote.error;
                remote.discard();
            }
            // compareVersion returns 10010 when the receiver is newer than the argument
            if (remote != null && (best == null || remote.compareVersion(best) == 10010)) {
                best = remote;
            }
            // After an app update, newer bundled assets take priority over both the remote and the
            // sandbox copies. An install failure still returns true because the assets are already
            // loaded.
            if (updated && assets.isSupported() && (best == null || assets.compareVersion(best) == 10010) && assets.verify() && assets.load()) {
                if (assets.installTo(sandbox)) {
                    return true;
                }
                StringUtil.builder("write assets extension to sandbox error. ").append(assets.error).toString();
                return true;
            }
            // The remote extension is loaded only if it won the comparison above.
            if (remote != null && remote == best && remote.isSupported() && remote.verify() && remote.load()) {
                if (!remote.installTo(sandbox)) {
                    StringUtil.builder("write remote extension to sandbox error. ").append(remote.error).toString();
                }
                return true;
            }
            // When the sandbox copy loads, the unused candidates are discarded.
            if (sandbox.isSupported() && sandbox.verify() && sandbox.load()) {
                if (remote != null) {
                    remote.discard();
                }
                assets.discard();
                return true;
            }
            if (assets.isSupported() && assets.verify() && assets.load()) {
                if (assets.installTo(sandbox)) {
                    return true;
                }
                StringUtil.builder("write assets extension to sandbox error. ").append(assets.error).toString();
                return true;
            }
            String summary = String.format("extension load failed. sandbox : <%s>, assets : <%s>, remote : <%s>", sandbox.error, assets.error,
                    remote == null ? "download configure error" : remote.error);
            // Failure is reported only after every source has failed. If reporting throws, the
            // method falls through to return false.
            try {
                Logger.reportError(Utils.encrypt(summary));
                return false;
            } catch (Exception error) {
            }
        } else {
            ExtensionEntry sandboxEntry = sandboxExtension();
            ExtensionEntry assetEntry = assetExtension();
            ExtensionEntry sandbox = sandboxEntry;
            ExtensionEntry assets = assetEntry;
            try {
                // The sandbox copy is used only when both copies are complete and the assets are
                // not newer than it.
                if (sandbox.isPresent() && sandbox.isComplete()
                        && assets.isPresent() && assets.isComplete() && assets.compareVersion(sandbox) != 10010 && sandbox.verify() && sandbox.load()) {
                    assets.discard();
                    return true;
                }
                if (assets.isSupported() && assets.isPresent() && assets.isComplete() && assets.verify() && assets.load()) {
                    // The install result is ignored, because the assets are already loaded.
                    assets.installTo(sandbox);
                } else {
                    if (!sandbox.isSupported() || !sandbox.verify() || !sandbox.load()) {
                        Logger.reportError(Utils.encrypt(String.format("extension load failed : sandbox error <%s>, assets error <%s>",
                                sandbox.error, assets.error)));
                        return false;
                    }
                    assets.discard();
                }
                return true;
            } catch (Exception error) {
                return false;
            }
        }
        return false;
    }

    public static synchronized boolean checkSupport() {
        return JniLib1653468037.cZ(73);
    }

    public final ExtensionEntry assetExtension() {
        return (ExtensionEntry) JniLib1653468037.cL(this, 71);
    }

    public final ExtensionEntry sandboxExtension() {
        return (ExtensionEntry) JniLib1653468037.cL(this, 72);
    }
}
