/*
 * Shows a web page in a WebView for a wallet flow and links that page to native account opening
 * and face verification. onCreate reads the launch extras in initData, sets up the WebView and
 * POSTs form fields to the given url in initview, then wires the button and WebView clients in
 * initListener. The page calls native code through the JsInteration bridge, registered under the
 * name "android", to open an account flow, to close, or to start face verification. Verification
 * results go back to the page through its faceVerifyResult function. Each closing path except the
 * "fs" scheme reports "finsh" through the listener held by ListenerUtilWallet before calling
 * finish.
 */
package renvevex.ccb.llbt.walletlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import renvevex.ccb.llbt.walletlibrary.authv20.FaceAuthManageWallet;
import renvevex.ccb.llbt.walletlibrary.authv20.FaceResultListenerWallet;
import renvevex.ccb.llbt.walletlibrary.bean.ActivateFaceRecognitionDataWallet;
import renvevex.ccb.llbt.walletlibrary.bean.FaceChangeBeanWallet;
import renvevex.ccb.llbt.walletlibrary.bean.FaceSDKInitDataWallet;
import renvevex.ccb.llbt.walletlibrary.bean.OpenSDKInitDataWallet;
import renvevex.ccb.llbt.walletlibrary.utils.BankUtilsWallet;
import renvevex.ccb.llbt.walletlibrary.utils.RenveVexSdkLogWallet;
import renvevex.ccb.llbt.walletlibrary.utils.CcbPaySdkDialog2Wallet;
import renvevex.ccb.llbt.walletlibrary.utils.CommosUtilsWallet;
import renvevex.ccb.llbt.walletlibrary.utils.DragFloatActionButtonWallet;
import renvevex.ccb.llbt.walletlibrary.utils.JsonUtilWallet;
import renvevex.ccb.llbt.walletlibrary.utils.ListenerUtilWallet;
import renvevex.ccb.llbt.walletlibrary.utils.TimeUtilsWallet;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletMainActivity extends Activity {
    private LinearLayout ll_main;
    private DragFloatActionButtonWallet dragFloatActionButtonWallet;
    /**
     * Page address from the launch intent. shouldOverrideUrlLoading also compares its host with
     * each clicked link to decide which links open outside the app.
     */
    private String url = "";
    /**
     * The default "1" is always overwritten by initData, which sets null when the extra is absent.
     */
    private String Tprt_Mode = "1";
    private String Tprt_Parm;
    private String Bsn_Data;
    private String appMark;
    private String TAGE = "MoneyBagActivity";
    private WebView myWebView;
    private ProgressBar progressBar;
    private String tprt_parm;
    /**
     * Forwarded into the third-party parameters only for the OpenAcc scenes handled in open.
     */
    private String UQPSGPS_Lo = "";
    private String Ctfn_TpCd;
    /**
     * Rebuilt on each FaceVerify call together with faceRecognitionData, then handed to facePurse.
     */
    private ActivateFaceRecognitionDataWallet.DataBean data2;
    private ActivateFaceRecognitionDataWallet faceRecognitionData;
    private String IttParty_Sys_Id;
    /**
     * Parsed from the "showBtn" extra. Only the text "true", in any letter case, makes it true;
     * null or any other text gives false.
     */
    private boolean showBtn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity_money_bag);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        myWebView = findViewById(R.id.my_Webview1);
        progressBar = findViewById(R.id.progressBar);
        dragFloatActionButtonWallet = findViewById(R.id.btn);
        // initData must run before initview, because initview reads url, showBtn and the post
        // fields that initData fills.
        initData();
        initview();
        initListener();
    }

    private void initListener() {
        //悬浮按钮监听
        dragFloatActionButtonWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button reports "finsh" to the host listener before closing, the
                // same as the page's back and close paths.
                setWalletResultCallBack("finsh");
                finish();
            }
        });

        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Older console callback. It forwards page console output to the SDK log with its
                // source and line.
                RenveVexSdkLogWallet.getInstance().d(TAGE + ":console:", message + "(" + sourceID + ":" + lineNumber + ")");
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                RenveVexSdkLogWallet.getInstance().d(TAGE + ":console:", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() +
                        "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WalletMainActivity.this);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a value of 100 hides the bar. Any other value shows it with that progress,
                // for example 40 shows the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url itself, and false lets it
                // load. Only the "fs" and in-site branches set false.
                boolean isResult = true;
                Uri uri = Uri.parse(url);
                Log.i("TAG", "假定传入进来的 url======" + uri);

                // Routing by scheme. "js" is swallowed. "ja" steps back in history or, with no
                // history, reports "finsh" and closes. "fs" closes without reporting. An http or
                // https link to a host other than the launch url's host goes to another app, so a
                // page on a.example linking to b.example opens outside. Everything else loads
                // inside the WebView.
                if (uri.getScheme().equals("js")) {
                    //js协议直接拦截
                } else if (uri.getScheme().equals("ja")) {
                    //点击返回按钮
                    if (myWebView.canGoBack()) {
                        myWebView.goBack();
                    } else {
                        setWalletResultCallBack("finsh");
                        finish();
                    }
                } else if (uri.getScheme().equals("fs")) {
                    finish();
                    isResult = false;
                } else if (url.startsWith("http") && !TextUtils.equals(Uri.parse(WalletMainActivity.this.url).getHost(), uri.getHost())) {
                    //其他站点的链接交给浏览器打开
                    try {
                        // If no app can handle the link, the exception is caught and the link is
                        // still consumed, because isResult stays true.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    isResult = false;
                }
                return isResult;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL error, mixed content is disabled on API 21 and above and the load is
                // cancelled. A page with a certificate error therefore never loads.
                if (Build.VERSION.SDK_INT >= 21) {
                    myWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
    }


    /**
     * Does nothing when no listener is registered, so closing still works without a host callback.
     */
    private void setWalletResultCallBack(String code) {
        if (ListenerUtilWallet.getInstance().getListener() != null) {
            ListenerUtilWallet.getInstance().getListener().walletResultCallBack(code);
        }
    }


    private void initData() {
        // Each getStringExtra returns null when its extra is absent, and that null flows into the
        // POST body as the text "null".
        url = getIntent().getStringExtra("url");
        Tprt_Mode = getIntent().getStringExtra("Tprt_Mode");
        Tprt_Parm = getIntent().getStringExtra("Tprt_Parm");
        Bsn_Data = getIntent().getStringExtra("Bsn_Data");
        appMark = getIntent().getStringExtra("appMark");
        UQPSGPS_Lo = getIntent().getStringExtra("UQPSGPS_Lo");
        Ctfn_TpCd = getIntent().getStringExtra("Ctfn_TpCd");
        IttParty_Sys_Id = getIntent().getStringExtra("IttParty_Sys_Id");
        String showbtn = getIntent().getStringExtra("showBtn");
        showBtn = Boolean.parseBoolean(showbtn);
        // The toast is only a warning. The activity keeps running, and initview still posts
        // whatever values are present.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(Tprt_Mode) || TextUtils.isEmpty(Bsn_Data)) {
            Toast.makeText(WalletMainActivity.this, "参数不能为空", Toast.LENGTH_LONG).show();
        }
    }


    @SuppressLint({"RestrictedApi", "NewApi"})
    private void initview() {
        // The floating close button is visible only when the launch extra asked for it.
        dragFloatActionButtonWallet.setVisibility(showBtn ? View.VISIBLE : View.GONE);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); //启用JavaScript
        // File access is off and passwords are not saved, while JavaScript and DOM storage stay on
        // because the page and the bridge need them.
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        //支持通过javaScript打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);//此方法就是让 webview支持DOM storage: public void setDomStorageEnabled(boolean flag)

        //不阻塞网络图片加载
        webSettings.setBlockNetworkImage(false);

        //JS交互
        myWebView.addJavascriptInterface(new JsInteration(), "android");
        final String postData
                ;
        // The form fields are built in a fixed order, and IttParty_Sys_Id is added only when it is
        // non-empty. For example, Tprt_Mode "1", Tprt_Parm "p", Bsn_Data "a+b" and appMark "m"
        // give Tprt_Mode=1&Tprt_Parm=p&Bsn_Data=a+b&appMark=m.
        if (TextUtils.isEmpty(IttParty_Sys_Id)) {
            postData = "Tprt_Mode=" + Tprt_Mode + "&Tprt_Parm=" + Tprt_Parm + "&Bsn_Data=" + Bsn_Data + "&appMark=" + appMark;
        } else {
            postData = "Tprt_Mode=" + Tprt_Mode + "&Tprt_Parm=" + Tprt_Parm + "&Bsn_Data=" + Bsn_Data + "&appMark=" + appMark + "&IttParty_Sys_Id=" + IttParty_Sys_Id;
        }
        Log.i("TAG", "IttParty_Sys_Id======" + IttParty_Sys_Id);
        // Only '+' is percent-encoded, because a bare '+' in a form body is read as a space. The
        // example becomes Bsn_Data=a%2Bb, and every other character is sent as it is.
        String newpostData = postData.replace("+", "%2B");
        try {
            // postUrl sends the UTF-8 bytes as the body of a POST to url. An encoding failure is
            // caught, and in that case no page is loaded.
            myWebView.postUrl(url, newpostData.getBytes("utf-8"));
            // The log shows the body before '+' is encoded.
            RenveVexSdkLogWallet.getInstance().d(TAGE + ":postParm:", postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 流水号
     */
    private String getFaceRandomCode() {
        // Builds a serial from a timestamp given by TimeUtilsWallet, 8 random characters and the
        // suffix "01". facePurse passes it to face verification, and the success reply returns it
        // as Comm_Auth_Fields.
        return TimeUtilsWallet.getCurrentTimeYMDHMSS() + getRandomCode() + "01";
    }

    private String getRandomCode() {
        String randomString = "";
        String model = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        char[] m = model.toCharArray();
        for (int j = 0; j < 8; j++) {
            // Math.random() is in [0,1), so the product is in [0,62) and the cast gives an index
            // from 0 to 61. That index always falls inside the 62-character table.
            char c = m[(int) (Math.random() * 62)];
            randomString = randomString + c;
        }
        return randomString;
    }

    /***JSbridge**/
    private class JsInteration {
        /**
         * Bridge methods are called on a WebView background thread, not the UI thread. Any code
         * they reach that touches views needs to post to the UI thread.
         */
        @JavascriptInterface
        public void EnterDigitalAccountWallet(String to) {
            open(to);
        }

        @JavascriptInterface
        public void GoBackToApp(String json) {
            setWalletResultCallBack("finsh");
            finish();
        }

        @JavascriptInterface
        public void FaceVerify(String fromH5params) {
            // If the text is not valid JSON, the exception is only printed and jsonObject stays
            // null for the reads below.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(fromH5params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            faceRecognitionData = new ActivateFaceRecognitionDataWallet();
            data2 = new ActivateFaceRecognitionDataWallet.DataBean();
            // optString returns an empty string for a missing key, so absent fields reach the bean
            // as "" rather than null.
            data2.setName(jsonObject.optString("CrdHldr_Nm"));
            data2.setPhone(jsonObject.optString("MblPh_No"));
            data2.setIdentity(jsonObject.optString("CrdHldr_Crdt_No"));
            data2.setCstId(jsonObject.optString("Wlt_Idr_TDCD"));
            // The certificate type comes from the FaceSDKInitDataWallet singleton, not from the
            // page or the Ctfn_TpCd field read from the intent.
            data2.setCtfn_TpCd(FaceSDKInitDataWallet.getInstance().getCtfn_TpCd());
            data2.setComm_Auth_Fields(getFaceRandomCode());
            faceRecognitionData.setData(data2);
            facePurse(faceRecognitionData, WalletMainActivity.this);

        }
    }

    /**
     * Turns the page's JSON into the parameter map for BankUtilsWallet.initSDK. PdId and ScnId are
     * stored separately on the OpenSDKInitDataWallet singleton and removed from the map, so they
     * do not also appear in the third-party parameters.
     */
    private void open(String to) {
        RenveVexSdkLogWallet.getInstance().d(TAGE + "to", to);
        Map<String, Object> thirdParamMap = new HashMap<>();
        try {
            // On a parse failure the empty map is kept, so PdId and ScnId become null and only
            // Ctfn_TpCd is sent.
            thirdParamMap = JsonUtilWallet.jsonToMap(to);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpenSDKInitDataWallet openSDKInitDataWallet = OpenSDKInitDataWallet.getInstance();
        FaceSDKInitDataWallet faceSDKInitDataWallet = FaceSDKInitDataWallet.getInstance();
        openSDKInitDataWallet.setProductId((String) thirdParamMap.get("PdId"));
        openSDKInitDataWallet.setSceneId((String) thirdParamMap.get("ScnId"));

        // Only the scenes OpenAcc, OpenAccFJGov and OpenAccGov get the app version, location,
        // device model, Land_TpCd and certificate type.
        if ("OpenAcc".equals(thirdParamMap.get("ScnId")) || "OpenAccFJGov".equals(thirdParamMap.get("ScnId")) || "OpenAccGov".equals(thirdParamMap.get("ScnId"))) {
            String appVersion = CommosUtilsWallet.getInstance().appVsionCode(this);
            thirdParamMap.put("APP_VNo", appVersion);
            thirdParamMap.put("UQPSGPS_Lo", UQPSGPS_Lo);
            thirdParamMap.put("UQPS_Eqmt_Modl", openSDKInitDataWallet.getUQPS_Eqmt_Modl());
            thirdParamMap.put("Land_TpCd", "DL001");
            thirdParamMap.put("Ctfn_TpCd", faceSDKInitDataWallet.getCtfn_TpCd());
        }
        // This put runs for every scene, so each call carries Ctfn_TpCd, and for the three scenes
        // above it overwrites the same value.
        thirdParamMap.put("Ctfn_TpCd", faceSDKInitDataWallet.getCtfn_TpCd());
        thirdParamMap.remove("PdId");
        thirdParamMap.remove("ScnId");
        openSDKInitDataWallet.setThirdParams(thirdParamMap);
        // The activity and its WebView are passed to initSDK, which receives the prepared
        // singleton.
        BankUtilsWallet.getInstance().initSDK(WalletMainActivity.this, openSDKInitDataWallet, myWebView);
    }

    /**
     * Loads the request fields into the FaceAuthManageWallet singleton, then starts detection on
     * the UI thread. FaceVerify reaches this method from the bridge thread, and the listener turns
     * the outcome into a JSON reply for the page.
     */
    public void facePurse(ActivateFaceRecognitionDataWallet facerecognitiondata, final Context context) {
        //设置人脸识别参数
        FaceAuthManageWallet.instance().setParams(facerecognitiondata.getData().getComm_Auth_Fields(), FaceSDKInitDataWallet.getInstance().getStm_Chnl_ID(), FaceSDKInitDataWallet.getInstance().getStm_Chnl_Txn_CD(), facerecognitiondata.getData().getCstId(), facerecognitiondata.getData().getName(), facerecognitiondata.getData().getIdentity(), facerecognitiondata.getData().getPhone());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FaceAuthManageWallet.instance().startDetect(WalletMainActivity.this, 0, true, 3, new FaceResultListenerWallet() {
                    @Override
                    public void onSuccess(String code, String message) {
                        //完成人脸活体检测
                        if ("000000".equals(code)) {
                            if (!TextUtils.isEmpty(message)) {
                                FaceChangeBeanWallet bean = new Gson().fromJson(message, FaceChangeBeanWallet.class);
                                if (bean != null) {
                                    // The reply carries the status, the raw code and message, the
                                    // trace id from the parsed message, and the serial made for
                                    // this request, so the page can match the reply to its
                                    // request.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("status", "success");
                                    map.put("Consult", code);
                                    map.put("Content", message);
                                    map.put("SYS_EVT_TRACE_ID", bean.getSYS_EVT_TRACE_ID());
                                    map.put("Comm_Auth_Fields", facerecognitiondata.getData().getComm_Auth_Fields());
                                    final String result = new JSONObject(map).toString();
                                    Log.i("TAG", "刷脸后检测结果------ " + result);
                                    try {
                                        final int version = Build.VERSION.SDK_INT;
                                        // WebView methods must be called on its UI thread, so the
                                        // script call is posted to the WebView.
                                        myWebView.post(new Runnable() {
                                            @SuppressLint("NewApi")
                                            @Override
                                            public void run() {
                                                if (version < 18) {
                                                    // JSONObject.quote turns the reply into a JavaScript
                                                    // string literal with quotes and backslashes
                                                    // escaped. For example, {"status":"fail"} arrives as
                                                    // the argument "{\"status\":\"fail\"}", which the
                                                    // page parses itself.
                                                    myWebView.loadUrl("javascript:faceVerifyResult(" + JSONObject.quote(result) + ")");
                                                } else {
                                                    myWebView.evaluateJavascript("javascript:faceVerifyResult(" + JSONObject.quote(result) + ")", new ValueCallback<String>() {
                                                        @Override
                                                        public void onReceiveValue(String value) {
                                                            // value is the result of the JavaScript call, given
                                                            // as JSON text.
                                                            Log.i("result-js->", value);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.i("TAG", "try======catch");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public boolean onFail(String code, String message) {
                        // When the message equals the fixed camera-permission failure text,
                        // nothing is sent to the page, but true is still returned.
                        if (!"相机权限获取失败".equals(message)) {
                            // Every listed code falls through to default, so all failure codes get
                            // the same reply with status "fail", the code and the message.
                            switch (code) {
                                case "liveError|1113":
                                case "ZCMTS100391B":
                                case "ZCMTS10001XX":
                                case "ZCMTS100391C":
                                case "liveError|1100":
                                default:
                                    Map<String, String> map = new HashMap<>();
                                    map.put("status", "fail");
                                    map.put("Consult", code);
                                    map.put("Content", message);
                                    final String result = new JSONObject(map).toString();
                                    Log.i("TAG", "人脸识别后返回数据=============" + result);
                                    try {
                                        final int version = Build.VERSION.SDK_INT;
                                        myWebView.post(new Runnable() {
                                            @SuppressLint("NewApi")
                                            @Override
                                            public void run() {
                                                if (version < 18) {
                                                    myWebView.loadUrl("javascript:faceVerifyResult(" + JSONObject.quote(result) + ")");
                                                } else {
                                                    myWebView.evaluateJavascript("javascript:faceVerifyResult(" + JSONObject.quote(result) + ")", new ValueCallback<String>() {
                                                        @Override
                                                        public void onReceiveValue(String value) {
                                                            Log.i("result-js->", value);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.i("TAG", "try======catch");
                                    }
                            }
                        }
                        return true;
                    }
                });
            }
        });
    }


    /**
     * Sends the given text, quoted as a string literal, to the page's faceVerifyResult on the UI
     * thread. It uses loadUrl below API 18 and evaluateJavascript otherwise.
     */
    public void informH5(final String androidFlag) {
        final int version = Build.VERSION.SDK_INT;
        myWebView.post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                if (version < 18) {
                    myWebView.loadUrl("javascript:faceVerifyResult(" + JSONObject.quote(androidFlag) + ")");
                } else {
                    myWebView.evaluateJavascript("javascript:faceVerifyResult(" + JSONObject.quote(androidFlag) + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.e("result-js->", value);
                            Log.e("TAG", "人脸回传2======" + androidFlag);
                        }
                    });
                }
            }
        });
    }

    /**
     * Has the same body as informH5. The given text reaches faceVerifyResult in the same way.
     */
    public void getResult(final String androidFlag) {
        final int version = Build.VERSION.SDK_INT;
        myWebView.post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                if (version < 18) {
                    myWebView.loadUrl("javascript:faceVerifyResult(" + JSONObject.quote(androidFlag) + ")");
                } else {
                    myWebView.evaluateJavascript("javascript:faceVerifyResult(" + JSONObject.quote(androidFlag) + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.e("result-js->", value);
                            Log.e("TAG", "人脸回传2======" + androidFlag);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        final CcbPaySdkDialog2Wallet myDialog = new CcbPaySdkDialog2Wallet(this);
        myDialog.setMessage("是否确定关闭？");
        myDialog.show();
        myDialog.setYesOnclickListener("是", new CcbPaySdkDialog2Wallet.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                // Yes reports "finsh" before dismissing and closing. No only dismisses the dialog,
                // and the page stays open.
                setWalletResultCallBack("finsh");
                myDialog.dismiss();
                finish();
            }
        });

        myDialog.setNoOnclickListener("否", new CcbPaySdkDialog2Wallet.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
    }


}
