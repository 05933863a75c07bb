package com.syvonix.lib.applet.model

import java.io.Serializable

/** A failure shown on the applet's error screen: its code, title and message. */
data class Error(val code: Int, val title: String?, val message: String?) : Serializable
