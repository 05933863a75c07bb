/*
 * Hosts WebRTC video surfaces for a page and answers the page's WebRTC events. dispatchEvent
 * passes events that have params to EventHelper, together with eventHandler and the result of
 * WebRTCManager.handle. When eventHandler is invoked, it adds or resizes video SurfaceViews and
 * reports ok or fail to the page through PageCore.invokeCallback. The layout shows itself when a
 * child is added and hides once the last child is removed.
 */
package com.syvonix.lib.applet.webrtc.view

import android.annotation.SuppressLint
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.model.WebRTCVideo
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.rtc.manager.WebRTCManager
import com.syvonix.lib.applet.sdk.event.handler.FinEventHandler
import com.syvonix.lib.applet.sdk.event.helper.EventHelper
import com.syvonix.lib.applet.util.DimensionUtils
import com.syvonix.lib.applet.util.dpToPixels
import org.json.JSONException

@SuppressLint("ViewConstructor")
class WebRTCLayout(activity: FragmentActivity, private val pageCore: PageCore) :
    FrameLayout(activity) {

    /**
     * Visibility follows the children: any added child makes the layout visible, and removing the
     * last one sets GONE, so an empty layout takes no space.
     */
    init {
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                visibility = VISIBLE
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                if (childCount < 1) {
                    visibility = GONE
                }
            }

        })
    }

    /**
     * Events are matched by exact name; unknown names are ignored and get no callback at all.
     */
    private val eventHandler = object : FinEventHandler {

        override fun invoke(event: String, callbackId: String?, data: Any?) {
            when (event) {
                "removeWebRTCAudio" -> removeAudio(event, callbackId, data)
                "removeWebRTCVideo" -> removeVideo(event, callbackId, data)
                "insertWebRTCAudio" -> insertAudio(event, callbackId, data)
                "insertWebRTCVideo" -> insertVideo(event, callbackId, data)
                "updateWebRTCAudio" -> updateAudio(event, callbackId, data)
                "updateWebRTCVideo" -> updateVideo(event, callbackId, data)
            }
        }

        // The audio handlers touch no views; they fail on null data and otherwise answer ok.
        private fun insertAudio(event: String, callbackId: String?, data: Any?) {
            if (data == null) {
                pageCore.invokeCallback(callbackId, apiFailString(event))
                return
            }
            pageCore.invokeCallback(callbackId, apiOkString(event))
        }

        private fun insertVideo(event: String, callbackId: String?, data: Any?) {
            if (data == null) {
                pageCore.invokeCallback(callbackId, apiFailString(event))
                return
            }
            // Non-null data must be a WebRTCVideo; any other type throws ClassCastException here.
            val webRTCVideo = data as WebRTCVideo
            val position = webRTCVideo.params.position
            // Without a position the surface fills the whole layout. Otherwise width, height, left
            // and top go through DimensionUtils.dipToPixelsFloat and become the size and the left
            // and top margins.
            val layoutParams = if (position == null) {
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            } else {
                val width = DimensionUtils.dipToPixelsFloat(context, position.width.toFloat())
                val height = DimensionUtils.dipToPixelsFloat(context, position.height.toFloat())
                LayoutParams(width, height).apply {
                    leftMargin = DimensionUtils.dipToPixelsFloat(context, position.left.toFloat())
                    topMargin = DimensionUtils.dipToPixelsFloat(context, position.top.toFloat())
                }
            }
            val surfaceView = webRTCVideo.surfaceView
            // addView fires the hierarchy listener, which makes the layout visible. Android throws
            // IllegalStateException if the surface already has a parent, for example on a second
            // insert of the same video.
            addView(surfaceView, layoutParams)
            pageCore.invokeCallback(callbackId, apiOkString(event))
        }

        private fun updateAudio(event: String, callbackId: String?, data: Any?) {
            if (data == null) {
                pageCore.invokeCallback(callbackId, apiFailString(event))
                return
            }
            pageCore.invokeCallback(callbackId, apiOkString(event))
        }

        private fun updateVideo(event: String, callbackId: String?, data: Any?) {
            if (data == null) {
                pageCore.invokeCallback(callbackId, apiFailString(event))
                return
            }
            val webRTCVideo = data as WebRTCVideo
            val position = webRTCVideo.params.position
            // Without a position the update is acknowledged and the layout is left as it is.
            if (position != null) {
                webRTCVideo.surfaceView.let {
                    // The surface's params come from insertVideo, which added it with FrameLayout
                    // params. A surface that was never added has no params, and this cast then
                    // throws.
                    val layoutParams = it.layoutParams as LayoutParams
                    var changed = false
                    val oldWidth = layoutParams.width
                    val oldHeight = layoutParams.height
                    val oldLeft = layoutParams.leftMargin
                    val oldTop = layoutParams.topMargin
                    val newWidth = position.width.dpToPixels(context)
                    val newHeight = position.height.dpToPixels(context)
                    val newLeft = position.left.dpToPixels(context)
                    val newTop = position.top.dpToPixels(context)
                    // Each value is compared separately, so requestLayout runs only when at least
                    // one differs. For example, moving left from 10 to 20 px with the same size
                    // requests one layout pass.
                    if (newWidth != oldWidth) {
                        changed = true
                        layoutParams.width = newWidth
                    }
                    if (newHeight != oldHeight) {
                        changed = true
                        layoutParams.height = newHeight
                    }
                    if (newLeft != oldLeft) {
                        changed = true
                        layoutParams.leftMargin = newLeft
                    }
                    if (newTop != oldTop) {
                        changed = true
                        layoutParams.topMargin = newTop
                    }
                    if (changed) {
                        it.requestLayout()
                    }
                }
            }
            pageCore.invokeCallback(callbackId, apiOkString(event))
        }


        private fun removeAudio(event: String, callbackId: String?, data: Any?) {
            if (data == null) {
                pageCore.invokeCallback(callbackId, apiFailString(event))
                return
            }
            pageCore.invokeCallback(callbackId, apiOkString(event))
        }

        // Answers ok for any non-null data, without changing the children of this layout.
        private fun removeVideo(event: String, callbackId: String?, data: Any?) {
            if (data == null) {
                pageCore.invokeCallback(callbackId, apiFailString(event))
                return
            }
            pageCore.invokeCallback(callbackId, apiOkString(event))
        }
    }

    @Throws(JSONException::class)
    fun dispatchEvent(event: String, params: String?, callbackId: String?) {
        // Events without params are answered with a failure right away
        if (params == null || params.isEmpty()) {
            pageCore.invokeCallback(callbackId, apiFailString(event))
        } else {
            // WebRTCManager.handle runs first, because its result is an argument to
            // EventHelper.dispatch.
            EventHelper.dispatch(
                event, params, callbackId, eventHandler, WebRTCManager.handle(event, params, callbackId)
            )
        }
    }
}
