package com.syvonix.lib.applet.cache

import android.app.Application
import com.syvonix.lib.applet.db.filestore.UsedAppletStore

/** The SDK's file stores, one set per process. */
class StoreManager private constructor(private val application: Application) {

    private val appletStore by lazy { AppletStore(application, true) }
    private val usedAppletStore by lazy { UsedAppletStore(application) }
    private val privacySettingStore by lazy { PrivacySettingStore(application) }
    private val domainCrtStores = HashMap<String, DomainCrtStore>()

    fun getAppletStore(): AppletStore = appletStore

    /** The applets downloaded from the stores (the same store as [getAppletStore]). */
    fun getFinAppletStore(): AppletStore = appletStore

    fun getUsedAppletStore(): UsedAppletStore = usedAppletStore

    fun getPrivacySettingStore(): PrivacySettingStore = privacySettingStore

    /** The cached privacy settings, read by applet id. */
    fun getCache(): PrivacySettingStore = privacySettingStore

    @Synchronized
    fun getDomainCrtStore(organId: String): DomainCrtStore =
        domainCrtStores.getOrPut(organId) { DomainCrtStore(application, organId) }

    companion object {
        @Volatile
        private var instance: StoreManager? = null

        @JvmStatic
        fun getInstance(application: Application): StoreManager =
            instance ?: synchronized(this) { instance ?: StoreManager(application).also { instance = it } }

        @JvmStatic
        fun get(application: Application): StoreManager = getInstance(application)
    }
}
