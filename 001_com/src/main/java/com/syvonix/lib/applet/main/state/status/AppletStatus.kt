package com.syvonix.lib.applet.main.state.status

/**
 * One state of an applet screen. It gets the screen's lifecycle; a state reacts only to what
 * concerns it (the base ignores the rest).
 */
abstract class AppletStatus(val name: String) {
    open fun onLoadApplet() {}
    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onStop() {}
    open fun onDestroy() {}

    override fun toString(): String = name
}
