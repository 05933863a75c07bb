/*
 * Holds one injection request; the private key still counts in equals.
 */
package com.syvonix.lib.applet.jsengine

import android.webkit.ValueCallback

data class ServiceInjectPackageJsRecord(
    private val key: String,
    val packageJss: List<String>,
    val valueCallback: ValueCallback<String>
)
