/*
 * Sends each of its requests through a GspHeApiHelper method, passing the caller's requestCode and
 * this presenter as the callback. Every successful reply is read as a JSON string whose "result"
 * field holds AES-encrypted text. onHttpSuccess decrypts that field with AESIvUtil and passes the
 * plain text to the view together with the code. Failures go through the base handler first and
 * then to the view, and showFailToast returns false.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.alibaba.fastjson.JSONObject;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeBeiZwb00030RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeUser0001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeUser0002RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeUser0004RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeZwb00001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeZwb00025RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeZwb00029RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspHeApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.AESIvUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IGspHeLicenseView;

public class GspHeLicensePresenter extends GAHttpPresenter<IGspHeLicenseView> {

    public GspHeLicensePresenter(IGspHeLicenseView view) {
        super(view);
    }

    /**
     * 获取证照列表
     */
    public void getLicenseList(GspHeZwb00001RequestBean requestBean, int requestCode) {
        GspHeApiHelper.getInstance().licenseList(requestBean, requestCode, this);
    }
    //获取证照详情
    public void getLicenseDetail(GspHeZwb00025RequestBean requestBean, int requestCode) {
        GspHeApiHelper.getInstance().getLicenseDetail(requestBean, requestCode, this);
    }

    //下载证照
    public void downLoadLicense(GspHeZwb00001RequestBean requestBean, int requestCode) {
        GspHeApiHelper.getInstance().downLoadLicense(requestBean, requestCode, this);
    }

    //获取结婚证
    public void  getMarryLicenseDetail(GspHeZwb00029RequestBean requestBean, int requestCode) {
        GspHeApiHelper.getInstance().getMarryLicenseDetail(requestBean, requestCode, this);
    }

    //获取邀请人电话
    public void getYaoQingRenPhone(GspHeUser0004RequestBean requestBean, int requestCode){
        // Same pattern as the other request methods: the bean and the code go to the helper
        // unchanged.
        GspHeApiHelper.getInstance().getTuiJianRen(requestBean,requestCode,this);
    }

    //获取出生证详情
    public void getBrithDetail(GspHeBeiZwb00030RequestBean requestBean, int requestCode){
        GspHeApiHelper.getInstance().getBrithDetail(requestBean,requestCode,this);
    }


    /**
     * 获取推荐人列表
     */
    public void getRecommend(GspHeUser0002RequestBean requestBean, int requestCode) {
        // getRecommend and setYanZhengMa both call licenseLists. Java picks the overload from the
        // static type of the bean each one passes.
        GspHeApiHelper.getInstance().licenseLists(requestBean, requestCode, this);
    }


    /**
     * 设置验证码
     */
    public void setYanZhengMa(GspHeUser0001RequestBean requestBean, int requestCode) {
        GspHeApiHelper.getInstance().licenseLists(requestBean, requestCode, this);
    }


    @Override
    protected boolean showFailToast() {
        // Reports that no failure toast is wanted; the failure text goes to getLicenseFailure
        // instead.
        return false;

    }

    /**
     * 获取积分
     */
    public void getJiFen(GspHeUser0001RequestBean requestBean, int requestCode) {
        GspHeApiHelper.getInstance().licensejiFenLists(requestBean, requestCode, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // The reply must be a String holding JSON with a "result" field. Any other result type
        // throws ClassCastException before the view is told.
        String  resultString=   JSONObject.parseObject((String) result).getString("result");
       String resultStr= AESIvUtil.getInstance().decrypt(resultString);
        // Every request code gets the decrypted text here, not the raw JSON.
        mView.getLicenseSuccess(requestCode, resultStr);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        mView.getLicenseFailure(requestCode, type);
    }



}
