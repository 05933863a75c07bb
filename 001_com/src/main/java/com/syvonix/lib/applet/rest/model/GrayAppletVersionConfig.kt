package com.syvonix.lib.applet.rest.model

/** A rule the host gives for gray releases: a key and the value this user has for it. */
data class GrayAppletVersionConfig(val key: String?, val value: Any?)
