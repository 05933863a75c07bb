/*
 * Uploads a 01001 request bean through JNTApiHelper under request code 100102 and reports the
 * outcome to the view. Each callback first runs the base presenter's handler and then notifies the
 * view.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IJNT01001View;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.JNT01001RequestBean;

public class JNT01001Presenter extends GAHttpPresenter<IJNT01001View> implements IUris {
    public JNT01001Presenter(IJNT01001View view) {
        super(view);
    }

    public void upload01001Data(JNT01001RequestBean requestBean) {
        JNTApiHelper.getInstance().uploadJNT01001Data(
                requestBean, this, 100102);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object responseBean) {
        super.onHttpSuccess(requestCode, responseBean);
        // responseBean is not read, so the view learns only that the update succeeded and receives
        // no returned data.
        mView.onUpdateSuccess();
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        super.onHttpFailure(requestCode, msg);
        mView.onUpdateFail(msg);
    }
}
