package com.galnolio.agent;

import android.content.res.AssetManager;

import com.bangcle.andJni.JniLib1660036893;

import java.io.InputStream;
import java.util.List;

/**
 * Extension source that reads its files from the app's assets.
 */
public class AssetExtensionSource implements ExtensionSource {
    public final AssetManager assets;
    public String error;
    public final String dexName;
    public final String libDir;
    public final List<String> names;

    public AssetExtensionSource(AssetManager assets2, String dexName2, String libDir2, List<String> names2) {
        this.assets = assets2;
        this.libDir = libDir2;
        this.dexName = dexName2;
        this.names = names2;
    }

    @Override
    public String getError() {
        return this.error;
    }

    @Override
    public byte[] readBytes(String path_from) {
        return (byte[]) JniLib1660036893.cL(this, path_from, 60);
    }

    @Override
    public String getSource() {
        return (String) JniLib1660036893.cL(this, 62);
    }

    public final byte[] readAsset(String path) {
        return (byte[]) JniLib1660036893.cL(this, path, 61);
    }

    // Checks that the dex and every listed file can be opened from the assets
    @Override
    public boolean validate() {
        InputStream stream = null;
        try {
            stream = this.assets.open(this.dexName);
            stream.close();
            stream = null;
            for (String name : this.names) {
                // .so names are opened under libDir, so "x.so" becomes "lib/x.so" when libDir is
                // "lib"; other names are opened from the asset root.
                if (name.endsWith(".so")) {
                    name = String.format("%s/%s", this.libDir, name);
                }
                stream = this.assets.open(name);
                stream.close();
                stream = null;
            }
            return true;
        } catch (Exception e) {
            this.error = String.format("assets extension is invalid : %s", e.getLocalizedMessage());
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e2) {
                    this.error = String.format("assets extension is invalid : %s", e2.getLocalizedMessage());
                }
            }
            return false;
        } catch (Throwable th) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e3) {
                    this.error = String.format("assets extension is invalid : %s", e3.getLocalizedMessage());
                }
            }
            throw th;
        }
    }
}
