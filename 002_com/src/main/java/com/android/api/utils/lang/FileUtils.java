package com.android.api.utils.lang;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;

/** File helpers for the message store: save, copy, rename by content MD5, URIs and sizes. */
public class FileUtils {

    /** Writes the bitmap as JPEG (quality 100) to the path, creating parent folders. */
    public static void saveByteToData(Context context, Bitmap bitmap, String path) throws IOException {
        if (bitmap == null || path == null) {
            throw new IOException("nothing to save");
        }
        File file = new File(path);
        makeParent(file);
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("bitmap compress failed: " + path);
            }
        } finally {
            out.close();
        }
    }

    /** Writes the bytes to the file, creating parent folders. */
    public static void saveByteToSDCard(Context context, File file, byte[] data) throws IOException {
        if (file == null || data == null) {
            throw new IOException("nothing to save");
        }
        writeBytes(file, data);
    }

    /** Writes the bytes to the file; returns false when it fails. */
    public static boolean saveByteToFile(File file, byte[] data) {
        if (file == null || data == null) {
            return false;
        }
        try {
            writeBytes(file, data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Renames the file after the MD5 of its content: the part of the name before the first '_' or
     * '.' is replaced, so "123_Thumb.jpg" becomes "&lt;md5&gt;_Thumb.jpg" and "123.jpg" becomes
     * "&lt;md5&gt;.jpg". Returns the new path, or the old one when the file is missing or cannot be
     * read. A file that already holds the same content under the new name is kept and the old one
     * deleted.
     */
    public static String changeFileNameWithMD5(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return path;
        }
        String md5 = fileMd5(file);
        if (md5 == null) {
            return path;
        }
        String name = file.getName();
        int cut = name.length();
        int underscore = name.indexOf('_');
        int dot = name.indexOf('.');
        if (underscore >= 0) cut = underscore;
        if (dot >= 0 && dot < cut) cut = dot;
        File target = new File(file.getParentFile(), md5 + name.substring(cut));
        if (target.getAbsolutePath().equals(file.getAbsolutePath())) {
            return path;
        }
        if (target.exists()) {
            file.delete();
            return target.getAbsolutePath();
        }
        return file.renameTo(target) ? target.getAbsolutePath() : path;
    }

    /** Deletes the file (or folder tree) at the path; true when nothing is left there. */
    public static boolean delete(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File f) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    deleteFile(c);
                }
            }
        }
        return f.delete() || !f.exists();
    }

    /** Copies the source file to the destination path, creating parent folders. */
    public static void copyFile(String src, String dest) throws IOException {
        if (src == null || dest == null) {
            throw new IOException("null path");
        }
        File from = new File(src);
        File to = new File(dest);
        if (from.getAbsolutePath().equals(to.getAbsolutePath())) {
            return;
        }
        makeParent(to);
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * A name for the file in the folder that is not taken yet: the name itself, else
     * "name(1).ext", "name(2).ext", ...
     */
    public static String getFileName(String dir, String fileName) {
        if (fileName == null) {
            return null;
        }
        File folder = new File(dir == null ? "" : dir);
        if (!new File(folder, fileName).exists()) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        int i = 1;
        String candidate;
        do {
            candidate = base + "(" + i++ + ")" + ext;
        } while (new File(folder, candidate).exists());
        return candidate;
    }

    /** The whole file content, or null when it cannot be read. */
    public static byte[] getByteArrayByFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()));
                copy(in, out);
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The content of the file at the path, or null when it cannot be read. */
    public static byte[] fileToByteArray(Context context, String path) {
        return path == null ? null : getByteArrayByFile(new File(path));
    }

    /** Local file path behind a content:// or file:// URI (plain path for anything else). */
    public static String contentUriToFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) && context != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String p = cursor.getString(0);
                    if (p != null) {
                        return p;
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    /** The file behind the URI (see contentUriToFilePath); never null, but it may not exist. */
    public static File contentUriToFile(Context context, Uri uri) {
        String path = contentUriToFilePath(context, uri);
        return new File(path == null ? "" : path);
    }

    /**
     * The MediaStore content URI of the image at the path; the image is added to MediaStore when
     * it is not there yet. Falls back to a file:// URI when MediaStore cannot give one.
     */
    public static Uri getImageContentUri(Context context, String path) {
        if (path == null) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            if (new File(path).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    return uri;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Uri.fromFile(new File(path));
    }

    /** Human-readable size: "512B", "1.50KB", "2.00MB", "1.00GB". */
    public static String getFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024f * 1024f));
    }

    private static void writeBytes(File file, byte[] data) throws IOException {
        makeParent(file);
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private static String fileMd5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
