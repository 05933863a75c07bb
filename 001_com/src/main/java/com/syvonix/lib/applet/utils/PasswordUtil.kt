package com.syvonix.lib.applet.utils

/**
 * The base library archives are protected by a password derived from their version. That
 * derivation is one of the product's hidden secrets and is not reproduced here: [generate]
 * derives nothing and answers null, so protected archives stay closed (ZipUtils refuses them).
 */
object PasswordUtil {
    @JvmStatic
    fun generate(seed: String): String? = null
}
