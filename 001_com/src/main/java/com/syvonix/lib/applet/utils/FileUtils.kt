package com.syvonix.lib.applet.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.support.v4.content.FileProvider
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/** File helpers of the applet APIs: copying, sizes, types, content URIs and the gallery. */
object FileUtils {

    /** Authority of the SDK's FileProvider (declared in the manifest). */
    @JvmStatic
    fun authority(context: Context): String = context.packageName + ".fin_applet.fileprovider"

    @JvmStatic
    fun getFileSize(path: String?): Long = path?.let { File(it).length() } ?: 0L

    /** Deletes a file or a whole folder. */
    @JvmStatic
    fun deleteFile(path: String?): Boolean = path != null && File(path).deleteRecursively()

    @JvmStatic
    fun copyFile(src: String?, dest: String): Boolean {
        src ?: return false
        return try {
            File(dest).parentFile?.mkdirs()
            File(src).copyTo(File(dest), overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun copyStreamToFile(input: InputStream?, dest: String): Boolean {
        input ?: return false
        return try {
            File(dest).parentFile?.mkdirs()
            input.use { i -> FileOutputStream(dest).use { i.copyTo(it) } }
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun getMd5(file: File?): String = MD5Utils.getFileMD5(file)

    /** The extension with its dot (".jpg"), or "" when the name has none. */
    @JvmStatic
    fun getSuffix(path: String?): String {
        val name = path?.substringAfterLast('/') ?: return ""
        val dot = name.lastIndexOf('.')
        return if (dot < 0) "" else name.substring(dot)
    }

    /** The extension without its dot ("jpg"). */
    @JvmStatic
    fun getFileSuffix(path: String?): String = getSuffix(path).removePrefix(".")

    @JvmStatic
    fun getMimeType(context: Context, uri: Uri): String? =
        context.contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileSuffix(uri.path).lowercase())

    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri = FileProvider.getUriForFile(context, authority(context), file)

    /**
     * A readable file path for [uri]: file: URIs give their path; content is copied into the
     * cache folder and that copy's path is returned.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0)?.substringAfterLast('/') else null
        } ?: "content_${System.currentTimeMillis()}"
        val dest = File(PathUtils.getCacheDir(context), name)
        return if (copyStreamToFile(context.contentResolver.openInputStream(uri), dest.absolutePath)) dest.absolutePath else null
    }

    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri?): String? = uri?.let { getPath(context, it) }

    @JvmStatic
    fun saveBitmap(file: File, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int): Boolean = try {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(format, quality, it) }
    } catch (e: Exception) {
        false
    }

    /** Re-encodes the image in [format] at [quality] into [dest]. */
    @JvmStatic
    fun compressImage(src: File, dest: String, format: Bitmap.CompressFormat, quality: Int): Boolean {
        val bitmap = BitmapFactory.decodeFile(src.absolutePath) ?: return false
        return saveBitmap(File(dest), bitmap, format, quality)
    }

    /** Scales the image down by [scale] (2 = half width and height) into [dest]. */
    @JvmStatic
    fun compressImageWithScale(src: File, dest: String, format: Bitmap.CompressFormat, scale: Int): Boolean {
        val options = BitmapFactory.Options().apply { inSampleSize = scale.coerceAtLeast(1) }
        val bitmap = BitmapFactory.decodeFile(src.absolutePath, options) ?: return false
        return saveBitmap(File(dest), bitmap, format, 100)
    }

    /**
     * Copies an image or video into the shared gallery folder [dir] under [fileName]; [type] is
     * its MIME type. True when it was stored.
     */
    @JvmStatic
    fun saveImageToGallery(context: Context, file: File, dir: String?, fileName: String, type: String?): Boolean {
        val isVideo = type?.startsWith("video") == true
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, type)
                put(MediaStore.MediaColumns.RELATIVE_PATH,
                    (if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES) +
                            (dir?.let { "/$it" } ?: ""))
            }
            val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val uri = context.contentResolver.insert(collection, values) ?: return false
            context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } } != null
        } else {
            @Suppress("DEPRECATION")
            val base = Environment.getExternalStoragePublicDirectory(
                if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
            )
            val target = File(if (dir.isNullOrEmpty()) base else File(base, dir), fileName)
            copyFile(file.absolutePath, target.absolutePath)
        }
    }
}

/** The same helpers under the name the video APIs use. */
object FileUtil {
    @JvmStatic fun copyFile(src: String?, dest: String) = FileUtils.copyFile(src, dest)
    @JvmStatic fun copyStream(input: InputStream?, dest: String) = FileUtils.copyStreamToFile(input, dest)
    @JvmStatic fun getFileSize(path: String?) = FileUtils.getFileSize(path)
    @JvmStatic fun getMimeType(context: Context, uri: Uri) = FileUtils.getMimeType(context, uri)
    @JvmStatic fun getPath(context: Context, uri: Uri) = FileUtils.getPath(context, uri)
    @JvmStatic fun getSuffix(path: String?) = FileUtils.getSuffix(path)
    @JvmStatic fun getUriForFile(context: Context, file: File) = FileUtils.getUriForFile(context, file)
    @JvmStatic fun saveBitmap(file: File, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int) =
        FileUtils.saveBitmap(file, bitmap, format, quality)
    @JvmStatic fun saveToPublicDirectory(context: Context, file: File, dir: String?, fileName: String, mimeType: String?) =
        FileUtils.saveImageToGallery(context, file, dir, fileName, mimeType)
}
