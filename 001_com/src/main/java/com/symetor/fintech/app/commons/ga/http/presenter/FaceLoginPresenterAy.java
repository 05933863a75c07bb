/*
 * Sends a face-login request through GspUcApiHelper and passes the typed login response to the
 * view. needLogin returns false for this presenter.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc11002RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsLoginNpResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IFaceLoginAyView;

public class FaceLoginPresenterAy extends GAHttpPresenter<IFaceLoginAyView> {
    public FaceLoginPresenterAy(IFaceLoginAyView view) {
        super(view);
    }
    @Override
    protected boolean needLogin() {
        return false;
    }
    public void faceLogin(GspUc11002RequestBean requestBean) {
        // Uses request code 0, and the success handler does not check it.
        GspUcApiHelper.getInstance().gspUc11002(requestBean, 0, FaceLoginPresenterAy.this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // The cast assumes the helper delivers a parsed AppsLoginNpResponseBean.
        mView.faceLoginHttpSeccess((AppsLoginNpResponseBean)result);
    }


}
