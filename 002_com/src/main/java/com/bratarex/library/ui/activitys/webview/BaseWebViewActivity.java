/*
 * Shows a web page in a WebView and links it to the messaging app through a "javascriptinterface"
 * bridge. Through that bridge the page can report its images and open an image preview or a public
 * account card. initDate reads the intent extras, configures the WebView and its two clients, then
 * loads the page. It loads either a forwarded message's URL, with the user id appended for most
 * types, or the "URL" extra. After every finished load, TeaTalkWebClient injects a script that
 * collects image addresses into mImageUrls and makes each image open the preview.
 * TeaTalkChromeClient keeps the title and progress bar in step with the page. Subclasses supply a
 * layout with webview and webview_progress views and may use the helpers for a timed popup, QR
 * decoding from a file, forwarding and a bottom menu dialog.
 */
package com.bratarex.library.ui.activitys.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvalin.teatalk.manager.InternationalManager;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicAccountCardActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicWebViewImagePreviewAct;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.ForwardHandler;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 通用WebView页面
 *
 */
public abstract class BaseWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Loaded only when no forwarded message with a URL was passed.
     */
    protected String mUrl;
    /**
     * Starts from the "PUBLIC_TITLE" extra and is replaced by a forwarded message's platform name;
     * onReceivedTitle decides whether this or the page's own title is shown.
     */
    protected String mTitle;

    protected WebView mWebView;
    protected ProgressBar mProgressbar;
    /**
     * Image addresses reported by the injected script, each kept once in the order reported; the
     * whole list goes to the preview screen.
     */
    protected ArrayList<String> mImageUrls = new ArrayList<String>();
    /**
     * When it has a URL, this message decides which page loads, and it is what selectContactFWD
     * forwards.
     */
    protected MessageForward mForwardMessage;

    protected static final int ACTION_TYPE_FORWARD = 1;

    protected boolean mIsHomepage;
    /* 是否从公众账号页面跳转过来 */
    protected boolean isFromPublic;
    /* 是否从收藏项目页面跳转过来 */
    protected boolean isFromFavorite;

    /**
     * Read from the "public_id" extra, 0 when absent.
     */
    protected long mPublicID;

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        // Shown first; the Chrome client may replace it once the page reports its own title.
        navBarLayout.setTitle(null == mTitle ? "" : mTitle);
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setHomeBackListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (null != mWebView) {
                    // The back arrow walks the page history first and closes the screen only when
                    // there is no earlier page.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        return;
                    } else {
                        // The page is replaced by an empty load before finishing, the same step
                        // onBackPressed takes.
                        mWebView.loadUrl("");
                    }
                }
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initDate(Bundle savedInstanceState) {
        mProgressbar = (ProgressBar) findViewById(R.id.webview_progress);
        mWebView = (WebView) findViewById(R.id.webview);
        mUrl = getIntent().getStringExtra("URL");
        mForwardMessage = (MessageForward) getIntent().getSerializableExtra("PUBLIC_FORWARD_MESSAGE");
        mIsHomepage = getIntent().getBooleanExtra("isHomepage", false);

        isFromPublic = getIntent().getBooleanExtra("public", false);// 是否从公众帐号页面跳转过来
        isFromFavorite = getIntent().getBooleanExtra("from_favorite", false);
        mPublicID = getIntent().getLongExtra("public_id", 0);

        mTitle = getIntent().getStringExtra("PUBLIC_TITLE");

        // The page starts at 25 percent scale; with the wide viewport and overview mode it is then
        // fitted to the screen width.
        mWebView.setInitialScale(25);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        // Page scripts reach this object as window.javascriptinterface; only its methods marked
        // @android.webkit.JavascriptInterface can be called from JavaScript.
        mWebView.addJavascriptInterface(new JavascriptInterface(this), "javascriptinterface");
        // Removes three bridge names that some system WebView builds register by themselves,
        // leaving the interface added above for page scripts.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        mWebView.setWebChromeClient(new TeaTalkChromeClient());
        mWebView.setWebViewClient(new TeaTalkWebClient());
        // The user agent keeps its format but says "CinMessage" where it said "Android", so
        // servers can tell the requests come from this app.
        String userAgent = mWebView.getSettings().getUserAgentString();
        // 修改浏览器标签
        mWebView.getSettings().setUserAgentString(
                userAgent.replace("Android", "CinMessage"));
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in place; the URL is handed to whatever app answers
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        /**
         * 转发Message,FORWARD_MESSAGE
         */
        if (null != mForwardMessage && null != mForwardMessage.getUrl()) {
            mTitle = mForwardMessage.getPlatformName();
            String URL = mForwardMessage.getUrl();
            // Image-text type 4 loads its URL unchanged; every other type gets the user id
            // appended.
            if (mForwardMessage.getImagetextType() == 4L) {
                mWebView.loadUrl(URL);
            } else {
                // The separator depends on whether a query string already exists: "a/b" becomes
                // "a/b?uid=7" and "a/b?x=1" becomes "a/b?x=1&uid=7".
                if (!mForwardMessage.getUrl().contains("?")) {
                    URL = mForwardMessage.getUrl()
                            + "?uid="
                            + Contacts.inst().get_personal_card()
                            .getUserId();
                } else {
                    URL = mForwardMessage.getUrl()
                            + "&uid="
                            + Contacts.inst().get_personal_card()
                            .getUserId();
                }
                mWebView.loadUrl(URL);
            }
        } else if (null == mUrl || mUrl.trim().equals("")) {
            // A null or blank URL only shows a toast and leaves the WebView empty.
            Toast.makeText(this, R.string.urlerror, Toast.LENGTH_SHORT).show();
        } else {
            mWebView.loadUrl(mUrl);
        }
        InternationalManager.getInstance().initCurrentLanguage(this);
        InternationalManager.getInstance().initCoreCurrentLanguage();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onPause() {
        // Loading stops and the page is paused while the screen is in the background; onResume
        // resumes it.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Passing true also removes the disk cache; after destroy() the WebView must not be
            // used again.
            mWebView.clearCache(true);
            mWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Used without a null check, so initDate must already have set mWebView.
        mWebView.loadUrl("");
        super.onBackPressed();
    }

    /**
     * Holds the methods that page scripts call; WebView runs them on its own background thread,
     * not the main thread.
     */
    public class JavascriptInterface {

        private Context mContext;

        public JavascriptInterface(Context context) {
            mContext = context;
        }

        /*
         * 记录页面中的图片地址
         * ,@param String url 图片地址
         */
        @android.webkit.JavascriptInterface
        public void addImage(String url) {
            // Duplicates are ignored, so the script running again after each load does not repeat
            // entries.
            if (!mImageUrls.contains(url)) {
                mImageUrls.add(url);
                Trace.T(url);
            }
        }

        /*
         * 图片点击时显示图片浏览器，展示图片
         * ,@param String url 被点击的图表地址
         */
        @android.webkit.JavascriptInterface
        public void openImage(String url) {
            Trace.T();
            Intent intent = new Intent(BaseWebViewActivity.this, PublicWebViewImagePreviewAct.class);
            // The preview gets every collected address plus the tapped one, so it can open at that
            // image.
            intent.putStringArrayListExtra("all_urls", mImageUrls);
            intent.putExtra("current_url", url);
            startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void intoPublicCard(String title) {
            Bundle bundle = new Bundle();
            // The second colon-separated part must be a number: "a:42" opens account 42; text with
            // no colon or a non-numeric part throws.
            String[] temps = title.split(":");
            bundle.putLong("publicId", Long.valueOf(temps[1]));
            bundle.putInt("type", 0);
            mContext.startActivity(new Intent(mContext,
                    PublicAccountCardActivity.class).putExtras(bundle));
        }
    }

    /**
     * The script looks only inside the element with id js_content. Each img reports its src, or
     * its data_src attribute when src is empty, and its click handler opens the preview with the
     * same address. The script runs after every finished page load.
     */
    protected void addImageClickListner() {
// 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        mWebView.loadUrl("javascript:(function(){"
                + "   var contentArea = document.getElementById(\"js_content\");"
                + "   var objs = contentArea.getElementsByTagName(\"img\");  "
                + "  for(var i=0;i<objs.length;i++)  " + "{"
                + "       var varurl = objs[i].src || objs[i].attributes[\"data_src\"].value;"
                + "       window.javascriptinterface.addImage(varurl);"
                + "       objs[i].onclick=function() {"
                + "       window.javascriptinterface.openImage(this.src || this.attributes[\"data_src\"].value);"
                + "         }" + "   }" + "})()");
    }

    protected void addPublicNameClicker() {
        // Makes a click on the element with id post-user pass that element's href to
        // intoPublicCard.
        mWebView.loadUrl("javascript:(function(){var obj = document.getElementById('post-user');obj.onclick = function(){window.javascriptinterface.intoPublicCard(obj.href);}})()");
    }

    public class TeaTalkWebClient extends WebViewClient {
        // 从当前的url页面还想跳到其他的url页面时会调用这里
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links starting with "publickinfo", in any letter case, open the public account card
            // for the id after the colon, e.g. "publickinfo:15" opens account 15; malformed ids
            // are logged and skipped.
            if (url.toLowerCase().startsWith("publickinfo")) {
                try {
                    Bundle bundle = new Bundle();
                    String[] temps = url.split(":");
                    bundle.putLong("publicId", Long.valueOf(temps[1]));
                    bundle.putInt("type", 0);
                    startActivity(new Intent(BaseWebViewActivity.this, PublicAccountCardActivity.class).putExtras(bundle));
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            // Returning true stops the WebView from loading the URL, so only addresses starting
            // with "http" load in place, and every other scheme is handled above or ignored.
            return !url.startsWith("http");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Images are hooked on every finished load, which is why addImage filters out repeats.
            addImageClickListner();
        }

        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, SslError error) {
            // The load waits for the user: OK continues despite the certificate error, Cancel
            // aborts it.
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseWebViewActivity.this);
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }

            });
            builder.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public class TeaTalkChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (null != navBarLayout) {
                // The first title after arriving from a public account prefers a non-empty mTitle;
                // the flag is then cleared, so later pages show their own titles.
                if (isFromPublic) {
                    navBarLayout.setTitle(null != mTitle && !mTitle.equals("") ? mTitle : title);
                    isFromPublic = false;
                } else {
                    // Otherwise the page title is shown unless mTitle equals the message history
                    // label, which then stays fixed.
                    if ((null != mTitle && !getString(R.string.message_history).equals(mTitle)) || null == mTitle) {
                        navBarLayout.setTitle(title);
                    }
                }

            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (null != mProgressbar) {
                // The bar hides at 100 and any lower value shows it again, so each new load brings
                // it back.
                if (newProgress == 100) {
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    if (mProgressbar.getVisibility() == View.GONE) {
                        mProgressbar.setVisibility(View.VISIBLE);
                    }
                    mProgressbar.setProgress(newProgress);

                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

	/*
     * 以PopupWindow在屏幕中央显示提示，seconds秒后自动关闭
	 * 
	 * showPopWindowCenter
	 * 
	 * @param View
	 */
    protected void showPopWindowCenter(View view, final float seconds) {
        // 获取自定义布局文件.xml的视图
        View popView = LayoutInflater.from(this).inflate(
                R.layout.obvalin_layout_pop_tips, null, false);

        // The popup is focusable so it gets the back key; a tap on its content, the back key or a
        // delayed post closes it. Each close checks isShowing, so any of the three can come first.
        final PopupWindow popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Returning false lets the touch still reach the popup's own views.
                return false;
            }
        });
        popupWindow.setFocusable(true);
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        popView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        return false;
                    default:
                        break;
                }
                return false;
            }
        });
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // The handler binds to the calling thread's looper, so this must run on a thread that has
        // one, normally the main thread; 1.5 seconds gives a 1500 ms delay.
        Handler hander = new Handler();
        hander.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, (int) (seconds * 1000));

    }

    /**
     * Decodes a QR code from an image file and returns null for an empty path, an unreadable file
     * or an image with no readable code.
     */
    protected Result scanningImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码

        Bitmap scanBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size, so scanBitmap stays null here and is reassigned
        // below.
        options.inJustDecodeBounds = true; // 先获取原大小
        scanBitmap = BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        // Shrinks the image toward 200 pixels high: 1000 pixels gives 5, which the decoder may
        // round down to a power of two, acting as 4; under 200 pixels the cast gives 0, which
        // becomes 1.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(filePath, options);
        if (scanBitmap == null) {
            return null;
        }

        // Copies ARGB pixels row by row, stride equal to the width, into the form
        // RGBLuminanceSource expects.
        int[] pixels = new int[scanBitmap.getWidth() * scanBitmap.getHeight()];
        scanBitmap.getPixels(pixels, 0, scanBitmap.getWidth(), 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(), pixels);
        // HybridBinarizer turns the image black and white with local thresholds before
        // QRCodeReader looks for a code.
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(bitmap1, hints);

        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        // Each decoding failure is logged and ends here.
        return null;
    }


    protected void selectContactFWD() {
        // mForwardMessage is null when no forward extra was passed.
        ForwardHandler.forwardMessage(this, mForwardMessage);
    }

    /**
     * Bottom dialog offering forward, collect, forward-to-social and cancel; each choice calls the
     * OperationListener given to newInstance, then closes the dialog.
     */
    public static class MoreFunctionsFrg extends DialogFragment {


        public static MoreFunctionsFrg newInstance(OperationListener l) {
            MoreFunctionsFrg frg = new MoreFunctionsFrg();
            // The listener is kept only in this field, so a fragment the system recreates has a
            // null listener, and its buttons then only dismiss.
            frg.mOperationListener = l;
            return frg;
        }

        public OperationListener mOperationListener;
        /**
         * When true, the favorite panel is hidden; onCreateView reads it, so set it before the
         * dialog is shown.
         */
        private boolean isFromFavorite = false; //默认为false

        public void setIsFromFavorite(boolean isFromFavorite) {
            this.isFromFavorite = isFromFavorite;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.obvalin_frag_public_webview_more, container);
            view.findViewById(R.id.forward).setOnClickListener(onClickListener);
            if (isFromFavorite) {
                view.findViewById(R.id.favorite_panel).setVisibility(View.GONE);
            }
            view.findViewById(R.id.collect).setOnClickListener(onClickListener);
            view.findViewById(R.id.cancle_tv).setOnClickListener(onClickListener);
            view.findViewById(R.id.forward_my).setOnClickListener(onClickListener);
            // The window sits at the bottom with no title and a transparent background, so only
            // the inflated layout shows.
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            return view;
        }

        public interface OperationListener {
            public void forward();

            public void collect();

            public void forSocial();

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setCancelable(true);
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.forward) {
                    if (mOperationListener != null) {
                        mOperationListener.forward();
                    }
                    dismiss();
                } else if (v.getId() == R.id.collect) {
                    if (mOperationListener != null) {
                        mOperationListener.collect();
                    }
                    dismiss();
                } else if (v.getId() == R.id.cancle_tv) {
                    dismiss();
                } else if (v.getId() == R.id.forward_my) {
                    if (mOperationListener != null) {
                        mOperationListener.forSocial();
                    }
                    dismiss();
                }
            }
        };

        @Override
        public void onResume() {
            super.onResume();
            // Each time the dialog resumes, its window is widened to the full screen width.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
        }
    }
}
