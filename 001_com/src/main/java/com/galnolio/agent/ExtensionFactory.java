package com.galnolio.agent;

import android.content.res.AssetManager;

import com.bangcle.andJni.JniLib1660036893;

import java.util.List;

/**
 * Builds Versioned extensions from files on disk or from app assets.
 */
public class ExtensionFactory {
    public ExtensionFactory() {
    }

    public Versioned loadFromFiles(String label, List<String> files, String soDir, String dest, String soSource, String dexSource) {
        return (Versioned) JniLib1660036893.cL(this, label, files, soDir, dest, soSource, dexSource, 55);
    }

    public Versioned loadFromAssets(String label, List<String> files, String dir, String dest, AssetManager assetManager, String dexName) {
        return (Versioned) JniLib1660036893.cL(this, label, files, dir, dest, assetManager, dexName, 54);
    }
}
