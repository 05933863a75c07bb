/*
 * Stores one boolean debug flag per applet id, keyed by appId, in a shared preferences file opened
 * in multi-process mode. isEnabled() returns false for ids that were never set.
 */
package com.syvonix.lib.applet.f.debug

import android.content.Context

class DebugPrefs(private val context: Context, private val appId: String) {

    companion object {
        private const val DEBUG_PREF_NAME = "applet_debug"
    }

    fun isEnabled(): Boolean {
        return context.getSharedPreferences(DEBUG_PREF_NAME, Context.MODE_MULTI_PROCESS)
            .getBoolean(appId, false)
    }

    fun setEnabled(enabled: Boolean) {
        val edit = context.getSharedPreferences(DEBUG_PREF_NAME, Context.MODE_MULTI_PROCESS).edit()
        edit.putBoolean(appId, enabled)
        edit.apply()
    }

    /**
     * Removes the flags for every applet, not only for appId.
     */
    fun clear() {
        context.getSharedPreferences(DEBUG_PREF_NAME, Context.MODE_MULTI_PROCESS).edit().clear().apply()
    }
}
