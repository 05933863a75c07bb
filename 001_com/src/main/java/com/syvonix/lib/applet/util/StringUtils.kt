/*
 * String helpers for applet page paths, query strings, URL scheme checks, null-or-empty defaults,
 * and swapping the word 小程序 for a configured applet label.
 */
package com.syvonix.lib.applet.util

import android.text.TextUtils
import android.util.Patterns
import kotlin.text.contains
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.main.holder.AppContextHolder

/**
 * 包含一些String相关的扩展方法和工具方法
 */

fun String.fileExt(): String? {
    // Only the last path segment is inspected, so "a/b.tar.gz" gives "gz" while "dir.d/file" gives
    // null.
    return substringAfterLast("/").substringAfterLast(".", "")
            .let { if (it.isBlank()) null else it }
}

fun String.replaceApplet(appletText: String?): String {
    return if (appletText != null) {
        this.replace("小程序", appletText)
    } else {
        this
    }
}

@JvmOverloads
fun String?.replaceAppletWithText(exclude: String? = null): String {
    // Prefers the running app's config and falls back to the client-wide one.
    val config = if (AppContextHolder.hasAppConfig())
        AppContextHolder.getAppConfig()
    else
        FinAppClient.finAppConfig
    val appletText = config?.appletText
    return if (this != null && contains("小程序") && !appletText.isNullOrBlank()) {
        // exclude is masked with a placeholder before the replacement and restored after it, so
        // any 小程序 inside exclude stays unchanged.
        val mid = if (!exclude.isNullOrEmpty()) replace(exclude, "!@#") else this
        val result = mid.replace("小程序", appletText)
        if (!exclude.isNullOrEmpty()) result.replace("!@#", exclude) else result
    } else {
        this ?: ""
    }
}

fun String?.getPagePath(): String {
    if (this == null || isBlank()) {
        return ""
    }
    // Drops the query and a trailing .html, so "pages/index.html?a=1" gives "pages/index".
    return substringBefore("?").removeSuffix(".html").let {
        if (it.isBlank()) "" else it
    }
}

fun String?.ensureHtmlSuffix(): String {
    if (this == null || isBlank()) {
        return ""
    }
    // For example, "pages/index?a=1" gives "pages/index.html", and a blank path before '?' gives
    // an empty string.
    return substringBefore("?").let {
        if (it.isBlank()) "" else if (!it.endsWith(".html")) {
            "$it.html"
        } else it
    }
}

fun String.parseQuery(): Map<String, String> {
    // Pairs without exactly one '=' are dropped and later duplicates win, so "a=1&b&a=2&c=x=y"
    // yields {a=2}.
    return split("&").mapNotNull { pair ->
        // 可能有key没有值的特殊情况, 不满足条件的不返回
        val params = pair.split("=")
        if (params.count() == 2) {
            params[0] to params[1]
        } else null
    }.toMap()
}

/**
 * 判断字符串是否非空
 */
fun CharSequence?.isNotEmpty(): Boolean {
    return this != null && !TextUtils.isEmpty(this)
}

/**
 * 是否是WebSocket Url协议
 */
fun String?.isWebSocketUrl(): Boolean {
    return this != null && (startsWith("ws:") || startsWith("wss:"))
}

/**
 * 字符串为空时返回默认值
 */
fun String?.orDefault(defaultValue: String): String {
    return if (this == null || TextUtils.isEmpty(this)) defaultValue else this
}

/**
 * 字符串为空时返回生成的默认值
 */
fun String?.orDefaultFrom(defaultValueProvider: (String?) -> String): String {
    return if (this == null || TextUtils.isEmpty(this)) defaultValueProvider(this) else this
}

/**
 * 是否是finfile协议url
 */
fun CharSequence?.isFinFileUrl(): Boolean {
    return this != null && startsWith("finfile://")
}

/**
 * 是否为web链接
 */
fun String?.isWebUrl(): Boolean {
    // The whole string must match Patterns.WEB_URL, not just contain a URL.
    return this != null && Patterns.WEB_URL.matcher(this).matches()
}
