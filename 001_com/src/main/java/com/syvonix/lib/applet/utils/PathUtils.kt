package com.syvonix.lib.applet.utils

import android.content.Context
import java.io.File

/**
 * Where the SDK keeps its files, all below `files/fin_applet/<store>/`: base libraries under
 * `framework/`, downloaded archives under `archives/`, unzipped applets under
 * `applets/<frameworkVersion>/<appId>/` with `source`, `temp`, `store` and `usr` folders.
 */
object PathUtils {
    private const val ROOT = "fin_applet"

    /**
     * What is known about an unzipped applet: the version, version type and package MD5 its
     * `version` file records (one per line).
     */
    data class FinAppUnzippedInfo(val appVersion: String, val appType: String = "", val appMd5: String = "")

    @JvmStatic
    fun getRootDirName(): String = ROOT

    private fun storeDir(context: Context, storeName: String) = File(File(context.filesDir, ROOT), storeName)

    @JvmStatic
    fun getAppletsRootPath(context: Context): String = File(context.filesDir, ROOT).absolutePath

    @JvmStatic
    fun getCacheDir(context: Context): File = File(context.cacheDir, ROOT).apply { mkdirs() }

    @JvmStatic
    fun getFrameworkDir(context: Context, storeName: String, frameworkVersion: String?): File =
        File(File(storeDir(context, storeName), "framework"), frameworkVersion.orEmpty())

    @JvmStatic
    fun getFrameworkArchivesPath(context: Context, storeName: String): String =
        File(File(storeDir(context, storeName), "framework"), "archives").absolutePath

    @JvmStatic
    fun getServiceHtmlFile(context: Context, storeName: String, frameworkVersion: String?): File =
        File(getFrameworkDir(context, storeName, frameworkVersion), "service.html")

    /** True when [frameworkPath] holds an unpacked base library. */
    @JvmStatic
    fun isFrameworkExists(context: Context, appId: String?, frameworkPath: String?): Boolean {
        val dir = File(frameworkPath ?: return false)
        return dir.isDirectory && !dir.list().isNullOrEmpty()
    }

    @JvmStatic
    fun getMiniAppDir(context: Context, storeName: String, frameworkVersion: String?, appId: String?): File =
        File(File(File(storeDir(context, storeName), "applets"), frameworkVersion.orEmpty()), appId.orEmpty())

    @JvmStatic
    fun getMiniAppSourceDir(context: Context, storeName: String, frameworkVersion: String?, appId: String?): File =
        File(getMiniAppDir(context, storeName, frameworkVersion, appId), "source")

    @JvmStatic
    fun getMiniAppTempDir(context: Context, storeName: String, frameworkVersion: String?, appId: String?): File =
        File(getMiniAppDir(context, storeName, frameworkVersion, appId), "temp")

    @JvmStatic
    fun getMiniAppStoreDir(context: Context, storeName: String, frameworkVersion: String?, appId: String?): File =
        File(getMiniAppDir(context, storeName, frameworkVersion, appId), "store")

    @JvmStatic
    fun getMiniAppUserDataDir(context: Context, storeName: String, frameworkVersion: String?, appId: String?): File =
        File(getMiniAppDir(context, storeName, frameworkVersion, appId), "usr")

    @JvmStatic
    fun getUnzippedInfo(context: Context, storeName: String, frameworkVersion: String?, appId: String?): FinAppUnzippedInfo? {
        val file = File(getMiniAppDir(context, storeName, frameworkVersion, appId), "version")
        if (!file.isFile) return null
        val lines = file.readLines().map { it.trim() }
        return FinAppUnzippedInfo(lines.getOrElse(0) { "" }, lines.getOrElse(1) { "" }, lines.getOrElse(2) { "" })
    }

    @JvmStatic
    fun getAppArchiveDir(context: Context, storeName: String, appId: String?): File =
        File(File(storeDir(context, storeName), "archives"), appId.orEmpty())

    @JvmStatic
    fun getAppArchive(context: Context, storeName: String, appId: String?): File =
        File(getAppArchiveDir(context, storeName, appId), "${appId.orEmpty()}.zip")

    /** Folder of one downloaded archive: `archives/<id>/<type>/<version>/<md5>`. */
    @JvmStatic
    fun getArchivePath(
        context: Context, storeName: String, id: String?, appletType: String?, version: String?, fileMd5: String?
    ): String = listOf(appletType, version, fileMd5).fold(getAppArchiveDir(context, storeName, id)) { dir, part ->
        File(dir, part.orEmpty())
    }.absolutePath
}
