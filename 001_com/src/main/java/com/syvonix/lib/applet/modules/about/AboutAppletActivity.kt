package com.syvonix.lib.applet.modules.about

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.RunningApplets

/**
 * The "about" page of a running applet: its name, version and description, read from the
 * applet screen of the appId in the intent.
 */
class AboutAppletActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fin_applet_activity_type_info)
        requireViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        val info = RunningApplets.find(intent.getStringExtra(EXTRA_APP_ID))?.mFinAppInfo
        if (info == null) {
            finish()
            return
        }
        requireViewById<TextView>(R.id.tvTitle).text = info.appTitle.orEmpty()
        requireViewById<TextView>(R.id.tvAppType).text = info.appVersion.orEmpty()
        requireViewById<TextView>(R.id.tvDesc).text = info.appDescription.orEmpty()
    }

    companion object {
        const val EXTRA_APP_ID = "appId"
    }
}
