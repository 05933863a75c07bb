package com.bratarex.library.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.bratarex.library.R;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the IM screens: sizes, URIs, saving pictures and videos to the gallery. The
 * general ones hand over to com.android.api.utils.lang.FileUtils.
 */
public class FileUtils {

    /** Suffix of the app's FileProvider authority (declared in the manifest for CakeFileProvider). */
    public static final String FILE_PROVIDER_SUFFIX = ".cakefileprovider";

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + FILE_PROVIDER_SUFFIX;
    }

    /** Human-readable size, e.g. "1.50KB". */
    public static String getFileSize(long size) {
        return com.android.api.utils.lang.FileUtils.getFileSize(size);
    }

    public static String contentUriToFilePath(Context context, Uri uri) {
        return com.android.api.utils.lang.FileUtils.contentUriToFilePath(context, uri);
    }

    public static File contentUriToFile(Context context, Uri uri) {
        return com.android.api.utils.lang.FileUtils.contentUriToFile(context, uri);
    }

    public static void saveByteToData(Context context, Bitmap bitmap, String path) throws IOException {
        com.android.api.utils.lang.FileUtils.saveByteToData(context, bitmap, path);
    }

    /** Writes the bytes to the file, creating parent folders. */
    public static void saveByteToFile(File file, byte[] data) throws IOException {
        com.android.api.utils.lang.FileUtils.saveByteToSDCard(null, file, data);
    }

    /**
     * Copies a picture to dir/name.jpg (over an earlier copy), registers it with the gallery and
     * returns the text to show: where it was saved, or that saving failed.
     */
    public static String saveToAlbum(Context context, String dir, String name, File source) {
        return saveToGallery(context, dir, name, ".jpg", source, "image/jpeg",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** Like saveToAlbum, for a video saved as dir/name.mp4. */
    public static String saveToVideo(Context context, String dir, String name, File source) {
        return saveToGallery(context, dir, name, ".mp4", source, "video/mp4",
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /** Asks the media scanner to (re)index the file so that the gallery shows it. */
    public static void refreshAlbum(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    private static String saveToGallery(Context context, String dir, String name, String ext, File source,
                                        String mime, Uri collection) {
        if (source == null || !source.isFile() || name == null) {
            return context.getString(R.string.savefailed);
        }
        String fileName = name.endsWith(ext) ? name : name + ext;
        File target = new File(dir, fileName);
        try {
            if (!target.getAbsoluteFile().equals(source.getAbsoluteFile())) {
                com.android.api.utils.lang.FileUtils.copyFile(source.getPath(), target.getPath());
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            try {
                context.getContentResolver().insert(collection, values);
            } catch (RuntimeException ignored) {
                // Already known to MediaStore, or MediaStore refuses DATA: the scan below covers it.
            }
            refreshAlbum(context, target);
            return context.getString(R.string.fileutils_saved_to, target.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return context.getString(R.string.savefailed);
        }
    }
}
