/*
 * Finishes the screen setup once the applet service is ready. onEnter records the event,
 * initialises the app config only if the launch record has not done so, and tells the listener. It
 * then sets a transparent web view background, the secure-window flag, the watermark and the
 * theme, in that order. The screenshot and watermark steps read the SDK config through
 * BaseHomeState's AppConfig extensions.
 */
package com.syvonix.lib.applet.main.state

import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import com.syvonix.lib.applet.interfaces.IFinWatermarkFactory
import com.syvonix.lib.applet.interfaces.OnEventListener
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.utils.ThemeUtils

class ServiceReadyState(
        activity: FinAppHomeActivity,
        private val eventListener: OnEventListener,
        private val startPath: String?
) : BaseHomeState(activity) {

    /**
     * FLAG_SECURE keeps the window out of screenshots and recordings, so it is set only when the
     * config disallows screenshots.
     */
    private fun updateScreenshotFlag() {
        if (appConfig.enableScreenShot) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    private fun setupWatermark() {
        try {
            if (appConfig.enableWatermark) {
                finAppConfig.watermarkFactoryClass?.let { className ->
                    val watermarkFactory = Class.forName(className).newInstance() as IFinWatermarkFactory
                    val layoutParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    val watermarkView = watermarkFactory.createWatermarkView(
                            activity,
                            layoutParams,
                            appContext.finAppInfo,
                            appConfig.watermarkExtra
                    )
                    container.setWatermarkView(watermarkView)
                    container.watermarkView()?.let {
                        // Full-screen params are used only if the factory returned a view without
                        // layout params of its own.
                        if (it.layoutParams == null) {
                            rootLayout.addView(it, layoutParams)
                        } else {
                            rootLayout.addView(it)
                        }
                    }
                }
            } else {
                container.watermarkView()?.let {
                    rootLayout.removeView(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initServiceReady() {
        serviceBridge.recordEvent("on_service_ready", upload = false)
        if (!container.session().launchRecord().isConfigInitialized()) {
            appConfig.initConfig(activity, startPath)
        }

        eventListener.onServiceReady()

        appService.setWebViewBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent))
        updateScreenshotFlag()
        setupWatermark()
        ThemeUtils.applyTheme(activity, appService, appConfig)
    }

    override fun onEnter() {
        super.onEnter()

        initServiceReady()
    }

}
