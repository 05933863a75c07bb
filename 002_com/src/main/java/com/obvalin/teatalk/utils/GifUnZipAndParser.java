package com.obvalin.teatalk.utils;

import com.obvalin.teatalk.model.chat.EmoticonBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs a downloaded emoticon package (a zip). The zip holds the GIF files and a UTF-8 text
 * "profile" with one emoticon per line: {@code fileName<TAB>width<TAB>height[<TAB>iconFileName]};
 * empty lines and lines starting with '#' are skipped. An emoticon's file id is its file name
 * without extension; the package id is the name of the folder the zip was unpacked into.
 */
public class GifUnZipAndParser {

    private final String mZipPath;

    public GifUnZipAndParser(String zipPath) {
        mZipPath = zipPath;
    }

    /** Unpacks the zip into folder (created if needed); false when the zip cannot be read. */
    public boolean unZip(String folder) throws IOException {
        File zip = new File(mZipPath);
        if (!zip.exists()) {
            return false;
        }
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Entries that would land outside the folder are skipped.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
        return true;
    }

    /** The emoticons listed in the profile, or null when the profile is missing or unreadable. */
    public List<EmoticonBean> parse(String profilePath, String folder) {
        File profile = new File(profilePath);
        if (!profile.exists()) {
            return null;
        }
        long packageId = 0;
        try {
            packageId = Long.parseLong(new File(folder).getName());
        } catch (NumberFormatException e) {
            packageId = 0;
        }
        List<EmoticonBean> list = new ArrayList<EmoticonBean>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(profile), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\t");
                File file = new File(folder, parts[0]);
                if (!file.exists()) {
                    continue;
                }
                EmoticonBean bean = new EmoticonBean();
                String name = parts[0];
                int dot = name.lastIndexOf('.');
                bean.setFileId(dot > 0 ? name.substring(0, dot) : name);
                bean.setPath(file.getPath());
                bean.setFileSize((int) file.length());
                bean.setWidth(parts.length > 1 ? toInt(parts[1]) : 0);
                bean.setHeight(parts.length > 2 ? toInt(parts[2]) : 0);
                if (parts.length > 3) {
                    File icon = new File(folder, parts[3]);
                    if (icon.exists()) {
                        bean.setIconPath(icon.getPath());
                        bean.setIconSize((int) icon.length());
                    }
                }
                bean.setPackageId(packageId);
                bean.setLocal(true);
                bean.setStatus(2);
                list.add(bean);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return list;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
