/*
 * Sends a 04007 request through JNTApiHelper and reports only success or failure to an
 * IGSPFSX04007View, passing no response body on. Both callbacks call the base handler first.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX04007View;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX04007RequestBean;

public class GSPFSX04007Presenter extends GAHttpPresenter<IGSPFSX04007View> implements IUris {
    public GSPFSX04007Presenter(IGSPFSX04007View view) {
        super(view);
    }

    public void getGspfsx04007Data(GSPFSX04007RequestBean reqBean) {
        // Uses request code 10010, the same value as GSPFSX04005Presenter. This presenter is the
        // callback target, so the result returns to the methods below.
        JNTApiHelper.getInstance().getGspfsx04007Data(reqBean,10010, this);
    }

    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // No data is passed on, so the view learns only that the call completed.
        mView.onGet04007DataSuccess();

    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
        super.onHttpFailure(mRequestCode, errorMsg);
        mView.onGet04007DataFail(errorMsg);
    }
}
