package com.syvonix.lib.applet.security.cookie

import okhttp3.CookieJar

/** The cookie jar of one applet's HTTP clients. */
interface AppCookieJar : CookieJar {
    /** Drops every cookie held for the applet, in memory and on disk. */
    fun clear()
}
