/*
 * Launcher whose construction ends by calling the inherited start method.
 */
package com.syvonix.lib.applet.main.download

import com.syvonix.lib.applet.main.FinAppHomeActivity

class FallbackLauncher(activity: FinAppHomeActivity) : BaseLauncher(activity) {
    init {
        start()
    }
}
