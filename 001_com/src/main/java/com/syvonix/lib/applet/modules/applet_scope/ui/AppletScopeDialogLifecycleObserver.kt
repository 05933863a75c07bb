/*
 * Dismisses the holder's dialog when the observed lifecycle is destroyed; no other lifecycle event
 * is overridden here.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import com.syvonix.lib.applet.lifecycle.SimpleLifecycleObserver

internal class AppletScopeDialogLifecycleObserver(
    private val holder: AppletScopeDialogLifecycleHolder
) : SimpleLifecycleObserver() {
    override fun onDestroy() {
        holder.dialog.dismiss()
    }
}
