/*
 * Sends the 21001, 21002, 21004, 21011, 21018 and 21026 requests through
 * GspUcApiAuthorizationHelper, each with the caller's requestCode and this presenter as the
 * callback. After base handling, all successes and failures go into the view's onSuccess and
 * onFailure together with that code. The isShow flag, which callers can set, is what
 * showLoadingDialog returns, and it starts as true.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc21001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc21002RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc21004RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc21011RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc21018RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc21026RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiAuthorizationHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IGspUcAuthorizationView;

/**
 * 政务助手授权管理
 * 指派 查询指派详情
 */
public class GspUcAuthorizationPresenter extends GAHttpPresenter<IGspUcAuthorizationView> {

    /**
     * Package-private and read on every showLoadingDialog call, so that hook always reports the
     * latest setShow value.
     */
    boolean isShow=true;

    public GspUcAuthorizationPresenter(IGspUcAuthorizationView view) {
        super(view);
    }

    //查询指定详情
    public void findManagerAuthorDetails(GspUc21002RequestBean bean,int requestCode){
        GspUcApiAuthorizationHelper.getInstance().gspUc21002(bean,requestCode,this);
    }
    //添加权限
    public void addAuthor(GspUc21001RequestBean gspUc21001RequestBean, int requestCode){
        // The bean's toString is written to the error log before the send, as getAuthorList also
        // does.
        Log.e("e", gspUc21001RequestBean.toString());
        GspUcApiAuthorizationHelper.getInstance().gspUc21001(gspUc21001RequestBean, requestCode, this);
    }
    //查询个人指派列表
    public void getAuthorList(GspUc21011RequestBean bean, int requestCode){
        Log.e("e", bean.toString());
        GspUcApiAuthorizationHelper.getInstance().gspUc21011(bean, requestCode, this);
    }

    //查询审批列表
    public void getCheckManageList(GspUc21018RequestBean bean, int requestCode){
        GspUcApiAuthorizationHelper.getInstance().gspUc21018(bean, requestCode, this);
    }

    public void setShouXuan(GspUc21026RequestBean bean, int requestCode){
        GspUcApiAuthorizationHelper.getInstance().gspUc21026(bean, requestCode, this);
    }

    public void checkPersonAuth(GspUc21004RequestBean requestBean, int requestCode){
        GspUcApiAuthorizationHelper.getInstance().gspUc21004(requestBean, requestCode, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        mView.onSuccess(requestCode,result);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // The view receives the code and the text after the base class may have shown the
        // expired-login dialog.
        mView.onFailure(requestCode,type);
    }

    @Override
    protected boolean showLoadingDialog() {
        // Replaces the superclass hook's answer with the flag controlled by callers.
        return isShow;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
