/*
 * Shows a list of permission scope beans in a RecyclerView with two row layouts: a switch row for
 * ordinary scopes and a tappable row for location scopes. getItemViewType picks the layout from
 * each bean's location flags, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it in. Toggling a switch writes the bean's status in place and reports
 * that bean through callback. Tapping a location row hands the row view, this adapter and the
 * position to AppletScopeLocationClickListener. The var list is read by all of these methods, so
 * replacing it changes what every later bind shows.
 */
package com.syvonix.lib.applet.modules.applet_scope.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.RecyclerView.ViewHolder
import android.view.LayoutInflater
import android.view.ViewGroup

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.util.orDefault
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeCheckCallback

class AppletScopeRVAdapter(
        private val appId: String,
        var list: List<AppletScopeBean>,
        val callback: AppletScopeCheckCallback
) : RecyclerView.Adapter<ViewHolder>() {
    companion object {
        private const val VIEW_TYPE_NORMAL = 0
        private const val VIEW_TYPE_LOCATION = 1
    }

    override fun getItemCount() = list.size

    /**
     * A bean becomes a location row when either isLocationScope or isLocationBackgroundScope is
     * true. onBindViewHolder calls this method again, so its casts depend on onCreateViewHolder
     * using the same mapping.
     */
    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        return if ((item.isLocationScope || item.isLocationBackgroundScope)) {
            VIEW_TYPE_LOCATION
        } else {
            VIEW_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_NORMAL -> {
                // The cast holds because onCreateViewHolder builds AppletScopeViewHolder only for
                // VIEW_TYPE_NORMAL.
                val viewHolder = holder as AppletScopeViewHolder
                val bean = list[position]
                viewHolder.apply {
                    tvDesc.text = bean.getScopeName(itemView.context)
                    scopeSwitch.setOnCheckedChangeListener(null)
                    scopeSwitch.isChecked = bean.isAllow
                    // The old listener is cleared before isChecked is set, so a recycled holder's
                    // old listener cannot fire for the new item. The listener reads list at the
                    // position captured at bind time.
                    scopeSwitch.setOnCheckedChangeListener { _, isChecked ->
                        list[position].apply {
                            // The status is written into the bean held by list, so the list itself
                            // keeps the user's choice, and the callback receives that same bean.
                            if (isChecked) {
                                status = AppletScopeBean.Status.ALLOW
                            } else {
                                status = AppletScopeBean.Status.DISALLOW
                            }
                            callback.onCheckChanged(this)
                        }
                    }
                }
            }

            VIEW_TYPE_LOCATION -> {
                holder.itemView.apply {
                    val item = list[position]
                    // The checks run in order: disallow wins, then allow-when-using, then allow. A
                    // bean that matches none of them falls back to the allow-when-using text.
                    val whenId = when {
                        item.isDisallow -> R.string.fin_applet_scope_location_disallow
                        item.isAllowWhenUsing -> R.string.fin_applet_scope_location_allow_using_short
                        item.isAllow -> R.string.fin_applet_scope_location_allow_short
                        else -> R.string.fin_applet_scope_location_allow_using_short
                    }
                    requireViewById<android.widget.TextView>(R.id.tvWhen).text = context.getString(whenId).orDefault()

                    // Each bind sets a new listener that carries the current position, replacing
                    // the one left from the row's previous item.
                    setOnClickListener(AppletScopeLocationClickListener(this, this@AppletScopeRVAdapter, position))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_NORMAL -> {
                val view = inflater.inflate(R.layout.fin_applet_item_applet_scope, parent, false)
                AppletScopeViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.fin_applet_item_applet_scope_location, parent, false)
                // Location rows need no holder fields, because their bind code looks up tvWhen
                // through itemView each time.
                object : ViewHolder(view) {}
            }
        }
    }
}
