/*
 * Drives applet loading for a home activity by storing released applet records, keeping
 * per-organization domain certificates in step with the server, and downloading the packages an
 * applet needs. Certificates flow from fetchDomainCrts through the server, decryption and the
 * local store, then syncDomainCrts normalizes and decodes the stored entries and hands them to
 * appletHost. Download requests pick a main package or a page-matched subpackage and pass them to
 * the activity's AppletDownloader. Applet id changes go to the remote service through the
 * activity's AIDL call.
 */
package com.syvonix.lib.applet.main.download

import android.app.Application
import com.syvonix.finochat.sdkcore.client.FinoChatSDKCoreClient
import com.syvonix.lib.applet.cache.AppletStore as FinAppletStore
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.db.entity.DomainCrt
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.AppletRemoteService
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.applyAppInfo
import com.syvonix.lib.applet.main.event.AppletEventCallback
import com.syvonix.lib.applet.main.state.AppletPageBase
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.util.StringUtils
import com.syvonix.lib.applet.framework.FrameworkManager
import com.syvonix.lib.applet.modules.framework.FrameworkManagerSync
import com.syvonix.lib.applet.network.api.AppletApiClient
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.DomainCrtListResp
import com.syvonix.lib.applet.rest.model.DomainCrtReq
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.rest.model.ValidateDomainCrtValue
import com.syvonix.lib.applet.rest.model.getResponseError
import com.syvonix.lib.applet.download.AppletDownloader
import com.syvonix.lib.applet.sync.FinAppInfoManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syvonix.lib.applet.utils.MD5Utils
import java.io.File

/**
 * Abstract page state; subclasses supply the load-state behaviour, while this class holds the
 * shared loading, certificate and package steps built on the activity's appletHost and
 * loadStateHandler.
 */
internal abstract class AppletLoadController(
    activity: FinAppHomeActivity,
    val appInfo: FinAppInfo,
    val eventCallback: AppletEventCallback
) : AppletPageBase(activity) {

    /**
     * Each manager is built on first use, so the later-declared lazy application property is
     * already usable when these initializers run.
     */
    internal val finAppInfoManager by lazy {
        FinAppInfoManager(application, finAppConfig, finStoreConfig)
    }

    internal val frameworkManager by lazy {
        FrameworkManager(
            application,
            finAppConfig,
            finStoreConfig,
            eventCallback
        )
    }

    internal val frameworkManagerSync by lazy {
        FrameworkManagerSync(
            application,
            finAppConfig,
            finStoreConfig,
            eventCallback
        )
    }

    private val application: Application by lazy { activity.application }

    fun getStoreManager(): StoreManager {
        return StoreManager.get(activity.application)
    }

    fun getAppletStore(): FinAppletStore {
        return getStoreManager().getFinAppletStore()
    }

    /**
     * Only records whose appletType is "release" are saved, once in the global store and once in
     * the user store under finAppConfig.userId; any other type is dropped.
     */
    fun saveApplet(applet: FinApplet) {
        if (applet.appletType == "release") {
            getAppletStore().save(applet)
            getStoreManager().getUserAppletStore().save(applet, finAppConfig.userId)
        }
    }

    /**
     * AppletIdUpdater is run against the remote service by the activity's AIDL call.
     */
    fun updateAppletId(codeId: String, appId: String) {
        activity.invokeAidlServerApi("updateAppletId", AppletIdUpdater(codeId, appId))
    }

    /**
     * Rebuilds the host's certificate list for one organization from the local store; a null store
     * result becomes an empty list, which is still set on the host.
     */
    private fun syncDomainCrts(organId: String) {
        val licenseService = FinoChatSDKCoreClient.getInstance().finoLicenseService()
        val domainCrts = getStoreManager().getDomainCrtStore(organId)
        val result = domainCrts.getAll()?.map {
            val copy = it.deepCopy()
            // Keep only the host: drop scheme, path and port
            val domain = (copy.domain ?: "").removePrefix("http://")
                .removePrefix("https://").substringBefore("/").substringBefore(":")
                .substringBefore("：")

            copy.domain = domain
            val decodedCrt = copy.crt ?: ""
            val crtLen = decodedCrt.length
            // decodeKey is tried first and decodeKeyBySMx only when that gives null or blank; a
            // missing crt is decoded as an empty string of length 0.
            var crt = licenseService.decodeKey(decodedCrt, crtLen)
            if (crt.isNullOrBlank()) {
                crt = licenseService.decodeKeyBySMx(decodedCrt, crtLen)
            }
            copy.crt = crt
            copy
        } ?: emptyList()
        FinAppTrace.d("DownloadState", "syncDomainCrts \r\n $result")
        appletHost.setDomainCrts(organId, result)
    }

    /**
     * Only deletes older archives through the downloader.
     */
    fun loadApplet(applet: FinApplet?) {
        getAppletContainer().deleteOldArchives(applet)
    }

    fun getAppletContainer(): AppletDownloader {
        return activity.finAppletContainer.getAppletSyncManager().getAppletDownloader()
    }

    open fun showApplet(finAppInfo: FinAppInfo) {
        applyAppInfo(appletHost, finAppInfo)
        loadStateHandler.show(false)
    }

    open fun showDialog(title: String, message: String) {
        loadStateHandler.showDialog(false, title, message)
    }

    /**
     * Both start paths prepare the applet first; starting calls start, reloading calls restart
     * with both flags false.
     */
    fun startApplet(finAppInfo: FinAppInfo) {
        prepareApplet(finAppInfo) {
            loadStateHandler.start()
        }
    }

    fun reloadApplet(finAppInfo: FinAppInfo) {
        prepareApplet(finAppInfo) {
            loadStateHandler.restart(false, false)
        }
    }

    fun showAlert(title: String, message: String) {
        loadStateHandler.showAlert(false, title, message)
    }

    /**
     * Applies the app info at once and posts the view refresh to the UI thread, then runs the
     * action without waiting; called off the UI thread, the action may run before the refresh.
     */
    fun prepareApplet(finAppInfo: FinAppInfo, action: () -> Unit) {
        applyAppInfo(appletHost, finAppInfo)

        activity.runOnUiThread {
            val host = appletHost
            host.refreshAppInfo()
            host.refreshViews()
        }
        action.invoke()
    }

    /**
     * Reports each stored domain with the MD5 of its certificate and its expired flag so the
     * server can send changes; a repeated domain keeps only its last entry, and an empty store
     * sends a null map.
     */
    fun fetchDomainCrts(organId: String) {
        val domainCrts = getStoreManager().getDomainCrtStore(organId)
        val result =
            domainCrts.getAll()?.associateTo(linkedMapOf()) {
                val domain = it.domain ?: ""
                val md5 = MD5Utils.getMD5(it.crt) ?: ""
                Pair(domain, ValidateDomainCrtValue(md5, it.expired))
            }
        FinAppTrace.d("DownloadState", "getDomainCrts \r\n $result")

        // The request is signed with sdkSecret and cryptType before it is queued; the result
        // arrives later in the callback.
        AppletApiClient.get().getDomainCrts(gSon.toJson(finStoreConfig), DomainCrtReq(organId, result).also {
            it.generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
        }).enqueue(object : Callback<ApiResponse<String>> {
            // Network failures are only logged; the store and host keep their current
            // certificates.
            override fun onFailure(call: Call<ApiResponse<String>>, t: Throwable) {
                FinAppTrace.d("RestUtil", "request onFailure:" + t.localizedMessage)
                FinAppTrace.e("DownloadState", "getDomainCrts " + t.localizedMessage)
            }

            override fun onResponse(
                call: Call<ApiResponse<String>>,
                response: Response<ApiResponse<String>>
            ) {
                if (response.isSuccessful) {
                    val apiResponse = response.body() as ApiResponse<String>
                    FinAppTrace.d("DownloadState", "getDomainCrts \r\n $apiResponse")
                    val ciphertext = apiResponse.data
                    if (!ciphertext.isNullOrBlank()) {
                        val length = ciphertext.length
                        val licenseService = FinoChatSDKCoreClient.getInstance().finoLicenseService()
                        // The reply is decoded with decodeKeyBySMx first and decodeKey as
                        // fallback, the reverse of the order used in syncDomainCrts.
                        var domainCrtStr = licenseService.decodeKeyBySMx(ciphertext, length)
                        if (domainCrtStr.isNullOrBlank()) {
                            domainCrtStr = licenseService.decodeKey(ciphertext, length)
                        }
                        if (!domainCrtStr.isNullOrBlank()) {
                            try {
                                // A body that fails to parse becomes null, so nothing is saved and
                                // no sync happens.
                                gSon.fromJson(domainCrtStr, DomainCrtListResp::class.java)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }?.let { resp ->
                                resp.domains?.map {
                                    // Missing fields default to an empty domain, an empty crt and
                                    // expired false.
                                    DomainCrt(
                                        organId,
                                        it.domain ?: "",
                                        it.crt ?: "",
                                        it.expired ?: false
                                    )
                                }?.forEach {
                                    // An entry with a blank certificate deletes that domain
                                    // locally; any other entry is saved.
                                    if (it.crt.isNullOrBlank()) {
                                        domainCrts.delete(it.domain)
                                    } else {
                                        domainCrts.save(it)
                                    }
                                }
                                // Runs after any parsed reply, even one with no domains list, so
                                // the host always receives the current store.
                                syncDomainCrts(organId)
                            }
                        }
                    }
                } else {
                    FinAppTrace.d("RestUtil", "response is not successful:$response")
                    // Prefers the error field parsed from the error body and falls back to the raw
                    // body text when that field is absent or blank.
                    val msg = response.errorBody()?.string()
                    val error = getResponseError(msg)?.error?.let {
                        if (it.isBlank()) msg else it
                    } ?: msg
                    FinAppTrace.e(
                        "DownloadState",
                        "getDomainCrts " + Throwable(error).localizedMessage
                    )
                }
            }
        })
    }

    /**
     * Clears and re-syncs only when the store holds entries, so the host then receives an empty
     * list; an empty store causes no host update.
     */
    fun clearDomainCrts(organId: String) {
        val domainCrts = getStoreManager().getDomainCrtStore(organId)
        val domains = domainCrts.getAll()
        FinAppTrace.d("DownloadState", "clearDomainCrts $domains")
        if (!domains.isNullOrEmpty()) {
            domainCrts.clear()
            syncDomainCrts(organId)
        }
    }

    /**
     * Chooses the packages to download for the requested page: a subpackage is the first package
     * having a page whose getPagePath matches that of pageURL without its leading slash.
     */
    fun downloadAppletPackage(
        finApplet: FinApplet,
        params: FinAppInfo.StartParams?,
        callback: FinCallback<File>
    ) {
        val packages = finApplet.packages
        val mainPackage = MainPackageFinder(packages)()
        val packageLoader = PackageLoader()

        var subpackage: Package? = null
        params?.pageURL?.removePrefix("/")?.let {
            val pagePath = StringUtils.getPagePath(it)
            if (!pagePath.isNullOrBlank()) {
                subpackage = packages?.find { pack ->
                    pack?.pages?.any { page ->
                        pagePath == StringUtils.getPagePath(page)
                    } == true
                }
            }
        }
        val pack = subpackage
        // With no matching subpackage (or no pageURL), the main package is loaded; if there is
        // none either, the callback gets error 11004.
        if (pack == null) {
            if (mainPackage == null) {
                callback.onError(11004, "No subpackage found")
            } else {
                packageLoader(finApplet, mainPackage, callback)
            }
            return
        }

        when {
            // An independent subpackage, or any subpackage when no main package exists, is loaded
            // alone and reports straight to the caller.
            pack.independent == true -> packageLoader(finApplet, pack, callback)
            mainPackage == null -> packageLoader(finApplet, pack, callback)
            // A dependent subpackage is loaded after the main package, whatever its result
            else -> packageLoader(finApplet, mainPackage, object : FinSimpleCallback<File>() {
                override fun onError(code: Int, error: String?) {
                    packageLoader(finApplet, pack, callback)
                }

                override fun onSuccess(result: File) {
                    packageLoader(finApplet, pack, callback)
                }
            })
        }
    }

    /**
     * Returns the first package named "__APP__", or null when the list is null or no package has
     * that name.
     */
    private class MainPackageFinder(
        private val packages: List<Package?>?
    ) : () -> Package? {
        override fun invoke(): Package? {
            packages?.forEach {
                if (it?.name == "__APP__") {
                    return it
                }
            }
            return null
        }
    }

    /**
     * Inner class so it can reach the outer getAppletContainer at each call.
     */
    private inner class PackageLoader : (FinApplet, Package, FinCallback<File>) -> Unit {
        override fun invoke(
            finApplet: FinApplet,
            pack: Package,
            callback: FinCallback<File>
        ) {
            getAppletContainer().downloadPackage(finApplet, pack, callback)
        }
    }

    /**
     * Any exception from the remote call is printed and swallowed, and the result is always null.
     */
    private class AppletIdUpdater(
        private val codeId: String,
        private val appId: String
    ) : (AppletRemoteService) -> Void? {
        override fun invoke(receiver: AppletRemoteService): Void? {
            try {
                receiver.updateAppletId(codeId, appId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
