package com.syvonix.lib.applet.model

/**
 * Remote-debug session info of a debug applet: the debug channel and the debugger addresses
 * ([url]: the one used).
 */
data class DebugInfo(
    val channelId: String? = null,
    val urls: List<String>? = null
) {
    val url: String?
        get() = urls?.firstOrNull()
}
