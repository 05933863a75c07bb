package com.syvonix.lib.applet.model

import android.util.Patterns
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.page.components.coverview.model.Position

/**
 * The attributes of a page's `<video>` component (read from its JSON with Gson). Every changeable
 * attribute is a nullable var named as in the component, so merging a partial update only copies
 * the attributes it carries. Times are in seconds.
 */
class PlayerOptions(
    val videoPlayerId: String = "",
    var src: String? = null,
    var title: String? = null,
    var duration: Number? = null,
    var initialTime: Number? = null,
    var loop: Boolean? = null,
    var muted: Boolean? = null,
    var autoplay: Boolean? = null,
    var controls: Boolean? = null,
    var showCenterPlayBtn: Boolean? = null,
    var enableDanmu: Boolean? = null,
    var enableAutoRotation: Boolean? = null,
    var poster: String? = null,
    var backgroundPoster: String? = null,
    var objectFit: String? = null,
    var position: Position? = null,
    var autoPauseIfNavigate: Boolean? = null,
    var autoPauseIfOpenNative: Boolean? = null
) {
    /** Set (true) while initialTime still has to be applied; null otherwise, so merging never copies it. */
    private var initialTimeWillWork: Boolean? = null

    /** objectFit, "contain" when not given. */
    val fitMode: String
        get() = objectFit ?: "contain"

    val durationInMillSeconds: Int
        get() = ((duration?.toDouble() ?: 0.0) * 1000).toInt()

    /** Marks initialTime to be applied at the next start. */
    fun setInitialTimeWillWork() {
        initialTimeWillWork = true
    }

    /**
     * While initialTime is marked, gives it in milliseconds to [block]; when [block] returns
     * true the mark is used up.
     */
    fun getInitialTimeInMillSeconds(block: (Int) -> Boolean) {
        if (initialTimeWillWork == true) {
            val ms = ((initialTime?.toDouble() ?: 0.0) * 1000).toInt()
            if (block(ms)) initialTimeWillWork = null
        }
    }

    /**
     * Gives src to [callback] as the player can open it: web URLs as they are, finfile:// and
     * package paths as local absolute paths. Nothing is called without a src or for a path that
     * leaves the applet's folders.
     */
    fun getSource(pageCore: PageCore, callback: (String) -> Unit) {
        resolve(pageCore, src)?.let(callback)
    }

    /** The poster as a URL or local absolute path, or null. */
    fun getPoster(pageCore: PageCore): String? = resolve(pageCore, poster)

    /**
     * The poster shown for the media outside the page (backgroundPoster, else poster), unresolved:
     * the player context resolves it.
     */
    fun getBackgroundPoster(pageCore: PageCore): String? =
        backgroundPoster?.takeIf { it.isNotEmpty() } ?: poster

    private fun resolve(pageCore: PageCore, path: String?): String? {
        if (path.isNullOrEmpty()) return null
        if (Patterns.WEB_URL.matcher(path).matches() || path.startsWith("http://") || path.startsWith("https://")) {
            return path
        }
        return pageCore.appConfig.getLocalFileAbsolutePath(pageCore.context, path)
    }
}

/**
 * Whether the video pauses while a native screen is opened over the applet: on unless the
 * options turn it off; false without options.
 */
fun PlayerOptions?.autoPauseIfOpenNative(): Boolean = this != null && autoPauseIfOpenNative != false
