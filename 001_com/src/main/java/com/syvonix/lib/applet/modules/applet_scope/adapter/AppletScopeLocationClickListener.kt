package com.syvonix.lib.applet.modules.applet_scope.adapter

import android.app.AlertDialog
import android.view.View
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.util.orDefault

/**
 * Tap on a location row: lets the user pick allow (also in background), allow while using, or
 * disallow; the row's status changes, the adapter redraws it and its callback is told.
 */
internal class AppletScopeLocationClickListener(
    private val row: View,
    private val adapter: AppletScopeRVAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val context = row.context
        val bean = adapter.list.getOrNull(position) ?: return
        val options = listOf(
            AppletScopeBean.Status.ALLOW to R.string.fin_applet_scope_location_allow_short,
            AppletScopeBean.Status.ALLOW_WHEN_USING to R.string.fin_applet_scope_location_allow_using_short,
            AppletScopeBean.Status.DISALLOW to R.string.fin_applet_scope_location_disallow
        )
        val labels = options.map { context.getString(it.second).orDefault() }.toTypedArray()
        val checked = options.indexOfFirst { it.first == bean.status }
        AlertDialog.Builder(context)
            .setTitle(bean.getScopeName(context))
            .setSingleChoiceItems(labels, checked) { dialog, which ->
                bean.setStatus(options[which].first)
                adapter.notifyItemChanged(position)
                adapter.callback.onCheckChanged(bean)
                dialog.dismiss()
            }
            .show()
    }
}
