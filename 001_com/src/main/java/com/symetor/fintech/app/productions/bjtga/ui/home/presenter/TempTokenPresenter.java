/*
 * Requests a token through JNTApiHelper under request code 10081 and passes it to the view. The
 * success response is cast to String, so the helper must deliver the token as a String. Failures
 * are handled only by the base presenter.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.ITempTokenView;

/**
 * 类描述 用户临时登录令牌获取
 */
public class TempTokenPresenter extends GAHttpPresenter<ITempTokenView> {


    public TempTokenPresenter(ITempTokenView view) {
        super(view);
    }

    public void getTempToken() {
        JNTApiHelper.getInstance().getTempToken(10081, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object responseBean) {
        super.onHttpSuccess(requestCode, responseBean);
        mView.onGetTempTokenSuccess((String) responseBean);
    }
}
