package com.syvonix.lib.applet.modules.base

import android.app.ProgressDialog
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity

/**
 * Base of the SDK's screens: a waiting dialog the user cannot dismiss, which the screen closes
 * when it is destroyed.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var waitingDialog: ProgressDialog? = null

    /** Shows a waiting dialog that the user cannot dismiss, until [dismissStickyWaitingDialog]. */
    fun showStickyWaitingDialog(@StringRes messageId: Int) {
        runOnUiThread {
            if (isFinishing) return@runOnUiThread
            val dialog = waitingDialog ?: ProgressDialog(this).also {
                it.setCancelable(false)
                it.setCanceledOnTouchOutside(false)
                waitingDialog = it
            }
            dialog.setMessage(getString(messageId))
            if (!dialog.isShowing) dialog.show()
        }
    }

    fun dismissStickyWaitingDialog() {
        runOnUiThread {
            waitingDialog?.takeIf { it.isShowing }?.dismiss()
            waitingDialog = null
        }
    }

    override fun onDestroy() {
        waitingDialog?.takeIf { it.isShowing }?.dismiss()
        waitingDialog = null
        super.onDestroy()
    }
}
