/*
 * Turns layout passes of the view it is attached to into page show and hide events. Each pass
 * looks up the container's current PageCore. When that page differs from the cached one, the old
 * page is paused and its hide is recorded, then the new page is resumed and its show is recorded
 * with the applet's identifying data and a timestamp.
 */
package com.syvonix.lib.applet.page

import android.view.View
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.util.orZero
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinAppletContainer
import com.syvonix.lib.applet.modules.common.getEventRecorder

class PageChangeListener(private val activity: FinAppHomeActivity) : View.OnLayoutChangeListener {

    companion object {
        private const val TAG = "OnPageChangeListener"
    }

    private var currentPage: PageCore? = null

    private val container: FinAppletContainer
        get() = activity.finAppletContainer

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // A missing link anywhere in the page manager chain yields null, and the pass is skipped
        // without touching the cached page.
        val currentPageCore = container.getPageManager()?.getPageContainer()?.getCurrentPageCore()
        if (currentPageCore == null) {
            FinAppTrace.d(TAG, "onLayoutChange pageCore is null")
            return
        } else {
            FinAppTrace.d(
                TAG,
                "onLayoutChange pageCore pageId : ${currentPageCore.pageWebView.getViewId()} & pagePath : ${currentPageCore.path}"
            )
        }

        // Many layout passes happen without any navigation; comparing path and web view id stops
        // them from producing repeated events.
        if (isSamePage(currentPage, currentPageCore)) {
            FinAppTrace.d(TAG, "onLayoutChange isSamePage")
            return
        }

        // The outgoing page takes the incoming page's open type as its close type. Example: moving
        // from A to B calls A.setCloseType(B.getOpenType()), pauses A, then resumes B. On the
        // first pass the cache is null, so only a show is reported.
        currentPage?.apply {
            setCloseType(currentPageCore.getOpenType())
            reportPageHide(this)
        }
        currentPage = currentPageCore

        reportPageShow(currentPageCore)
    }

    /**
     * Two null pages do not count as the same, and neither does one null page with one present;
     * only a matching path and view id count.
     */
    private fun isSamePage(currentPageCache: PageCore?, currentPage: PageCore?): Boolean {
        if (currentPageCache == null && currentPage == null) {
            return false
        }
        if (currentPageCache != null && currentPage != null) {
            return currentPageCache.path == currentPage.path &&
                    currentPageCache.pageWebView.getViewId() == currentPage.pageWebView.getViewId()
        }
        return false
    }

    private fun reportPageShow(pageCore: PageCore) {
        val pageId = pageCore.pageWebView.getViewId()
        val pagePath = pageCore.path
        FinAppTrace.d(TAG, "onPageShow pageId : $pageId & pagePath : $pagePath")
        pageCore.onResume()
        // Missing string fields are sent as empty strings, and a missing sequence is sent as zero.
        activity.getMFinAppInfo().let {
            getEventRecorder().recordPageShow(
                it.appId.orEmpty(),
                it.appVersion.orEmpty(),
                it.sequence.orZero().toInt(),
                it.isGrayVersion,
                it.frameworkVersion.orEmpty(),
                it.groupId.orEmpty(),
                container.getAppConfig().getApiServer(),
                pageId.toString(),
                pagePath,
                System.currentTimeMillis()
            )
        }
    }

    private fun reportPageHide(pageCore: PageCore) {
        val pageId = pageCore.pageWebView.getViewId()
        val pagePath = pageCore.path
        FinAppTrace.d(TAG, "onPageHide pageId : $pageId & pagePath : $pagePath")
        pageCore.onPause()
        activity.getMFinAppInfo().let {
            getEventRecorder().recordPageHide(
                it.appId.orEmpty(),
                it.appVersion.orEmpty(),
                it.sequence.orZero().toInt(),
                it.isGrayVersion,
                it.frameworkVersion.orEmpty(),
                it.groupId.orEmpty(),
                container.getAppConfig().getApiServer(),
                pageId.toString(),
                pagePath,
                System.currentTimeMillis()
            )
        }
    }
}
