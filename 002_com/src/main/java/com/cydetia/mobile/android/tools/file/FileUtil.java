package com.cydetia.mobile.android.tools.file;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers over the app folders of {@link FilePathUtil}.
 */
public class FileUtil {

    /** Extensions accepted for upload. */
    private static final String[] UPLOAD_EXTS = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "doc", "docx", "xls", "xlsx",
            "ppt", "pptx", "pdf", "txt", "zip", "rar", "mp3", "mp4", "amr", "wav", "3gp", "mov"};

    public static void initAppFolder() throws AppException {
        FilePathUtil.initAppFolder();
    }

    public static File getLogFolder() {
        return FilePathUtil.getLogFolder();
    }

    public static File getDownloadFolder() {
        return FilePathUtil.getDownloadFolder();
    }

    public static File getDownloadPictureFolder() {
        return FilePathUtil.getDownloadPictureFolder();
    }

    public static File getUpdateFolder() {
        return FilePathUtil.getUpdateFolder();
    }

    /** A file of that name in the open folder (the folder other apps can read). */
    public static File findOpenFile(String name) {
        File dir = FilePathUtil.getOpenFolder();
        if (dir != null && !dir.exists()) dir.mkdirs();
        return new File(dir, name);
    }

    /** A file of that name in the upload-picture folder. */
    public static File findUploadPicture(String name) {
        File dir = FilePathUtil.getUploadPictureFolder();
        if (dir != null && !dir.exists()) dir.mkdirs();
        return new File(dir, name);
    }

    /** A new picture name from the current time, e.g. IMG_20240101_120000.jpg */
    public static String createPictureName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    public static void appendFile(String text, File file) throws AppException {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            out = new FileOutputStream(file, true);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new AppException(ErrorCode.e3000, e);
        } finally {
            close(out);
        }
    }

    public static void copyFile(File src, File dst) throws AppException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (IOException e) {
            throw new AppException(ErrorCode.e3000, e);
        } finally {
            close(in);
            close(out);
        }
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return true;
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File c : children) ok &= deleteFile(c);
            }
        }
        return file.delete() && ok;
    }

    public static byte[] getBytes(String path) throws AppException {
        InputStream in = null;
        try {
            File f = new File(path);
            in = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
            return data;
        } catch (IOException e) {
            throw new AppException(ErrorCode.e3000, e);
        } finally {
            close(in);
        }
    }

    /** Size of a file, or of everything in a folder, in bytes. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) size += getFileSize(c);
        }
        return size;
    }

    /** "12B", "3.45KB", "1.20MB", "2.00GB" */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) return size + "B";
        if (size < 1048576) return df.format((double) size / 1024) + "KB";
        if (size < 1073741824) return df.format((double) size / 1048576) + "MB";
        return df.format((double) size / 1073741824) + "GB";
    }

    /** Extension of a file name without the dot, lower case; "" when none. */
    public static String getExt(String name) {
        if (name == null) return "";
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < slash) return "";
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getMIMEType(File file) {
        String ext = getExt(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }

    public static boolean isUploadFile(String path) {
        if (path == null) return false;
        File f = new File(path);
        if (!f.isFile()) return false;
        String ext = getExt(path);
        for (String e : UPLOAD_EXTS) {
            if (e.equals(ext)) return true;
        }
        return false;
    }

    /** "file://" URL of a local path (a URL is returned as it is). */
    public static String urlFromPath(String path) {
        if (path == null) return null;
        if (path.contains("://")) return path;
        return Uri.fromFile(new File(path)).toString();
    }

    /**
     * Drawable id of the icon for a file type at a size, e.g. file_pdf_160; file_default_160 when the
     * type has none.
     */
    public static int getIconID(Context context, String suffix, String size) {
        String type = suffix == null ? "" : suffix.toLowerCase(Locale.US);
        if (type.equals("docx")) type = "doc";
        if (type.equals("xlsx")) type = "xls";
        if (type.equals("pptx")) type = "ppt";
        if (type.equals("jpeg") || type.equals("png") || type.equals("gif") || type.equals("bmp")) type = "jpg";
        int id = context.getResources().getIdentifier("file_" + type + "_" + size, "drawable", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier("file_default_" + size, "drawable", context.getPackageName());
        }
        return id;
    }

    /** Shows the icon of the file type in the view. */
    public static void fileView(Context context, ImageView view, String suffix, String size) {
        int id = getIconID(context, suffix, size);
        if (view != null && id != 0) view.setImageResource(id);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
