/*
 * Runs a 12015 query through JNTApiHelper and delivers the typed GspYypthl12015ResponseBean to an
 * IGSPYYPT12015View on success. On failure only the base handler runs, so the view learns nothing
 * of the failure from this presenter.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT12015View;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl12015RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl12015ResponseBean;

/**
 * 异地迁客查询"
 */
public class GSPYYPT12015Presenter extends GAHttpPresenter<IGSPYYPT12015View> implements IUris {

    public GSPYYPT12015Presenter(IGSPYYPT12015View view) {
        super(view);
    }

    public void getGspyypt12015Data(GspYypthl12015RequestBean gspYYPT12015RequestBean) {
        // Request code 10011 is fixed, and the presenter itself receives the result.
        JNTApiHelper.getInstance().getGspyypthl12015Data(gspYYPT12015RequestBean, 10011, this);
    }


    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // The cast throws ClassCastException unless the helper delivers a
        // GspYypthl12015ResponseBean.
        GspYypthl12015ResponseBean gspYypthl12015ResponseBean = (GspYypthl12015ResponseBean) object;
        mView.onGet12015DataSuccess(gspYypthl12015ResponseBean);
    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
        // The error message stops here and is not passed to the view.
        super.onHttpFailure(mRequestCode, errorMsg);
    }
}
