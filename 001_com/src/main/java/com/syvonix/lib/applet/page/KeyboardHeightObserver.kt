package com.syvonix.lib.applet.page

/**
 * Listener interface for monitoring keyboard changes.
 *
 * @see KeyboardHeightProvider
 */
interface KeyboardHeightObserver {
    /**
     * Gets called once the keyboard is shown or hidden.
     *
     * @param height    visible keyboard height in pixels.
     * @param orientation orientation of the device.
     * @param open      whether the keyboard is open.
     * @see android.content.res.Configuration.ORIENTATION_LANDSCAPE
     * @see android.content.res.Configuration.ORIENTATION_PORTRAIT
     */
    fun onKeyboardHeightChanged(height: Int, orientation: Int, open: Boolean)

    /**
     * Gets called once the orientation of the device changed.
     *
     * @param oldOrientation    orientation before the change.
     * @param newOrientation    orientation after the change.
     * @see android.content.res.Configuration.ORIENTATION_LANDSCAPE
     * @see android.content.res.Configuration.ORIENTATION_PORTRAIT
     */
    fun onHeightChanged(oldOrientation: Int, newOrientation: Int) {
    }
}
