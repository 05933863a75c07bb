package com.syvonix.lib.applet.modules.applet_scope.ui

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.adapter.AppletScopeRVAdapter
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeCheckCallback

/**
 * The applet's permission settings: every scope the user has decided, with a switch (or, for
 * location, a choice) that changes the decision at once. Extras: "appId", "appTitle".
 */
class AppletScopeSettingActivity : Activity() {

    private lateinit var scopeManager: AppletScopeManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fin_applet_activity_applet_scope_setting)
        val appId = intent.getStringExtra("appId").orEmpty()
        requireViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("appTitle").orEmpty()
        requireViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        scopeManager = AppletScopeManager(this, appId)
        val scopes = scopeManager.getAppletScopeList(false)
        requireViewById<View>(R.id.tvEmpty).visibility = if (scopes.isEmpty()) View.VISIBLE else View.GONE
        requireViewById<RecyclerView>(R.id.rvScopes).apply {
            layoutManager = LinearLayoutManager(this@AppletScopeSettingActivity)
            adapter = AppletScopeRVAdapter(appId, scopes, object : AppletScopeCheckCallback {
                override fun onCheckChanged(bean: AppletScopeBean) {
                    scopeManager.updateAppletScope(bean)
                }
            })
        }
        setResult(RESULT_OK)
    }
}
