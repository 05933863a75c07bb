/*
 * Hosts a mini-app's service scripts in a ServiceWebView and loads package scripts into it by
 * sending script tags to window.injectHtml on that page. Each injection is kept in
 * injectHtmlRecords under a random callback id. The page answers through invoke with an
 * injectHtmlCallback event, which marks those scripts injected in packageLoader and fires the
 * stored callback. Requests whose scripts are all loaded but not yet injected wait in
 * pendingInjectPackageJsRecords and are released after a later injection finishes. initialize
 * attaches the clients and JS handler before a service page is loaded.
 */
package com.syvonix.lib.applet.jsengine

import android.graphics.Bitmap
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.jsengine.view.ServiceWebView
import com.syvonix.lib.applet.util.toList
import com.syvonix.lib.applet.modules.store.PackageJsStore
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.utils.FinFileResourceUtil
import com.syvonix.lib.applet.utils.PathUtils
import com.syvonix.lib.applet.utils.toFileUrl
import com.syvonix.xlog.FLog
import org.json.JSONObject
import java.io.File
import java.util.UUID

/**
 * JS engine backed by one lazily created ServiceWebView that is added to appService's layout in
 * initialize.
 */
internal class WebViewEngine(
        appService: AppServiceView
) : AbsJSEngine(appService) {

    companion object {
        private const val TAG = "WebViewEngine"
    }

    /**
     * Shared no-op completion used for the pageframe and package scripts injected from
     * onPackagesLoaded; it only logs the value it gets.
     */
    private object FrameJsCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
            FLog.d(TAG, "injectPageFrameAndPackageJs value: $value")
        }
    }

    /**
     * Created on first access from appService's context, so whichever of initialize, startService
     * or loadService runs first builds the view.
     */
    private val mServiceWebView: ServiceWebView by lazy {
        ServiceWebView(appService.context)
    }

    /**
     * Injections sent to the page but not yet confirmed, keyed by callback id; an entry is removed
     * once notifyServiceReady matches its id.
     */
    private val injectHtmlRecords: HashMap<String, ServiceInjectPackageJsRecord> by lazy {
        hashMapOf<String, ServiceInjectPackageJsRecord>()
    }

    /**
     * Requests whose scripts were already marked loaded by an earlier injection that has not yet
     * reported back; each is cleared by isStandaloneVConsoleEnabled once all of its scripts are
     * injected.
     */
    private val pendingInjectPackageJsRecords: HashMap<String, ServiceInjectPackageJsRecord> by lazy {
        hashMapOf<String, ServiceInjectPackageJsRecord>()
    }

    /**
     * Registers the scripts and callback under a fresh UUID and returns that id, which is embedded
     * in the injectHtml call so the page can echo it back.
     */
    private fun createInjectHtmlRecord(
            packageJss: List<String>,
            callback: ValueCallback<String>
    ): String {
        val callbackId = UUID.randomUUID().toString()
        val serviceInjectPackageJsRecord =
                ServiceInjectPackageJsRecord(callbackId, packageJss, callback)
        injectHtmlRecords[callbackId] = serviceInjectPackageJsRecord
        FLog.d(TAG, "createInjectHtmlRecord: $serviceInjectPackageJsRecord")
        return callbackId
    }

    /**
     * Same as createInjectHtmlRecord, but the id is not returned, because the record is matched
     * later by its script list rather than by id.
     */
    private fun createPendingInjectRecord(
            packageJss: List<String>,
            callback: ValueCallback<String>
    ) {
        val callbackId = UUID.randomUUID().toString()
        val serviceInjectPackageJsRecord =
                ServiceInjectPackageJsRecord(callbackId, packageJss, callback)
        pendingInjectPackageJsRecords[callbackId] = serviceInjectPackageJsRecord
        FLog.d(TAG, "createPendingInjectPackageJsRecord: $serviceInjectPackageJsRecord")
    }

    /**
     * Loads service.html from the mini-app source path as a file URL, then pushes the window
     * globals and launch options.
     */
    override fun startService() {
        val dir = File(appConfig.getMiniAppSourcePath(activity), "service.html")
        val servicePath = dir.toFileUrl()
        mServiceWebView.loadUrl(servicePath)
        createAppStorage()
    }

    /**
     * Builds one batch of script tags for pageframe.js and each loaded package, skipping names
     * packageLoader has already seen. For example, packages "a" and "b" on a first call give
     * ["pageframe.js", "a.js", "b.js"].
     */
    override fun onPackagesLoaded(loadedPackages: List<Package>) {
        val namespacePath = packageLoader.getPackagesDir().toFileUrl()
        var content = StringBuilder()
        val packageJss = arrayListOf<String>()
        val sdkFileName = "pageframe.js"
        // Marking before injecting stops a second call that arrives before the page confirms from
        // adding the same tag twice.
        if (!packageLoader.isLoaded(sdkFileName)) {
            packageLoader.markLoaded(sdkFileName)
            packageJss.add(sdkFileName)
            content.append(
                    "<script charset=\"utf-8\" src=\"$namespacePath/$sdkFileName\" type=\"text/javascript\"></script>\n"
            )
        }
        loadedPackages.forEach {
            // A package with a null name becomes ".js".
            val packageJsName = "${it.name ?: ""}.js"
            if (!packageLoader.isLoaded(packageJsName)) {
                packageLoader.markLoaded(packageJsName)
                packageJss.add(packageJsName)
                content.append("<script charset=\"utf-8\" src=\"$namespacePath/${it.name ?: ""}.js\" type=\"text/javascript\"></script>\n")
            }
        }
        FLog.d(TAG, "injectPageFrameAndPackageJs content: $content")
        val targetNode = "document.head"
        // When every script was already loaded, the content is blank and nothing is sent or
        // recorded.
        if (content.isNotBlank()) {
            var contentNode = content.toString()
            val contentJson = JSONObject().put("content", contentNode).toString()
            val callback = FrameJsCallback
            val callbackId = createInjectHtmlRecord(packageJss, callback)
            val js =
                    "javascript:window.injectHtml($targetNode, $contentJson, \"$callbackId\")"
            injectPackagesJs(packageJss, js, callback)
        }
    }

    /**
     * Runs the injectHtml call in the service WebView. A blank or null result is treated as done
     * after a 200 ms delay. A non-blank result leaves completion to the page's injectHtmlCallback
     * event.
     */
    private fun injectPackagesJs(
            packageJss: List<String>,
            js: String,
            callback: ValueCallback<String>
    ) {
        FLog.d(TAG, "injectPackagesJs $js")
        mServiceWebView.evaluateJavascript(
                js,
                ValueCallback<String> { value ->
                    FLog.d(TAG, "injectPackagesJs $js, $value")
                    // The script result comes back as a quoted JSON string
                    val result = value?.removePrefix("\"")?.removeSuffix("\"")
                    // In the fallback, the scripts are marked injected, waiting records are
                    // checked and the callback gets null; the record in injectHtmlRecords is not
                    // removed here.
                    if (result == null || result.isBlank()) {
                        mServiceWebView.postDelayed(
                                object : Runnable {
                                    override fun run() {
                                        packageLoader.markInjected(packageJss)
                                        isStandaloneVConsoleEnabled()
                                        callback.onReceiveValue(null)
                                    }
                                },
                                200
                        )
                    }
                }
        )
    }

    /**
     * Reads each package's config file and collects its "links" array as the script names to
     * inject. valueCallback fires once those scripts are injected, either right away, after a
     * pending wait, or after a new injection.
     */
    override fun injectPackageJs(
            packages: List<Package>,
            valueCallback: ValueCallback<String>
    ) {
        val packageJsStore = packageLoader
        val packagesDir = packageJsStore.getPackagesDir()
        val namespacePath = packagesDir.toFileUrl()
        // A missing file, bad JSON or missing "links" gives that package no scripts, so one broken
        // package does not stop the others.
        val linksList = packages.map {
            try {
                val pagesPath = PackageJsStore.getPackageConfigPath(it)
                val configPath = File("$packagesDir/$pagesPath")
                val configJson = JSONObject(configPath.readText())
                val links = configJson.optJSONArray("links")?.toList<String>()
                FLog.d(TAG, "loadPackageJs links : $links")
                links ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<String>()
            }
        }
        val allPackageJss = linksList.flatten()
        FLog.d(TAG, "loadPackageJs allPackageJss: $allPackageJss")
        // No scripts at all counts as finished right away.
        if (allPackageJss.isEmpty()) {
            FLog.d(TAG, "loadPackageJs allPackageJss is empty")
            valueCallback.onReceiveValue(null)
        } else {
            val packageJss = arrayListOf<String>()
            allPackageJss.forEach {
                if (!packageJsStore.isLoaded(it)) {
                    packageJss.add(it)
                }
            }
            android.util.Log.d(TAG, "loadPackageJs packageJss: $packageJss")

            // Every script was loaded by an earlier call. The callback fires now only if all are
            // also injected; otherwise it waits in the pending map.
            if (packageJss.isEmpty()) {
                FLog.d(TAG, "loadPackageJs packageJss is empty")
                if (packageJsStore.isAllInjected(allPackageJss)) {
                    FLog.d(TAG, "loadPackageJs all packages js is load completed")
                    valueCallback.onReceiveValue(null)
                } else {
                    // The full list is stored, not only the unloaded part, so release waits until
                    // every linked script is injected.
                    createPendingInjectRecord(allPackageJss, valueCallback)
                }
            } else {
                //mark to loaded
                packageJsStore.markAllLoaded(packageJss)
                // Each name becomes a script tag under the packages directory URL; for links
                // ["x.js", "y.js"] the tags point to namespacePath/x.js and namespacePath/y.js.
                val content = packageJss.joinToString("\n") {
                    "<script charset=\"utf-8\" src=\"$namespacePath/$it\" type=\"text/javascript\"></script>\n"
                }
                FLog.d(TAG, "loadPackageJs content: $content")
                val targetNode = "document.head"
                val contentJson = JSONObject().put("content", content).toString()
                val callbackId = createInjectHtmlRecord(packageJss, valueCallback)
                val js =
                        "javascript:window.injectHtml($targetNode, $contentJson, \"$callbackId\")"
                injectPackagesJs(
                        packageJss,
                        js,
                        valueCallback
                )
            }
        }
    }

    private fun isPackageJsReady(): Boolean {
        return packageLoader.isReady()
    }

    /**
     * Walks the pending records and calls back and removes each one whose scripts are now all
     * injected. It removes through the iterator so the map can shrink while it is being walked.
     */
    private fun isStandaloneVConsoleEnabled() {
        FLog.d(TAG, "checkPendingInjectPackageJsRecords start: $pendingInjectPackageJsRecords")
        if (pendingInjectPackageJsRecords.isNotEmpty()) {
            val iterator = pendingInjectPackageJsRecords.entries.iterator()
            while (iterator.hasNext()) {
                val serviceInjectPackageJsRecord = iterator.next().value
                val ready = packageLoader.isAllInjected(serviceInjectPackageJsRecord.packageJss)
                if (ready) {
                    serviceInjectPackageJsRecord.valueCallback.onReceiveValue(null)
                    iterator.remove()
                }
            }
        }
        FLog.d(TAG, "checkPendingInjectPackageJsRecords end: $pendingInjectPackageJsRecords")
    }

    /**
     * Called when the page reports that an injectHtml call finished. The matching record is
     * settled first, so its scripts count as injected before the pending records are checked.
     */
    private fun onInjectHtmlCallback(paramsString: String?) {
        FLog.d(TAG, "onInjectHtmlCallback $paramsString")
        notifyServiceReady(paramsString)
        isStandaloneVConsoleEnabled()
    }

    /**
     * Writes a minimal service page that loads ../script/service.js, overwriting any file already
     * at servicePath.
     */
    private fun notifyServiceStart(servicePath: String) {
        File(servicePath).writeText(
                """<!DOCTYPE html>
            |<html>
            |<head>
            |  <meta name="content-type" content="text/html; charset=utf-8">
            |  <meta http-equiv="Content-Type" content="text/html; charset=utf-8" />
            |  <script charset="utf-8" src="../script/service.js" type="text/javascript"></script>
            |</head>
            |<body>
            |</body>
            |</html>""".trimMargin()
        )
    }

    /**
     * Parses the page's JSON reply and finishes the record named by its callbackId. Blank input,
     * unparsable JSON, a missing id or an unknown id are ignored. A matched record's callback gets
     * the id rather than null.
     */
    private fun notifyServiceReady(paramsString: String?) {
        FLog.d(TAG, "checkInjectHtmlRecords paramsString: $paramsString")
        if (paramsString.isNullOrBlank()) {
            return
        }
        var params: JSONObject? = null
        try {
            params = JSONObject(paramsString)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (params == null) {
            return
        }
        val callbackId = params.optString("callbackId") ?: ""
        if (callbackId.isNullOrBlank()) {
            return
        }
        FLog.d(TAG, "checkInjectHtmlRecords injectHtmlCallbacks: $injectHtmlRecords")
        val serviceInjectPackageJsRecord = injectHtmlRecords[callbackId]
        FLog.d(
                TAG,
                "checkInjectHtmlRecords serviceInjectPackageJsRecord: $serviceInjectPackageJsRecord"
        )
        // The record is removed after its callback, so a repeated reply with the same id does
        // nothing.
        if (serviceInjectPackageJsRecord != null) {
            packageLoader.markInjected(serviceInjectPackageJsRecord.packageJss)
            serviceInjectPackageJsRecord
                    .valueCallback
                    .onReceiveValue(callbackId)
            injectHtmlRecords.remove(callbackId)
        }
    }

    /**
     * Publishes the start parameters as window._launchOption, or an empty object when they cannot
     * be turned into JSON.
     */
    override fun start(startParams: FinAppInfo.StartParams?) {
        val startParamsJson = startParamsToJson(startParams)
        val paramsJS =
            if (startParamsJson != null) "javascript:window._launchOption=$startParamsJson"
            else "javascript:window._launchOption={}"
        loadJavaScript(paramsJS)
    }

    /**
     * The engine id is the service view's viewId, which initialize also writes into
     * document.title.
     */
    override fun getEngineId() = mServiceWebView.viewId.toString()

    /**
     * Only injectHtmlCallback is handled here; every other event goes to the base engine.
     */
    override fun invoke(event: String?, params: String?, callbackId: String?) {
        when (event) {
            "injectHtmlCallback" -> onInjectHtmlCallback(params)
            else -> super.invoke(event, params, callbackId)
        }
    }

    /**
     * Runs the base engine's handling first, then evaluates the same script in the service WebView
     * with the same result callback.
     */
    override fun evaluateJavascript(js: String?, resultCallback: ValueCallback<String>?) {
        super.evaluateJavascript(js, resultCallback)
        mServiceWebView.evaluateJavascript(js, resultCallback)
    }

    /**
     * Passes the script to the base engine first, then loads it into the service WebView.
     */
    override fun loadJavaScript(js: String, fromNative: Boolean) {
        super.loadJavaScript(js, fromNative)
        mServiceWebView.loadJavaScript(js)
    }

    override fun onDestroy() {
        mServiceWebView.destroy()
    }

    override fun setWebViewBackgroundColor(color: Int) {
        mServiceWebView.setBackgroundColor(color)
    }

    /**
     * Writes the service HTML for the store name and framework version, then loads it; the file
     * must exist before loadUrl reads it.
     */
    override fun loadService() {
        val namespacePath = PathUtils.getServiceHtmlFile(
                activity,
                finAppInfo.finStoreConfig.storeName,
                finAppInfo.frameworkVersion
        )
        val servicePath = namespacePath.absolutePath
        notifyServiceStart(servicePath)
        mServiceWebView.loadUrl(namespacePath.toFileUrl())
    }

    /**
     * Clears earlier history, form data and cache so nothing from an earlier session stays in the
     * service WebView.
     */
    override fun initialize() {
        mServiceWebView.clearHistory()
        mServiceWebView.clearFormData()
        mServiceWebView.clearCache(true)
        // Sets the page title to the engine id by evaluating it as script.
        mServiceWebView.evaluateJavascript("document.title = ${getEngineId()}", null)
        mServiceWebView.setJsHandler(this)
        createAppStorage()
        // Only console messages at ERROR level are traced; others are still passed to the default
        // handling.
        mServiceWebView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                val level = consoleMessage?.messageLevel()
                if (level == ConsoleMessage.MessageLevel.ERROR) {
                    FinAppTrace.d(TAG, "onConsoleMessage ${consoleMessage!!.lineNumber()}, $level, " +
                            "${consoleMessage.message()}, ${consoleMessage.sourceId()}")
                }
                return super.onConsoleMessage(consoleMessage)
            }

            // Each progress step pushes the globals again.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                createAppStorage()
                eventListener.onServiceLoading()
                FinAppTrace.d(TAG, "onProgressChanged $newProgress")
            }

            // When the page sets any other title, it is reset to the view's hash code.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                val localTittle = "${view?.hashCode() ?: 0}"
                // Keep the document title equal to the view's hash code
                if (title != localTittle) {
                    view?.evaluateJavascript("document.title = $localTittle", null)
                }
            }
        }
        // Globals are pushed on both page start and page finish, and package scripts are injected
        // on finish only when packageLoader reports ready.
        mServiceWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                eventListener.onServiceLoading()
                createAppStorage()
                FinAppTrace.d(TAG, "onPageFinished")
                if (isPackageJsReady()) {
                    injectPageFrameAndPackageJs()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                eventListener.onServiceLoading()
                createAppStorage()
                FinAppTrace.d(TAG, "onPageStarted")
            }

            // Requests are served from FinFileResourceUtil when it returns a response; otherwise
            // the WebView's default loading applies.
            override fun shouldInterceptRequest(view: WebView, url: String?): WebResourceResponse? {
                FinAppTrace.d(TAG, "shouldInterceptRequest $url")
                return FinFileResourceUtil.getFinFileResource(activity, url) ?: super.shouldInterceptRequest(view, url)
            }
        }
        // Fills the parent both ways.
        appService.addView(mServiceWebView, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    // Injects the window globals the service scripts rely on
    fun createAppStorage() {
        // Sets the user data path, the websocket support flag and finAppConfig.pageCountLimit;
        // with a limit of 10 the last statement is window.__pageCountLimit=10.
        val domStorageJs =
            "javascript:" +
                    "window.__fcjs_user_data_path ='finfile://usr'; " +
                    "javascript:window.isSupportFinclipWebsocket='true'; " +
                    "javascript:window.__pageCountLimit=${finAppConfig.pageCountLimit}"
        FinAppTrace.d(TAG, "injectJsIntoWindow,$domStorageJs")
        loadJavaScript(domStorageJs)
        // Launch options and the debug flag are pushed again on each call, so every page load
        // receives them.
        start(startParamsHolder.startParams)
        loadJavaScript("javascript:window.__enableDebug = ${isDebugMode()};")
    }
}
