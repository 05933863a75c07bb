package com.syvonix.lib.applet.page.view.webview

/**
 * A native view laid over the page web view that sits at a given distance above the bottom
 * (above the keyboard) and can be hidden.
 */
interface IWebViewController {
    /** Shows the view [bottomMargin] pixels above the bottom of its parent. */
    fun setBottomMargin(bottomMargin: Int)

    fun hide()
}
