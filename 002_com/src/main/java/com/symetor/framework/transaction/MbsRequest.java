package com.symetor.framework.transaction;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.securityserver.ParameterExactUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 手机银行平台（MBS）交易请求：报文字段 + 同级附加参数以表单方式发送到手机银行地址，返回交给 Response 解析.
 */
public class MbsRequest<T extends CcbBaseTransactionResponse> extends TransactionRequest<T> {

    /** 与报文字段同级的附加参数 */
    protected Map<String, String> sameLvlJsonValue = new LinkedHashMap<String, String>();

    public MbsRequest(Class<T> responseClass) {
        super(responseClass);
        setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
    }

    protected void addTransParams(Map<String, String> params) {
        if (params != null) {
            sameLvlJsonValue.putAll(params);
        }
    }

    /**
     * 填写报文头字段：分行号缺省为总行，用户号缺省为空，交易时间为当前时间.
     */
    protected void updateParamterHeader(Map<String, String> params) {
        if (TextUtils.isEmpty(params.get("BRANCHID"))) {
            params.put("BRANCHID", "110000000");
        }
        if (!params.containsKey("USERID")) {
            params.put("USERID", "");
        }
        params.put("SYSTEM_TIME", new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.CHINA)
                .format(new java.util.Date()));
    }

    /**
     * 发送前修改参数的机会.
     */
    protected void overrideParams() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T send() throws TransactionException {
        overrideParams();
        HashMap<String, String> params = new HashMap<String, String>(ParameterExactUtils.getRequestParams(this, getClass()));
        params.putAll(sameLvlJsonValue);
        updateParamterHeader(params);
        String txCode = null;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if ("TXCODE".equalsIgnoreCase(e.getKey())) {
                txCode = e.getValue();
            }
        }
        com.symetor.common.net.httpconnection.MbsRequest request =
                new com.symetor.common.net.httpconnection.MbsRequest(true, CcbApplication.getInstance());
        request.setUrl(getUrl());
        request.setMethod(getMethod());
        request.setParams(params);
        if (mRequestTimeOutOffset != 0) {
            request.soTimeOut = mRequestTimeOutOffset;
        }
        MbsLogManager.logD("MbsRequest " + request);
        MbsResult result = request.http4Result();
        if (result.getConnExp() != null) {
            String code = CcbRequestController.getInstance().getConnErrorCode(txCode);
            throw new TransactionException(TextUtils.isEmpty(txCode) ? code : txCode + "." + code,
                    "服务或网络繁忙，请稍后再试。", result.getConnExp());
        }
        if (result.getResponseCode() != 200) {
            throw new TransactionException(TextUtils.isEmpty(txCode) ? String.valueOf(result.getResponseCode())
                    : txCode + "." + result.getResponseCode(), "服务或网络繁忙，请稍后再试。", null);
        }
        try {
            return (T) responseClass.newInstance().parseResult(result, this, null, null);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new TransactionException(txCode, String.format("交易%s无法创建Response对象", txCode), e);
        }
    }
}
