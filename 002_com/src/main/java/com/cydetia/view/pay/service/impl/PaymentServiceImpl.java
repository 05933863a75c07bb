/*
 * Exposes the payment provider calls as asynchronous operations that report through callback
 * handlers. Each of the first three methods builds an MAsyncTask bound to the caller's handler.
 * That task runs the matching provider call in its doBackground step and returns the parsed result
 * to the task, so callers never call the provider directly. ccbPay uses a plain AsyncTask with no
 * handler, and its outcome travels only through the CcbPayResult given to the provider.
 */
package com.cydetia.view.pay.service.impl;

import android.app.Activity;
import android.content.Context;

import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.ccb.pay.CcbPayResult;
import com.cydetia.view.pay.model.MProduct4Qy;
import com.cydetia.view.pay.service.PaymentService;

public class PaymentServiceImpl extends BaseService implements PaymentService {

    public PaymentServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void checkPayment(
            final String installmentPostId,
            final String installmentNum,
            final String shopID,
            final String communityID,
            final String subject,
            final String desc,
            final String orderID,
            final String merchantId,
            final String orderAmount,
            final String paymentType,
            final String companyId,
            DefaultDataCallbackHandler<Void, Void, MReturnData<String>> handler) {
        // The parameters are final because the anonymous task captures them and reads them when
        // doBackground runs.
        new MAsyncTask<Void, Void, MReturnData<String>>(handler) {

            @Override
            protected MReturnData<String> doBackground(Void... params) {
                // The provider is fetched from ProviderFactory on each run using the service's
                // mContext. A null result, which the provider returns when the server gives no
                // reply, is returned to the task unchanged.
                MReturnData<String> result = ProviderFactory.getPaymentProvider(mContext).checkPayment(installmentPostId, installmentNum, shopID, communityID,
                        subject,
                        desc,
                        orderID,
                        merchantId,
                        orderAmount,
                        paymentType,
                        companyId);
                return result;
            }

        }.execute();

    }

    @Override
    public void confirmPayment(final String communityID,
                               final String orderID,
                               final String paymentType,
                               DefaultDataCallbackHandler<Void, Void, MReturnData<String>> handler) {
        // Follows the same pattern as checkPayment, with only the community, order and payment
        // type forwarded.
        new MAsyncTask<Void, Void, MReturnData<String>>(handler) {

            @Override
            protected MReturnData<String> doBackground(Void... params) {
                MReturnData<String> result = ProviderFactory.getPaymentProvider(mContext).confirmPayment(communityID, orderID, paymentType);
                return result;
            }

        }.execute();

    }

    @Override
    public void getProduct4Qy(final String productID,
                              final String communityID,
                              DefaultDataCallbackHandler<Void, Void, MProduct4Qy> handler) {
        new MAsyncTask<Void, Void, MProduct4Qy>(handler) {

            @Override
            protected MProduct4Qy doBackground(Void... params) {
                // productID is forwarded to the provider, which sends it under the key productId.
                MProduct4Qy result = ProviderFactory.getPaymentProvider(mContext).getProduct4Qy(productID, communityID);
                return result;
            }

        }.execute();

    }

    @Override
    public void ccbPay(String paymentType, Activity activity, String orderId, CcbPayResult handler) {
        // The task's type is Void, so nothing reaches a callback when it ends. The caller learns
        // of the payment only through handler.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                ProviderFactory.getPaymentProvider(mContext).ccbPay(paymentType, activity, orderId, handler);
                return null;
            }
        }.execute();
    }
}
