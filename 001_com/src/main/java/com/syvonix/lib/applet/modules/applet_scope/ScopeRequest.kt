package com.syvonix.lib.applet.modules.applet_scope

/**
 * Scopes an API needs. With [alwaysRequest] the user is asked every time, even when an answer
 * is stored.
 */
class ScopeRequest {
    private val scopes = LinkedHashSet<String>()

    var alwaysRequest: Boolean = false

    fun addScope(scope: String) = apply { scopes += scope }

    fun getScopes(): List<String> = scopes.toList()
}
