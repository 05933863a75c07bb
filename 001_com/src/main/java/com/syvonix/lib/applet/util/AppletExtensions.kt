package com.syvonix.lib.applet.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.Window
import okhttp3.Request
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import kotlin.text.contains

/** Casts the receiver to [T]; throws ClassCastException when it is not one. */
@Suppress("UNCHECKED_CAST")
fun <T> Any?.cast(): T = this as T

/** True when the receiver equals one of [values]. */
fun <T> T.oneOf(vararg values: T): Boolean = values.any { it == this }

/** dp to whole pixels. */
fun Number.dpToPixeled(context: Context): Int = DimensionUtils.dpToPx(context, this)

/** dp to whole pixels. */
fun Number.dpToPx(context: Context): Int = DimensionUtils.dpToPx(context, this)

/** dp to pixels, as a float for paint sizes. */
fun toPx(context: Context, dp: Number): Float = dp.toFloat() * context.resources.displayMetrics.density

fun Activity.getFloatAppScreenWidth(): Int = floatAppScreenWidth

fun Activity.getFloatAppScreenHeight(): Int = floatAppScreenHeight

/** Immersive full screen without color hints. */
fun Activity.setFullScreenOnBySystemUiFlags() {
    window?.fullScreenOnBySystemUiFlags()
}

/** Immersive full screen of a dialog's or activity's window. */
fun fullScreenOnBySystemUiFlags(window: Window?, lightColor: Int?, darkColor: Int?) {
    window?.fullScreenOnBySystemUiFlags(lightColor, darkColor)
}

/** Makes sure [dir] exists as a directory; true when it does afterwards. */
fun ensureDirectory(dir: File?): Boolean {
    if (dir == null) return false
    return dir.isDirectory || dir.mkdirs()
}

@JvmName("ensureDirectoryExt")
fun File?.ensureDirectory(): Boolean = ensureDirectory(this)

/** Every file below the receiver (recursively) that [filter] accepts. */
fun File.listAllFiles(filter: FileFilter): List<File> {
    val result = ArrayList<File>()
    listFiles()?.forEach {
        if (it.isDirectory) result += it.listAllFiles(filter) else if (filter.accept(it)) result += it
    }
    return result
}

/** Deletes every file of the list; a null list deletes nothing. */
fun List<File>?.deleteFiles() {
    this?.forEach { if (it.isDirectory) it.deleteRecursively() else it.delete() }
}

/** The whole file, Base64 encoded without line breaks; empty when it cannot be read. */
fun readFileAsBase64(file: File): String = try {
    Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
} catch (e: Exception) {
    ""
}

@JvmName("readFileAsBase64Ext")
fun File.readFileAsBase64(): String = readFileAsBase64(this)

/**
 * Re-encodes the image at [src] into [dest] in [format], lowering the quality (and for PNG the
 * size) step by step until the file is at most [targetSize] bytes. True when [dest] was written.
 */
fun compressImageToTargetSize(src: String, dest: String, format: Bitmap.CompressFormat, targetSize: Long): Boolean {
    var bitmap = BitmapFactory.decodeFile(src) ?: return false
    var quality = 100
    var bytes: ByteArray
    while (true) {
        val out = ByteArrayOutputStream()
        bitmap.compress(format, quality, out)
        bytes = out.toByteArray()
        if (bytes.size <= targetSize) break
        if (format == Bitmap.CompressFormat.PNG || quality <= 10) {
            if (bitmap.width <= 1 || bitmap.height <= 1) break
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width * 3 / 4, bitmap.height * 3 / 4, true)
        } else {
            quality -= 10
        }
    }
    return try {
        FileOutputStream(dest).use { it.write(bytes) }
        true
    } catch (e: Exception) {
        false
    }
}

@JvmName("compressImageToTargetSizeExt")
fun String.compressImageToTargetSize(dest: String, format: Bitmap.CompressFormat, targetSize: Long): Boolean =
    compressImageToTargetSize(this, dest, format, targetSize)

/** A file extension for a MIME type the platform table does not know, "bin" when none fits. */
fun getExtensionFromMimeType(mimeType: String?): String {
    val type = mimeType?.substringBefore(";")?.trim()?.lowercase().orEmpty()
    return when {
        type.isEmpty() -> "bin"
        type == "image/jpeg" || type == "image/jpg" -> "jpg"
        type == "text/plain" -> "txt"
        type == "application/javascript" || type == "text/javascript" -> "js"
        type == "application/octet-stream" -> "bin"
        type.contains("/") -> type.substringAfter("/").substringBefore("+").ifEmpty { "bin" }
        else -> "bin"
    }
}

/** The SDK headers every store request carries. */
fun Request.Builder.addSdkHeaders(sdkKey: String?, fingerPrint: String?, encryptionType: String?): Request.Builder =
    addCommonHeaders(sdkKey, fingerPrint, encryptionType)

/** The text with "小程序" replaced by the configured applet wording; "" for null. */
fun String?.orDefault(): String = replaceAppletWithText()
