package com.syvonix.lib.applet.modules.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.model.Error

/**
 * Full-screen notice for an applet that could not be started: the applet's version type (e.g.
 * "trial") and the error's title, message and code. A second launch updates the shown notice.
 */
class FinAppletTypeInfoActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fin_applet_activity_type_info)
        requireViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        show(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        show(intent)
    }

    private fun show(intent: Intent) {
        val type = intent.getStringExtra(EXTRA_TYPE)
        @Suppress("DEPRECATION")
        val error = intent.getSerializableExtra(EXTRA_ERROR) as? Error
        requireViewById<TextView>(R.id.tvAppType).apply {
            text = type.orEmpty()
            visibility = if (type.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // A failure without a title of its own is titled as a failed load.
        requireViewById<TextView>(R.id.tvTitle).text =
            error?.let { it.title?.ifEmpty { null } ?: getString(R.string.fin_applet_loading_failed_tip_without_message) }.orEmpty()
        requireViewById<TextView>(R.id.tvDesc).text = error?.let { "${it.message.orEmpty()} (${it.code})" }.orEmpty()
    }

    /** Opens the notice screen. */
    object Launcher {
        fun start(context: Context, type: String?, isSingleTask: Boolean, isSingleProcess: Boolean) {
            launch(context, Intent().putExtra(EXTRA_TYPE, type), isSingleTask)
        }

        fun showError(context: Context, error: Error) {
            launch(context, Intent().putExtra(EXTRA_ERROR, error), true)
        }

        private fun launch(context: Context, extras: Intent, reuse: Boolean) {
            val intent = Intent(context, FinAppletTypeInfoActivity::class.java).putExtras(extras)
            if (reuse) intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        private const val EXTRA_TYPE = "appType"
        private const val EXTRA_ERROR = "error"

        @JvmField
        val launcher = Launcher
    }
}
