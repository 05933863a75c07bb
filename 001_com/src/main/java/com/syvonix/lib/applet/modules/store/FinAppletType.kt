package com.syvonix.lib.applet.modules.store

/** Version types of an applet, with the value the store protocol uses for each. */
enum class FinAppletType(val value: String) {
    APPLET_TYPE_TRIAL("trial"),
    APPLET_TYPE_TEMPORARY("temporary"),
    APPLET_TYPE_REMOTE_DEBUG("remoteDebug"),
    APPLET_TYPE_REVIEW("review"),
    APPLET_TYPE_RELEASE("release"),
    APPLET_TYPE_DEVELOPMENT("development");

    companion object {
        @JvmStatic
        fun fromValue(value: String?): FinAppletType? = values().firstOrNull { it.value == value }
    }
}
