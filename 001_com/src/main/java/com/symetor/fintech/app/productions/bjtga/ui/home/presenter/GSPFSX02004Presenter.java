/*
 * Submits a 02004 request through JNTApiHelper and tells an IGSPFSX02004View whether it succeeded,
 * with no response data reaching the view. Both callbacks run the base handler before the view.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX02004View;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX02004RequestBean;

/**
 * 大厅 证件归还
 */
public class GSPFSX02004Presenter extends GAHttpPresenter<IGSPFSX02004View> implements IUris {

    public GSPFSX02004Presenter(IGSPFSX02004View view) {
        super(view);
    }

    public void getGspfsx02004Data(GSPFSX02004RequestBean xjydBean) {
        // Request code 100102 is fixed, and neither callback checks it.
        JNTApiHelper.getInstance().getGspFsx02004Data(xjydBean, this, 100102);
    }

    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // The response object is ignored, and on02004Success only signals completion.
        mView.on02004Success();
    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
        super.onHttpFailure(mRequestCode, errorMsg);
        // The error message from the base callback is forwarded unchanged.
        mView.on02004Fail(errorMsg);
    }
}
