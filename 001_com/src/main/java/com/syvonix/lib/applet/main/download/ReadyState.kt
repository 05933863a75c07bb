/*
 * Launcher state whose only added behaviour is invoking onEnter from its initializer.
 */
package com.syvonix.lib.applet.main.download

import com.syvonix.lib.applet.main.FinAppHomeActivity

class ReadyState(activity: FinAppHomeActivity) : BaseLauncher(activity) {
    init {
        onEnter()
    }
}
