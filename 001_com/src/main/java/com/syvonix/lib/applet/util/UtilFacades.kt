package com.syvonix.lib.applet.util

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.support.annotation.StringRes
import com.google.gson.JsonElement
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.holder.AppContextHolder
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Object-style access to the top-level helpers of this package, as callers (Java and Kotlin)
 * invoke them as `StringUtils.x(...)`, `JsonUtils.x(...)` and so on.
 */
object StringUtils {
    @JvmStatic
    fun orDefault(value: String?, defaultValue: String): String = value.orDefault(defaultValue)

    @JvmStatic
    fun orDefaultFrom(value: String?, defaultValueProvider: (String?) -> String?): String =
        if (value.isNullOrEmpty()) defaultValueProvider(value).orEmpty() else value

    @JvmStatic
    fun replaceAppletText(text: String, appletText: String?): String = text.replaceApplet(appletText)

    @JvmStatic
    fun getFileExtension(path: String?): String? = path?.fileExt()

    @JvmStatic
    fun getPagePath(url: String?): String = url.getPagePath()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = text.isNotEmpty()

    @JvmStatic
    fun isWebSocketUrl(url: String?): Boolean = url.isWebSocketUrl()

    @JvmStatic
    fun isWebUrl(url: String?): Boolean = url.isWebUrl()
}

object JsonUtils {
    @JvmStatic
    fun isEmpty(json: JSONObject?): Boolean = json == null || json.isEmpty()

    @JvmStatic
    fun isJsonEmpty(json: JsonElement?): Boolean = json.isJsonEmpty()

    @JvmStatic
    fun parseToIntArray(text: String?): IntArray = text.parseToIntArray()

    @JvmStatic
    fun <T> toList(array: JSONArray?): List<T>? = array.toList()
}

object DimensionUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Number): Int =
        (dp.toFloat() * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(view: android.view.View, dp: Number): Int = dpToPx(view.context, dp)

    @JvmStatic
    fun dpIntToPx(context: Context, dp: Int): Int = dipToPixels(context, dp)

    @JvmStatic
    fun dp2px(context: Context, dp: Number?): Int = dpToPx(context, dp ?: 0)

    @JvmStatic
    fun dipToPixelsFloat(context: Context, dip: Float): Int =
        com.syvonix.lib.applet.util.dipToPixelsFloat(context, dip)
}

object NumberUtils {
    @JvmStatic
    fun orDefault(value: Number?, defaultValue: Number): Double = (value ?: defaultValue).toDouble().nanOrDefault(defaultValue)

    @JvmStatic
    fun orZero(value: Int?): Int = value ?: 0

    @JvmStatic
    fun orZero(value: Long?): Long = value ?: 0L

    @JvmStatic
    fun orZero(value: Float?): Float = value ?: 0f

    @JvmStatic
    fun orZero(value: Double?): Double = value ?: 0.0

    @JvmStatic
    fun isNullOrLessThan(value: Int?, min: Int): Boolean = value.isNullOrLessThan(min)

    @JvmStatic
    fun dpToPixels(dp: Number, context: Context): Int = dpToPixels(context, dp)
}

object AppletTypeChecker {
    @JvmStatic
    fun getDensity(context: Context): Float = com.syvonix.lib.applet.util.getDensity(context)

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = com.syvonix.lib.applet.util.getNavigationBarHeight(context)

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = com.syvonix.lib.applet.util.getStatusBarHeight(context)

    @JvmStatic
    fun getScreenOrientation(context: Context): Int = com.syvonix.lib.applet.util.getScreenOrientation(context)

    /** The orientation of the configuration the context currently runs with. */
    @JvmStatic
    fun getOrientation(context: Context): Int =
        context.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT

    @JvmStatic
    fun showToast(context: Context, @StringRes s: Int) = showToastResource(context, s)

    /** A floating-window applet: the home screen running while the config asks for float mode. */
    @JvmStatic
    fun isFloatingWindow(activity: Activity): Boolean =
        activity is FinAppHomeActivity && AppContextHolder.finAppConfig.isFloatModel()

    /** A portrait-locked screen shown on a large screen held in landscape. */
    @JvmStatic
    fun isPortraitResumeMode(activity: Activity): Boolean =
        isTablet(activity) && getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE &&
                activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    /** Car and TV screens are laid out for landscape. */
    @JvmStatic
    fun isLandscapeMode(activity: Activity): Boolean = isCar(activity) || isTelevision(activity)

    /** Other large screens keep the phone aspect ratio. */
    @JvmStatic
    fun isAspectMode(activity: Activity): Boolean = isTablet(activity)
}

object OkHttpUtils {
    @JvmStatic
    @JvmOverloads
    fun addCommonHeaders(
        builder: Request.Builder, sdkKey: String? = null, fingerPrint: String? = null,
        encryptionType: String? = null
    ): Request.Builder = builder.addCommonHeaders(sdkKey, fingerPrint, encryptionType)

    @JvmStatic
    fun trustAllCertificates(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder.ignoreCertAuth()
}

object ThreadUtils {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun mainHandler(): Handler = handler
}

object CollectionUtils {
    @JvmStatic
    fun <T> forEach(collection: Collection<T>, onEach: (T) -> Unit) = collection.copyForEach(onEach)
}

object AsyncTasks {
    /** Runs [f] on the main thread: inline when already there, posted otherwise. */
    @JvmStatic
    fun runOnUiThread(context: Context, f: Context.() -> Unit) = context.runOnUiThread(f)
}

object ToastUtils2 {
    @JvmStatic
    fun showToast(context: Context, message: CharSequence) = context.toast(message)

    @JvmStatic
    fun showToast(context: Context, @android.support.annotation.StringRes resId: Int) = context.toast(resId)
}
