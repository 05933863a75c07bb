package com.galnolio.devicecheck;

import android.content.res.AssetManager;

import com.bangcle.andJni.JniLib1653468037;

import java.io.InputStream;
import java.util.List;

/**
 * An extension source backed by the app's bundled assets.
 */
public class AssetExtension implements ExtensionSource {
    public String errorMessage;
    public final AssetManager assets;
    public final String cacheDir;
    public final String fileName;
    public final List<String> entries;

    public AssetExtension(AssetManager assets, String fileName, String cacheDir, List<String> entries) {
        this.assets = assets;
        this.cacheDir = cacheDir;
        this.fileName = fileName;
        this.entries = entries;
    }

    @Override
    public String getError() {
        return errorMessage;
    }

    @Override
    public byte[] readEntry(String name) {
        return (byte[]) JniLib1653468037.cL(this, name, 77);
    }

    /**
     * Valid only if the main file and every entry can be opened. ".so" entries are looked up under
     * cacheDir within the assets.
     */
    @Override
    public boolean isValid() {
        // holds a stream only while its close() has not succeeded
        InputStream unclosed = null;
        try {
            InputStream stream = assets.open(fileName);
            unclosed = stream;
            stream.close();
            unclosed = null;
            for (String name : entries) {
                if (name.endsWith(".so")) {
                    name = String.format("%s/%s", cacheDir, name);
                }
                stream = assets.open(name);
                unclosed = stream;
                stream.close();
                unclosed = null;
            }
            return true;
        } catch (Exception error) {
            this.errorMessage = String.format("assets extension is invalid : %s", error.getLocalizedMessage());
            return false;
        } finally {
            // Closes a stream left open by an exception. A close failure overwrites the error
            // message.
            if (unclosed != null) {
                try {
                    unclosed.close();
                } catch (Exception closeError) {
                    this.errorMessage = String.format("assets extension is invalid : %s", closeError.getLocalizedMessage());
                }
            }
        }
    }

    public final byte[] readAsset(String name) {
        return (byte[]) JniLib1653468037.cL(this, name, 78);
    }

    @Override
    public String getPath() {
        return (String) JniLib1653468037.cL(this, 79);
    }
}
