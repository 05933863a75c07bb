/*
 * Fetches a page of 14001 data through the shared GspFsxApiHelper, where most presenters in this
 * package use JNTApiHelper. It forwards the typed response or the error message to an
 * IGSPFSX14001View. Each callback runs the base handler before the view.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx14001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx14001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.helper.GspFsxApiHelper;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX14001View;

/**
 * 14001 政府回收系统 化主动就业"说明页面
 */
public class GSPFSX14001Presenter extends GAHttpPresenter<IGSPFSX14001View> implements IUris {

    public GSPFSX14001Presenter(IGSPFSX14001View view) {
        super(view);
    }

    public void getGspfsx14001Data(GspFsx14001RequestBean reqBean, int pageNum, int pageSize) {
        // Here the request code 10001 and the callback come first, and the request bean comes
        // last, after pageNum and pageSize.
        GspFsxApiHelper.getInstance().gspFsx14001(10001, this, pageNum, pageSize, reqBean);
    }

    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // The helper must deliver a GspFsx14001ResponseBean, or the cast throws
        // ClassCastException.
        GspFsx14001ResponseBean gspFsx14001ResponseBean = (GspFsx14001ResponseBean) object;
        mView.onGet14001DataSuccess(gspFsx14001ResponseBean);

    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
        super.onHttpFailure(mRequestCode, errorMsg);
        mView.onGet14001DataFail(errorMsg);
    }
}
