package com.ralmetra.ui.views;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralmetra.ui.h5.js.CloudObject;
import com.ralmetra.web.bridge.view.HandlerWebView;
import com.ralmetra.web.download.WebDownloadListener;
import com.fort.andJni.JniLib1687659138;

/**
 * A WebView that every constructor sets up with the same settings and bridge handler; it also
 * handles clicks on its own action-mode menu items.
 */
public class CloudWebView extends HandlerWebView implements MenuItem.OnMenuItemClickListener {

    private static final String CACHE_DIR = "/webcache";
    long lastTime = 0;

    private String tag = "CloudWebView";
    private Context context;
    public ValueCallback<Uri[]> fileCallback;
    private ActionMode actionMode;

    public CloudWebView(Context context) {
        super(context);
        this.context = context;
        // Each constructor calls initWebSettings after super, so settings and the default handler
        // exist before any page loads.
        initWebSettings();
    }

    public CloudWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWebSettings();
    }

    public CloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebSettings();
    }

    public ActionMode prepareActionMode(ActionMode mode) {
        return (ActionMode) JniLib1687659138.cL(this, mode, 274);
    }

    public void initWebSettings() {
        WebSettings webSettings = getSettings();
        // Mixed content mode exists only from API 21, so older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        // The handler gets this view, so each instance gets its own handler rather than a shared
        // one.
        setDefaultHandler(new CloudObject(context, this));
        if (Build.VERSION.SDK_INT >= 19) {
            // This switch is static on WebView, so it applies to every WebView in the process, not
            // only this one.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);//设置WebView是否支持文件访问
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Appends a suffix to the platform user agent, so pages can tell they run inside this
        // view.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "/ccbcsdk");

        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小

        webSettings.setSupportZoom(false);//设置是否支持缩放
        webSettings.setBuiltInZoomControls(false);//设置是否使用内置的缩放机制

        // With built-in zoom off above, this has no visible effect.
        webSettings.setDisplayZoomControls(true);//显示原生的缩放控件
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        // Pages are always fetched from the network, even though an app cache path is still set
        // below.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);//打开本地DOM存储 Store local data
        webSettings.setDatabaseEnabled(true);//打开本地数据库存储 Store local data
        webSettings.setAppCacheEnabled(true);//打开应用缓存机制
        // The cache directory lies inside the app's private files directory.
        webSettings.setAppCachePath(context.getFilesDir().getAbsolutePath() + CACHE_DIR);

        setDownloadListener(new WebDownloadListener(context));

        // chromeClient is a field initializer, which runs before the constructor body, so it is
        // already non-null here.
        setWebChromeClient(chromeClient);
    }

    public void onMenuAction() {
        JniLib1687659138.cV(this, 275);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        onMenuAction();
        // Returning true marks the click as consumed.
        return true;
    }

    @Override
    public ActionMode startActionMode(final ActionMode.Callback callback) {
        return (ActionMode) JniLib1687659138.cL(this, callback, 276);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return (ActionMode) JniLib1687659138.cL(this, callback, type, 277);
    }

    /**
     * The openFileChooser methods are not overrides; the WebView looks them up by signature, so
     * their parameter lists must stay unchanged.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            JniLib1687659138.cV(this, uploadMsg, acceptType, capture, 270);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            JniLib1687659138.cV(this, uploadMsg, acceptType, 269);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return JniLib1687659138.cZ(this, webView, filePathCallback, fileChooserParams, 273);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            JniLib1687659138.cV(this, webView, progress, 271);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            JniLib1687659138.cV(this, webView, title, 272);
        }

    };
}
