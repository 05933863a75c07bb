package com.syvonix.lib.applet.cache

import android.app.Application
import com.syvonix.lib.applet.db.filestore.UsedAppletStore

/** The SDK's file stores, one set per process. */
class StoreManager private constructor(
    private val application: Application,
    private val cacheEnabled: Boolean
) {

    /** With [cacheEnabled] false every read goes to the files, so changes made by other processes are seen. */
    private val appletStoreLazy by lazy { AppletStore(application, cacheEnabled) }
    private val usedAppletStoreLazy by lazy { UsedAppletStore(application) }
    private val privacySettingStoreLazy by lazy { PrivacySettingStore(application) }
    private val domainCrtStores = HashMap<String, DomainCrtStore>()

    fun getAppletStore(): AppletStore = appletStoreLazy

    /** The applets downloaded from the stores (the same store as [getAppletStore]). */
    fun getFinAppletStore(): AppletStore = appletStoreLazy

    fun getUsedAppletStore(): UsedAppletStore = usedAppletStoreLazy

    /** The applet records of the store (same as [getAppletStore]). */
    fun getStore(): AppletStore = appletStoreLazy

    /** The applets each host user has used, saved per user id. */
    fun getUserAppletStore(): UsedAppletStore = usedAppletStoreLazy

    /** Per-user usage of released (also gray-released) applets: the same per-user records. */
    fun getGrayReleaseStore(): UsedAppletStore = usedAppletStoreLazy

    fun getPrivacySettingStore(): PrivacySettingStore = privacySettingStoreLazy

    /** The cached privacy settings, read by applet id. */
    fun getCache(): PrivacySettingStore = privacySettingStoreLazy

    @Synchronized
    fun getDomainCrtStore(organId: String): DomainCrtStore =
        domainCrtStores.getOrPut(organId) { DomainCrtStore(application, organId) }

    companion object {
        @Volatile
        private var instance: StoreManager? = null

        @Volatile
        private var uncachedInstance: StoreManager? = null

        @JvmStatic
        fun getInstance(application: Application): StoreManager =
            instance ?: synchronized(this) { instance ?: StoreManager(application, true).also { instance = it } }

        /**
         * [cacheEnabled] false gives the stores that read the files on every call (the SDK's main
         * process uses it: applet processes write the records).
         */
        @JvmStatic
        fun getInstance(application: Application, cacheEnabled: Boolean): StoreManager =
            if (cacheEnabled) getInstance(application) else uncachedInstance ?: synchronized(this) {
                uncachedInstance ?: StoreManager(application, false).also { uncachedInstance = it }
            }

        @JvmStatic
        fun get(application: Application): StoreManager = getInstance(application)
    }
}
