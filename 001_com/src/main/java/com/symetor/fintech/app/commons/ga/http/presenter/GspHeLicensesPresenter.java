/*
 * Sends paged and unpaged list requests, a callback-address request and an authorization-code
 * request through GspHeApiHelper, each with the caller's requestCode and this presenter as the
 * callback. On success it reads the "txnBodyCom" field of the JSON reply and runs it through
 * AESIvUtil.decrypt, then passes the original reply object to the view. Failures run the base
 * handler and then reach the view; the failure-toast hook returns false.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.alibaba.fastjson.JSONObject;
import com.symetor.fintech.app.commons.ga.http.bean.request.EspHeElms0021RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeZwb00030RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeZwb00047RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeZwb0008RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspMng60005RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspHeApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.AESIvUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IGspHeLicenseView;

public class GspHeLicensesPresenter extends GAHttpPresenter<IGspHeLicenseView> {

    public GspHeLicensesPresenter(IGspHeLicenseView view) {
        super(view);
    }
    /**
     * 获取证照列表
     */
    public void getLicenseLists(GspHeZwb00030RequestBean requestBean, int requestCode, int tPageJump, int tRecInPage) {
        // tPageJump and tRecInPage are passed on as given; the licenseLists overload is picked by
        // the bean type.
        GspHeApiHelper.getInstance().licenseLists(requestBean, requestCode, tPageJump, tRecInPage, this);
    }


    /**
     * An overload of the method above: Java picks it for a 00047 bean, and pageNumer and pageSize
     * are passed on unchanged.
     */
    public void getLicenseLists(GspHeZwb00047RequestBean requestBean, int requestCode, int pageNumer, int pageSize) {
        GspHeApiHelper.getInstance().licenseLists(requestBean, requestCode, pageNumer, pageSize, this);
    }




    /**
     * 获取证照列表
     */
    public void getZhengZhaoLists(GspHeZwb0008RequestBean requestBean, int requestCode) {
        GspHeApiHelper.getInstance().licenseLists(requestBean, requestCode, this);
    }

    /**
     * 获取回调地址
     */
    public void getHuiDiaoDiZhi(GspMng60005RequestBean requestBean, int requestCode) {
        GspHeApiHelper.getInstance().getHuiDiao(requestBean, requestCode, this);
    }
    /**
     * 获取委托证照列表
     */
    public void getWeiTuoZhengZhao(GspHeZwb0008RequestBean requestBean, int requestCode, int pageNumber, int pageSize) {
        // The helper receives the paging values unchanged, together with the caller's code.
        GspHeApiHelper.getInstance().getWeiTuo(requestBean, requestCode, pageNumber, pageSize, this);
    }

    /**
     *  电子证照获取授权码
     */
    public void getShouQuanMa(EspHeElms0021RequestBean requestBean, int requestCode) {
        GspHeApiHelper.getInstance().getHuoQuShouQuanMa(requestBean, requestCode, this);
    }



    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // A reply that is not a String throws ClassCastException here, before the view is told.
        String  resultString=   JSONObject.parseObject((String) result).getString("txnBodyCom");
        AESIvUtil.getInstance().decrypt(resultString);
        // The view receives result exactly as it arrived, not the value returned by decrypt.
        mView.getLicenseSuccess(requestCode, result);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        mView.getLicenseFailure(requestCode, type);
    }

    @Override
    protected boolean showFailToast() {
        // Reports that no failure toast is wanted; getLicenseFailure receives the text instead.
        return false;
    }
}
