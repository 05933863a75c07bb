package com.cydetia.view.pay.service;

import android.app.Activity;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.other.ccb.pay.CcbPayResult;
import com.cydetia.view.pay.model.MProduct4Qy;

/**
 * Asynchronous counterpart of PaymentProvider. Every method returns at once and delivers its
 * result later through the handler it is given.
 */
public interface PaymentService {

    /**
     * 支付前的校验
     *
     * @param installmentPostId
     * @param installmentNum
     * @param shopID
     * @param communityID
     * @param subject
     * @param desc
     * @param orderID
     * @param merchantId
     * @param orderAmount
     * @param paymentType
     * @param companyId
     * @param handler
     */
    void checkPayment(String installmentPostId, String installmentNum, String shopID, String communityID,
                      String subject, String desc, String orderID, String merchantId, String orderAmount,
                      String paymentType, String companyId, DefaultDataCallbackHandler<Void, Void, MReturnData<String>> handler);

    /**
     * 支付完成返回信息
     *
     * @param communityID
     * @param orderID
     * @param paymentType
     * @param handler
     */
    void confirmPayment(String communityID, String orderID, String paymentType,
                        DefaultDataCallbackHandler<Void, Void, MReturnData<String>> handler);

    /**
     * The product passed to the handler can be null when the provider received no response.
     */
    void getProduct4Qy(String productID, String communityID,
                       DefaultDataCallbackHandler<Void, Void, MProduct4Qy> handler);

    /**
     * Takes a CcbPayResult instead of a data callback, because the outcome comes from the payment
     * SDK.
     */
    void ccbPay(String paymentType, Activity activity, String orderId, CcbPayResult handler);
}
