/*
 * Posts a 10101 request bean through JNTApiHelper and reports only success or failure to an
 * IGSPUC10101View. Both callbacks call the base handler before they notify the view, and the
 * response body is not passed on.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPUC10101View;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GSPUC10101RequestBean;

/**
 * 绑定解绑微信账号通知
 */
public class GSPUC10101Presenter extends GAHttpPresenter<IGSPUC10101View> implements IUris {

    public GSPUC10101Presenter(IGSPUC10101View view) {
        super(view);
    }

    public void postGspUc10101Data(GSPUC10101RequestBean reqBean) {
        // Request code 100111 is fixed, and the presenter itself receives the reply.
        JNTApiHelper.getInstance().postUc10101Data(reqBean, 100111, this);
    }


    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        super.onHttpSuccess(mRequestCode, object);
        // Signals completion only, because the response object is not read.
        mView.onGet10101DataSuccess();
    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
        super.onHttpFailure(mRequestCode, errorMsg);
        mView.onGet10101DataFail(errorMsg);
    }
}
