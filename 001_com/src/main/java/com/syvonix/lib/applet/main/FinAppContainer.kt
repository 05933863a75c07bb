package com.syvonix.lib.applet.main

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvonix.lib.applet.jsengine.AppServiceView
import com.syvonix.lib.applet.page.PageView

/**
 * The page area of the applet screen: the pages are stacked in [pageContainer], the top page
 * last. Registered [ContainerListener]s hear when a page is added and which page is on top.
 */
class FinAppContainer(val pageContainer: FrameLayout) {

    interface ContainerListener {
        fun onPageCreated(page: PageView)

        fun onPageChanged(page: PageView, topPage: PageView)
    }

    private val listeners = mutableListOf<ContainerListener>()

    init {
        pageContainer.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                val page = child as? PageView ?: return
                listeners.toList().forEach { it.onPageCreated(page) }
                notifyTopPage(page)
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                val page = child as? PageView ?: return
                val top = getPages().lastOrNull { it !== page } ?: return
                listeners.toList().forEach { it.onPageChanged(page, top) }
            }
        })
    }

    /** The pages from bottom to top. */
    fun getPages(): List<PageView> =
        (0 until pageContainer.childCount).mapNotNull { pageContainer.getChildAt(it) as? PageView }

    fun getTopPage(): PageView? = getPages().lastOrNull()

    /**
     * The JS service starts loading its scripts: its web view must be attached to run, so one not
     * yet in the screen is put unseen behind the pages.
     */
    fun onServiceLoading(appService: AppServiceView) {
        if (appService.parent == null) {
            pageContainer.addView(appService, 0, FrameLayout.LayoutParams(1, 1))
            appService.visibility = View.INVISIBLE
        }
    }

    /** Lets an adaptation of the screen follow the pages. */
    fun onAdaptive(listener: ContainerListener) {
        if (listener !in listeners) listeners += listener
    }

    private fun notifyTopPage(page: PageView) {
        val top = getTopPage() ?: return
        listeners.toList().forEach { it.onPageChanged(page, top) }
    }
}
