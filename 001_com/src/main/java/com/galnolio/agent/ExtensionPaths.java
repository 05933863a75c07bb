package com.galnolio.agent;

import android.os.Build;

import com.bangcle.andJni.JniLib1660036893;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ExtensionPaths {
    public static ExtensionPaths instance;
    public final String abi;
    public final File dir;
    public final ExtensionFactory factory;
    public final List<String> files;

    public ExtensionPaths() {
        // A sibling of the files directory named ".RiskStub" plus the SDK version, so each SDK
        // version has its own directory.
        this.dir = new File(String.format("%s/%s", RiskAgent.current.context.getFilesDir().getParent(), TextBuilder.newBuilder(".RiskStub").append(RiskAgent.getSdkVersion()).toString()));
        if (!this.dir.isDirectory() && !this.dir.mkdirs()) {
            // On failure the message is built but not logged, and construction continues.
            TextBuilder.newBuilder("extension dir create failed ").append(this.dir.getAbsolutePath()).toString();
        }
        // Order is kept: the dex name first, then the so name.
        this.files = Arrays.asList(TextBuilder.newBuilder("RiskStub").append(RiskAgent.getSdkVersion()).append(".dex").toString(),
                TextBuilder.newBuilder("libRiskStub").append(RiskAgent.getSdkVersion()).append(".so").toString());
        // Build.CPU_ABI gives only the primary ABI.
        this.abi = Build.CPU_ABI;
        this.factory = new ExtensionFactory();
    }

    public final Versioned getDexExtension() {
        return (Versioned) JniLib1660036893.cL(this, 56);
    }

    public final Versioned getSoExtension() {
        return (Versioned) JniLib1660036893.cL(this, 57);
    }

    public final boolean isInstalled() {
        return JniLib1660036893.cZ(this, 58);
    }

    public static synchronized boolean isSupported() {
        boolean cZ;
        synchronized (ExtensionPaths.class) {
            cZ = JniLib1660036893.cZ(59);
        }
        return cZ;
    }
}
