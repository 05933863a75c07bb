package com.syvonix.lib.applet.modules.applet_scope.ui

/** Gives the lifecycle observer the scope dialog to dismiss when the screen is destroyed. */
internal interface AppletScopeDialogLifecycleHolder {
    val dialog: AppletScopeDialog
}

/** Gives the out-animation listener the scope dialog whose animation flag it clears. */
internal interface AppletScopeDialogOutAnimationHolder {
    val dialog: AppletScopeDialog
}
