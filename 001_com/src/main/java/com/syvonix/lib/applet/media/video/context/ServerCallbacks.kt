package com.syvonix.lib.applet.media.video.context

import com.syvonix.lib.applet.media.video.server.FinMediaPlayerClient
import com.syvonix.lib.applet.media.video.server.ServerCallback

/** Runs [callback] once the player service is connected (at once, posted, when it already is). */
internal fun addServerCallback(callback: ServerCallback) {
    FinMediaPlayerClient.addServerCallback(callback)
}
