/*
 * Sizes the applet's root layout to a preset aspect ratio, centred inside the content view. The
 * orientation mode comes from the app config, then from each created, changed or navigated page.
 * Each mode change sets user-controlled orientation and reruns applyLayout, which also runs once
 * after the first global layout. applyLayout picks the nearest ratio from ratioMap, scales it to
 * the content size, caps it below the status bar and centres it with margins.
 */
package com.syvonix.lib.applet.adaptive.aspect

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.syvonix.lib.applet.adaptive.MainAdaptive
import com.syvonix.lib.applet.util.AppletTypeChecker
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.page.PageView
import com.syvonix.lib.applet.utils.AspectRatio
import kotlin.math.abs
import kotlin.math.min

/**
 * 自动方向和屏幕横竖屏控制适配器
 */
class HomeAspectController(activity: FinAppHomeActivity) : MainAdaptive(activity) {

    companion object {

        /**
         * Keys are width-to-height ratios compared against the measured content ratio. mapOf keeps
         * this order, so when two distances are equal the earlier entry wins.
         */
        private val ratioMap = mapOf(
            0.5625f to AspectRatio(9, 16),
            0.75f to AspectRatio(9, 16),
            0.6666667f to AspectRatio(2, 3),
            0.5f to AspectRatio(1, 2)
        )
    }

    /**
     * Holds the nearest preset, computed on first use from the content size at that moment and
     * then reused for the life of this controller.
     */
    private var cachedRatio: AspectRatio? = null

    /**
     * A null mode is stored as an empty string, which applyLayout handles in its fallback branch.
     */
    private var orientationMode: String = ""


    override fun setup() {
        super.setup()
        container.register(this)
    }

    override fun onConfigInitialized(appConfig: AppConfig) {
        super.onConfigInitialized(appConfig)
        setOrientationMode(appConfig.windowOrientation)
    }

    override fun onPageCreated(page: PageView) {
        super.onPageCreated(page)
        setOrientationMode(page.pageOrientation)
        // Only tab pages get this controller as a page callback, and onPageChanged removes it from
        // the outgoing page.
        if (page.isTabPage()) {
            page.addPageCallback(this)
        }
    }

    override fun onPageChanged(page: PageView, topPage: PageView) {
        super.onPageChanged(page, topPage)
        page.removePageCallback(this)
        setOrientationMode(topPage.pageOrientation)
    }

    override fun onPageNavigated(page: PageView, toUrl: String, fromUrl: String) {
        setOrientationMode(page.pageOrientation)
    }

    override fun onViewReady(width: Int, height: Int) {
        // The width and height arguments are unused. The listener waits for the next layout pass,
        // applies the layout once, then removes itself.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                applyLayout()
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun setOrientationMode(mode: String?) {
        orientationMode = mode ?: ""
        activity.requestedOrientation = SCREEN_ORIENTATION_USER
        // applyLayout does nothing until the content view has a non-zero size, so calls made
        // before the first layout change nothing.
        applyLayout()
    }

    private fun findClosestRatio(): AspectRatio {
        if (cachedRatio == null) {
            // In landscape the ratio is height over width, so both orientations compare the short
            // side to the long side. For example, 1080x1920 portrait content gives 0.5625.
            val pageRatio = when (orientation) {
                ORIENTATION_LANDSCAPE -> contentView.height.toFloat() / contentView.width.toFloat()
                else -> contentView.width.toFloat() / contentView.height.toFloat()
            }
            // 计算最接近的预设比率
            var tempDis = Float.MAX_VALUE
            // An entry replaces the running best only when it is strictly closer. For 0.6 the
            // distances are 0.0375, 0.15, 0.0667 and 0.1, so 9:16 is the result.
            cachedRatio = ratioMap.entries.fold(cachedRatio) { acc, entry ->
                val tempRatio = entry.key
                val distance = abs(pageRatio - tempRatio).takeIf { it < tempDis }
                tempDis = distance ?: tempDis
                if (distance == null) acc else entry.value
            }
        }
        return cachedRatio!!
    }

    private fun applyLayout() {
        if (!isOrientationLocked() && contentView.width > 0 && contentView.height > 0) {
            val contentAspect = AspectRatio(contentView.width, contentView.height)
            // The usable height excludes the status bar, and the target height is capped and
            // centred within it.
            val minHeight =
                contentAspect.height - AppletTypeChecker.getStatusBarHeight(activity)
            var scale: Float
            val (widthRatio, heightRatio) = when (orientationMode) {
                "auto" -> {
                    if (orientation != ORIENTATION_LANDSCAPE) {
                        // Portrait example: 1080x1920 content picks 9:16, so scale is 1920/16 =
                        // 120 and the size is 1080x1920 before the caps below.
                        scale = contentAspect.height.toFloat() / findClosestRatio().height
                        findClosestRatio().width to findClosestRatio().height
                    } else {
                        scale = contentAspect.width.toFloat() / contentAspect.width
                        contentAspect.width to contentAspect.height
                    }
                }
                "landscape" -> {
                    if (orientation != ORIENTATION_LANDSCAPE) {
                        scale = contentAspect.width.toFloat() / findClosestRatio().height
                        findClosestRatio().height to findClosestRatio().width
                    } else {
                        scale = contentAspect.width.toFloat() / contentAspect.width
                        contentAspect.width to contentAspect.height
                    }
                }
                else -> {
                    if (orientation != ORIENTATION_LANDSCAPE) {
                        scale = contentAspect.height.toFloat() / findClosestRatio().height
                        findClosestRatio().width to findClosestRatio().height
                    } else {
                        scale = contentAspect.height.toFloat() / contentAspect.width
                        contentAspect.height to contentAspect.width
                    }
                }
            }
            // With an 80 px status bar, the 1080x1920 example becomes 1080x1840, with left and top
            // margins of 0.
            val targetWidth = min((widthRatio * scale).toInt(), contentAspect.width)
            val targetHeight = min((heightRatio * scale).toInt(), minHeight)
            (getRootLayout().layoutParams as ViewGroup.MarginLayoutParams).apply {
                width = targetWidth
                height = targetHeight
                leftMargin = (contentAspect.width - targetWidth) / 2
                topMargin = (minHeight - targetHeight) / 2
            }
            getRootLayout().requestLayout()
        }
    }
}
