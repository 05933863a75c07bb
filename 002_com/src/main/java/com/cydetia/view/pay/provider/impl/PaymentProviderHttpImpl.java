/*
 * Sends payment check, payment confirm and product lookup requests to server URLs taken from
 * Configuration, and turns each JSON reply into a typed model. Each request method fills a string
 * map of form fields, lets the inherited requestPost or requestGet make the call, and parses a
 * non-null reply through JSONUtil with a Gson TypeToken. A null reply yields null. ccbPay makes no
 * HTTP call and hands the order straight to the CcbPaymentSDK singleton.
 */
package com.cydetia.view.pay.provider.impl;

import android.app.Activity;
import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.ccb.pay.CcbPayResult;
import com.cydetia.view.other.ccb.pay.CcbPaymentSDK;
import com.cydetia.view.pay.model.MProduct4Qy;
import com.cydetia.view.pay.provider.PaymentProvider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PaymentProviderHttpImpl extends BaseHttpProvider implements PaymentProvider {

    public PaymentProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public MReturnData<String> checkPayment(String installmentPostId, String installmentNum, String shopID,
                                            String communityID, String subject, String desc, String orderID, String merchantId,
                                            String orderAmount, String paymentType, String companyID) {
        // The check call is the only one sent by POST. The confirm and product calls use GET with
        // the same map-of-fields pattern.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("communityID", communityID);
        paramsMap.put("subject", subject);
        paramsMap.put("desc", desc);
        paramsMap.put("orderID", orderID);
        paramsMap.put("merchantId", merchantId);
        paramsMap.put("orderAmount", orderAmount);
        paramsMap.put("paymentType", paymentType);
        paramsMap.put("companyID", companyID);
        paramsMap.put("shopID", shopID);
        paramsMap.put("installmentPostId", installmentPostId);
        paramsMap.put("installmentNum", installmentNum);
        String responseJson = super.requestPost(Configuration.getPaymentCheckUrl(mContext), paramsMap);

        if (null != responseJson) {
            // The anonymous TypeToken subclass keeps the generic argument String, which a plain
            // MReturnData.class literal would lose, so the parser can build an
            // MReturnData<String>.
            Type jsonType = new TypeToken<MReturnData<String>>() {
            }.getType();
            MReturnData<String> jsonToObject = (MReturnData<String>) JSONUtil.parseJSON(responseJson, jsonType);
            return jsonToObject;
        }
        // A missing reply is passed on as null rather than as an error, so callers must check for
        // null before reading the result.
        return null;
    }

    @Override
    public MReturnData<String> confirmPayment(String communityID, String orderID, String paymentType) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("communityID", communityID);
        paramsMap.put("orderID", orderID);
        paramsMap.put("paymentType", paymentType);
        String responseJson = super.requestGet(Configuration.getPaymentConfirmUrl(mContext), paramsMap);

        if (null != responseJson) {
            Type jsonType = new TypeToken<MReturnData<String>>() {
            }.getType();
            MReturnData<String> jsonToObject = (MReturnData<String>) JSONUtil.parseJSON(responseJson, jsonType);
            return jsonToObject;
        }
        return null;
    }

    @Override
    public MProduct4Qy getProduct4Qy(String productId, String communityID) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("productId", productId);
        paramsMap.put("communityID", communityID);
        String responseJson = super.requestGet(Configuration.getProduct4QyUrl(mContext), paramsMap);

        if (null != responseJson) {
            Type jsonType = new TypeToken<MProduct4Qy>() {
            }.getType();
            MProduct4Qy jsonToObject = (MProduct4Qy) JSONUtil.parseJSON(responseJson, jsonType);
            return jsonToObject;
        }
        return null;
    }

    @Override
    public void ccbPay(String paymentType, Activity activity, String orderId, CcbPayResult handler) {
        // The handler is passed through unchanged and nothing is returned here, so any payment
        // outcome can only reach the caller through it.
        CcbPaymentSDK.getInstance().pay(paymentType, activity, orderId, handler);

    }
}
