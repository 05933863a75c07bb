/*
 * Base controller for the home activity that tracks the applet loading page and the applet config
 * and exposes overridable hooks. setup, called on each activity start, waits for the container's
 * config or reuses a stored one, stores it and calls onConfigInitialized, then listens for the
 * loading page being attached and detached. While the page is attached, a global layout listener
 * watches the failure layout. Attaching maps to onLoadingStart, detaching to onLoadingSuccess, and
 * the failure view becoming visible to onLoadingError.
 */
package com.syvonix.lib.applet.adaptive

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.FinAppContainer
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinAppletContainer
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage
import com.syvonix.lib.applet.page.PageView
import com.syvonix.lib.applet.utils.HandlerUtils

open class MainAdaptive(activity: FinAppHomeActivity) : Adaptive(activity), FinAppContainer.ContainerListener,
    PageView.PageChangeListener {

    private val activity = getAttachedActivity() as FinAppHomeActivity
    lateinit var appConfig: AppConfig
    private var loadingVisibility: Int = 0
    /**
     * Last seen visibility of the failure layout, compared on each layout pass.
     */
    private var failureVisibility: Int = 0

    /**
     * Fires onLoadingError only on a change into VISIBLE, so repeated layout passes while the
     * failure view stays shown do not report it again; a hide is stored too, so a later failure
     * is reported again.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val visible = getLoadingPage().failureLayout.visibility
        if (visible != failureVisibility) {
            if (visible == View.VISIBLE) onLoadingError()
            failureVisibility = visible
        }
    }

    private val attachListener = object : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View?) {
            // Taking the snapshot before listening means a failure layout that is already visible
            // at attach does not fire onLoadingError on the first layout pass.
            loadingVisibility = getLoadingPage().loadingLayout.visibility
            failureVisibility = getLoadingPage().failureLayout.visibility
            onLoadingStart()
            // The layout listener only lives while the page is attached; detaching removes it.
            v?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        }

        override fun onViewDetachedFromWindow(v: View?) {
            // Detaching the loading page is treated as the end of loading.
            onLoadingSuccess()
            v?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        }
    }

    override fun setup() {
        // Before the config exists, wait for the container to announce it; afterwards, register on
        // the stored config directly.
        if (!::appConfig.isInitialized) {
            activity.finAppletContainer.addConfigListener(object : FinAppletContainer.ConfigListener {
                override fun onConfigInitialized(appConfig: AppConfig) {
                    // Posted rather than called, so onAdaptive runs after this callback returns;
                    // if finAppContainer is null at that point, the call is skipped.
                    HandlerUtils.getHandler().post {
                        activity.finAppletContainer.finAppContainer?.onAdaptive(this@MainAdaptive)
                    }
                    appConfig.addOnInitializeCallback(object : AppConfig.OnInitializeCallback {
                        override fun onInitialized(appConfig: AppConfig) {
                            // Stored before the hook runs, so overrides of onConfigInitialized can
                            // read appConfig.
                            this@MainAdaptive.appConfig = appConfig
                            this@MainAdaptive.onConfigInitialized(appConfig)
                        }
                    })
                }
            })
        } else {
            appConfig.addOnInitializeCallback(object : AppConfig.OnInitializeCallback {
                override fun onInitialized(appConfig: AppConfig) {
                    this@MainAdaptive.appConfig = appConfig
                    this@MainAdaptive.onConfigInitialized(appConfig)
                }
            })
        }
        getLoadingPage().addOnAttachStateChangeListener(attachListener)
    }

    override fun getActivity(): FinAppHomeActivity {
        return activity
    }

    fun getLoadingPage(): IFinAppletLoadingPage {
        // Read from the container on each call rather than cached.
        return activity.finAppletContainer.loadingPage
    }

    fun getRootLayout(): ViewGroup {
        return activity.findViewById<RelativeLayout>(R.id.root)
    }


    open fun onLoadingError() {
        FinAppTrace.d("MainAdaptive", "onAppletLoadingError")
    }

    open fun onLoadingStart() {
        FinAppTrace.d("MainAdaptive", "onAppletLoadingStart")
    }

    open fun onLoadingSuccess() {
        FinAppTrace.d("MainAdaptive", "onAppletLoadingSuccess")
    }

    open fun onRelease() {

    }

    open fun onConfigInitialized(appConfig: AppConfig) {

    }

    override fun onPageCreated(page: PageView) {
    }

    override fun onPageChanged(page: PageView, topPage: PageView) {
    }

    override fun onPageNavigated(page: PageView, toUrl: String, fromUrl: String) {
    }

    companion object

}
