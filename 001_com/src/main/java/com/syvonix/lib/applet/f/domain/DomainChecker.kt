/*
 * Checks applet URLs against runtime domain rules: a blacklist, a whitelist, and per-type lists
 * for business pages, downloads, requests, sockets and uploads. Each public check goes through
 * checkDomain, which records the URL, applies the bypasses, then the blacklist, then the whitelist
 * wildcard, then prefix matching. openUrl separately decides which URLs go out to other apps by
 * intent.
 */
package com.syvonix.lib.applet.f.domain

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain

class DomainChecker(
    private val appContext: FinAppContext,
    private val runtimeDomain: AppRuntimeDomain?,
    private val isTemp: Boolean
) {

    /**
     * Holds the last URL checked for each type key and is read back by getCheckedUrl. Each new
     * check of that type overwrites the entry.
     */
    private val checkedUrls = mutableMapOf<String, String?>()

    /**
     * Only http and https URLs are checked against the business list. Any other URL, including
     * null, counts as legal.
     */
    fun checkUrl(url: String?): DomainCheckResult {
        return if (URLUtil.isNetworkUrl(url)) {
            checkDomain("business", runtimeDomain?.business?.domains, url)
        } else {
            DomainCheckResult.LEGAL
        }
    }

    /**
     * Unlike checkUrl, these pass every URL to checkDomain, so a null or blank URL is rejected
     * unless a bypass applies.
     */
    fun checkDownloadUrl(url: String?): DomainCheckResult {
        return checkDomain("download", runtimeDomain?.service?.download, url)
    }

    fun checkRequestUrl(url: String?): DomainCheckResult {
        return checkDomain("request", runtimeDomain?.service?.request, url)
    }

    fun checkSocketUrl(url: String?): DomainCheckResult {
        return checkDomain("socket", runtimeDomain?.service?.socket, url)
    }

    fun checkUploadUrl(url: String?): DomainCheckResult {
        return checkDomain("upload", runtimeDomain?.service?.upload, url)
    }

    fun getCheckedUrl(type: String): String? {
        return checkedUrls[type]
    }

    private fun checkDomain(type: String, list: List<String>?, url: String?): DomainCheckResult {
        FinAppTrace.d(TAG, "checkDomain : $type $list $url")

        // Recorded before the early returns, so bypassed URLs are remembered too.
        checkedUrls[type] = url
        if (isTemp) {
            return DomainCheckResult.LEGAL
        }
        if (appContext.isLocalApplet && runtimeDomain == null) {
            return DomainCheckResult.LEGAL
        }

        // The literal text "null" is treated like a missing URL.
        if (url.isNullOrBlank() || url == "null") {
            return DomainCheckResult.ILLEGAL_NOT_IN_DOMAIN_LIST
        }

        if (runtimeDomain?.blacklist?.domains?.firstOrNull { !it.isBlank() && url.startsWith(it) } != null) {
            FinAppTrace.d(TAG, "url in blacklist")
            return DomainCheckResult.ILLEGAL_IN_BLACKLIST
        }

        // ".*" is compared literally as an entry, not used as a pattern.
        if (runtimeDomain?.whitelist?.domains?.contains(".*") == true) {
            FinAppTrace.d(TAG, "url is legal")
            return DomainCheckResult.LEGAL
        }

        // Merges the type list with the whitelist, so a URL allowed by either one passes.
        val domainList = mutableListOf<String>()
        if (list != null) {
            domainList.addAll(list)
        }
        runtimeDomain?.whitelist?.domains?.let {
            domainList.addAll(it)
        }
        if (domainList.isNotEmpty()) {
            if (domainList.firstOrNull { !it.isBlank() && matchesDomain(url, it) } != null) {
                FinAppTrace.d(TAG, "url is legal")
                return DomainCheckResult.LEGAL
            } else {
                FinAppTrace.d(TAG, "url not in domain list")
                return DomainCheckResult.ILLEGAL_NOT_IN_DOMAIN_LIST
            }
        } else {
            // 域名列表为空默认有非法域名
            FinAppTrace.d(TAG, "url not in domain list")
            return DomainCheckResult.ILLEGAL_NOT_IN_DOMAIN_LIST
        }
    }

    private fun matchesDomain(url: String, domain: String): Boolean {
        if (!url.startsWith(domain)) {
            return false
        }
        if (url.length == domain.length || domain.substringAfter("://").contains('/')) {
            return true
        }
        // A domain ending in '/', '?' or '#' already marks its own boundary.
        val last = domain.last()
        if (last == '/' || last == '?' || last == '#') {
            return true
        }
        return when (url[domain.length]) {
            '/', '?', '#' -> true
            ':' -> {
                val port = url.substring(domain.length + 1)
                    .substringBefore('/')
                    .substringBefore('?')
                    .substringBefore('#')
                port.isNotEmpty() && port.all { it in '0'..'9' }
            }
            else -> false
        }
    }

    /**
     * Returns false only for URLs starting with "http" and for "about:blank", which the caller
     * loads itself. Every other URL counts as handled, including intents that failed and were only
     * logged.
     */
    fun openUrl(context: Context, url: String): Boolean {
        when {
            url.startsWith("tel:") -> {
                // 打电话
                try {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    FinAppTrace.e(TAG, "start intent with url : $url failed, ${e.localizedMessage}")
                }
                return true
            }
            url.startsWith(context.getString(R.string.fin_applet_router_url_scheme)) ||
                    url.startsWith("alipay") ||
                    url.startsWith("weixin") -> {
                // 调起微信/支付宝/其他小程序
                try {
                    val intent = Intent()
                        .setAction(Intent.ACTION_VIEW)
                        .setData(Uri.parse(url))
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    FinAppTrace.e(TAG, "start intent with url : $url failed, ${e.localizedMessage}")
                }
                return true
            }
            // An empty declared list matches nothing and still blocks the config fallback below,
            // because only null enables it.
            appContext.finAppInfo.schemes?.any { url.startsWith(it) } == true -> {
                try {
                    val intent = Intent()
                        .setAction(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse(url))
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    FinAppTrace.e(TAG, "start intent with url : $url failed, ${e.localizedMessage}")
                }
                return true
            }
            // the config's schemes are only consulted when the applet declares none
            appContext.finAppInfo.schemes == null &&
                    appContext.finAppConfig.schemes?.any { url.startsWith(it) } == true -> {
                try {
                    val intent = Intent()
                        .setAction(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse(url))
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    FinAppTrace.e(TAG, "start intent with url : $url failed, ${e.localizedMessage}")
                }
                return true
            }
            url.startsWith("http") || url == "about:blank" -> {
                return false
            }
            else -> {
                return true
            }
        }
    }

    companion object {

        private const val TAG = "DomainChecker"

    }
}
