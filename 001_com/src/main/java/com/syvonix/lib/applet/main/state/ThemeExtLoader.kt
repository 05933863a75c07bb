package com.syvonix.lib.applet.main.state

import android.app.Activity
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.jsengine.AppServiceView
import com.syvonix.lib.applet.utils.ThemeUtils
import org.json.JSONObject

/** Tells the applet's service the current theme ("light"/"dark") of [activity], for the root page of [appConfig]. */
internal fun ThemeUtils.applyTheme(activity: Activity, appService: AppServiceView, appConfig: AppConfig) {
    val params = JSONObject()
        .put("theme", getThemeMode(activity))
        .put("path", appConfig.rootPath)
    appService.subscribeHandler("onThemeChange", params.toString())
}
