package com.syvonix.lib.applet.db.entity

/** An applet event waiting to be reported to the store's statistics: its id, kind and JSON body. */
data class ReportEvent(
    val id: String,
    val eventType: String? = null,
    val payload: String? = null,
    val createdTime: Long = System.currentTimeMillis()
)
