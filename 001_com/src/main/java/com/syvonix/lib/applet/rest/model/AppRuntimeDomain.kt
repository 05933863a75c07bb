package com.syvonix.lib.applet.rest.model

/** Domains an applet's network APIs may reach, per kind of call. */
data class ServiceDomain(
    val download: List<String>? = null,
    val request: List<String>? = null,
    val socket: List<String>? = null,
    val upload: List<String>? = null
)

/** A list of domains. */
data class Domain(val domains: List<String>? = null)

/** The applet's domain rules: service lists, business (web-view) list, white and black lists. */
data class AppRuntimeDomain(
    val service: ServiceDomain? = null,
    val business: Domain? = null,
    val whitelist: Domain? = null,
    val blacklist: Domain? = null
)
