package com.syvonix.lib.applet.modules.applet_scope

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.holder.AppContextHolder
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean
import com.syvonix.lib.applet.modules.applet_scope.callback.AppletScopeRequestCallback
import com.syvonix.lib.applet.modules.applet_scope.ui.AppletScopeDialog

/**
 * The permission scopes of one applet: the user's stored decisions (kept per applet in
 * preferences) and the requests that ask the user through [AppletScopeDialog].
 */
class AppletScopeManager(private val context: Context, private val appId: String?) {

    /** Told when a scope decision of this applet changes. */
    interface AppletScopeListener {
        fun onScopeChanged(scopeBean: AppletScopeBean)
    }

    private val prefs: SharedPreferences =
        context.getSharedPreferences("fin_applet_scope_${appId.orEmpty()}", Context.MODE_PRIVATE)

    private var listener: AppletScopeListener? = null

    fun registerScopeChange(listener: AppletScopeListener) {
        unregisterScopeChange()
        this.listener = listener
        listeners.getOrPut(appId.orEmpty()) { mutableListOf() } += listener
    }

    fun unregisterScopeChange() {
        listener?.let { listeners[appId.orEmpty()]?.remove(it) }
        listener = null
    }

    /** The scope name as applets write it, or null when it is not a known scope. */
    fun isScopeValid(scope: String?): String? = scope?.trim()?.takeIf { it in SCOPES }

    private fun getAppletScope(scope: String): AppletScopeBean {
        val status = prefs.getString(scope, null)?.let {
            runCatching { AppletScopeBean.Status.valueOf(it) }.getOrNull()
        }
        return AppletScopeBean(scope, status)
    }

    /** The stored scopes; with [includeUndefined] also those never decided. */
    fun getAppletScopeList(includeUndefined: Boolean): List<AppletScopeBean> =
        SCOPES.map { getAppletScope(it) }.filter { includeUndefined || !it.isUndefined }

    fun updateAppletScope(bean: AppletScopeBean) {
        prefs.edit().putString(bean.scope, bean.status.name).apply()
        listeners[appId.orEmpty()]?.toList()?.forEach { it.onScopeChanged(bean) }
    }

    /**
     * Answers true when every scope of [request] is allowed. Undecided scopes (and all of them
     * with alwaysRequest) are put to the user one after another; a stored refusal answers false
     * without asking. With the SDK's auto-authorize switch, undecided scopes are allowed at once.
     */
    fun requestScope(request: ScopeRequest, callback: (Boolean) -> Unit) {
        val pending = ArrayDeque(request.getScopes())
        fun next() {
            val scope = pending.removeFirstOrNull() ?: return callback(true)
            val bean = getAppletScope(scope)
            when {
                !request.alwaysRequest && (bean.isAllow || bean.isAllowWhenUsing) -> next()
                !request.alwaysRequest && bean.isDisallow -> callback(false)
                AppContextHolder.finAppConfig.isAppletAutoAuthorize -> {
                    bean.setStatus(AppletScopeBean.Status.ALLOW)
                    updateAppletScope(bean)
                    next()
                }
                else -> ask(bean) { allowed -> if (allowed) next() else callback(false) }
            }
        }
        next()
    }

    private fun ask(bean: AppletScopeBean, answer: (Boolean) -> Unit) {
        val activity = context as? FinAppHomeActivity
        if (activity == null || activity.isFinishing) {
            answer(false)
            return
        }
        val key = "${appId.orEmpty()}|${bean.scope}"
        val waiting = requestScopeMap[key]
        val callback = AppletScopeRequestCallback { allowed -> answer(allowed) }
        if (waiting != null) {
            waiting += callback
            return
        }
        requestScopeMap[key] = mutableListOf(callback)
        mainHandler.post {
            AppletScopeDialog(activity, this, requestScopeMap, key, bean).show()
        }
    }

    companion object {
        /** The scopes applets may request. */
        val SCOPES = listOf(
            AppletScopeBean.SCOPE_USER_LOCATION, AppletScopeBean.SCOPE_USER_LOCATION_BACKGROUND,
            "scope.record", "scope.camera", "scope.bluetooth", "scope.writePhotosAlbum",
            "scope.addPhoneContact", "scope.userInfo", "scope.getPhoneNumber"
        )

        private val mainHandler = Handler(Looper.getMainLooper())

        /** Open requests by "appId|scope": all callers waiting for the same dialog. */
        private val requestScopeMap = mutableMapOf<String, MutableList<AppletScopeRequestCallback>>()

        private val listeners = mutableMapOf<String, MutableList<AppletScopeListener>>()
    }
}
