package com.syvonix.lib.applet.camera

import android.widget.FrameLayout
import com.syvonix.lib.applet.media.CameraDevice
import com.syvonix.lib.applet.media.CameraManager

class CameraRemovalListener(private val layout: CameraLayout) : CameraManager.CameraStateListener {

    override fun onOpened(i: Int) {
    }

    /**
     * Only the first direct child that is, or holds, a CameraDevice is removed, even if there are more.
     */
    override fun onClosed(i: Int) {
        if (layout.childCount > 0) {
            for (i in 0 until layout.childCount) {
                val child = layout.getChildAt(i)
                if (child is CameraDevice || (child is FrameLayout && (0 until child.childCount).any { child.getChildAt(it) is CameraDevice })) {
                    layout.removeView(child)
                    break
                }
            }
        }
    }

    override fun onError(i: Int) {
    }
}
