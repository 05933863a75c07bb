/*
 * Classifies the device as car, TV, tablet or phone from the UI mode type and screen layout,
 * measures system bars and the display in pixels, and wraps toasts, screen transitions and a
 * manifest permission check. The UI mode type is read once into a file-level cache that every
 * classifier shares. When the Context is a FinAppHomeActivity, the app id and orientation come
 * from the applet's own context and container instead of plain resources.
 */
package com.syvonix.lib.applet.util

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.support.annotation.StringRes
import android.util.DisplayMetrics
import android.view.WindowManager
import com.syvonix.lib.applet.main.FinAppHomeActivity

/**
 * Filled on the first getUiModeType call and never cleared, so a later change of UI mode is not
 * seen for the rest of the process.
 */
private var cachedUiModeType: Int? = null

fun getCurrentAppId(context: Context): String {
    if (context is FinAppHomeActivity) {
        // Only a FinAppHomeActivity carries an app id; any other Context throws, and a null appId
        // fails the non-null assertion.
        return context.appContext.appId!!
    } else {
        throw IllegalArgumentException("")
    }
}

fun getDensity(context: Context): Float = context.resources.displayMetrics.density

fun getUiModeType(context: Context): Int {
    if (cachedUiModeType == null) {
        cachedUiModeType = context.getSystemService(Context.UI_MODE_SERVICE).cast<UiModeManager>().currentModeType
    }
    return cachedUiModeType!!
}

fun getNavigationBarHeight(context: Context): Int {
    val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        context.resources.getDimensionPixelSize(resourceId)
    } else 0
}

/**
 * 获取状态栏高度
 */
fun getStatusBarHeight(context: Context): Int {
    // A missing platform dimen gives id 0, and the function then returns 0.
    val resId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    var sizeOne = 0

    if (resId > 0) {
        sizeOne = context.resources.getDimensionPixelSize(resId)

        val sizeTwo = Resources.getSystem().getDimensionPixelSize(resId)
        val dens = context.resources.displayMetrics.density
        val xDens = Resources.getSystem().displayMetrics.density
        if (dens != xDens) {
            // Rescales the app-resource size to system density, rounding half away from zero: 48
            // px at density 2 becomes 72 px at system density 3.
            val sizeOnef = sizeOne * xDens / dens
            sizeOne = (if (sizeOnef >= 0) sizeOnef + 0.5f else sizeOnef - 0.5f).toInt()
        }
        // Under 20 dp at system density is treated as too small: fall back to the raw system
        // resource, and if that is still too small, to 25 dp (75 px at density 3).
        if (sizeOne < 20 * xDens) {
            sizeOne = sizeTwo
        }

        val statusHeight = (25 * xDens + 0.5f).toInt()

        if (sizeOne < 20 * xDens) {
            sizeOne = statusHeight
        }
    }
    return sizeOne
}

/**
 *  判断是否是车载模式
 */
private fun isCarMode(type: Int): Boolean {
    return type == Configuration.UI_MODE_TYPE_CAR
}

fun isCar(context: Context): Boolean {
    return isCarMode(getUiModeType(context))
}

fun isPhone(context: Context): Boolean {
    val uiModeType = getUiModeType(context)
    // Any UI mode type other than car or TV, such as watch or desk, counts as a phone unless it is
    // a large normal-mode screen.
    return !isCarMode(uiModeType) && !isTelevisionMode(uiModeType) && !isLargeScreen(context, uiModeType)
}

fun isTablet(context: Context): Boolean {
    return isLargeScreen(context, getUiModeType(context))
}

/**
 * 判断是否是TV模式
 */
private fun isTelevisionMode(type: Int): Boolean {
    return type == Configuration.UI_MODE_TYPE_TELEVISION
}

fun isTelevision(context: Context): Boolean {
    return isTelevisionMode(getUiModeType(context))
}

private fun isLargeScreen(context: Context, uiModeType: Int): Boolean {
    // Large applies only to the normal UI mode type, with a screen size bucket of large or above.
    return uiModeType == Configuration.UI_MODE_TYPE_NORMAL
            && (context.resources.configuration.screenLayout and
            Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}

fun getScreenOrientation(context: Context): Int {
    if (context is FinAppHomeActivity) {
        // Inside the applet host, the container's own orientation wins over the system
        // configuration; otherwise portrait is the default.
        return context.finAppletContainer.getOrientation()
    }
    return context.resources?.configuration?.orientation
            ?: Configuration.ORIENTATION_PORTRAIT
}

fun getWindowHeight(context: Context): Int {
    val metrics = DisplayMetrics()
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    wm.defaultDisplay.getRealMetrics(metrics)
    return metrics.heightPixels
}

fun getWindowWidth(context: Context): Int {
    val metrics = DisplayMetrics()
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    wm.defaultDisplay.getRealMetrics(metrics)
    return metrics.widthPixels
}

fun showToast(context: Context, message: CharSequence) {
    AsyncTasks.runOnUiThread(context) {
        ToastUtils2.showToast(this, message)
    }
}

fun showToastResource(context: Context, @StringRes s: Int) {
    AsyncTasks.runOnUiThread(context) {
        ToastUtils2.showToast(this, s)
    }
}

fun dpToPixels(context: Context, dp: Number): Int {
    // Truncates rather than rounds: 10 dp at density 2.625 gives 26 px.
    return (context.resources.displayMetrics.density * dp.toFloat()).toInt()
}

fun overrideActivityTransition(context: Context, enterAnim: Int, exitAnim: Int) {
    if (context is Activity) {
        context.overridePendingTransition(enterAnim, exitAnim)
    }
}

fun isPermissionDeclared(context: Context, permission: String): Boolean {
    val pm = context.packageManager
    val info = pm.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
    // Checks only that the manifest requests the permission, not that it is granted; a null list
    // gives false.
    return info.requestedPermissions?.contains(permission) ?: false
}
