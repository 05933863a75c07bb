/*
 * Computes the menu button container's bounds in dp for both orientations and returns them under
 * "horizontal" and "vertical", each with width, height, left, top, right and bottom. getButtonRect
 * reads the orientation and display metrics once and passes them to both rect methods. For the
 * orientation the screen is not in, each method maps the left edge across by keeping its distance
 * from the right edge.
 */
package com.syvonix.lib.applet.api.menu

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.View
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.page.view.CapsuleView
import com.syvonix.lib.applet.util.AppletTypeChecker
import com.syvonix.lib.applet.util.getFloatAppScreenHeight
import com.syvonix.lib.applet.util.getFloatAppScreenWidth
import org.json.JSONObject

internal class MenuButtonRectCalculator(private val activity: Activity) {

    companion object {
        private const val TAG = "MenuHandler"
        private const val HORIZONTAL = "horizontal"
        private const val VERTICAL = "vertical"
        private const val WIDTH = "width"
        private const val HEIGHT = "height"
        private const val LEFT = "left"
        private const val TOP = "top"
        private const val RIGHT = "right"
        private const val BOTTOM = "bottom"
    }

    private val resources: Resources by lazy { activity.resources }

    /**
     * A failure while filling the JSON is only printed, so the caller may get an object that lacks
     * one or both entries.
     */
    fun getButtonRect(buttonContainer: View): JSONObject {
        val screenOrientation = AppletTypeChecker.getScreenOrientation(activity)
        val metrics = resources.displayMetrics
        val result = JSONObject()
        try {
            result.put(HORIZONTAL, getLandscapeRect(buttonContainer, screenOrientation, metrics))
                .put(VERTICAL, getPortraitRect(buttonContainer, screenOrientation, metrics))
            FinAppTrace.d(TAG, "getMenuButtonBoundingClientRect : $result")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Walks up the parent chain recursively until it reaches a CapsuleView. The view must sit
     * under one, because a parent that is not a View fails the cast.
     */
    private fun findCapsuleView(view: View): View {
        val parent = view.parent
        return if (parent is CapsuleView)
            parent
        else
            findCapsuleView(parent as View)
    }

    /**
     * The portrait top adds the status bar height to the capsule's top offset, while
     * getLandscapeRect uses the capsule's top alone.
     */
    private fun getPortraitRect(
        view: View,
        screenOrientation: Int,
        metrics: DisplayMetrics
    ): JSONObject {
        val density = metrics.density
        // Pixel sizes become dp by dividing by density and truncating, so 264 px at density 3.0
        // gives 88 dp.
        val width = (view.width / density).toInt()
        val height = (view.height / density).toInt()
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val capsuleViewTop = findCapsuleView(view).top
        val world = JSONObject()

        val top = AppletTypeChecker.getStatusBarHeight(activity)
        val shiftLeft: Int
        val shiftTop: Int
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 用到屏幕右边的距离换算另一方向下的左边距
            val screenWidth = activity.getFloatAppScreenWidth()
            val shiftRight = screenWidth - (left + view.width)
            // With width 2000, left 1700 and view width 200, 100 px remain to the right; with
            // height 1000 and density 2 this gives (1000 - 100 - 200) / 2 = 350 dp.
            shiftLeft = ((activity.getFloatAppScreenHeight() - shiftRight - view.width) / density).toInt()
            shiftTop = ((capsuleViewTop + top) / density).toInt()
        } else {
            shiftLeft = (left / density).toInt()
            shiftTop = ((capsuleViewTop + top) / density).toInt()
        }
        // Right and bottom come from the truncated dp values, so they can differ by one from
        // converting the pixel edges directly.
        val shiftRight = shiftLeft + width
        val shiftBottom = shiftTop + height
        try {
            world
                .put(WIDTH, width)
                .put(HEIGHT, height)
                .put(LEFT, shiftLeft)
                .put(TOP, shiftTop)
                .put(RIGHT, shiftRight)
                .put(BOTTOM, shiftBottom)
            FinAppTrace.d(TAG, "getPortrait : $world")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return world
    }

    private fun getLandscapeRect(
        view: View,
        screenOrientation: Int,
        metrics: DisplayMetrics
    ): JSONObject {
        val density = metrics.density
        val width = (view.width / density).toInt()
        val height = (view.height / density).toInt()
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val capsuleViewTop = findCapsuleView(view).top
        val world = JSONObject()

        val shiftLeft: Int
        val shiftTop: Int
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the view's actual position is reported unchanged, only converted to dp.
            shiftLeft = (left / density).toInt()
            shiftTop = (capsuleViewTop / density).toInt()
        } else {
            val screenWidth = activity.getFloatAppScreenWidth()
            val shiftRight = screenWidth - (left + view.width)
            // Same right-edge mapping as the landscape branch of getPortraitRect, used here when
            // the device is upright.
            shiftLeft = ((activity.getFloatAppScreenHeight() - shiftRight - view.width) / density).toInt()
            shiftTop = (capsuleViewTop / density).toInt()
        }
        val shiftRight = shiftLeft + width
        val shiftBottom = shiftTop + height
        try {
            world
                .put(WIDTH, width)
                .put(HEIGHT, height)
                .put(LEFT, shiftLeft)
                .put(TOP, shiftTop)
                .put(RIGHT, shiftRight)
                .put(BOTTOM, shiftBottom)
            FinAppTrace.d(TAG, "getLandscape : $world")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return world
    }

}
