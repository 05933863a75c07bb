/*
 * Sends a 01002 request bean through JNTApiHelper under request code 100102. Results go to
 * IJNT01000View, the same view type and callbacks used for 01000 data. A success is cast to
 * JNT01000ResponseBean, so the helper's 01002 response must be of that type. Failures pass their
 * message to onGet01000DataFail.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IJNT01000View;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.JNT01002RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.JNT01000ResponseBean;

public class JNT01002Presenter extends GAHttpPresenter<IJNT01000View> implements IUris {
    public JNT01002Presenter(IJNT01000View view) {
        super(view);
    }

    public void getJnt01002Data(JNT01002RequestBean requestBean) {
        JNTApiHelper.getInstance().getJNT01002Data(
                requestBean, this, 100102);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object responseBean) {
        super.onHttpSuccess(requestCode, responseBean);
        // Because results arrive in the same view method as JNT01000Presenter's, a view that uses
        // both presenters cannot tell them apart by callback.
        mView.onGet01000DataSuccess((JNT01000ResponseBean) responseBean);
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        super.onHttpFailure(requestCode, msg);
        mView.onGet01000DataFail(msg);
    }
}
