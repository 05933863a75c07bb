package com.galnolio.devicecheck;

import com.bangcle.andJni.JniLib1653468037;

import java.io.File;
import java.util.List;

/**
 * An extension source that has already been installed into the app's files directory.
 */
public class SandboxExtension implements ExtensionSource {
    public String errorMessage;
    public final File dir;
    public final String prefKey;
    public final List<String> fileNames;

    public SandboxExtension(String prefDirectory, String preference, List<String> fileNames) {
        this.dir = new File(prefDirectory);
        this.prefKey = preference;
        this.fileNames = fileNames;
    }

    @Override
    public String getError() {
        return errorMessage;
    }

    @Override
    public byte[] readEntry(String name) {
        return (byte[]) JniLib1653468037.cL(this, name, 84);
    }

    /**
     * Valid only if the directory exists, the preference key holds a non-empty value, and every
     * listed file is present.
     */
    @Override
    public boolean isValid() {
        if (!dir.exists()) {
            errorMessage = dir.getAbsolutePath() + " not exists";
            return false;
        }
        if (PreferenceStore.getString(prefKey, false) == null) {
            errorMessage = prefKey + " not found at share preference";
            return false;
        }
        for (String name : fileNames) {
            String path = String.format("%s/%s", dir.getAbsolutePath(), name);
            if (!new File(path).exists()) {
                errorMessage = path + " not exists";
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the stored preference value, or null when it is missing or empty.
     */
    @Override
    public String getPath() {
        return PreferenceStore.getString(prefKey, false);
    }
}
