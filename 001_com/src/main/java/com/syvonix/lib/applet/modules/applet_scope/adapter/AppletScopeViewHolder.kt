package com.syvonix.lib.applet.modules.applet_scope.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.syvonix.lib.applet.R

/** Row of one scope: its name and the switch that allows or disallows it. */
internal class AppletScopeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvDesc: TextView = view.requireViewById(R.id.tvDesc)
    val scopeSwitch: CompoundButton = view.requireViewById(R.id.scopeSwitch)
}
