/*
 * Fetches 01000 data through JNTApiHelper under the fixed request code 100102, with this presenter
 * as the callback. After the base handler runs, a success is cast to JNT01000ResponseBean for the
 * view, and a failure message is forwarded to the view's fail callback.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IJNT01000View;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.JNT01000ResponseBean;

public class JNT01000Presenter extends GAHttpPresenter<IJNT01000View> implements IUris {
    public JNT01000Presenter(IJNT01000View view) {
        super(view);
    }

    public void getJnt01000Data() {
        // This helper takes the callback before the request code, the reverse of the order used by
        // the bean-based calls.
        JNTApiHelper.getInstance().getJNT01000Data(this, 100102);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object responseBean) {
        super.onHttpSuccess(requestCode, responseBean);
        mView.onGet01000DataSuccess((JNT01000ResponseBean) responseBean);
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        super.onHttpFailure(requestCode, msg);
        mView.onGet01000DataFail(msg);
    }
}
