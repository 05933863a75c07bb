/*
 * Shows a bottom-sheet dialog that asks the user to grant one applet scope, styles it from an
 * AuthViewConfig in a light or dark variant, and reports the user's choice. onCreate inflates the
 * layout, fills the title, type label, scope text and notice page, and wires the buttons. Allow
 * and Deny set the status on scopeBean, save it through appletScopeManager, answer every callback
 * queued under requestScopeKey in the shared requestScopeMap, empty that list and dismiss; onStop
 * then removes the key. Orientation changes reported by the root layout, window focus gains and
 * activity resumes all go to onOrientationChanged, which sizes the two buttons.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.app.Application
import android.app.Dialog
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.util.DimensionUtils
import com.syvonix.lib.applet.util.fullScreenOnBySystemUiFlags
import com.syvonix.lib.applet.util.isVisible
import com.syvonix.lib.applet.util.orDefault
import com.syvonix.lib.applet.util.setStatusBarTransparent
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeRequestCallback
import com.syvonix.lib.applet.modules.imageloader.loadImage
import com.syvonix.lib.applet.utils.getThemeMode
import com.syvonix.lib.applet.widget.OrientationListenFrameLayout
import java.util.Locale

/**
 * requestScopeMap is shared with the caller. The list under requestScopeKey holds the callbacks
 * waiting for this dialog's answer; the buttons empty it and onStop removes the key.
 */
internal class AppletScopeDialog(
    internal val activity: FinAppHomeActivity,
    private val appletScopeManager: AppletScopeManager,
    private val requestScopeMap: MutableMap<String, MutableList<AppletScopeRequestCallback>>,
    private val requestScopeKey: String,
    internal val scopeBean: AppletScopeBean
) : Dialog(activity, R.style.FinAppletTheme_BottomSheet) {
    /**
     * Supplies finAppInfo and appId, which are read when the title, type label, notice icon and
     * scope detail are filled in.
     */
    internal val appContext = activity.appContext
    /**
     * Every view below is found lazily with requireViewById, so none of them may be touched before
     * setContentView in onCreate; an id missing from the layout throws on first access.
     */
    private val root: OrientationListenFrameLayout by lazy { requireViewById<OrientationListenFrameLayout>(R.id.root) }
    private val viewSwitcher: android.widget.ViewSwitcher by lazy { requireViewById<android.widget.ViewSwitcher>(R.id.viewSwitcher) }
    private val btnAllow: android.widget.Button by lazy { requireViewById<android.widget.Button>(R.id.btnAllow) }
    private val btnDeny: android.widget.Button by lazy { requireViewById<android.widget.Button>(R.id.btnDeny) }
    private val ivAvatar: android.widget.ImageView by lazy { requireViewById<android.widget.ImageView>(R.id.ivAvatar) }
    private val ivAuthInfo: android.widget.ImageView by lazy { requireViewById<android.widget.ImageView>(R.id.ivAuthInfo) }
    private val ivBack: android.widget.ImageView by lazy { requireViewById<android.widget.ImageView>(R.id.ivBack) }
    private val ivAllowUsing: android.widget.ImageView by lazy { requireViewById<android.widget.ImageView>(R.id.ivAllowUsing) }
    private val ivAllowBackground: android.widget.ImageView by lazy { requireViewById<android.widget.ImageView>(R.id.ivAllowBackground) }
    private val rlAllowUsing: View by lazy { requireViewById<View>(R.id.rlAllowUsing) }
    private val rlAllowBackground: View by lazy { requireViewById<View>(R.id.rlAllowBackground) }
    private val rlAuthNotice: View by lazy { requireViewById<View>(R.id.rlAuthNotice) }
    private val svLocationBackground: View by lazy { requireViewById<View>(R.id.svLocationBackground) }
    private val tvTitle: android.widget.TextView by lazy { requireViewById<android.widget.TextView>(R.id.tvTitle) }
    private val tvDesc: android.widget.TextView by lazy { requireViewById<android.widget.TextView>(R.id.tvDesc) }
    private val tvDetail: android.widget.TextView by lazy { requireViewById<android.widget.TextView>(R.id.tvDetail) }
    private val tvAppType: android.widget.TextView by lazy { requireViewById<android.widget.TextView>(R.id.tvAppType) }
    private val tvApply: android.widget.TextView by lazy { requireViewById<android.widget.TextView>(R.id.tvApply) }
    private val tvAuthNotice: android.widget.TextView by lazy { requireViewById<android.widget.TextView>(R.id.tvAuthNotice) }
    private val tvAuthNoticeTitle: android.widget.TextView by lazy { requireViewById<android.widget.TextView>(R.id.tvAuthNoticeTitle) }
    private val tvAllowUsing: android.widget.TextView by lazy { requireViewById<android.widget.TextView>(R.id.tvAllowUsing) }
    private val tvAllowBackground: android.widget.TextView by lazy { requireViewById<android.widget.TextView>(R.id.tvAllowBackground) }
    /**
     * Lazy, so the theme is read once, on first use; a theme change while the dialog is open
     * doesn't restyle it.
     */
    internal val systemDarkMode: Boolean by lazy { getThemeMode(activity) == "dark" }
    /**
     * Re-applies the orientation layout when the host activity resumes; window?.let skips it when
     * the dialog has no window. It is added in onStart and removed in onStop, so it only runs
     * while the dialog is started.
     */
    private val lifecycleObserver by lazy {
        object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                window?.let {
                    onOrientationChanged(context.resources.configuration.orientation)
                }
            }
        }
    }
    private val animationInterpolator: AccelerateDecelerateInterpolator by lazy {
        AccelerateDecelerateInterpolator()
    }
    /**
     * Shared by all four slides and also used as the delay that clears isInAnimation, so the guard
     * and the animations end together.
     */
    private val animationDuration = 300L
    /**
     * Starts one full view width to the left (-1 relative to self) and ends at rest; it is paired
     * with outAnimationToRight when going back to the first page.
     */
    private val inAnimationFromLeft: TranslateAnimation by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, -1f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f
        ).apply {
            interpolator = animationInterpolator
            duration = animationDuration
        }
    }
    /**
     * Moves the current page one full width to the right, for the back step.
     */
    private val outAnimationToRight: TranslateAnimation by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f
        ).apply {
            interpolator = animationInterpolator
            duration = animationDuration
        }
    }
    /**
     * Enters from one full width to the right; it is paired with outAnimationToLeft when opening
     * the notice page.
     */
    internal val inAnimationFromRight: TranslateAnimation by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f
        ).apply {
            interpolator = animationInterpolator
            duration = animationDuration
        }
    }
    internal val outAnimationToLeft: TranslateAnimation by lazy {
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f
        ).apply {
            interpolator = animationInterpolator
            duration = animationDuration
        }
    }

    /**
     * True from the start of a page switch until the posted reset runs animationDuration later.
     * The info and back icons ignore taps while it is set, so two switches never overlap.
     */
    internal var isInAnimation = false

    /**
     * Built with the no-argument constructor, so every size, color, image and button style read in
     * onCreate is whatever that constructor sets.
     */
    internal val authViewConfig: FinAppConfig.UIConfig.AuthViewConfig by lazy {
        FinAppConfig.UIConfig.AuthViewConfig()
    }

    /**
     * setContentView has to run first, because each lazy view lookup needs the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.fin_applet_applet_scope_dialog)
        // Neither an outside tap nor Back closes the dialog, so it only closes through the
        // buttons' dismiss calls or a dismiss made in code.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        root.setOnOrientationChangedListener(object :
            OrientationListenFrameLayout.OnOrientationChangedListener {
            override fun onOrientationChanged(orientation: Int) {
                this@AppletScopeDialog.onOrientationChanged(orientation)
            }
        })

        tvAllowUsing.text = context.getString(R.string.fin_applet_scope_location_allow_using_short).orDefault()

        tvAllowBackground.text = context.getString(R.string.fin_applet_scope_location_allow_short).orDefault()

        // 字体大小
        tvTitle.textSize = authViewConfig.appletNameTextSize.toFloat()
        // The app-type label uses the applet-name size too. TextView.setTextSize(float) takes sp,
        // so these config values are treated as sp.
        tvApply.textSize = authViewConfig.appletNameTextSize.toFloat()
        tvDesc.textSize = authViewConfig.authorizeTitleTextSize.toFloat()
        tvAllowUsing.textSize = authViewConfig.authorizeTitleTextSize.toFloat()
        tvAllowBackground.textSize = authViewConfig.authorizeTitleTextSize.toFloat()
        tvDetail.textSize = authViewConfig.authorizeDescriptionTextSize.toFloat()
        tvAuthNoticeTitle.textSize = authViewConfig.agreementTitleTextSize.toFloat()
        tvAuthNotice.textSize = authViewConfig.agreementDescriptionTextSize.toFloat()

        // Both branches style the same views, so a view added to one branch must be added to the
        // other, or it keeps its layout styling in that mode.
        if (systemDarkMode) {
            // 字体颜色
            tvTitle.setTextColor(authViewConfig.appletNameDarkColor)
            tvApply.setTextColor(authViewConfig.appletNameDarkColor)
            tvDesc.setTextColor(authViewConfig.authorizeTitleDarkColor)
            tvAllowUsing.setTextColor(authViewConfig.authorizeTitleDarkColor)
            tvAllowBackground.setTextColor(authViewConfig.authorizeTitleDarkColor)
            tvDetail.setTextColor(authViewConfig.authorizeDescriptionDarkColor)
            tvAuthNoticeTitle.setTextColor(authViewConfig.agreementTitleDarkColor)
            tvAuthNotice.setTextColor(authViewConfig.agreementDescriptionDarkColor)

            // 图标
            ivAuthInfo.setImageResource(authViewConfig.agreementDarkImage)
            ivAllowUsing.setImageResource(authViewConfig.authorizeSelectedDarkImage)
            ivAllowBackground.setImageResource(authViewConfig.authorizeSelectedDarkImage)

            // 拒绝按钮
            btnDeny.setTextColor(getButtonTextColor(authViewConfig.rejectButtonDarkConfig))
            // getButtonBackground returns a new StateListDrawable on each call, so the two buttons
            // never share drawable state.
            btnDeny.background = getButtonBackground(authViewConfig.rejectButtonDarkConfig)

            // 允许按钮
            btnAllow.setTextColor(getButtonTextColor(authViewConfig.allowButtonDarkConfig))
            btnAllow.background = getButtonBackground(authViewConfig.allowButtonDarkConfig)
        } else {
            // 字体颜色
            tvTitle.setTextColor(authViewConfig.appletNameLightColor)
            tvApply.setTextColor(authViewConfig.appletNameLightColor)
            tvDesc.setTextColor(authViewConfig.authorizeTitleLightColor)
            tvAllowUsing.setTextColor(authViewConfig.authorizeTitleLightColor)
            tvAllowBackground.setTextColor(authViewConfig.authorizeTitleLightColor)
            tvDetail.setTextColor(authViewConfig.authorizeDescriptionLightColor)
            tvAuthNoticeTitle.setTextColor(authViewConfig.agreementTitleLightColor)
            tvAuthNotice.setTextColor(authViewConfig.agreementDescriptionLightColor)

            // 图标
            ivAuthInfo.setImageResource(authViewConfig.agreementLightImage)
            ivAllowUsing.setImageResource(authViewConfig.authorizeSelectedLightImage)
            ivAllowBackground.setImageResource(authViewConfig.authorizeSelectedLightImage)

            // 拒绝按钮
            btnDeny.setTextColor(getButtonTextColor(authViewConfig.rejectButtonLightConfig))
            btnDeny.background = getButtonBackground(authViewConfig.rejectButtonLightConfig)

            // 允许按钮
            btnAllow.setTextColor(getButtonTextColor(authViewConfig.allowButtonLightConfig))
            btnAllow.background = getButtonBackground(authViewConfig.allowButtonLightConfig)
        }

        // A null or empty app title falls back to the fixed default label passed through
        // orDefault.
        loadImage(context, ivAvatar, appContext.finAppInfo.appAvatar)
        val appTitle = appContext.finAppInfo.appTitle.orEmpty()
        if (appTitle.isEmpty()) {
            tvTitle.text = "小程序".orDefault()
        } else {
            tvTitle.text = appTitle
        }
        // These three only read appContext and scopeBean, so their order doesn't matter, but all
        // three need the layout set above.
        setAppType()

        setScopeInfo()

        setNotice()

        // Only the background-location scope shows the two-choice picker. Its starting choice
        // comes from the combined location status of the stored scope list: if already allowed,
        // the background option is checked, otherwise the while-using option.
        if (scopeBean.isLocationBackgroundScope()) {
            svLocationBackground.visibility = View.VISIBLE
            val status =
                AppletScopeBean.getCombineLocationScopeStatus(appletScopeManager.getAppletScopeList(false))
            if (status.isAllow()) {
                ivAllowUsing.visibility = View.GONE
                ivAllowBackground.visibility = View.VISIBLE
            } else {
                ivAllowUsing.visibility = View.VISIBLE
                ivAllowBackground.visibility = View.GONE
            }

            // The two rows act like radio buttons. Each keeps exactly one check icon visible, and
            // btnAllow reads which one is visible to choose the status.
            rlAllowUsing.setOnClickListener {
                ivAllowUsing.visibility = View.VISIBLE
                ivAllowBackground.visibility = View.GONE
            }

            rlAllowBackground.setOnClickListener {
                ivAllowUsing.visibility = View.GONE
                ivAllowBackground.visibility = View.VISIBLE
            }
        }

        // Saves DISALLOW, answers every queued callback with false (null entries are skipped),
        // then empties the list so none is called twice. The map key itself is removed later, in
        // onStop.
        btnDeny.setOnClickListener {
            scopeBean.setStatus(AppletScopeBean.Status.DISALLOW)
            appletScopeManager.updateAppletScope(scopeBean)

            val requestCallbacks = requestScopeMap[requestScopeKey]
            requestCallbacks?.forEach { it?.allow(false) }
            requestCallbacks?.clear()

            dismiss()
        }

        btnAllow.setOnClickListener {
            // For background location, the visible icon chooses ALLOW_WHEN_USING or ALLOW. If
            // neither icon is visible, the status stays as it was but is still saved.
            if (scopeBean.isLocationBackgroundScope()) {
                if (ivAllowUsing.isVisible) {
                    scopeBean.setStatus(AppletScopeBean.Status.ALLOW_WHEN_USING)
                } else if (ivAllowBackground.isVisible) {
                    scopeBean.setStatus(AppletScopeBean.Status.ALLOW)
                }
                appletScopeManager.updateAppletScope(scopeBean)
            } else {
                scopeBean.setStatus(AppletScopeBean.Status.ALLOW)
                appletScopeManager.updateAppletScope(scopeBean)
            }

            val requestCallbacks = requestScopeMap[requestScopeKey]
            // Callbacks get scopeBean.isAllow() rather than a literal true, so whether
            // ALLOW_WHEN_USING counts as allowed is decided by AppletScopeBean.isAllow.
            requestCallbacks?.forEach { it?.allow(scopeBean.isAllow()) }
            requestCallbacks?.clear()

            dismiss()
        }

        // Consumes clicks on the notice area
        rlAuthNotice.setOnClickListener { }
    }

    /**
     * In landscape the window goes full screen and each button gets weight 0 and a fixed 200dp
     * width (400 px at density 2.0). In portrait the status bar is made transparent and the
     * buttons split the row equally, with weight 1 and width 0. The casts assume both buttons sit
     * in a LinearLayout; any other parent would throw ClassCastException.
     */
    private fun onOrientationChanged(
        orientation: Int
    ) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (window != null) {
                // The window check matters because this also runs from the resume observer and
                // focus changes, not only while the dialog is fully set up.
                fullScreenOnBySystemUiFlags(window, null, -1)
            }
            (btnDeny.layoutParams as LinearLayout.LayoutParams).apply {
                weight = 0f
                width = DimensionUtils.dpIntToPx(context, 200)
            }
            // Changing fields on the existing layoutParams object doesn't trigger a new layout by
            // itself, so requestLayout is needed for the width and weight to take effect.
            btnDeny.requestLayout()
            (btnAllow.layoutParams as LinearLayout.LayoutParams).apply {
                weight = 0f
                width = DimensionUtils.dpIntToPx(context, 200)
            }
            btnAllow.requestLayout()
        } else {
            if (window != null) {
                setStatusBarTransparent(window, null, -1)
            }
            (btnDeny.layoutParams as LinearLayout.LayoutParams).apply {
                weight = 1f
                width = 0
            }
            btnDeny.requestLayout()
            (btnAllow.layoutParams as LinearLayout.LayoutParams).apply {
                weight = 1f
                width = 0
            }
            btnAllow.requestLayout()
        }
    }

    /**
     * On each start it adds the resume observer, stretches the window to full width with height
     * fitted to content, and pins it to the bottom edge, which gives the bottom-sheet look.
     */
    override fun onStart() {
        super.onStart()
        activity.lifecycleRegistry.addObserver(lifecycleObserver)
        if (window != null) {
            window?.run {
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setGravity(Gravity.BOTTOM)
            }
        }
    }

    /**
     * Removes the whole callback entry for this key, even when no button was pressed. Callbacks
     * still queued are then dropped without being called.
     */
    override fun onStop() {
        super.onStop()
        activity.lifecycleRegistry.removeObserver(lifecycleObserver)
        requestScopeMap.remove(requestScopeKey)
    }

    /**
     * Re-applies the orientation layout each time the dialog gains focus, for example after
     * another window or the system UI held focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            onOrientationChanged(context.resources.configuration.orientation)
        }
    }

    /**
     * ColorStateList uses the first state set that matches. The second set is "not pressed" (the
     * negated attribute), so it covers every other state and the pressed color only shows while
     * pressed.
     */
    private fun getButtonTextColor(button: FinAppConfig.UIConfig.AuthViewConfig.AuthButtonConfig): ColorStateList {
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_pressed),
            ),
            intArrayOf(
                button.pressedTextColor,
                button.normalTextColor,
            )
        )
    }

    /**
     * Stroke is 0.5dp and the corner radius is the config value in dp, both converted to whole
     * pixels because setStroke takes an int width. For example, cornerRadius 4 at density 3 gives
     * a 12 px radius.
     */
    private fun getButtonBackground(button: FinAppConfig.UIConfig.AuthViewConfig.AuthButtonConfig): Drawable {
        val strokeWidth = DimensionUtils.dpToPx(activity, 0.5F)
        val cornerRadius = DimensionUtils.dpToPx(activity, button.cornerRadius.toFloat()).toFloat()
        val background = StateListDrawable()

        // StateListDrawable picks the first matching state, so the pressed state is added before
        // the not-pressed fallback.
        background.addState(
            intArrayOf(android.R.attr.state_pressed),
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(button.pressedBackgroundColor)
                setStroke(strokeWidth, button.pressedBorderColor)
                setCornerRadius(cornerRadius)
            }
        )

        background.addState(
            intArrayOf(-android.R.attr.state_pressed),
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(button.normalBackgroundColor)
                setStroke(strokeWidth, button.normalBorderColor)
                setCornerRadius(cornerRadius)
            }
        )
        return background
    }

    /**
     * The label is hidden for appType "release". Any other type shows getAppTypeText, unless that
     * text is null or blank. Hiding also clears the text.
     */
    private fun setAppType() {
        if(appContext.finAppInfo.appType == "release") {
            tvAppType.visibility = View.GONE
            tvAppType.text = ""
        }else {
            val text = appContext.finAppInfo.getAppTypeText(context)
            if (text.isNullOrBlank()) {
                tvAppType.visibility = View.GONE
                tvAppType.text = ""
            } else {
                tvAppType.visibility = View.VISIBLE
                tvAppType.text = text
            }
        }
    }

    /**
     * The info icon is shown only when privacySettingType is 2, but its click listener is set
     * either way. The info icon moves the ViewSwitcher to its next child and ivBack moves it back.
     */
    private fun setNotice() {
        ivAuthInfo.visibility =
            if (appContext.finAppInfo.privacySettingType == 2) View.VISIBLE else View.GONE
        ivAuthInfo.setOnClickListener {
            if (!isInAnimation) {
                // The animations are set before each switch because one switcher slides in both
                // directions; without this, going back would reuse the forward slide.
                viewSwitcher.setInAnimation(inAnimationFromRight)
                viewSwitcher.setOutAnimation(outAnimationToLeft)
                isInAnimation = true
                viewSwitcher.showNext()
                // The guard is cleared by a timed post that uses the same duration as the slides,
                // not by an animation-end listener.
                viewSwitcher.postDelayed({ isInAnimation = false }, animationDuration)
            }
        }

        ivBack.setOnClickListener {
            if (!isInAnimation) {
                viewSwitcher.setInAnimation(inAnimationFromLeft)
                viewSwitcher.setOutAnimation(outAnimationToRight)
                isInAnimation = true
                viewSwitcher.showPrevious()
                viewSwitcher.postDelayed({ isInAnimation = false }, animationDuration)
            }
        }
    }

    /**
     * Per-app settings are read from the StoreManager cache keyed by appId, or an empty string if
     * appId is null. A missing setting or userMessageType leaves the detail null. Scope names map
     * to message fields; for example, "scope.userLocationBackground" shares locationMes with
     * "scope.userLocation", and unknown scopes give null.
     */
    private fun setScopeInfo() {
        tvDesc.text = scopeBean.getDesc(context)

        val setting = StoreManager.getInstance(context.applicationContext as Application)
            .getCache().read(appContext.appId.orEmpty())
        val userMessageType = setting?.userMessageType
        val scopeInfo = when (scopeBean.getScope()) {
            "scope.bluetooth" -> {
                userMessageType?.bluetooth
            }
            "scope.getPhoneNumber",
            "scope.userInfo" -> {
                userMessageType?.userMes
            }
            "scope.userLocation",
            "scope.userLocationBackground" -> {
                userMessageType?.locationMes
            }
            "scope.camera" -> {
                userMessageType?.camera
            }
            "scope.record" -> {
                userMessageType?.microphone
            }
            "scope.writePhotosAlbum" -> {
                userMessageType?.photoAlbum
            }
            "scope.addPhoneContact" -> {
                userMessageType?.addressBook
            }
            else -> {
                null
            }
        }
        tvDetail.text = scopeInfo
        // Null or empty detail text hides the view, so no blank gap is left under the description.
        if (scopeInfo.isNullOrEmpty()) {
            tvDetail.visibility = View.GONE
        } else {
            tvDetail.visibility = View.VISIBLE
        }
        // The detail is kept only when the configuration locale's language equals Locale.CHINA's
        // ("zh"). Any other language hides it, even when the text is present.
        if (!context.resources.configuration.locale.language
                .equals(Locale.CHINA.language)
        ) {
            tvDetail.visibility = View.GONE
        }
    }
}
