/*
 * Hosts a payment web page inside a WebView and bridges it to native payment SDKs and to the
 * embedding app. Launch extras select how the page is opened (plain GET, or a form POST built from
 * extras when versionflag is "2" or "3"). URLs with the custom schemes js, ja, fs and oppo are
 * intercepted to start a payment, go back, finish with an order status, or reload the entry page.
 * Payment SDK listeners report back by calling the page's payResult script function, while order
 * statuses reach the host through the activity result, the ListenerUtil listener and a static
 * callback.
 */
package renvevex.ccb.llbt.ccbpaylibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import renvevex.ccb.llbt.ccbpaylibrary.linstener.GovPayResponseThirdSdkListener;
import renvevex.ccb.llbt.ccbpaylibrary.linstener.PayAppletsResultLinstener;
import renvevex.ccb.llbt.ccbpaylibrary.utils.CcbPaySdkDialog;
import renvevex.ccb.llbt.ccbpaylibrary.utils.DragFloatActionButton;
import renvevex.ccb.llbt.ccbpaylibrary.utils.ErrorBody;
import renvevex.ccb.llbt.ccbpaylibrary.utils.PayDataCenter;
import renvevex.ccb.llbt.ccbpaylibrary.utils.PayResultCallback;
import renvevex.ccb.llbt.ccbpaylibrary.utils.ResUtils;
import renvevex.ccb.llbt.ccbpaylibrary.utils.StatusBarUtil;

import com.symetor.ccbnetpay.platform.CCBWXPayAPI;
import com.symetor.ccbnetpay.platform.CcbPayAliPlatform;
import com.symetor.ccbnetpay.platform.CcbPayPlatform;
import com.symetor.ccbnetpay.platform.CcbPayUnionPlatform;
import com.symetor.ccbnetpay.platform.CcbPayWechatPlatform;
import com.symetor.ccbnetpay.platform.Platform;
import com.garvenia.ccbsharedpursesdk.message.CcbPayResultListener;
import com.garvenia.ccbsharedpursesdk.pay.BasePay;
import com.garvenia.ccbsharedpursesdk.pay.CcbSharedPursePay;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SDKWebViewActivity extends Activity {

    private WebView myWebView;
    private String sdkurl = "";
    private String strflag = "/online/mobile/paymentchoose.html";
    private String params;
    private String selectpay;
    private ProgressBar progressBar;
    private com.symetor.ccbnetpay.message.CcbPayResultListener listener;
    private String ordrStcd;
    private CcbPayResultListener MoneyBaglistener;
    private String Py_Ordr_No;
    private CcbPaySdkDialog myDialog;
    private String TelPhones;
    private DragFloatActionButton dragFloatActionButton;
    private String ordrEnqrFcnCd;
    private String cmdtyOrdrNo;
    private String pyOrdrNo;
    private String MAC;
    private String Tprt_Mode;
    private String Tprt_Parm;
    private String back_Url;
    private String Bsn_Data;
    private String IttParty_Sys_Id;
    /**
     * Static, so the callback set through setListener is shared by every instance and must be
     * registered before a result is reported.
     */
    private static PayResultCallback mcallback;
    private String userName_id = "gh_xxxxxxxxxxxx";//原始ID
    private String path_url = "pages/index/index";//页面路径
    private String params1;
    private String params2;
    private String WeChatApplets;
    private String versionflag;
    private boolean isCheckdesk = false;
    public static Map<String, String> billStatue = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put("1", "待缴费");
            put("2", "成功");
            put("3", "失败");
            put("4", "全部退费");
            put("5", "部分退费");
            put("6", "失效");
            put("9", "取消");
            put("a", "处理中");
            put("b", "待冲正");
            put("d", "未知状态");

        }
    };


    @SuppressLint({"RestrictedApi", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.govpay_activity_sdkweb_view);
        // statusBarColor() can be overridden by subclasses, and the light or dark icon mode
        // follows that colour's brightness.
        setStatusBarColor(statusBarColor());
        myWebView = (WebView) findViewById(R.id.my_Webview1);
        progressBar = (ProgressBar) findViewById(R.id.pay_zf_progressBar);
        dragFloatActionButton = (DragFloatActionButton) findViewById(R.id.btn);
        // The floating button closes the session early and reports the last status received from
        // the page, or the "d" entry if none has arrived yet.
        dragFloatActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ordrStcd == null) {
                    mResultCallback(billStatue.get("d"));
                } else {
                    mResultCallback(billStatue.get(ordrStcd));
                }
                finish();
            }
        });
        try {
            sdkurl = getIntent().getStringExtra("url");
            back_Url = getIntent().getStringExtra("Back_Url");
            // The button is shown unless the caller passes showBtn=false.
            boolean showBtn = getIntent().getBooleanExtra("showBtn", true);
            dragFloatActionButton.setVisibility(showBtn ? View.VISIBLE : View.GONE);
            versionflag = getIntent().getStringExtra("versionflag");
        } catch (Exception e) {
            Log.e("TAG", "发生异常：" + e.getMessage());
        }
        if (!TextUtils.isEmpty(sdkurl)) {
            if (sdkurl != null) {
                if (sdkurl.contains(strflag)) {
                    isCheckdesk = true;
                } else {
                    isCheckdesk = false;
                }
            }
        }
        // Result listener for the shared-purse payment; it reduces the JSON reply to "Y" or "U"
        // for the page.
        MoneyBaglistener = new CcbPayResultListener() {
            @Override
            public void sendMessage(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only an ERRCODE that is the string "000000" gives "Y"; every other code, a
                    // non-string value, a missing key (get throws) or unparsable JSON ends in "U".
                    if (jsonObject.get("ERRCODE").toString().isEmpty()) {
                        getResult("U");
                    } else if (jsonObject.get("ERRCODE").equals("-1") || jsonObject.get("ERRCODE").equals("2")) {
                        getResult("U");
                    } else if (jsonObject.get("ERRCODE").equals("000000")) {
                        getResult("Y");
                    } else if (jsonObject.get("ERRCODE").equals("1")) {
                        getResult("U");
                    } else {
                        getResult("U");
                    }
                } catch (Exception e) {
                    getResult("U");
                }
            }
        };


        // Shared result listener for the app/H5, UnionPay, Alipay and WeChat platform payments
        // started from pay().
        listener = new com.symetor.ccbnetpay.message.CcbPayResultListener() {
            @Override
            public void onSuccess(Map<String, String> result) {
                Set<Map.Entry<String, String>> entries = result.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                }
                // An empty result map is treated as an unknown outcome, "U".
                if (result.size() == 0) {
                    getResult("U");
                } else {
                    // The literal's endsWith is given selectpay, so "01", "1" or "" all take this
                    // branch. In that branch, STATUS is forwarded to the page, and an error text
                    // is shown in a dialog without notifying the page.
                    if ("01".endsWith(selectpay)) {
                        boolean containsERRMSG = result.containsKey("ERRMSG");
                        boolean containsERRORMSG = result.containsKey("ERRORMSG");
                        boolean containsSTATUS = result.containsKey("STATUS");
                        if (containsSTATUS) {
                            getResult(result.get("STATUS"));
                        } else if (containsERRMSG) {
                            ErrorBody errorBody = new ErrorBody();
                            errorBody.setErrCode(result.get("ERRMSG").toString());
                            errorBody.setTraceId("");
                            showHttpDialog(SDKWebViewActivity.this, "交易失败", result.get("ERRMSG").toString(), "", "确定");
                        } else if (containsERRORMSG) {
                            ErrorBody errorBody = new ErrorBody();
                            errorBody.setErrCode(result.get("ERRORMSG").toString());
                            errorBody.setTraceId("");
                            showHttpDialog(SDKWebViewActivity.this, "交易失败", result.get("ERRORMSG").toString(), "", "确定");

                        } else {
                            getResult("U");
                        }
                    } else {
                        // For other pay types the SUCCESS value is forwarded as-is; a missing or
                        // empty value becomes "U".
                        if (TextUtils.isEmpty(result.get("SUCCESS"))) {
                            getResult("U");
                        } else {
                            getResult(result.get("SUCCESS"));
                        }
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                // When msg is a suffix of the cancel-payment text, the page gets no call at all;
                // any other failure message sends "U".
                if (!"取消支付".endsWith(msg)) {
                    getResult("U");
                }
            }
        };
        PayAppletsManager.getInstance().setListener(new PayAppletsResultLinstener() {
            @Override
            public void payWeChatAppletsResult(String value) {
            }
        });

        initViewWebView();
    }

    private void initViewWebView() {

        // fixWebView is limited to API 11 to 16 because removeJavascriptInterface only exists from
        // API 11.
        if ((Build.VERSION.SDK_INT > 10) && (Build.VERSION.SDK_INT < 17)) fixWebView();
        WebSettings webSettings = myWebView.getSettings();
        //设置js可用
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);// 禁止访问文件数据
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setTextZoom(100);//webview字体大小不随系统字体大小改变
        webSettings.setBlockNetworkLoads(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes JsInteration to page scripts as window.android.
        myWebView.addJavascriptInterface(new JsInteration(), "android");
        // Shows JavaScript alerts as native dialogs and drives the progress bar.
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(SDKWebViewActivity.this);
                b.setTitle("Alert");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create().show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100 percent; any lower value shows it again with that
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);

            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        // No versionflag means a plain GET of the url extra; the RALMETRA bridge is added before
        // loading so the page can use it from its first script.
        if(TextUtils.isEmpty(versionflag)){
            myWebView.addJavascriptInterface(new MyJavaScriptInterface(), "RALMETRA");
            if (!TextUtils.isEmpty(sdkurl)) {
                if (sdkurl != null) {
                    myWebView.loadUrl(sdkurl);
                }

            }

        }else{
            // Mode "2" POSTs the Tprt_Mode, Tprt_Parm and Bsn_Data extras as a form body to the
            // url extra.
            if (versionflag.equals("2")) {//webPost
                try {
                    Tprt_Mode = getIntent().getStringExtra("Tprt_Mode");
                    Tprt_Parm = getIntent().getStringExtra("Tprt_Parm");
                    Bsn_Data = getIntent().getStringExtra("Bsn_Data");
                    back_Url = getIntent().getStringExtra("Back_Url");
                    IttParty_Sys_Id = getIntent().getStringExtra("IttParty_Sys_Id");
                } catch (Exception e) {
                    Log.e("TAG", "发生异常：" + e.getMessage());
                }

                String postDate;
                // IttParty_Sys_Id is appended only when present. Values are concatenated without
                // encoding, so a missing extra is sent as the text "null".
                if (TextUtils.isEmpty(IttParty_Sys_Id)) {
                    postDate = "Tprt_Mode=" + Tprt_Mode + "&Tprt_Parm=" + Tprt_Parm + "&Bsn_Data=" + Bsn_Data;
                } else {
                    postDate = "Tprt_Mode=" + Tprt_Mode + "&Tprt_Parm=" + Tprt_Parm + "&Bsn_Data=" + Bsn_Data + "&IttParty_Sys_Id=" + IttParty_Sys_Id;
                }
                // In a form body '+' decodes to a space, so each '+' is escaped first; for example
                // Bsn_Data=a+b is sent as Bsn_Data=a%2Bb.
                String newpostData = postDate.replace("+", "%2B");
                try {
                    myWebView.addJavascriptInterface(new MyJavaScriptInterface(), "RALMETRA");
                    if (!TextUtils.isEmpty(sdkurl)) {
                        if (sdkurl != null) {
                            myWebView.postUrl(sdkurl, newpostData.getBytes("utf-8"));
                        }
                    }

                } catch (Exception e) {
                    Log.e("TAG", "发生异常：" + e.getMessage());

                }

            } else if ("3".equals(versionflag)) {
                try {
                    cmdtyOrdrNo = getIntent().getStringExtra("cmdtyOrdrNo");
                    pyOrdrNo = getIntent().getStringExtra("pyOrdrNo");
                    ordrEnqrFcnCd = getIntent().getStringExtra("ordrEnqrFcnCd");
                    back_Url = getIntent().getStringExtra("Back_Url");
                    MAC = getIntent().getStringExtra("MAC");
                } catch (Exception e) {
                    Log.e("TAG", "发生异常：" + e.getMessage());
                }
                // Mode "3" POSTs the order-query fields cmdtyOrdrNo, pyOrdrNo, ordrEnqrFcnCd and
                // MAC, with the same '+' escaping.
                String postDate = "cmdtyOrdrNo=" + cmdtyOrdrNo + "&pyOrdrNo=" + pyOrdrNo + "&ordrEnqrFcnCd=" + ordrEnqrFcnCd + "&MAC=" + MAC;
                String newpostData = postDate.replace("+", "%2B");

                try {
                    myWebView.addJavascriptInterface(new MyJavaScriptInterface(), "RALMETRA");
                    if (!TextUtils.isEmpty(sdkurl)) {
                        if (sdkurl != null) {
                            myWebView.postUrl(sdkurl, newpostData.getBytes("utf-8"));
                        }
                    }
                } catch (Exception e) {
                     e.printStackTrace();

                }
            } else {
                // Any other versionflag value falls back to a plain GET like the no-flag case.
                myWebView.addJavascriptInterface(new MyJavaScriptInterface(), "RALMETRA");
                if (!TextUtils.isEmpty(sdkurl)) {//动态的配置的url
                  if (sdkurl != null) {
                      myWebView.loadUrl(sdkurl);
                     }
                    }
                }
            }
        // Intercepts the page's custom-scheme navigations; ordinary http(s) URLs fall through to
        // the default handling at the end.
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);

                if (uri.getScheme().equals("js")) {//协议js
                    if (uri.getAuthority().equals("webview")) {
                        // Takes the text between the first and the last '&' of the URL, so the URL
                        // needs at least two '&', with the last one after the first.
                        String subStringB = url.substring(url.indexOf("&") + 1, url.lastIndexOf("&"));
                        if (subStringB.contains("%22")) {
                            // params is cut from after the first '?' up to the last closing quote,
                            // written either as %22 or as a literal '"'; e.g. a middle part q?P=1"
                            // gives params P=1.
                            params = subStringB.toString().substring(subStringB.toString().indexOf("?") + 1,
                                    subStringB.toString().lastIndexOf("%22"));
                        } else {
                            params = subStringB.toString().substring(subStringB.toString().indexOf("?") + 1,
                                    subStringB.toString().lastIndexOf('"'));
                        }
                        // For the WeChat mini-program flow, the part of params starting at token=
                        // becomes params2. If params lacks selectBnkUrlAPP, params2 keeps its
                        // earlier value, which is null at first.
                        if (params.contains("selectBnkUrlAPP")) {
                            // Drops the first 17 characters of params.
                            params1 = params.substring(17);
                            params2 = params1.substring(params1.indexOf("token="));
                        } else {
                            Log.i("TAG", "URL没有包含selectBnkUrlAPP");
                        }
                        // selectpay decides in pay() which SDK runs; pyOrdrNo is also stored in
                        // PayDataCenter.
                        selectpay = uri.getQueryParameter("selectpay");

                        Py_Ordr_No = uri.getQueryParameter("pyOrdrNo");
                        PayDataCenter.getInstance().setPy_Ordr_No(Py_Ordr_No);
                        if ("".equals("1")) {//开户
                            ListenerUtil.getInstance().getListener().otherResultCallBack("kaihu", "json字符串", new GovPayResponseThirdSdkListener() {
                                @Override
                                public void thirdSdkListener(String value) {
                                    Toast.makeText(SDKWebViewActivity.this, value, Toast.LENGTH_SHORT).show();
                                    if ("".equals(value)) {

                                    }
                                }
                            });

                        } else {
                            pay();
                        }
                    }
                    return true;
                } else if (uri.getScheme().equals("ja")) {//关闭浏览器
                    ordrStcd = uri.getQueryParameter("ordrStCd");

                    if (myWebView.canGoBack()) {
                        myWebView.goBack();
                    } else {
                        if (ordrStcd == null) {
                            mResultCallback(billStatue.get("d"));
                        } else {
                            mResultCallback(billStatue.get(ordrStcd));
                        }
                        finish();
                    }
                    return true;
                } else if (uri.getScheme().equals("fs")) {//支付结束
                    ordrStcd = uri.getQueryParameter("ordrStCd");
                    if (ordrStcd == null) {
                        mResultCallback(billStatue.get("d"));
                    } else {
                        mResultCallback(billStatue.get(ordrStcd));
                    }

                    myWebView.addJavascriptInterface(new MyJavaScriptInterface(), "RALMETRA");
                    finish();
                    return true;
                }
                else  if (uri.getScheme().equals("oppo")) {
                    if(TextUtils.isEmpty(versionflag)){
                        try {
                            myWebView.loadUrl(getIntent().getStringExtra("url"));
                        } catch (Exception e) {
                            Log.e("TAG", "发生异常：" + e.getMessage());
                        }
                    }else{
                        if (versionflag.equals("2")) {
                            try {
                                Tprt_Mode = getIntent().getStringExtra("Tprt_Mode");
                                Tprt_Parm = getIntent().getStringExtra("Tprt_Parm");
                                Bsn_Data = getIntent().getStringExtra("Bsn_Data");
                                back_Url = getIntent().getStringExtra("Back_Url");
                                IttParty_Sys_Id = getIntent().getStringExtra("IttParty_Sys_Id");
                            } catch (Exception e) {
                                Log.e("TAG", "发生异常：" + e.getMessage());
                            }

                            String postDate;
                            if (TextUtils.isEmpty(IttParty_Sys_Id)) {
                                postDate = "Tprt_Mode=" + Tprt_Mode + "&Tprt_Parm=" + Tprt_Parm + "&Bsn_Data=" + Bsn_Data;
                            } else {
                                postDate = "Tprt_Mode=" + Tprt_Mode + "&Tprt_Parm=" + Tprt_Parm + "&Bsn_Data=" + Bsn_Data + "&IttParty_Sys_Id=" + IttParty_Sys_Id;
                            }
                            String newpostData = postDate.replace("+", "%2B");
                            try {
                                myWebView.addJavascriptInterface(new MyJavaScriptInterface(), "RALMETRA");
                                try {
                                    myWebView.postUrl(getIntent().getStringExtra("url"), newpostData.getBytes("utf-8"));
                                } catch (Exception e) {
                                    Log.e("TAG", "发生异常：" + e.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        } else {
                            // For any other versionflag, including "3", the intercepted URL itself
                            // is loaded.
                            myWebView.addJavascriptInterface(new MyJavaScriptInterface(), "RALMETRA");
                            myWebView.loadUrl(url);
                        }
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // On SSL errors the load is cancelled rather than continued. On API 21+ the page
                // is also barred from loading plain-http content into an https page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    myWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                handler.cancel(); // Android默认的处理方式
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After every page load the page's sdkInterface script is told "new", so the page
                // knows it is running inside this client.
                String androidFlag = "new";
                isMobilenew(androidFlag);

            }
        });

    }

    /**
     * Each literal's endsWith is given selectpay, so "03" and "3" both pick the first branch, and
     * an empty selectpay does too. A value matching none of them starts nothing.
     */
    private void pay() {
        if ("03".endsWith(selectpay)) {
            payAppOrH5();
        } else if ("04".endsWith(selectpay)) {
            payUnion();
        } else if ("02".endsWith(selectpay)) {
            payAli();
        } else if ("01".endsWith(selectpay)) {
            payWeChat();
        } else if ("05".endsWith(selectpay)) {
            payMoneyBag();
        }else if ("07".endsWith(selectpay)) {
            payWeChatApplets();
        }
    }

    /**
     * Opens a WeChat mini program through the WeChat open SDK, using the app id held by
     * CCBWXPayAPI; the result is not routed back to the page here.
     */
    private void payWeChatApplets() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, CCBWXPayAPI.getInstance().getAppId());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName_id;
        // The mini-program path gets params2, the token= part of the request, as its query string.
        req.path = path_url + "?" + params2;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Shared-purse payment; its outcome arrives through MoneyBaglistener, which turns it into "Y"
     * or "U" for the page.
     */
    public void payMoneyBag() {
        BasePay ccbpay = new CcbSharedPursePay.Builder()
                .setActivity(this)//设置支付所需的Activity
                .setListener(MoneyBaglistener)//设置支付结果监听
                .setParams(params)//设置支付所需的必要参数 ： 这里用的是String params字符串
                .build();
        ccbpay.pay();
    }

    public void payAppOrH5() {
        Log.i("TAG", "payAppOrH5");
        // The result of this payment and of the other platform payments below comes back through
        // the shared listener field.
        Platform ccbPayPlatform = new CcbPayPlatform.Builder()
                .setActivity(this)
                .setListener(listener)
                .setParams(params)
                .setPayStyle(Platform.PayStyle.APP_OR_H5_PAY) //App通过跳转到建行客户端支付，H5用建行网关支付
                .build();
        ccbPayPlatform.pay();
    }

    /**
     * Android @单独使用银联支付方式
     */
    public void payUnion() {
        Platform ccbPayPlatform = new CcbPayUnionPlatform.Builder()
                .setActivity(this)
                .setListener(listener)
                .setParams(params)
                .build();
        ccbPayPlatform.pay();
    }

    /**
     * Alipay variant; it uses the same params and shared listener as the other platforms.
     */
    public void payAli() {
        Platform ccbPayAliPlatform = new CcbPayAliPlatform.Builder()
                .setActivity(this)
                .setListener(listener)
                .setParams(params)
                .build();
        ccbPayAliPlatform.pay();
    }

    /**
     * Android @单独使用微信支付方式
     */
    public void payWeChat() {
        Platform ccbPayWechatPlatform = new CcbPayWechatPlatform.Builder()
                .setActivity(this)
                .setListener(listener)
                .setParams(params)
                .build();
        ccbPayWechatPlatform.pay();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The WebView is detached from its parent before it is destroyed, and the field is nulled
        // so later code cannot use the destroyed view.
        ViewParent parent = myWebView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(myWebView);
        }

        myWebView.stopLoading();
        myWebView.getSettings().setJavaScriptEnabled(false);
        myWebView.clearHistory();
        myWebView.clearView();
        myWebView.removeAllViews();

        myWebView.destroy();
        myWebView = null;
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Methods callable from page scripts as window.android. WebView runs such calls off the UI
     * thread.
     */
    public class JsInteration {
        @JavascriptInterface
        public void getEventSearch() {
            // These two calls are only passed on to the search listener in ListenerUtil, if one is
            // registered.
            setResultCallBack("EventSearch");
        }

        @JavascriptInterface
        public void getVoiceSearch() {
            setResultCallBack("VoiceSearch");
        }

        @JavascriptInterface
        public void getKboard() {
            getKboardKey("YES");
        }

        @JavascriptInterface
        public void GoBackToApp() {
            finish();
        }

        @JavascriptInterface
        public void goCustomerServiceTelephone(String TelPhone) {
            // The number is kept in a field because, when permission must be asked first,
            // onRequestPermissionsResult dials it later.
            TelPhones = TelPhone;
            int checkSelfPermission = ContextCompat.checkSelfPermission(SDKWebViewActivity.this, Manifest.permission.CALL_PHONE);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the one onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(SDKWebViewActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                getTelephoneCall(TelPhones);
            }

        }
    }

    /**
     * @param value 返回原生已支付已知状态
     */
    public void mResultCallback(String value) {
        // Reports value three ways: as the "result" extra of an OK activity result, to the
        // ListenerUtil listener, and to the static callback; either listener may be absent.
        Intent intent = new Intent();
        intent.putExtra("result", value);
        setResult(RESULT_OK, intent);
        if (ListenerUtil.getInstance().getListener() != null) {
            ListenerUtil.getInstance().getListener().payResultCallBack(value);
        }
        if (mcallback != null) {
            mcallback.getSDKResult(value);
        }
    }

    /**
     * @param Py_Result 返回原生已支付的状态
     */
    public void getResult(String Py_Result) {
        // JSONObject.quote turns the status into a JavaScript string literal, so Y becomes
        // javascript:payResult("Y") and quotes inside the value are escaped.
        final String method = "javascript:payResult(" + JSONObject.quote(Py_Result) + ")";
        final int version = Build.VERSION.SDK_INT;
        // On API 18 and below the call is made by loading a javascript: URL, posted to the
        // WebView's thread; from API 19 evaluateJavascript is used and its return value is
        // ignored.
        if (version <= 18) {
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    myWebView.addJavascriptInterface(new MyJavaScriptInterface(), "RALMETRA");
                    myWebView.loadUrl(method);
                }
            });
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            myWebView.evaluateJavascript(method, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    /**
     * @param androidFlag 标识 是否是新版APP
     */
    public void isMobilenew(String androidFlag) {
        // Called from onPageFinished on every load; androidFlag is placed between single quotes
        // without escaping.
        final String method = "javascript:sdkInterface('" + androidFlag + "')";
        final int version = Build.VERSION.SDK_INT;
        // 因为该方法在 Android 4.4 版本才可使用，所以使用时需进行版本判断
        if (version <= 18) {
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    myWebView.loadUrl(method);
                }
            });
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            myWebView.evaluateJavascript(method, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    /**
     * 是否取键盘及键盘状态
     *
     * @param key
     */
    public void getKboardKey(final String key) {
        // 低于4.4使用loadUrl的方式
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Only ever called with "YES" from JsInteration.getKboard, which runs off the UI
            // thread. Both branches therefore post to the WebView before touching it.
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    myWebView.loadUrl("javascript:checkKboard('" + key + "')");
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    String method = "javascript:checkKboard('" + key + "')";
                    myWebView.evaluateJavascript(method, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            });
        }
    }

    /**
     * Exposed to the page as RALMETRA; it lets the page send the browser on to the Back_Url extra.
     */
    public class MyJavaScriptInterface {
        @JavascriptInterface
        public void onSDKExecutor(String result) {
            // With no Back_Url extra the call does nothing.
            if (TextUtils.isEmpty(back_Url)) {
                return;
            }
            // JavaScript bridge calls arrive off the UI thread, so the load is posted to the
            // WebView; result is appended as the raw query string, e.g. Back_Url?status=1.
            myWebView.post(new Runnable() {
                @Override
                public void run() {
                    myWebView.loadUrl(back_Url + "?" + result);
                }
            });
        }

    }

    //处理手机的返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks page history first. With no history left it reports the last status,
        // or the "d" entry, and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
                return true;
            } else {
                if (ordrStcd == null) {
                    mResultCallback(billStatue.get("d"));
                } else {
                    mResultCallback(billStatue.get(ordrStcd));
                }
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 异常弹窗
     *
     * @param context
     * @param tittle
     * @param errorCode
     * @param traceid
     * @param button
     */
    public void showHttpDialog(Context context, String tittle, String errorCode, String traceid, String button) {
        // The dialog's only button just dismisses it; the page is not told about the error.
        myDialog = new CcbPaySdkDialog(context);
        myDialog.setTitle(tittle);
        myDialog.setMessage(errorCode, traceid);
        myDialog.setYesOnclickListener(button, new CcbPaySdkDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                myDialog.dismiss();

            }
        });
        myDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case 1:
                // Dials only when the CALL_PHONE request was granted; a denial or an empty result
                // shows a toast instead.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getTelephoneCall(TelPhones);
                } else {
                    Toast.makeText(SDKWebViewActivity.this, "你禁止了拨打电话的权限", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; an empty number, or no url extra,
     * shows a toast instead.
     */
    public void getTelephoneCall(String TelPhone) {
        if (TextUtils.isEmpty(TelPhone) || sdkurl == null) {
            Toast.makeText(SDKWebViewActivity.this, "联系客户电话不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + TelPhone);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * Registers the static callback used by mResultCallback for every instance.
     */
    public static void setListener(PayResultCallback callback) {
        mcallback = callback;
    }

    /**
     * Forwards a search event name from the page to ListenerUtil's search listener, if any.
     */
    public void setResultCallBack(String resust) {
        if (ListenerUtil.getInstance().getSearchListener() != null) {
            ListenerUtil.getInstance().getSearchListener().searchResult(resust);
        }
    }


    /**
     * Removes the interface named searchBoxJavaBridge_, so page scripts cannot reach it on these
     * API levels.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
        myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history while there is any, otherwise the default behaviour
        // finishes the activity.
        if (myWebView.canGoBack()) {
            myWebView.goBack();
            myWebView.removeAllViews();
        } else {
            super.onBackPressed();
        }
    }

    /*设置状态栏透明化*/
    private void setStatusTransparency() {

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void setStatusBarColor(@ColorRes int ColorId) {
        // Besides tinting the bar, chooses light or dark status-bar icons from the perceived
        // brightness of the colour.
        StatusBarUtil.setStatusBarColor(this, ColorId);
        int color = ResUtils.getColor(this, ColorId);
        int alpha = color >>> 24;
        int red = (color & 0x00ff0000) >> 16;
        int green = (color & 0x0000ff00) >> 8;
        int blue = (color & 0x000000ff);
        // Weighted brightness in 0..255; white gives 255 and light mode, black gives 0 and dark
        // mode, and the cut-off is 192.
        double luminance = red * 0.299 + green * 0.587 + blue * 0.114;
        setStatusBarLightMode(luminance >= 192);
    }

    /**
     * 设置状态栏亮色或暗色模式
     *
     * @param lightMode status bar lightMode
     */
    protected void setStatusBarLightMode(boolean lightMode) {
        // Both modes are applied with statusBarColor(), so a subclass override stays consistent
        // with the colour chosen in onCreate.
        if (lightMode) {
            StatusBarUtil.setStatusBarLightMode(getWindow(), statusBarColor());
        } else {
            StatusBarUtil.setStatusBarDarkMode(getWindow(), statusBarColor());
        }
    }

    /**
     * Default is white, which the brightness check above turns into light mode with dark icons.
     */
    @ColorRes
    protected int statusBarColor() {
        return R.color.white;
    }

}
