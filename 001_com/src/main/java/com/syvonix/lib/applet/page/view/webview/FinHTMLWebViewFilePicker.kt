package com.syvonix.lib.applet.page.view.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

/**
 * Answers `<input type="file">` in a web view: opens the system picker from [activity] and hands
 * the chosen files back when the activity passes its result to [onActivityResult].
 */
class FinHTMLWebViewFilePicker(private val activity: Activity) {

    private var pending: ValueCallback<Array<Uri>>? = null

    fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        pending?.onReceiveValue(null)
        pending = filePathCallback
        return try {
            activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE)
            true
        } catch (e: Exception) {
            pending = null
            false
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        pending?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        pending = null
    }

    companion object {
        const val REQUEST_CODE = 0x0F1E
    }
}
