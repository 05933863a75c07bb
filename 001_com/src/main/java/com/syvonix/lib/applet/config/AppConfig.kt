package com.syvonix.lib.applet.config

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.model.TabItemInfo
import com.syvonix.lib.applet.utils.PathUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * The configuration of one running applet, read from `app-config.json` in its unpacked source
 * (mini-program app.json layout: entryPagePath, pages, window, per-page "page" settings, tabBar,
 * darkmode), plus the applet's folders on the device and the finfile:// paths that point into them.
 */
class AppConfig(private val appInfo: FinAppInfo) {

    /** Told once the configuration has been read. */
    interface OnInitializeCallback {
        fun onInitialized(appConfig: AppConfig)
    }

    private var json = JSONObject()
    private val callbacks = mutableListOf<OnInitializeCallback>()
    var initialized = false
        private set

    /** The applet's first page. */
    var rootPath: String = ""
        private set

    var darkMode: Boolean = false
        private set

    /** Whether the navigation bar offers a way back to the first page. */
    var showBackToHomePage: Boolean = false

    val windowOrientation: String
        get() = window().optString("pageOrientation", "portrait")

    val isTopTabBar: Boolean
        get() = json.optJSONObject("tabBar")?.optString("position") == "top"

    fun getApiServer(): String = appInfo.finStoreConfig.apiServer

    /** The id of the applet this configuration belongs to. */
    val appId: String?
        get() = appInfo.appId

    /** Reads app-config.json; [startPath] (when given) is the page the applet opens first. */
    fun initConfig(context: Context, startPath: String?) {
        val file = File(getMiniAppSourcePath(context), "app-config.json")
        json = try {
            if (file.isFile) JSONObject(file.readText()) else JSONObject()
        } catch (e: Exception) {
            JSONObject()
        }
        rootPath = json.optString("entryPagePath").ifEmpty { json.optJSONArray("pages")?.optString(0).orEmpty() }
            .let { getPath(it, false) }
        darkMode = json.optBoolean("darkmode", false)
        showBackToHomePage = !startPath.isNullOrEmpty() && !isRootPath(startPath)
        initialized = true
        callbacks.toList().forEach { it.onInitialized(this) }
        callbacks.clear()
    }

    fun addOnInitializeCallback(callback: OnInitializeCallback) {
        if (initialized) callback.onInitialized(this) else callbacks += callback
    }

    // ------------------------------------------------------------------ pages

    /** The page path without query and leading "/", and with or without its ".html" suffix. */
    fun getPath(path: String?, withHtml: Boolean): String {
        val bare = path.orEmpty().substringBefore('?').trimStart('/').removeSuffix(".html")
        return if (withHtml && bare.isNotEmpty()) "$bare.html" else bare
    }

    fun isRootPath(path: String?): Boolean = getPath(path, false) == rootPath

    fun getTabItemList(): List<TabItemInfo> {
        val list: JSONArray = json.optJSONObject("tabBar")?.optJSONArray("list") ?: return emptyList()
        return (0 until list.length()).mapNotNull { list.optJSONObject(it) }.map {
            TabItemInfo().apply {
                pagePath = getPath(it.optString("pagePath"), false)
                text = it.optString("text")
                iconPath = it.optString("iconPath")
                selectedIconPath = it.optString("selectedIconPath")
            }
        }
    }

    /** A tabBar style value of app-config.json (color, selectedColor, backgroundColor), else [default]. */
    fun getTabBarValue(key: String, default: String): String =
        json.optJSONObject("tabBar")?.optString(key)?.takeIf { it.isNotEmpty() } ?: default

    fun isTabPage(path: String?): Boolean = getTabItemList().any { it.pagePath == getPath(path, false) }

    private fun window(): JSONObject = json.optJSONObject("window") ?: JSONObject()

    /** A window setting of [path]: the page's own value, else the app window's, else [default]. */
    private fun pageValue(path: String?, key: String, default: String): String {
        val page = json.optJSONObject("page")?.optJSONObject(getPath(path, true))?.optJSONObject("window")
            ?: json.optJSONObject("page")?.optJSONObject(getPath(path, false))?.optJSONObject("window")
        return page?.optString(key)?.takeIf { it.isNotEmpty() } ?: window().optString(key).ifEmpty { default }
    }

    private fun pageFlag(path: String?, key: String): Boolean = pageValue(path, key, "false") == "true"

    fun getNavigationBarTitleText(path: String?): String = pageValue(path, "navigationBarTitleText", "")

    fun getNavigationBarBackgroundColor(context: Context, path: String?): String =
        pageValue(path, "navigationBarBackgroundColor", if (darkMode) "#000000" else "#ffffff")

    fun getNavigationBarTextStyle(context: Context, path: String?): String =
        pageValue(path, "navigationBarTextStyle", if (darkMode) "white" else "black")

    fun getBackgroundColor(context: Context, path: String?): String =
        pageValue(path, "backgroundColor", if (darkMode) "#000000" else "#ffffff")

    fun getBackgroundTextStyle(context: Context, path: String?): String = pageValue(path, "backgroundTextStyle", "dark")

    /** "default" or "custom" (the page draws its own bar) or "hide". */
    fun getNavigationStyle(path: String?): String = pageValue(path, "navigationStyle", "default")

    fun getPageOrientation(path: String?): String = pageValue(path, "pageOrientation", windowOrientation)

    fun isDisableNavigationBack(path: String?): Boolean = pageFlag(path, "disableNavigationBack")

    fun isNavigationBarTitleFixed(path: String?): Boolean = pageFlag(path, "navigationBarTitleFixed")

    fun isHideNavigationBarMoreButton(path: String?): Boolean = pageFlag(path, "navigationBarHideMoreButton")

    fun isHideNavigationBarCloseButton(path: String?): Boolean = pageFlag(path, "navigationBarHideCloseButton")

    // ------------------------------------------------------------------ folders and files

    private val storeName get() = appInfo.finStoreConfig.storeName

    private fun dir(context: Context, sub: (Context, String, String?, String?) -> File): File =
        sub(context, storeName, appInfo.frameworkVersion, appInfo.appId).apply { mkdirs() }

    fun getMiniAppSourcePath(context: Context): String =
        dir(context, PathUtils::getMiniAppSourceDir).absolutePath + File.separator

    fun getMiniAppStorePath(context: Context): String =
        dir(context, PathUtils::getMiniAppStoreDir).absolutePath + File.separator

    fun getMiniAppUserDataPath(context: Context): String =
        dir(context, PathUtils::getMiniAppUserDataDir).absolutePath + File.separator

    /** The temp folder (finfile://tmp_ files). */
    fun getMiniAppTempPathWithUserId(context: Context): String =
        dir(context, PathUtils::getMiniAppTempDir).absolutePath + File.separator

    /** A new temp file named "tmp_<name>" (finfile://tmp_<name>). */
    fun getMiniAppTempPendingFile(context: Context, name: String): File =
        File(getMiniAppTempPathWithUserId(context), if (name.startsWith("tmp_")) name else "tmp_$name")

    /** Where a file of the applet package (relative [path]) is. */
    fun getMiniAppSourcePendingFile(context: Context, path: String): File =
        File(getMiniAppSourcePath(context), path.trimStart('/'))

    fun getMiniAppResourcePath(context: Context, src: String): File = getMiniAppSourcePendingFile(context, src)

    private fun inside(dir: String, name: String): String? = try {
        val base = File(dir).canonicalFile
        val target = File(base, name).canonicalFile
        if (target.path.startsWith(base.path + File.separator)) target.path else null
    } catch (e: IOException) {
        null
    }

    /**
     * finfile://tmp_x → the temp folder, finfile://store_x → the saved-files folder,
     * finfile://usr/x → the user-data folder; other paths are returned as they are. Null for a
     * finfile path that leaves its folder.
     */
    fun getFinFileAbsolutePath(context: Context, path: String?): String? {
        path ?: return null
        if (!path.startsWith(FIN_FILE)) return path
        val name = path.removePrefix(FIN_FILE)
        return when {
            name.startsWith("usr/") -> getUserDataFileAbsolutePath(context, path)
            name.startsWith("tmp_") -> inside(getMiniAppTempPathWithUserId(context), name)
            name.startsWith("store_") -> inside(getMiniAppStorePath(context), name)
            else -> null
        }
    }

    /** finfile://usr/x → the user-data folder's x. */
    fun getUserDataFileAbsolutePath(context: Context, path: String?): String? {
        val name = path?.removePrefix(FIN_FILE)?.removePrefix("usr/") ?: return null
        return inside(getMiniAppUserDataPath(context), name)
    }

    /** finfile:// paths resolved as above, other relative paths inside the applet package. */
    fun getLocalFileAbsolutePath(context: Context, path: String?): String? {
        path ?: return null
        return if (path.startsWith(FIN_FILE)) getFinFileAbsolutePath(context, path)
        else inside(getMiniAppSourcePath(context), path.trimStart('/'))
    }

    fun getLocalFile(context: Context, path: String?): File? = getLocalFileAbsolutePath(context, path)?.let { File(it) }

    companion object {
        const val FIN_FILE = "finfile://"
    }
}
