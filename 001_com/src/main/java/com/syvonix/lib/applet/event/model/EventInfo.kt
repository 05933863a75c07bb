package com.syvonix.lib.applet.event.model

/** One event of a native component: its name, its parameters (JSON text) and the callback id. */
data class EventInfo(
    val event: String,
    val params: String?,
    val callbackId: String?
) {
    companion object {
        @JvmStatic
        fun create(event: String, params: String?, callbackId: String?): EventInfo = EventInfo(event, params, callbackId)

        /** An event about several items (e.g. map ids), given as a JSON array. */
        @JvmStatic
        fun createForList(event: String, items: List<String>): EventInfo =
            EventInfo(event, org.json.JSONArray(items).toString(), null)
    }
}
