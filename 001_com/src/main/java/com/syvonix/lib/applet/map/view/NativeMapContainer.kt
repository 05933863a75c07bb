/*
 * Embeds native map fragments in a page and answers each map event through pageCore callbacks.
 * handleNativeMapEvent passes an event's JSON params either to FinEventHelper, with EventBridge as
 * the receiver, or, when a CustomMapEventHandler is registered, to that handler first and then on
 * to EventBridge with the parsed mapId, fragment and layout. EventBridge.invoke adds, resizes or
 * removes a child FrameLayout tagged with the mapId that hosts the map fragment. fragmentTags
 * records the mapIds of inserted maps so onDetachedFromWindow can remove their fragments and
 * dispatch their removal. The container shows itself when a child is added and hides once its last
 * child is removed.
 */
package com.syvonix.lib.applet.map.view

import android.annotation.SuppressLint
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.event.model.EventInfo
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.sdk.event.handler.FinEventHandler
import com.syvonix.lib.applet.sdk.event.helper.FinEventHelper
import com.syvonix.lib.applet.sdk.map.CustomMapEventHandler
import com.syvonix.lib.applet.sdk.map.CustomMapEventHelper
import com.syvonix.lib.applet.util.DimensionUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * The only constructor takes an activity and a PageCore, so lint's check for the standard View
 * constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
internal class NativeMapContainer(
    private val activity: FragmentActivity,
    private val pageCore: PageCore
) : FrameLayout(activity) {
    /**
     * Holds the mapIds of maps inserted and not yet removed. It is created on the first insert,
     * and each mapId is also the fragment tag and the child view tag.
     */
    private var fragmentTags: MutableList<String>? = null

    /**
     * Looked up once, on first access; null sends every event through FinEventHelper instead.
     */
    private val customMapEventHandler: CustomMapEventHandler? by lazy {
        CustomMapEventHelper.getEventHandler()
    }

    private val eventBridge = EventBridge()

    init {
        // Keeps the container GONE while it has no map children, so an empty container takes no
        // space.
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                visibility = View.VISIBLE
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                if (childCount < 1) {
                    visibility = View.GONE
                }
            }
        })
    }

    /**
     * Removes every fragment still tracked before super runs, then reports all their mapIds as
     * removed. It clears the list so the cleanup cannot run twice for the same maps.
     */
    override fun onDetachedFromWindow() {
        fragmentTags?.let {
            if (it.isNotEmpty()) {
                it.forEach { tag ->
                    val fm = activity.supportFragmentManager
                    fm.findFragmentByTag(tag)?.let {
                        // Commits synchronously, and allowing state loss keeps the commit from
                        // throwing if the activity has already saved its state.
                        fm.beginTransaction().remove(it).commitNowAllowingStateLoss()
                    }
                }

                dispatchRemoveMaps(it)
                it.clear()
            }
        }
        super.onDetachedFromWindow()
    }

    @Throws(JSONException::class)
    fun handleNativeMapEvent(event: String, params: String?, callbackId: String?) {
        // A null or empty params string fails at once, before any handler or helper sees it.
        if (params == null || params.isEmpty()) {
            pageCore.invokeCallback(callbackId, apiFailString(event, "params is null or empty!"))
            return
        }

        val customMapEventHandler = customMapEventHandler
        if (customMapEventHandler == null) {
            FinEventHelper.handleEvent(
                event, params, callbackId, eventBridge,
                EventInfo.create(event, params, callbackId)
            )
        } else {
            handleWithMapHandler(event, params, callbackId, customMapEventHandler)
        }
    }

    /**
     * The handler acts first; only if it reports no errMsg is the parsed data handed to
     * EventBridge to change the views.
     */
    private fun handleWithMapHandler(
        event: String,
        params: String,
        callbackId: String?,
        handler: CustomMapEventHandler
    ) {
        var mapId: String

        val obj: JSONObject
        try {
            obj = JSONObject(params)
            // optString returns an empty string when mapId is absent, so a missing key is caught
            // by the isEmpty check below.
            mapId = obj.optString("mapId")
        } catch (e: Exception) {
            e.printStackTrace()
            pageCore.invokeCallback(callbackId, apiFailString(event, e.toString()))
            return
        }

        if (mapId.isEmpty()) {
            pageCore.invokeCallback(callbackId, apiFailString(event, "mapId is null or empty!"))
            return
        }

        // An event name outside these four gives a null result, and neither when block below
        // matches it.
        val result = when (event) {
            "updateNativeMap" -> handler.handleUpdateMap(params)
            "updateNativeMapMarkers" -> handler.handleUpdateMapMarkers(params)
            "removeNativeMap" -> handler.handleRemoveMap(listOf(mapId))
            "insertNativeMap" -> handler.handleInsertMap(params)
            else -> null
        }
        val errMsg = result?.errMsg
        if (errMsg != null) {
            pageCore.invokeCallback(callbackId, apiFailString(event, errMsg))
            return
        }

        // The payload shapes built here must match the casts in EventBridge.invoke: Pair(mapId,
        // LayoutParams?) for update, Triple(mapId, fragment, LayoutParams) for insert, Pair(mapId,
        // Fragment) for remove, and null for markers.
        when (event) {
            "updateNativeMap" -> eventBridge.invoke(event, callbackId,
                Pair(mapId, parseLayoutOrNull(obj)))
            "insertNativeMap" -> eventBridge.invoke(
                event, callbackId,
                Triple(mapId, (result as CustomMapEventHandler.InsertResult).mapFragment, parseLayoutParams(obj))
            )
            "updateNativeMapMarkers" -> eventBridge.invoke(event, callbackId, null)
            "removeNativeMap" -> {
                val fm = activity.supportFragmentManager
                // The fragment is found by the mapId tag it was given at insert, so an unknown
                // mapId fails here instead of reaching the bridge.
                val fragment = fm.findFragmentByTag(mapId)
                if (fragment == null) {
                    pageCore.invokeCallback(
                        callbackId,
                        apiFailString(event, "map fragment not found, mapId:$mapId")
                    )
                    return
                }
                eventBridge.invoke(event, callbackId, Pair(mapId, fragment))
            }
        }
    }

    /**
     * Returns null when there is no style object or parsing throws, and an update with null leaves
     * the current layout unchanged. Absent fields default to 0 dp before conversion to pixels.
     */
    private fun parseLayoutOrNull(parentObj: JSONObject): LayoutParams? {
        try {
            val obj = parentObj.optJSONObject("style") ?: return null
            val width = obj.optDouble("width", 0.0).toFloat()
            val height = obj.optDouble("height", 0.0).toFloat()
            val left = obj.optDouble("left", 0.0).toFloat()
            val top = obj.optDouble("top", 0.0).toFloat()

            val layoutParams = LayoutParams(
                DimensionUtils.dpToPx(context, width),
                DimensionUtils.dpToPx(context, height)
            )
            layoutParams.leftMargin = DimensionUtils.dpToPx(context, left)
            layoutParams.topMargin = DimensionUtils.dpToPx(context, top)
            return layoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Unlike parseLayoutOrNull, this always returns params. With no style object every field stays
     * 0, so the inserted map is sized from dpToPx of 0.
     */
    private fun parseLayoutParams(parentObj: JSONObject): LayoutParams {
        var width = 0f
        var height = 0f
        var left = 0f
        var top = 0f
        try {
            parentObj.optJSONObject("style")?.let { obj ->
                width = obj.optDouble("width", 0.0).toFloat()
                height = obj.optDouble("height", 0.0).toFloat()
                left = obj.optDouble("left", 0.0).toFloat()
                top = obj.optDouble("top", 0.0).toFloat()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val layoutParams = LayoutParams(
            DimensionUtils.dpToPx(context, width),
            DimensionUtils.dpToPx(context, height)
        )
        layoutParams.leftMargin = DimensionUtils.dpToPx(context, left)
        layoutParams.topMargin = DimensionUtils.dpToPx(context, top)
        return layoutParams
    }

    /**
     * Adjusts only the first child whose tag equals the mapId, changing its existing params in
     * place. It requests a layout only when at least one of the four values differs.
     */
    private fun applyLayoutParams(tag: String, layoutParams: LayoutParams) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.tag != tag) {
                continue
            }
            // The cast holds for children added by insert, which receive FrameLayout params from
            // parseLayoutParams.
            val curLayoutParams = child.layoutParams as LayoutParams
            var invalidate = false
            if (curLayoutParams.width != layoutParams.width) {
                invalidate = true
                curLayoutParams.width = layoutParams.width
            }
            if (curLayoutParams.height != layoutParams.height) {
                invalidate = true
                curLayoutParams.height = layoutParams.height
            }
            if (curLayoutParams.leftMargin != layoutParams.leftMargin) {
                invalidate = true
                curLayoutParams.leftMargin = layoutParams.leftMargin
            }
            if (curLayoutParams.topMargin != layoutParams.topMargin) {
                invalidate = true
                curLayoutParams.topMargin = layoutParams.topMargin
            }
            if (invalidate) {
                child.requestLayout()
            }
            break
        }
    }

    /**
     * Tells whichever side owns the maps, the custom handler or the event pipeline, that these
     * mapIds are gone.
     */
    private fun dispatchRemoveMaps(mapIds: List<String>) {
        val customMapEventHandler = customMapEventHandler
        if (customMapEventHandler == null) {
            FinEventHelper.sendEvent("customRemoveMap", mapIds, null,
                EventInfo.createForList("customRemoveMap", mapIds))
        } else {
            customMapEventHandler.handleRemoveMap(mapIds)
        }
    }

    private inner class EventBridge : FinEventHandler {
        /**
         * Walks the whole decor view tree depth first and returns true when this container is not
         * found anywhere under the activity window.
         */
        private fun isNotInDecorView(): Boolean {
            // Recursively checks whether view is viewGroup itself or one of its descendants
            fun containsView(viewGroup: ViewGroup, view: View): Boolean {
                if (viewGroup == view) {
                    return true
                }
                for (i in 0 until viewGroup.childCount) {
                    val child = viewGroup.getChildAt(i)
                    if (child is ViewGroup && containsView(child, view)) {
                        return true
                    }
                }
                return false
            }

            val decorView = activity.window.decorView as ViewGroup
            return !containsView(decorView, this@NativeMapContainer)
        }

        override fun invoke(event: String, callbackId: String?, data: Any?) {
            // A String payload is taken to be an error message and reported as a failure.
            if (data is String) {
                pageCore.invokeCallback(callbackId, apiFailString(event, data))
                return
            }

            // A container outside the window gets no view changes and sends no callback. A map
            // that was just inserted is dispatched for removal so its owner can release it.
            if (isNotInDecorView()) {
                if (event == "insertNativeMap") {
                    dispatchRemoveMaps(listOf((data as Triple<String, Fragment, LayoutParams>).first))
                }
                return
            }

            when (event) {
                "updateNativeMap" -> {
                    (data as Pair<String, LayoutParams?>).run {
                        val mapId = first
                        val layoutParams = second
                        if (layoutParams != null) {
                            applyLayoutParams(mapId, layoutParams)
                        }
                        pageCore.invokeCallback(callbackId, apiOkString(event))
                    }
                }

                "insertNativeMap" -> {
                    (data as Triple<String, Fragment, LayoutParams>).run {
                        val mapId = first
                        val fragment = second
                        val layoutParams = third
                        if (fragmentTags == null) {
                            fragmentTags = mutableListOf()
                        }
                        // Recording the mapId here lets onDetachedFromWindow remove this fragment
                        // if removeNativeMap never arrives.
                        fragmentTags!!.add(mapId)
                        // Each map gets its own wrapper with a unique id, because replace targets
                        // a container by id. The mapId tag lets update and remove find the wrapper
                        // again.
                        val fl = FrameLayout(context)
                        // Keep generating until the id is above 100
                        var vid = View.generateViewId()
                        while (vid <= 100) {
                            vid = View.generateViewId()
                        }
                        fl.id = vid
                        fl.tag = mapId
                        // The wrapper is added before the transaction so that replace finds its id
                        // in the hierarchy.
                        addView(fl, layoutParams)
                        // Committing now attaches the fragment before the success callback is
                        // sent.
                        activity.supportFragmentManager.beginTransaction()
                            .replace(fl.id, fragment, mapId)
                            .commitNowAllowingStateLoss()
                        pageCore.invokeCallback(callbackId, apiOkString(event))
                    }
                }

                "removeNativeMap" -> {
                    (data as Pair<String, Fragment>).run {
                        val mapId = first
                        val fragment = second
                        // Dropping the tag keeps detach cleanup from removing this fragment a
                        // second time.
                        fragmentTags?.remove(mapId)
                        for (i in 0 until childCount) {
                            val child = getChildAt(i)
                            if (child.tag == mapId) {
                                // The wrapper is hidden at once and removed from the container on
                                // a later pass of the message queue. When the last wrapper goes,
                                // the hierarchy listener hides the container.
                                child.visibility = View.GONE
                                child.post {
                                    removeView(child)
                                }
                                break
                            }
                        }

                        // The fragment is removed synchronously, while its wrapper is only removed
                        // by the posted action.
                        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
                        pageCore.invokeCallback(callbackId, apiOkString(event))
                    }
                }

                "updateNativeMapMarkers" -> pageCore.invokeCallback(callbackId, apiOkString(event))
            }
        }
    }

    companion object
}
