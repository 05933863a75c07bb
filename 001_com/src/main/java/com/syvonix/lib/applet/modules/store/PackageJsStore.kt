package com.syvonix.lib.applet.modules.store

import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.offline_package.AbsOfflinePackageFactory
import com.syvonix.lib.applet.main.isLocalApplet
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.util.getPagePath
import com.syvonix.lib.applet.utils.PathUtils
import com.syvonix.lib.applet.utils.ZipListener
import com.syvonix.lib.applet.utils.ZipUtils
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The (sub)packages of the running applet: which package holds a page, downloading and unpacking
 * a package when one of its pages is opened (into the applet's source folder, under the package
 * root), and which of their scripts the JS service has been given and has run already. Each package has a
 * config file (`<root>/package.json`) whose "links" list its scripts.
 */
class PackageJsStore(private val activity: FinAppHomeActivity) {

    private val loadedLinks = HashSet<String>()
    private val injectedLinks = HashSet<String>()
    private val savedLinks = HashSet<String>()

    private val finAppInfo
        get() = activity.finAppletContainer.finAppInfo

    private val packages: List<Package>
        get() = finAppInfo.packages.orEmpty()

    /** The applet's source folder, where the packages are unpacked. */
    fun getPackagesDir(): File = PathUtils.getMiniAppSourceDir(
        activity, finAppInfo.finStoreConfig.storeName, finAppInfo.frameworkVersion, finAppInfo.appId
    )

    /** The source folder's path, where the package config files are read from. */
    val cacheDir: String
        get() = getPackagesDir().absolutePath

    /** The package holding page [path] (e.g. "pages/a/index?x=1"), or null. */
    fun findPackage(path: String?): Package? {
        val pagePath = path?.removePrefix("/").getPagePath()
        if (pagePath.isEmpty()) return null
        return packages.firstOrNull { pack -> pack.pages?.any { it.getPagePath() == pagePath } == true }
            ?: packages.firstOrNull { pack ->
                val root = pack.root?.trim('/')
                !root.isNullOrEmpty() && pagePath.startsWith("$root/")
            }
    }

    /** The main package ("__APP__"), or else the first one. */
    fun defaultPackage(): Package? = packages.firstOrNull { it.name == MAIN_PACKAGE } ?: packages.firstOrNull()

    /**
     * The packages page [path] needs (the main package and the page's subpackage, or an
     * independent subpackage alone), each downloaded and unpacked if it is not there yet. Blocking;
     * for a background thread.
     */
    fun getPackages(path: String?, callback: FinCallback<List<Package>>) {
        val pack = findPackage(path) ?: defaultPackage()
        if (pack == null) {
            callback.onSuccess(emptyList())
            return
        }
        val main = defaultPackage()
        val needed = if (pack.independent || main == null || main == pack) listOf(pack) else listOf(main, pack)
        for (p in needed) {
            val error = ensureUnpacked(p)
            if (error != null) {
                callback.onError(error.first, error.second)
                return
            }
        }
        callback.onSuccess(needed)
    }

    /** Downloads and unpacks [pack] unless its config file exists; the error (code, text) or null. */
    private fun ensureUnpacked(pack: Package): Pair<Int, String?>? {
        val dir = getPackagesDir()
        if (File(dir, getPackageConfigPath(pack)).isFile) return null
        val latch = CountDownLatch(1)
        var archive: File? = null
        var error: Pair<Int, String?>? = null
        val callback = object : FinCallback<File> {
                override fun onSuccess(result: File) {
                    archive = result
                    latch.countDown()
                }

                override fun onError(code: Int, message: String?) {
                    error = Pair(code, message)
                    latch.countDown()
                }
            }
        // A local applet's packages come from the host's offline package factory, when it has one.
        val factory = activity.finAppletContainer.finAppConfig.offlinePackageFactory?.takeIf { isLocalApplet(finAppInfo) }
        if (factory != null) {
            (factory.newInstance() as AbsOfflinePackageFactory).getPackageFile(activity, finAppInfo, pack, callback)
        } else {
            activity.finAppletContainer.getAppletSyncManager().getAppletDownloader().downloadPackage(finAppInfo, pack, callback)
        }
        if (!latch.await(DOWNLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)) return Pair(11004, "package ${pack.name} timed out")
        val zip = archive ?: return error ?: Pair(11004, "package ${pack.name} not downloaded")
        val root = pack.root?.trim('/').orEmpty()
        val target = if (root.isEmpty()) dir else File(dir, root)
        var unzipError: String? = null
        ZipUtils.unzip(zip.absolutePath, target.absolutePath, null, null, object : ZipListener {
            override fun onStarted() {
            }

            override fun onSuccess() {
                FinAppTrace.d(TAG, "package ${pack.name} unpacked to $target")
            }

            override fun onFailure(message: String?) {
                unzipError = message ?: "unzip failed"
            }
        })
        return unzipError?.let { Pair(12001, it) }
    }

    @Synchronized
    fun isLinkLoaded(link: String): Boolean = link in savedLinks

    /** Records [links] as given to the service. */
    @Synchronized
    fun saveLinks(links: List<String>?) {
        links?.let { savedLinks.addAll(it) }
    }

    @Synchronized
    fun isLoaded(link: String): Boolean = link in loadedLinks

    /** True when every script of [links] has been injected into the service. */
    @Synchronized
    fun isAllInjected(links: List<String>): Boolean = injectedLinks.containsAll(links)

    /** Records that script [link] is being injected. */
    @Synchronized
    fun markLoaded(link: String) {
        loadedLinks.add(link)
    }

    @Synchronized
    fun markAllLoaded(links: List<String>) {
        loadedLinks.addAll(links)
    }

    /** Records that the scripts [links] have run in the service. */
    @Synchronized
    fun markInjected(links: List<String>) {
        injectedLinks.addAll(links)
    }

    /** True once scripts were given to the service and all of them have run. */
    @Synchronized
    fun isReady(): Boolean = loadedLinks.isNotEmpty() && injectedLinks.containsAll(loadedLinks)

    /** Names of a package's files in the source folder. */
    object PackageFiles {
        /** The package's config file, relative to the source folder. */
        @JvmStatic
        fun getFileName(pack: Package): String = getPackageConfigPath(pack)
    }

    companion object {
        private const val TAG = "PackageJsStore"
        private const val MAIN_PACKAGE = "__APP__"
        private const val DOWNLOAD_TIMEOUT_SECONDS = 100L

        /** `<root>/package.json` ("package.json" for the main package). */
        @JvmStatic
        fun getPackageConfigPath(pack: Package): String {
            val root = pack.root?.trim('/').orEmpty()
            return if (root.isEmpty()) "package.json" else "$root/package.json"
        }
    }
}
