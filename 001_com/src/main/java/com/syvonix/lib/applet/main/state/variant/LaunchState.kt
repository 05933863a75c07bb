/*
 * Applet page state, built on AppletPageBase rather than BaseLauncher, that calls onEnter during
 * construction.
 */
package com.syvonix.lib.applet.main.state.variant

import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.state.AppletPageBase

class LaunchState(activity: FinAppHomeActivity) : AppletPageBase(activity) {
    init {
        onEnter()
    }
}
