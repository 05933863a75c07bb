/*
 * Holds process-wide plugin and UI managers, each built on first access; Kotlin's default lazy
 * makes that creation synchronized.
 */
package com.syvonix.mop.plugins.client

import com.syvonix.mop.plugins.impl.PluginManagerImpl
import com.syvonix.mop.plugins.impl.UiManagerImpl
import com.syvonix.mop.plugins.sdk.api.IPluginManager
import com.syvonix.mop.plugins.sdk.api.IUIManager

object FinPluginClient {

    val pluginManager: IPluginManager by lazy { PluginManagerImpl() }

    val uiManager: IUIManager by lazy { UiManagerImpl() }

}
