package com.syvonix.lib.applet.main.holder

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.RunningApplets
import com.syvonix.lib.applet.rest.cookiejar.persistence.CookieStores

/**
 * Process-wide access to the SDK configuration and to the applets running in this process.
 */
object AppContextHolder {

    private val defaultConfig: FinAppConfig by lazy { FinAppConfig.Builder().build() }

    /** The SDK configuration; a default one until the SDK is initialised. */
    val finAppConfig: FinAppConfig
        @JvmName("finAppConfigValue") get() = FinAppClient.finAppConfig ?: defaultConfig

    @JvmStatic
    fun getFinAppConfig(): FinAppConfig = finAppConfig

    @JvmStatic
    fun getConfig(): FinAppConfig = finAppConfig

    /** True while an applet runs here, so its own configuration can be used. */
    @JvmStatic
    fun hasAppConfig(): Boolean = RunningApplets.current() != null

    /** The configuration of the applet shown most recently, else the SDK's. */
    @JvmStatic
    fun getAppConfig(): FinAppConfig = RunningApplets.current()?.appContext?.finAppConfig ?: finAppConfig

    /** The preferences an applet's persistent cookies are kept in. */
    @JvmStatic
    fun getCookieStore(appId: String): SharedPreferences =
        FinAppClient.application.getSharedPreferences(CookieStores.PREFIX + appId, Context.MODE_PRIVATE)

    @JvmStatic
    fun findActivityOfAppId(appId: String?): Activity? = RunningApplets.find(appId)
}
