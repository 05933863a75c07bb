package com.syvonix.lib.applet.rtc.manager

import android.view.SurfaceView
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.model.WebRTCVideo
import org.json.JSONObject

/**
 * Stand-in for the WebRTC engine (a host/device SDK that is not available here). It keeps the
 * applet's audio and video components by id and gives each video a SurfaceView for the engine to
 * render into; no media is sent or received. [handle] returns the data the page's event handler
 * needs for the event, or null when the call cannot be served (bad params, unknown id).
 */
object WebRTCManager {

    private val videos = HashMap<String, WebRTCVideo>()
    private val audios = HashMap<String, JSONObject>()

    @JvmStatic
    @Synchronized
    fun handle(event: String, params: String, callbackId: String?): Any? {
        val json = try {
            JSONObject(params)
        } catch (e: Exception) {
            return null
        }
        val id = json.optString("id")
        if (id.isEmpty()) return null
        return when (event) {
            "insertWebRTCVideo" -> {
                val video = WebRTCVideo(id, WebRTCVideo.Params.fromJson(json), SurfaceView(FinAppClient.application))
                videos[id] = video
                video
            }
            "updateWebRTCVideo" -> videos[id]?.also { it.params = WebRTCVideo.Params.fromJson(json) }
            "removeWebRTCVideo" -> videos.remove(id)
            "insertWebRTCAudio" -> json.also { audios[id] = it }
            "updateWebRTCAudio" -> if (audios.containsKey(id)) json.also { audios[id] = it } else null
            "removeWebRTCAudio" -> audios.remove(id)
            else -> null
        }
    }
}
