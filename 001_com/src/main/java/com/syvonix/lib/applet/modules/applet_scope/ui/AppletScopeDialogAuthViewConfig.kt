/*
 * Returns the auth view configuration from the shared app config, or a default-constructed
 * AuthViewConfig when uiConfig or its authViewConfig is null.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.main.holder.AppContextHolder

internal object AppletScopeDialogAuthViewConfig : () -> FinAppConfig.UIConfig.AuthViewConfig {
    override fun invoke(): FinAppConfig.UIConfig.AuthViewConfig =
        AppContextHolder.finAppConfig.uiConfig?.authViewConfig ?: FinAppConfig.UIConfig.AuthViewConfig()
}
