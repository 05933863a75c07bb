package com.bratarex.library.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.bratarex.library.R;

import java.io.File;
import java.util.Locale;

/** File-type icons and opening a file in another app. */
public class FileBrowserUtils {

    /** Icon drawable for a file name or path, chosen by its extension. */
    public static int getResId(String name) {
        switch (extension(name)) {
            case "doc":
            case "docx":
            case "wps":
                return R.drawable.message_icon_doc;
            case "xls":
            case "xlsx":
            case "et":
                return R.drawable.message_icon_xls;
            case "ppt":
            case "pptx":
            case "dps":
                return R.drawable.message_icon_ppt;
            case "pdf":
                return R.drawable.message_icon_pdf;
            case "txt":
            case "log":
                return R.drawable.message_icon_txt;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.drawable.message_icon_image;
            case "mp3":
            case "amr":
            case "wav":
            case "aac":
            case "m4a":
                return R.drawable.message_icon_audio;
            case "mp4":
            case "3gp":
            case "avi":
            case "mkv":
            case "mov":
                return R.drawable.message_icon_video;
            case "zip":
            case "rar":
            case "7z":
            case "gz":
            case "tar":
                return R.drawable.message_icon_zip;
            case "apk":
                return R.drawable.message_icon_apk;
            case "htm":
            case "html":
                return R.drawable.message_icon_html;
            default:
                return R.drawable.message_icon_other;
        }
    }

    /**
     * Opens the file with an app for its MIME type; a toast tells when the file is missing or no
     * app can open it. Returns true when an app was started.
     */
    public static boolean openFile(File file, Context context) {
        if (file == null || !file.exists()) {
            ToastUtils.showShortToast(context, R.string.chat_file_none);
            return false;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file.getName()));
        if (mime == null) {
            mime = "*/*";
        }
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = CakeFileProvider.getUriForFile(context, FileUtils.getFileProviderAuthority(context), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(context, R.string.file_no_app_to_open);
            return false;
        }
    }

    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
