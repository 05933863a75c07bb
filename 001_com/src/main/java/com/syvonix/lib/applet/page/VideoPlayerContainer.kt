package com.syvonix.lib.applet.page

import android.content.Context
import android.widget.FrameLayout
import com.syvonix.lib.applet.media.video.IPlayer

/**
 * Holds the video players shown on a page and knows whether the page is hidden: hiding the
 * page pauses its playing players, which the players read back to decide about auto play.
 */
class VideoPlayerContainer(context: Context) : FrameLayout(context) {

    private var pageHidden = false

    fun isPageHidden(): Boolean = pageHidden

    fun onPageHidden() {
        pageHidden = true
        for (i in 0 until childCount) {
            val player = getChildAt(i) as? IPlayer ?: continue
            if (player.isPlaying()) player.pause()
        }
    }

    fun onPageShown() {
        pageHidden = false
    }
}
