/*
 * Turns page API calls, each a JSON string plus a callback id, into native cover views and reports
 * the outcome back through the page. Insert, update, remove and animate calls parse the JSON with
 * Gson, find a parent or target by view tag, act on it, then answer with an ok or fail string for
 * the named API via invokeCallback. Targets are searched in a fixed order: the scrolling
 * container, the fixed container, the extra parent layouts, then the video player window when a
 * player is attached. Tap, scroll and image-load events from covers flow the other way, as JSON
 * payloads sent to the page through subscribeHandlerOrNull.
 */
package com.syvonix.lib.applet.cover

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.media.video.VideoPlayerWindow
import com.syvonix.lib.applet.util.DimensionUtils
import com.syvonix.lib.applet.util.orDefault
import com.syvonix.lib.applet.util.orZero
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.page.components.coverview.model.AnimateParams
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import com.syvonix.lib.applet.page.components.coverview.model.RemoveParams
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

/**
 * pageCore may be null, and then callbacks and page events are dropped without any reply.
 * withTouchCallbacks false gives new covers null tap and scroll callbacks, and onImageLoaded, when
 * set, replaces the image-load page event.
 */
internal class CoversManager(
    private val pageCore: PageCore?,
    private val scrollCoversLayout: CoverContainer,
    private val fixedCoversLayout: CoverContainer,
    private val otherParents: List<FrameLayout>,
    private val withTouchCallbacks: Boolean = true,
    private val onImageLoaded: (() -> Unit)? = null
) : MotionTask {

    companion object

    /**
     * Taken from the scroll container on first use; findCoverView needs it to be an Activity to
     * reach the player window.
     */
    private val context by lazy { scrollCoversLayout.context }

    private val gSon by lazy { Gson() }

    /**
     * Builds a CoverImage whose taps go to onCoverTap and whose load results go to
     * onCoverImageLoad; the load callback is attached even when touch callbacks are off.
     */
    fun insertImageView(param: String?, callbackId: String?) {
        insertCover(param, callbackId, "insertImageView") { parent, params ->
            CoverImage(context, parent, params, if (withTouchCallbacks) object : Cover.CoverCallback {
                override fun onCoverTap(cover: Cover<*>, event: MotionEvent) {
                    this@CoversManager.onCoverTap(cover, event)
                }
            } else null, object : CoverImage.LoadCallback {
                override fun onImageLoad(coverImage: CoverImage, width: Int, height: Int) {
                    onCoverImageLoad(coverImage, width, height)
                }
            })
        }
    }

    /**
     * Scroll covers forward touch moves to onCoverScroll and taps to onCoverTap.
     */
    fun insertScrollView(param: String?, callbackId: String?) {
        insertCover(param, callbackId, "insertScrollView") { parent, params ->
            CoverScrollView(
                context,
                parent,
                params,
                if (withTouchCallbacks) object : CoverScrollView.TouchCallback {
                    override fun onDispatchTouch(cover: Cover<*>, ev: MotionEvent) {
                        when (ev.action) {
                            MotionEvent.ACTION_UP -> {

                            }
                            MotionEvent.ACTION_MOVE -> {

                            }
                        }
                    }

                    override fun onTouchMove(cover: Cover<*>, event: MotionEvent) {
                        onCoverScroll(cover, event)
                    }

                    override fun onCoverTap(cover: Cover<*>, event: MotionEvent) {
                        this@CoversManager.onCoverTap(cover, event)
                    }
                } else null)
        }
    }

    /**
     * Text covers are built as CoverLayout, with the same tap forwarding as images but no load
     * callback.
     */
    fun insertTextView(param: String?, callbackId: String?) {
        insertCover(param, callbackId, "insertTextView") { parent, params ->
            CoverLayout(context, parent, params, if (withTouchCallbacks) object : Cover.CoverCallback {
                override fun onCoverTap(cover: Cover<*>, event: MotionEvent) {
                    this@CoversManager.onCoverTap(cover, event)
                }
            } else null)
        }
    }

    /**
     * The three remove entry points share removeCover and differ only in the API name echoed in
     * the result string.
     */
    fun removeImageView(param: String?, callbackId: String?) {
        removeCover(param, callbackId, "removeImageView")
    }

    fun removeScrollView(param: String?, callbackId: String?) {
        removeCover(param, callbackId, "removeScrollView")
    }

    fun removeTextView(param: String?, callbackId: String?) {
        removeCover(param, callbackId, "removeTextView")
    }

    /**
     * Like the removes, the three updates differ only in the reported name.
     */
    fun updateImageView(param: String?, callbackId: String?) {
        updateCover(param, callbackId, "updateImageView")
    }

    fun updateScrollView(param: String?, callbackId: String?) {
        updateCover(param, callbackId, "updateScrollView")
    }

    fun updateTextView(param: String?, callbackId: String?) {
        updateCover(param, callbackId, "updateTextView")
    }

    /**
     * Moves a cover to a final style with a ViewPropertyAnimator; success is reported as soon as
     * the animation starts, not when it ends.
     */
    fun animateCover(param: String?, callbackId: String?) {
        FinAppTrace.d("CoversManager", "animateCoverView : $param, $callbackId")
        if (param.isNullOrBlank()) {
            notifyFail(callbackId, "animateCoverView")
            return
        }

        val params = try {
            gSon.fromJson<AnimateParams>(param, AnimateParams::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (params == null) {
            notifyFail(callbackId, "animateCoverView")
            return
        }

        val finalStyle = params.finalStyle
        if (finalStyle == null) {
            notifyFail(callbackId, "animateCoverView")
            return
        }

        // Same lookup order as updateCover and removeCover; a found view that is not a Cover is
        // rejected as well.
        val viewId = params.viewId
        var view = scrollCoversLayout.findViewWithTag<View>(viewId)
        if (view == null) {
            view = fixedCoversLayout.findViewWithTag(viewId)
        }
        if (view == null) {
            view = findCoverView(viewId)
        }
        if (view == null) {
            notifyFail(callbackId, "animateCoverView")
            return
        }

        if (view !is Cover<*>) {
            notifyFail(callbackId, "animateCoverView")
            return
        }

        // offsetTop alone decides which pair is used: when it is set, offsetLeft and offsetTop are
        // taken, otherwise left and top, and the pair goes through DimensionUtils.dipToPixelsFloat
        // to become the translation. For example offsetTop 0 with offsetLeft null still picks the
        // offset pair, and orZero gives left 0.
        val left: Float
        val top: Float
        if (finalStyle.offsetTop != null) {
            left = DimensionUtils.dipToPixelsFloat(context, finalStyle.offsetLeft.orZero().toFloat()).toFloat()
            top = DimensionUtils.dipToPixelsFloat(context, finalStyle.offsetTop.orZero().toFloat()).toFloat()
        } else {
            left = DimensionUtils.dipToPixelsFloat(context, finalStyle.left.orZero().toFloat()).toFloat()
            top = DimensionUtils.dipToPixelsFloat(context, finalStyle.top.orZero().toFloat()).toFloat()
        }

        val animator = view.animate()
            .setDuration(params.duration)

        // Each property is animated only if it differs from the current value; missing fields fall
        // back to rotate 0, opacity 1 and scale 1, so a style without opacity fades a
        // half-transparent view back to fully opaque.
        val rotate = finalStyle.rotate.orZero().toFloat()
        if (view.rotation != rotate) {
            animator.rotation(rotate)
        }
        val opacity = finalStyle.opacity.orDefault(1f).toFloat()
        if (view.alpha != opacity) {
            animator.alpha(opacity)
        }
        val scaleX = finalStyle.scaleX.orDefault(1f).toFloat()
        if (view.scaleX != scaleX) {
            animator.scaleX(scaleX)
        }
        val scaleY = finalStyle.scaleY.orDefault(1f).toFloat()
        if (view.scaleY != scaleY) {
            animator.scaleY(scaleY)
        }

        // Translation is compared after conversion, so an unchanged position adds no translation
        // to the animation.
        if (view.translationX != left) {
            animator.translationX(left)
        }
        if (view.translationY != top) {
            animator.translationY(top)
        }
        animator.start()
        notifySuccess(callbackId, "animateCoverView")
    }

    /**
     * Routes the parsed CoverParams to the cover's applyCoverParams, whose default hands them
     * through updateCoverParams to the adapter; a missing or non-Cover target reports failure.
     */
    fun updateCover(param: String?, callbackId: String?, name: String) {
        FinAppTrace.d("CoversManager", "$name : $param, $callbackId")
        if (param.isNullOrBlank()) {
            notifyFail(callbackId, name)
            return
        }

        val params = try {
            gSon.fromJson<CoverParams>(param, CoverParams::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (params == null) {
            notifyFail(callbackId, name)
            return
        }

        val viewId = params.viewId
        var view = scrollCoversLayout.findViewWithTag<View>(viewId)
        if (view == null) {
            view = fixedCoversLayout.findViewWithTag(viewId)
        }
        if (view == null) {
            view = findCoverView(viewId)
        }

        if (view == null) {
            notifyFail(callbackId, name)
            return
        }
        if (view !is Cover<*>) {
            notifyFail(callbackId, name)
            return
        }
        view as Cover<CoverAdapter>
        view.applyCoverParams(params)
        notifySuccess(callbackId, name)
    }

    /**
     * Both notifiers do nothing when pageCore is null, so callers get no reply in that case.
     */
    fun notifySuccess(callbackId: String?, name: String) {
        pageCore?.invokeCallback(callbackId, apiOkString(name))
    }

    fun notifyFail(callbackId: String?, name: String) {
        pageCore?.invokeCallback(callbackId, apiFailString(name))
    }

    /**
     * Sends a single-touch payload: clientX and clientY are event.x and event.y, relative to the
     * touched view, pageX and pageY are the raw screen coordinates, and identifier is always 0.
     * CoverImage taps go out under their own event name, every other cover under the cover-view
     * tap event.
     */
    fun onCoverTap(cover: Cover<*>, event: MotionEvent) {
        pageCore?.apply {
            val coverParams = cover.coverParams
            val viewId = coverParams.viewId
            FinAppTrace.d("CoversManager", "onCoverViewTapEvent $viewId $coverParams ${event.actionIndex}")

            val touches = JSONArray().put(
                JSONObject()
                    .put("clientX", event.x)
                    .put("clientY", event.y)
                    .put("pageX", event.rawX)
                    .put("pageY", event.rawY)
                    .put("force", event.pressure)
                    .put("identifier", 0)
            )
            val params = JSONObject().put("viewId", viewId).put("touches", touches)

            subscribeHandlerOrNull(
                if (cover is CoverImage) {
                    "custom_event_onCoverImageTapEvent"
                } else {
                    "custom_event_onCoverViewTapEvent"
                },
                params.toString()
            )
        }
    }

    /**
     * Only CoverScrollView sources produce a page event; scrollTop is the view's scrollY in
     * pixels, not converted back to dips.
     */
    fun onCoverScroll(cover: Cover<*>, event: MotionEvent) {
        pageCore?.apply {
            val viewId = cover.coverParams.viewId
            FinAppTrace.d("CoversManager", "onCoverViewScrollEvent $viewId ${event.actionIndex}")

            if (cover is CoverScrollView) {
                val params = JSONObject()
                    .put("viewId", viewId)
                    .put("scrollTop", cover.scrollY)
                subscribeHandlerOrNull(
                    "custom_event_onCoverViewScrollEvent",
                    params.toString()
                )
            }
        }
    }

    /**
     * invoke returns Unit, which is non-null, so the run block and its page event happen only when
     * no onImageLoaded hook was given.
     */
    fun onCoverImageLoad(coverImage: CoverImage, width: Int, height: Int) {
        onImageLoaded?.invoke() ?: run {
            pageCore?.apply {
                val viewId = coverImage.coverParams.viewId
                FinAppTrace.d("CoversManager", "onCoverImageViewLoad $viewId, $width, $height")

                val params = JSONObject()
                    .put("viewId", viewId)
                    .put("width", width)
                    .put("height", height)
                subscribeHandlerOrNull(
                    "custom_event_onCoverImageViewLoad",
                    params.toString()
                )
            }
        }
    }

    /**
     * constructor receives the chosen parent and the parsed params; success is reported once it
     * returns, whatever it did with the parent.
     */
    fun insertCover(
        param: String?,
        callbackId: String?,
        name: String,
        constructor: (parent: FrameLayout, params: CoverParams) -> Unit
    ) {
        FinAppTrace.d("CoversManager", "insert $name : $param, $callbackId")
        if (param.isNullOrBlank()) {
            FinAppTrace.d("CoversManager", "$name : fail with NullOrBlank")
            notifyFail(callbackId, name)
            return
        }

        val params = try {
            gSon.fromJson<CoverParams>(param, CoverParams::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            FinAppTrace.d("CoversManager", "$name : fail with ${e.message}")
            null
        }
        if (params == null) {
            notifyFail(callbackId, name)
            return
        }

        // Without a parentId the fixed flag picks the container: true goes to the fixed layout,
        // while false or absent goes to the scroll layout. With a parentId the parent is looked up
        // like a target, and from findCoverView only a FrameLayout is accepted.
        val parentId = params.parentId
        if (parentId.isNullOrBlank()) {
            if (params.fixed == true) {
                constructor(fixedCoversLayout, params)
            } else {
                constructor(scrollCoversLayout, params)
            }
        } else {
            var parent = scrollCoversLayout.findViewWithTag<FrameLayout>(parentId)
            if (parent == null) {
                parent = fixedCoversLayout.findViewWithTag<FrameLayout>(parentId)
            }
            if (parent == null) {
                findCoverView(parentId)?.apply {
                    if (this is FrameLayout) {
                        parent = this
                    }
                }
            }
            // An unknown parentId fails the call instead of falling back to a top-level container.
            if (parent == null) {
                FinAppTrace.d("CoversManager", "$name : fail with null parent cover view")
                notifyFail(callbackId, name)
                return
            }
            constructor(parent!!, params)
        }

        notifySuccess(callbackId, name)
    }

    /**
     * Detaches the target from its parent ViewGroup; a Cover with no parent is still reported as
     * removed.
     */
    fun removeCover(param: String?, callbackId: String?, name: String) {
        FinAppTrace.d("CoversManager", "$name : $param, $callbackId")
        if (param.isNullOrBlank()) {
            notifyFail(callbackId, name)
            return
        }

        val params = try {
            gSon.fromJson<RemoveParams>(param, RemoveParams::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (params == null) {
            notifyFail(callbackId, name)
            return
        }

        val viewId = params.viewId
        var view = scrollCoversLayout.findViewWithTag<View>(viewId)
        if (view == null) {
            view = fixedCoversLayout.findViewWithTag(viewId)
        }
        if (view == null) {
            view = findCoverView(viewId)
        }

        if (view == null) {
            notifyFail(callbackId, name)
            return
        }
        if (view !is Cover<*>) {
            notifyFail(callbackId, name)
            return
        }

        if (view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeView(view)
        }
        notifySuccess(callbackId, name)
    }

    /**
     * For each extra parent, the parent itself matches when its tag equals viewId, otherwise its
     * subtree is searched, and the first hit wins. The player window is tried last and only while
     * a player is attached, found on the Activity by its resource id.
     */
    private fun findCoverView(viewId: String): View? {
        var coverView: View? = null
        for (parent in otherParents) {
            coverView = parent
            if (parent.tag != viewId) {
                coverView = parent.findViewWithTag<View>(viewId)
            }
            if (coverView != null) {
                break
            }
        }

        if (coverView == null) {
            val playerWindow = (context as? Activity)?.findViewById<ViewGroup>(R.id.fin_applet_player_window) as? VideoPlayerWindow
            if (playerWindow?.isPlayerAttached() == true) {
                coverView = playerWindow.findViewWithTag(viewId)
            }
        }
        return coverView
    }
}
