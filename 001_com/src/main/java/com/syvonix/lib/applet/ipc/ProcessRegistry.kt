package com.syvonix.lib.applet.ipc

import com.syvonix.lib.applet.client.FinAppInfo

/**
 * The applets started from this app and the process each runs in. [AppletIpc] records an applet
 * when it launches it; the applet screen removes it when it is destroyed.
 */
object ProcessRegistry {

    /** One started applet: its ids, its process and where its files live. */
    data class AppletProcess(
        val processId: Int,
        val appId: String?,
        val codeId: String?,
        val finStoreName: String?,
        val frameworkVersion: String?
    )

    private val processes = LinkedHashMap<String, AppletProcess>()

    @JvmStatic
    @Synchronized
    fun register(processId: Int, appInfo: FinAppInfo): AppletProcess {
        val process = AppletProcess(
            processId, appInfo.appId, appInfo.codeId,
            appInfo.finStoreConfig.storeName, appInfo.frameworkVersion
        )
        processes[appInfo.appId.orEmpty()] = process
        return process
    }

    @JvmStatic
    @Synchronized
    fun unregister(appId: String?) {
        processes.remove(appId.orEmpty())
    }

    @JvmStatic
    @Synchronized
    fun findByAppId(appId: String?): AppletProcess? = processes[appId.orEmpty()]

    @JvmStatic
    @Synchronized
    fun findByCodeId(codeId: String?): AppletProcess? =
        if (codeId == null) null else processes.values.firstOrNull { it.codeId == codeId }
}
