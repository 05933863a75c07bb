/*
 * Fetches one 14002 record by notice id through GspFsxApiHelper and parses the raw JSON reply with
 * fastjson into a GspFsx14002ResponseBean. The bean goes to an IGSPFSX14002View, and errors reach
 * the view as text.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX14002View;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspFsx14002ResponseBean;

/**
 * 14002 政府回收系统 化主动就业"详情/报名结果页面
 */
public class GSPFSX14002Presenter extends GAHttpPresenter<IGSPFSX14002View> implements IUris {

    public GSPFSX14002Presenter(IGSPFSX14002View view) {
        super(view);
    }

    public void getGspfsx14002Data(String noticeId) {
        // Request code 10001 is fixed, and the notice id is passed through unchanged.
        GspFsxApiHelper.getInstance().gspFsx14002(10001, this, noticeId);
    }

    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // The payload arrives as a JSON string, so it is parsed here rather than cast as in the
        // sibling presenters. A non-String payload throws ClassCastException, and malformed JSON
        // makes fastjson throw.
        GspFsx14002ResponseBean gspFsx14002ResponseBean = JSON.parseObject((String) object, GspFsx14002ResponseBean.class);
        mView.onGet14002DataSuccess(gspFsx14002ResponseBean);

    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
        super.onHttpFailure(mRequestCode, errorMsg);
        mView.onGet14002DataFail(errorMsg);
    }
}
