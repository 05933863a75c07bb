package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.security.sign
import java.util.UUID

/**
 * A store request body signed with the SDK secret: [generateSign] stamps a fresh uuid and
 * timestamp and signs them with the request's own fields ("key=value", keys sorted).
 */
abstract class SignedRequest {
    var uuid: String? = null
        private set
    var timestamp: Long = 0
        private set
    var sign: String? = null
        private set

    /** The request's own fields that are signed. */
    protected abstract fun signFields(): Map<String, Any?>

    fun generateSign(sdkSecret: String, cryptType: String) {
        uuid = UUID.randomUUID().toString()
        timestamp = System.currentTimeMillis()
        val fields = signFields() + mapOf("uuid" to uuid, "timestamp" to timestamp)
        val params = fields.toSortedMap().map { (k, v) -> "$k=${v ?: ""}" }
        sign = sign(sdkSecret, cryptType, *params.toTypedArray())
    }
}
