package com.syvonix.lib.applet.page.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.model.TabItemInfo

/**
 * The applet's tab bar, built from the tabBar list of its app config: one [TabItemView] per tab,
 * styled by the tabBar's color, selectedColor and backgroundColor. A tap on a tab is reported to
 * the [TabBarListener]; the page selects tabs with [setCurrentItem].
 */
class TabBarView(context: Context, private val appConfig: AppConfig) : LinearLayout(context) {

    interface TabBarListener {
        fun onTabItemClick(index: Int, info: TabItemInfo)
    }

    private val items = mutableListOf<TabItemView>()
    private var listener: TabBarListener? = null

    init {
        orientation = HORIZONTAL
        setBackgroundColor(TabItemView.parseColor(appConfig.getTabBarValue("backgroundColor", ""), Color.WHITE))
        val color = TabItemView.parseColor(appConfig.getTabBarValue("color", ""), Color.DKGRAY)
        val selectedColor = TabItemView.parseColor(appConfig.getTabBarValue("selectedColor", ""), Color.BLUE)
        appConfig.getTabItemList().forEachIndexed { index, info ->
            val item = TabItemView(context, appConfig, info, color, selectedColor)
            item.setOnClickListener { listener?.onTabItemClick(index, info) }
            items += item
            addView(item, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setTabBarListener(listener: TabBarListener?) {
        this.listener = listener
    }

    fun getCurrentTabItemView(): TabItemView? = items.firstOrNull { it.isItemSelected() }

    /** Selects the tab at [index] when it is valid, otherwise the tab whose page is [path]. */
    fun setCurrentItem(path: String?, index: Int) {
        val target = if (index in items.indices) index
        else items.indexOfFirst { appConfig.getPath(it.getPagePath(), false) == appConfig.getPath(path, false) }
        if (target < 0) return
        items.forEachIndexed { i, item -> item.setItemSelected(i == target) }
    }

    fun setTabItemText(index: Int, text: String?) {
        items.getOrNull(index)?.setText(text)
    }

    fun setTabItemVisible(index: Int, visible: Boolean) {
        items.getOrNull(index)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** [index] as sent by the applet (a number in a string); a non-number is ignored. */
    fun setTabItemBadge(index: String?, count: String?, backgroundColor: String?, color: String?) {
        val i = index?.trim()?.toIntOrNull() ?: return
        setTabItemBadgeRaw(i, count, backgroundColor, color)
    }

    /** Shows [count] on the tab's badge (empty: a dot, null: no badge). */
    fun setTabItemBadgeRaw(index: Int, count: String?, backgroundColor: String?, color: String?) {
        items.getOrNull(index)?.setBadge(
            count,
            TabItemView.parseColor(backgroundColor, Color.RED),
            TabItemView.parseColor(color, Color.WHITE)
        )
    }
}
