package com.syvonix.lib.applet.remote.debug

import com.syvonix.lib.applet.debug.remote.RemoteDebugManager
import org.json.JSONObject

/** Registers the applet's JS engine with the remote debug server. */
object RemoteDebug {

    @JvmStatic
    fun register(engineId: String) {
        RemoteDebugManager.send("register", JSONObject().put("engineId", engineId))
    }
}
