package com.syvonix.lib.applet.model

/** Remote-debug session info of a development applet: the debugger's address and session. */
data class DebugInfo @JvmOverloads constructor(
    val url: String? = null,
    val sessionId: String? = null,
    val extra: Map<String, Any>? = null
)
