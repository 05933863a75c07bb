package com.syvonix.lib.applet.db.entity

/** A page's rendered HTML kept so the page can be shown at once on the next start. */
data class RenderingCache(
    val id: String,
    val path: String? = null,
    val html: String? = null,
    val updatedTime: Long = System.currentTimeMillis()
)
