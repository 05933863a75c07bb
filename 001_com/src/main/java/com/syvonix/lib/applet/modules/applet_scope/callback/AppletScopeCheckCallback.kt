package com.syvonix.lib.applet.modules.applet_scope.callback

import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean

/** A scope switched on or off in the settings list (its status is already changed). */
interface AppletScopeCheckCallback {
    fun onCheckChanged(bean: AppletScopeBean)
}
