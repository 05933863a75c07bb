/*
 * Sends a face-login request through AppsApiHelper and gives the typed response to the view.
 * needLogin returns false for this presenter.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.AppsBrushFaceLoginNpResquestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsBrushFaceLoginNpResponseBean;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IFaceLoginView;

public class FaceLoginPresenter extends GAHttpPresenter<IFaceLoginView> {
    public FaceLoginPresenter(IFaceLoginView view) {
        super(view);
    }
    @Override
    protected boolean needLogin() {
        return false;
    }
    public void faceLogin(AppsBrushFaceLoginNpResquestBean requestBean) {
        // Uses request code 0; the success handler does not check it.
        AppsApiHelper.getInstance().appsBrushFaceLoginNP(requestBean, 0, FaceLoginPresenter.this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // The cast assumes the helper delivers a parsed AppsBrushFaceLoginNpResponseBean.
        mView.faceLoginHttpSeccess((AppsBrushFaceLoginNpResponseBean)result);
    }


}
