/*
 * Requests a page of 04005 data through JNTApiHelper and reports it to an IGSPFSX04005View.
 * Success gives the typed response bean and failure gives the error text. The presenter keeps no
 * page state, so each call is an independent request.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX04005View;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX04005RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX04005ResponseBean;

public class GSPFSX04005Presenter extends GAHttpPresenter<IGSPFSX04005View> implements IUris {
    public GSPFSX04005Presenter(IGSPFSX04005View view) {
        super(view);
    }

    public void getGspfsx04005Data(GSPFSX04005RequestBean xjydBean, int pageNum, int pageSize) {
        // The argument order differs from the 02001 helper call: request bean, page number, page
        // size, request code 10010, then the callback.
        JNTApiHelper.getInstance().getGspfsx04005Data(xjydBean, pageNum, pageSize,10010, this);
    }

    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // The payload must be a GSPFSX04005ResponseBean, or this cast throws ClassCastException. A
        // null mView throws NullPointerException.
        GSPFSX04005ResponseBean gspfsx04005ResponseBean = (GSPFSX04005ResponseBean) object;
        mView.onGet04005DataSuccess(gspfsx04005ResponseBean);

    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
        super.onHttpFailure(mRequestCode, errorMsg);
        mView.onGet04005DataFail(errorMsg);
    }
}
