/*
 * Runs a 16018 query through JNTApiHelper and passes the typed response bean to an
 * IGSPYYPT16018View on success. No failure handler is overridden, so a failure gets only the base
 * class's handling and no view callback.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT16018View;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl16018RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl16018ResponeBean;

public class GSPYYPT16018Presenter extends GAHttpPresenter<IGSPYYPT16018View> implements IUris {
    public GSPYYPT16018Presenter(IGSPYYPT16018View view) {
        super(view);
    }

    public void getGspyypt16018Data(GspYypthl16018RequestBean reqBean) {
        // Request code 10013 is fixed, and this presenter is the callback target.
        JNTApiHelper.getInstance().getGspyypthl16018Data(reqBean, 10013, this);
    }

    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // The cast throws ClassCastException unless the payload is a GspYypthl16018ResponeBean,
        // and mView must be non-null here.
        mView.onGet16018DataSuccess((GspYypthl16018ResponeBean) object);

    }
}
