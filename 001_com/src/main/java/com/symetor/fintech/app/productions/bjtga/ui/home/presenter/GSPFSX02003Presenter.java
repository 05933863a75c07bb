/*
 * Sends one 02003 request, built from the caller's request bean, through JNTApiHelper and reports
 * the outcome to an IGSPFSX02003View. Success passes on the typed GSPFSX02003ResponseBean and
 * failure passes on the error message. The base handler runs first in both cases.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPFSX02003View;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPFSX02003RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX02003ResponseBean;

/**
 * 大厅 证件获取
 */
public class GSPFSX02003Presenter extends GAHttpPresenter<IGSPFSX02003View> implements IUris {

    public GSPFSX02003Presenter(IGSPFSX02003View view) {
        super(view);
    }

    public void getGspfsx02003Data(GSPFSX02003RequestBean xjydBean) {
        // Uses request code 100101, the same code GSPFSX02001Presenter sends. The callbacks here
        // never read the code, and the replies return to this presenter instance.
        JNTApiHelper.getInstance().getGspFsx02003Data(xjydBean, this, 100101);
    }

    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // The cast throws ClassCastException unless the helper delivers a GSPFSX02003ResponseBean,
        // and mView must be non-null when the reply lands.
        GSPFSX02003ResponseBean gspfsx02003ResponseBean = (GSPFSX02003ResponseBean) object;
        mView.onGet02003DataSuccess(gspfsx02003ResponseBean);

    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
        super.onHttpFailure(mRequestCode, errorMsg);
        mView.onGet02003DataFail(errorMsg);
    }
}
