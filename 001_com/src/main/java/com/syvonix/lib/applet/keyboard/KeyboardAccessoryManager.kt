/*
 * Keeps one KeyboardAccessoryView per input id and adds each to the shared
 * KeyboardAccessoryLayout, anchored to its bottom. Insert, update and remove each parse a JSON
 * string into KeyboardAccessoryParams with Gson and report the outcome through
 * pageCore.invokeCallback using the caller's callback id. Update and remove act only when both
 * inputId and id match the stored view. Show and hide switch the shared layout's visibility and
 * set the view's bottom margin, and getKeyboardHeight reports the tallest visible view while the
 * layout is visible.
 */
package com.syvonix.lib.applet.keyboard

import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.model.KeyboardAccessoryParams
import com.syvonix.lib.applet.util.AppletTypeChecker
import com.syvonix.lib.applet.util.NumberUtils
import com.syvonix.lib.applet.page.PageCore
import com.google.gson.Gson

class KeyboardAccessoryManager(
    private val pageCore: PageCore,
    private val keyboardAccessoryLayout: KeyboardAccessoryLayout
) : KeyboardAccessoryApi {

    private val context by lazy { pageCore.context }
    private val gson by lazy { Gson() }
    /**
     * At most one accessory per input id; inserting with an id already present replaces the old
     * view.
     */
    private val keyboardAccessories by lazy { mutableMapOf<Long, KeyboardAccessoryView>() }

    override fun insertKeyboardAccessory(keyboardHeight: Int, rawData: String?, callbackId: String?) {
        FinAppTrace.d("KeyboardAccessory", "insertKeyboardAccessory $keyboardHeight, $rawData, $callbackId")
        // Null, empty or whitespace-only data fails at once, with the raw value embedded in the
        // message.
        if (rawData.isNullOrBlank()) {
            notifyFailure(callbackId,
                "insertKeyboardAccessory", "Params is $rawData")
            return
        }
        // A parse error is logged and reported as a failure, then the method returns; if Gson
        // yields null instead, the let block below is skipped and no callback is invoked.
        val keyboardAccessoryParams = try {
            gson.fromJson(rawData, KeyboardAccessoryParams::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            notifyFailure(callbackId,
                "insertKeyboardAccessory", e.localizedMessage)
            return
        }

        keyboardAccessoryParams?.let {
            // 移除已存在的同一keyboardAccessory
            val newKeyboardAccessory = keyboardAccessories[it.inputId]
            // The old view is detached before the new one is added, so the layout never holds two
            // views for one input.
            if (newKeyboardAccessory != null) {
                keyboardAccessoryLayout.removeView(newKeyboardAccessory)
                keyboardAccessories.remove(it.inputId)
            }
            val keyboardAccessoryView = KeyboardAccessoryView(context, it)
            val layoutParams0 = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
            layoutParams0.gravity = Gravity.BOTTOM
            keyboardAccessoryLayout.addView(keyboardAccessoryView, layoutParams0)
            keyboardAccessories[it.inputId] = keyboardAccessoryView
            // Success is reported before showing, so the caller hears success even if
            // showKeyboardAccessory then refuses, for example in landscape.
            notifySuccess(callbackId,
                "insertKeyboardAccessory")
            // A positive height becomes the bottom margin right away; zero or less leaves the view
            // added without calling showKeyboardAccessory.
            if (keyboardHeight > 0) {
                showKeyboardAccessory(it.inputId, keyboardHeight)
            }
        }
    }

    override fun updateKeyboardAccessory(rawData: String?, callbackId: String?) {
        FinAppTrace.d("KeyboardAccessory", "updateKeyboardAccessory $rawData, $callbackId")
        if (rawData.isNullOrBlank()) {
            notifyFailure(callbackId,
                "updateKeyboardAccessory", "Params is $rawData")
            return
        }
        val keyboardAccessoryParams = try {
            gson.fromJson(rawData, KeyboardAccessoryParams::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            notifyFailure(callbackId,
                "updateKeyboardAccessory", e.localizedMessage)
            return
        }

        keyboardAccessoryParams?.let {
            // Both inputId and id must match, so a request carrying a stale id reports not found.
            val keyboardAccessory = findAccessoryView(it)
            if (keyboardAccessory == null) {
                notifyFailure(callbackId,
                    "updateKeyboardAccessory",
                    "The keyboard-accessory was not found"
                )
                return
            }
            // updateParams may ignore the new params, but success is reported either way.
            keyboardAccessory.updateParams(it)
            notifySuccess(callbackId,
                "updateKeyboardAccessory")
        }
    }

    override fun removeKeyboardAccessory(rawData: String?, callbackId: String?) {
        FinAppTrace.d("KeyboardAccessory", "removeKeyboardAccessory $rawData, $callbackId")
        if (rawData.isNullOrBlank()) {
            notifyFailure(callbackId,
                "removeKeyboardAccessory", "Params is $rawData")
            return
        }
        val keyboardAccessoryParams = try {
            gson.fromJson(rawData, KeyboardAccessoryParams::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            notifyFailure(callbackId,
                "removeKeyboardAccessory", e.localizedMessage)
            return
        }

        keyboardAccessoryParams?.let {
            val keyboardAccessory = findAccessoryView(it)
            if (keyboardAccessory == null) {
                notifyFailure(callbackId,
                    "removeKeyboardAccessory",
                    "The keyboard-accessory was not found"
                )
                return
            }

            keyboardAccessoryLayout.removeView(keyboardAccessory)
            keyboardAccessories.remove(it.inputId)
            // The shared layout is hidden only once the last accessory is gone.
            if (keyboardAccessories.isEmpty()) {
                keyboardAccessoryLayout.visibility = View.GONE
            }
            notifySuccess(callbackId,
                "removeKeyboardAccessory")
        }
    }

    override fun getKeyboardAccessory(inputId: Long): KeyboardAccessoryView? {
        return keyboardAccessories[inputId]
    }

    override fun showKeyboardAccessory(inputId: Long, bottomMargin: Int): Boolean {
        val keyboardAccessory = keyboardAccessories[inputId] ?: return false
        // Outside portrait it returns false and leaves both the layout and the view untouched.
        if (AppletTypeChecker.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT) {
            return false
        }
        keyboardAccessoryLayout.visibility = View.VISIBLE
        keyboardAccessory.setBottomMargin(bottomMargin)
        return true
    }

    override fun hideKeyboardAccessory(inputId: Long) {
        // This hides the shared layout for every accessory; an unknown id still hides the layout.
        keyboardAccessoryLayout.visibility = View.GONE
        keyboardAccessories[inputId]?.hide()
    }

    override fun getKeyboardHeight(): Int {
        if (keyboardAccessoryLayout.visibility != View.VISIBLE) {
            return 0
        }
        // Checked first because reduce throws on an empty collection.
        if (keyboardAccessories.isEmpty()) {
            return 0
        }
        // Keeps the view with the larger visible height, ties going to the earlier one, and counts
        // gone views as 0; e.g. visible 120 and 80 plus a gone 300 give 120.
        return NumberUtils.orZero(keyboardAccessories.values.reduce { acc, view ->
            val height = if (view.visibility == View.VISIBLE) view.height else 0
            val accHeight = if (acc.visibility == View.VISIBLE) acc.height else 0
            if (accHeight >= height) acc else view
        }.let { if (it.visibility == View.VISIBLE) it.height else 0 }).toInt()
    }

    /**
     * Hides the layout, then drops every view and the whole map.
     */
    override fun onDestroy() {
        keyboardAccessoryLayout.visibility = View.GONE
        keyboardAccessoryLayout.removeAllViews()
        keyboardAccessories.clear()
    }

    /**
     * Returns null when no view is registered for the input or when the stored id differs from the
     * requested one.
     */
    fun findAccessoryView(keyboardAccessoryParams: KeyboardAccessoryParams): KeyboardAccessoryView? {
        val view = getKeyboardAccessory(keyboardAccessoryParams.inputId) ?: return null
        if (view.params.id != keyboardAccessoryParams.id) {
            return null
        }
        return view
    }

    fun notifySuccess(callbackId: String?, apiName: String) {
        pageCore.invokeCallback(
            callbackId,
            apiOkString(apiName)
        )
    }

    /**
     * A null message is sent as an empty string.
     */
    fun notifyFailure(callbackId: String?, apiName: String, errMsg: String?) {
        pageCore.invokeCallback(
            callbackId,
            apiFailString(apiName, errMsg.orEmpty())
        )
    }
}
