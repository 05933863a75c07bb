package com.syvonix.lib.applet.media.video

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The full-screen layer of the applet screen (id fin_applet_player_window): a video player is
 * moved in here while it plays full screen, with the page's cover views on it.
 */
class VideoPlayerWindow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** Whether a video player is in the window now. */
    fun isPlayerAttached(): Boolean = (0 until childCount).any { getChildAt(it) is VideoPlayer }
}
