package com.syvonix.lib.applet.model

import android.view.View
import org.json.JSONObject

/**
 * A WebRTC video component of a page: its id, its parameters (where it sits, in dp) and the view
 * the RTC engine renders into.
 */
class WebRTCVideo(val id: String, var params: Params, val surfaceView: View) {

    class Params(val position: Position?) {
        companion object {
            /** Reads {"position": {"left", "top", "width", "height"}}; no position fills the page. */
            @JvmStatic
            fun fromJson(json: JSONObject): Params {
                val p = json.optJSONObject("position") ?: return Params(null)
                return Params(
                    Position(
                        p.optDouble("left", 0.0).toFloat(),
                        p.optDouble("top", 0.0).toFloat(),
                        p.optDouble("width", 0.0).toFloat(),
                        p.optDouble("height", 0.0).toFloat()
                    )
                )
            }
        }
    }

    class Position(val left: Float, val top: Float, val width: Float, val height: Float)
}
