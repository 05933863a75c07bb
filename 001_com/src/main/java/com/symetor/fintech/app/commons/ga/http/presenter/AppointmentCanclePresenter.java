/*
 * Cancels one of three kinds of booking through GspMngApiHelper and reports success to the view
 * for each kind. Each cancel method tags its request with a code of 0, 1 or 2, and onHttpSuccess
 * switches on that code to pick the view callback. Failures go only to the base handler.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspMng30061RequsterBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspMng80050RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspMngApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.AppointmentCancleView;

public class AppointmentCanclePresenter extends GAHttpPresenter<AppointmentCancleView> {

    /**
     * These values are the request codes that the success switch matches. Changing one without
     * changing the matching call breaks the dispatch.
     */
    private static final int cancleMarriageCode = 0;
    private static final int cancleTouZiCode = 1;
    private static final int cancleAppointmentCode = 2;

    public AppointmentCanclePresenter(AppointmentCancleView view) {
        super(view);
    }

    public void cancleTouZi(GspMng30061RequsterBean requsterBean) {
        GspMngApiHelper.getInstance().gspMng30061(requsterBean, cancleTouZiCode, this);
    }

    public void cancleMarriage(String member_id, String prodcd, String phone, String order_no) {
        GspMngApiHelper gspMngApiHelper = GspMngApiHelper.getInstance();
        GspMngApiHelper getInstance = gspMngApiHelper;
        // The literal 0 here has the same value as cancleMarriageCode.
        getInstance.gspMng60042(member_id, prodcd, phone, order_no, 0, this);
    }

    public void cancleAppointment(GspMng80050RequestBean requsterBean) {
        GspMngApiHelper.getInstance().gspMng80050(requsterBean, cancleAppointmentCode, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        // The reply content is only logged, with a placeholder when result is null. Any success
        // for a known code counts as a cancelled booking.
        String json = result != null ? JSON.toJSONString(result) : "响应数据result为null";
        Log.i("i", json);
        switch (requestCode) {
            case cancleMarriageCode:
                mView.cancelMarriageSucceed(requestCode);
                break;
            case cancleTouZiCode:
                mView.cancelTouZiSucceed(requestCode);
                break;
            case cancleAppointmentCode:
                mView.cancelAppointmentSucceed(requestCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        switch (requestCode) {

            default:
                break;
        }
    }
}
