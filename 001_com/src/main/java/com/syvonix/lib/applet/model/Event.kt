package com.syvonix.lib.applet.model

/** One JS bridge call: the API name, its JSON parameters and the callback id to answer. */
data class Event @JvmOverloads constructor(
    val name: String?,
    val params: String?,
    val callbackId: String? = null
)
