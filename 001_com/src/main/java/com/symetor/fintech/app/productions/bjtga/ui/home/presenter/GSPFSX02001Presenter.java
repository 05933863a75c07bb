/*
 * Sends a paged 02001 request through JNTApiHelper and routes the outcome to an IGSPFSX02001View.
 * Success delivers the typed response bean and failure delivers the error message. Each callback
 * runs the base-class handler before it notifies the view.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX02001View;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX02001RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX02001ResponseBean;

/**
 * 大厅 证件获取
 */
public class GSPFSX02001Presenter extends GAHttpPresenter<IGSPFSX02001View> implements IUris {

    public GSPFSX02001Presenter(IGSPFSX02001View view) {
        super(view);
    }

    /**
     * The request code is fixed at 100101 whatever page is asked for, so the callbacks cannot tell
     * pages apart. pageNum and pageSize pass straight through to the helper.
     */
    public void getGspfsx02001Data(GSPFSX02001RequestBean xjydBean, int pageNum, int pageSize) {
        JNTApiHelper.getInstance().getGspFsx02001Data(xjydBean, this, 100101, pageNum, pageSize);
    }

    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // The helper must deliver a GSPFSX02001ResponseBean, or this cast throws
        // ClassCastException. mView is used without a null check, so a null view throws
        // NullPointerException here.
        GSPFSX02001ResponseBean gspfsx02001ResponseBean = (GSPFSX02001ResponseBean) object;
        mView.onGet02001DataSuccess(gspfsx02001ResponseBean);

    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
        super.onHttpFailure(mRequestCode, errorMsg);
        mView.onGet02001DataFail(errorMsg);
    }
}
