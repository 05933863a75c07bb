/*
 * Starts a user identity verification in a web view rather than as an ordinary request. The
 * constructor sets a GET request to the session route URL. assembleRequestParam keeps the
 * parameter map it builds, and send later turns that map into a query string on the route URL.
 * send then posts work to the main thread that opens the web view with the result listener, and it
 * returns no response object.
 */
package com.symetor.framework.transaction.indentityverify;

import android.os.Handler;
import android.os.Looper;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.TransactionRequest;
import com.symetor.framework.transaction.indentityverify.controller.IdentityVerifyRequestController;
import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteRequest;
import com.symetor.framework.ui.widget.webview.CcbWebViewHelper;

import java.util.HashMap;

/**
 * 认证请求
 */
public class YNZWElecBnkVerifyRequest extends SecurityServerTxRouteRequest<YNZWElecBnkVerifyResponse> {

    @TransactionRequest.Parameter
    public String txCode = "YNZWElecBnkVerify";

    @TransactionRequest.Parameter
    public String SYSTEM_TIME = "";
    @TransactionRequest.Parameter
    public String AU_TXN_SN = "";
    @TransactionRequest.Parameter
    public String DEVICE_TAG = getHARDWARESN();
    @TransactionRequest.Parameter
    public String Cst_Nm = "";
    @TransactionRequest.Parameter
    public String Crdt_TpCd = "";
    @TransactionRequest.Parameter
    public String Crdt_No = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Mobile_No = "";
    @TransactionRequest.Parameter
    public String Ret_Sucs_URL = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Ret_Fail_URL = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Rmrk_1_Req_Cntnt = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Rmrk_2_Req_Cntnt = "";
    @TransactionRequest.Parameter
    @TransactionRequest.ParameterChecker(notNull = false)
    public String Rmrk_3_Req_Cntnt = "";


    /**
     * The posted Runnable reads this field on the main thread and hands it to the web view, so it
     * must be set before send is called.
     */
    public IdentityVerifyRequestController.IdentityVerifyResultListener identityVerifyResultListener = null;

    public YNZWElecBnkVerifyRequest() {
        super(YNZWElecBnkVerifyResponse.class);
        setUrl(getCCBSessionBSRouteUrl());
        setMethod("GET");
    }

    @Override
    protected void overrideParams() {
        super.overrideParams();

    }

    /**
     * Set by assembleRequestParam and read by send, so send builds its query from whatever the
     * most recent assembleRequestParam call returned.
     */
    private HashMap<String, String> paramMap = null;

    @Override
    protected HashMap<String, String> assembleRequestParam(String salt) {
        MbsLogManager.logD("YNZWElecBnkVerifyRequest assembleRequestParam");
        paramMap = super.assembleRequestParam(salt);
        return paramMap;
    }

    @Override
    protected YNZWElecBnkVerifyResponse send() throws TransactionException {
        // The parent's send runs first, and its return value is discarded.
        super.send();
        MbsLogManager.logD("YNZWElecBnkVerifyRequest send");
        String url = getUrl();
        // The '?' goes in here, so dealParams receives a buffer that already ends at the start of
        // the query part.
        StringBuffer sb = new StringBuffer(url).append("?");
        String uri = dealParams(sb, paramMap);
        final String finalUrl = uri;
        // Android views must be created on the main thread, so opening the web view is posted to
        // the main Looper rather than run on the calling thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CcbWebViewHelper.getInstance().startWebView(CcbApplication.getInstance(), finalUrl, "示例银行用户认证",
                        identityVerifyResultListener);
            }
        });
        // Callers get null here; the web view receives identityVerifyResultListener, and no parsed
        // response object is returned.
        return null;
    }
}
