package com.galnolio.agent;

import com.bangcle.andJni.JniLib1660036893;

import java.io.File;
import java.util.List;

public class FileExtensionSource implements ExtensionSource {
    public final File file;
    public String error;
    public final String prefKey;
    public final List<String> names;

    public FileExtensionSource(String baseDir, String prefKey2, List<String> names2) {
        this.file = new File(baseDir);
        this.prefKey = prefKey2;
        this.names = names2;
    }

    @Override
    public String getError() {
        return this.error;
    }

    @Override
    public byte[] readBytes(String path_from) {
        return (byte[]) JniLib1660036893.cL(this, path_from, 63);
    }

    @Override
    public String getSource() {
        // Read without decryption; null when the value is missing or empty.
        return Prefs.getValue(this.prefKey, false);
    }

    @Override
    public boolean validate() {
        if (!this.file.exists()) {
            this.error = this.file.getAbsolutePath() + " not exists";
            return false;
        } else if (Prefs.getValue(this.prefKey, false) == null) {
            this.error = this.prefKey + " not found at share preference";
            return false;
        } else {
            for (String name : this.names) {
                if (!new File(String.format("%s/%s", this.file.getAbsolutePath(), name)).exists()) {
                    this.error = String.format("%s/%s", this.file.getAbsolutePath(), name) + " not exists";
                    return false;
                }
            }
            return true;
        }
    }
}
