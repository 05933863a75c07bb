/*
 * Drives a two-request password reset through face checking. checkInfo sends an 11034 bean and
 * faceResetPsw sends an 11035 bean through the shared GspUcApiHelper, and each call passes this
 * presenter as the callback. Both requests come back through one success hook and one failure
 * hook, so the view can only tell them apart by the requestCode the caller chose.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc11034RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc11035RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IFaceResetPswView;

public class FaceResetPswPresenter extends GAHttpPresenter<IFaceResetPswView> {
    public FaceResetPswPresenter(IFaceResetPswView view) {
        super(view);

    }

    public void checkInfo(int requestCode, GspUc11034RequestBean requestBean){
        GspUcApiHelper.getInstance().gspUc11034(requestCode,this,requestBean);
    }
    public void faceResetPsw(int requestCode,GspUc11035RequestBean requestBean){
        GspUcApiHelper.getInstance().gspUc11035(requestCode,this,requestBean);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // Runs after the base success handling and passes result without a cast, so the view must
        // cast it according to requestCode.
        mView.faceSuccess(requestCode,result);
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // The view gets only the code. The failure text has already gone to the base class, which
        // may have shown the expired-login dialog.
        mView.faceFailure(requestCode);

    }
}
