/*
 * Starts a pay-details signature request for payment history search (type "0") or payment notices
 * (type "1") through AppsApiHelper. Both public methods funnel into openPaySDK, which builds the
 * request bean and sends it. Its callback does nothing on success and shows a toast on failure.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.content.Context;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.ga.http.bean.request.AppsPayPayDetailsSignaRequestBean;
import com.symetor.fintech.app.commons.ga.http.presenter.AppsApiHelper;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.productions.bjtga.http.SimpleHttpCallback;

/**
 * @Classname: PaymentUtils
 * @Description: 支付相关操作工具类
 */
public class PaymentUtils {

    /**
     * 支付明细签名请求 标识码
     */
    private static final int REQUEST_CODE_QUERY_PAY_RECORD_URL = 1;

    /**
     * 缴费查询 类型0，缴费通知单 类型1
     */
    private static final String TYPE_PAYMENT_SEARCH = "0";
    private static final String TYPE_PAYMENT_NOTE = "1";


    public static void paymentHistorySearch(BaseActivity mActivity) {
        openPaySDK(mActivity, TYPE_PAYMENT_SEARCH);
    }

    public static void paymentNotes(Context context) {
        openPaySDK(context, TYPE_PAYMENT_NOTE);
    }

    private static void openPaySDK(Context context, String type){
        // The timestamp is the current time formatted as yyyyMMddHHmmss, fourteen digits. The
        // account id is read from MemoryData's user info at call time, so user info must already
        // be present when this runs.
        AppsPayPayDetailsSignaRequestBean requestBean = new AppsPayPayDetailsSignaRequestBean("2",
                "105000086510979", "SHA256withRSA", MemoryData.getInstance().getUserInfo().getLoginAccountId(),
                "1", TimeUtil.long2String("yyyyMMddHHmmss", System.currentTimeMillis()), type);
        // The merchant code is set after construction because the constructor does not take it.
        requestBean.setOtsdMrchcd("500000001");
        // REQUEST_CODE_QUERY_PAY_RECORD_URL comes back as requestCode in both callbacks.
        AppsApiHelper.getInstance().payPayDetailsSigna(REQUEST_CODE_QUERY_PAY_RECORD_URL, new SimpleHttpCallback() {
            @Override
            public void onHttpSuccess(int requestCode, Object result) {
                // 成功时不做处理
            }

            @Override
            public void onHttpFailure(int requestCode, String type) {
                // A failed request only tells the user to retry; it leaves no other state to
                // reset.
                ToastUtils.showToast("网络开小差了，请稍后重试");
            }
        }, requestBean);
    }
}
