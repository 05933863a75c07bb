package com.syvonix.lib.applet.page.view.moremenu

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.FinAppHomeActivity

/**
 * The "more" menu of a page: a dimmed layer with a panel of actions (forward when the applet
 * allows it, the host's own items, copy link of a shown H5 page, feedback). The panel slides up
 * from the bottom in portrait and in from the right in landscape. [toggle] opens and closes it.
 */
class MoreMenuView private constructor(context: Context) : FrameLayout(context) {

    interface MoreMenuListener {
        fun getViewId(): Int

        fun getVisibleHtmlUrl(): String?

        fun getPagePath(): String?

        fun onMenuVisibilityChanged(visible: Boolean)
    }

    private val panel = LinearLayout(context)
    private val scroll = ScrollView(context)
    private var listener: MoreMenuListener? = null
    private var showForwardMenu = false
    private var orientation = Configuration.ORIENTATION_PORTRAIT
    private var showing = false

    init {
        visibility = View.GONE
        setBackgroundColor(Color.argb(0x66, 0, 0, 0))
        setOnClickListener { if (showing) toggle() }
        panel.orientation = LinearLayout.VERTICAL
        panel.setBackgroundColor(Color.WHITE)
        panel.isClickable = true
        scroll.addView(panel)
        addView(scroll, panelParams())
    }

    fun setMoreMenuListener(listener: MoreMenuListener?) {
        this.listener = listener
    }

    /** Whether the applet asked for the forward item (showShareMenu/hideShareMenu). */
    fun setShowForwardMenuByAppletApi(show: Boolean) {
        showForwardMenu = show
    }

    fun isShowing(): Boolean = showing

    fun updateOrientation(orientation: Int) {
        this.orientation = orientation
        scroll.layoutParams = panelParams()
    }

    private fun panelParams(): LayoutParams {
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutParams((280 * resources.displayMetrics.density).toInt(), LayoutParams.MATCH_PARENT, Gravity.END)
        } else {
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        }
    }

    fun toggle() {
        if (showing) hide() else show()
    }

    private fun show() {
        buildItems()
        showing = true
        visibility = View.VISIBLE
        bringToFront()
        val landscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        scroll.post {
            if (landscape) scroll.translationX = scroll.width.toFloat() else scroll.translationY = scroll.height.toFloat()
            scroll.animate().translationX(0f).translationY(0f).setDuration(200).start()
        }
        listener?.onMenuVisibilityChanged(true)
    }

    private fun hide() {
        showing = false
        val landscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        scroll.animate()
            .translationX(if (landscape) scroll.width.toFloat() else 0f)
            .translationY(if (landscape) 0f else scroll.height.toFloat())
            .setDuration(200)
            .withEndAction { if (!showing) visibility = View.GONE }
            .start()
        listener?.onMenuVisibilityChanged(false)
    }

    private fun buildItems() {
        panel.removeAllViews()
        val activity = context as? FinAppHomeActivity
        if (activity != null && showForwardMenu) {
            addItem(context.getString(R.string.fin_applet_more_menu_forward)) {
                MoreMenuHelper.invokeForwardMenuAction(activity, "menu")
            }
        }
        if (activity != null) {
            val appId = activity.mFinAppInfo.appId.orEmpty()
            FinAppClient.appletHandler?.getRegisteredMoreMenuItems(appId)?.forEach { item ->
                addItem(item.title, item.isEnable) {
                    MoreMenuHelper.onRegisteredItemClicked(activity, item, listener?.getPagePath())
                }
            }
        }
        val htmlUrl = listener?.getVisibleHtmlUrl()
        if (!htmlUrl.isNullOrEmpty()) {
            addItem(context.getString(R.string.fin_applet_more_menu_copy_link)) {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                clipboard?.setPrimaryClip(ClipData.newPlainText("url", htmlUrl))
                Toast.makeText(context, R.string.fin_applet_more_menu_link_copied, Toast.LENGTH_SHORT).show()
            }
        }
        if (activity != null) {
            addItem(context.getString(R.string.fin_applet_more_menu_feedback)) {
                MoreMenuHelper.goToFeedbackPage(activity)
            }
        }
        addItem(context.getString(R.string.fin_applet_more_menu_cancel)) {}
    }

    private fun addItem(title: String?, enabled: Boolean = true, action: () -> Unit) {
        val density = resources.displayMetrics.density
        val item = TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(if (enabled) Color.BLACK else Color.GRAY)
            isEnabled = enabled
            setOnClickListener {
                toggle()
                action()
            }
        }
        panel.addView(item, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (52 * density).toInt()))
    }

    companion object {
        /** A menu for one page. */
        @JvmStatic
        fun obtain(context: Context): MoreMenuView = MoreMenuView(context)
    }
}
