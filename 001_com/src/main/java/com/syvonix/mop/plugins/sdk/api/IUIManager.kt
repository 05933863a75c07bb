package com.syvonix.mop.plugins.sdk.api

import android.content.Context
import com.syvonix.mop.plugins.modules.webview.FinAppletWebView

/** Creates the plugins' UI components. */
interface IUIManager {
    fun createFinAppletWebView(context: Context): FinAppletWebView
}
