/*
 * Queries the current interview and returns the parsed response to the view.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspZmhd10005RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspZmhd10005ResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.helper.GspZmhdApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ICurrentInterviewView;

/**
 * 当前面谈
 */

public class CurrentInterviewPresenter extends GAHttpPresenter<ICurrentInterviewView> implements IUris{
    public CurrentInterviewPresenter(ICurrentInterviewView view) {
        super(view);
    }

    /**
     * The caller chooses the request code, and it comes back unchanged in
     * onCurrentInterviewSuccess.
     */
    public void getCurrentInterview(GspZmhd10005RequestBean requestBean,int requestCode){
        GspZmhdApiHelper.getInstance().gspZmhd10005(requestCode,this,requestBean);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        // The result is expected to be a raw JSON string, which fastjson parses here. Unlike
        // several other presenters, this override does not call the base onHttpSuccess.
        GspZmhd10005ResponseBean respon = JSON.parseObject((String) result,GspZmhd10005ResponseBean.class);
        mView.onCurrentInterviewSuccess(respon,requestCode);
    }
}
