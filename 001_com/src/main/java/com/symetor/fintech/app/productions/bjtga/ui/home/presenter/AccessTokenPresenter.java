/*
 * Fetches an access token through the JNTApiHelper singleton and hands it to an IAccessTokenView.
 * getAccessToken starts the request with a fresh ServiceInfoResponseBean and the caller's request
 * code, and the reply comes back through onHttpSuccess on this presenter.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IAccessTokenView;

public class AccessTokenPresenter extends GAHttpPresenter<IAccessTokenView> implements IUris {

    public AccessTokenPresenter(IAccessTokenView view) {
        super(view);
    }

    public void getAccessToken(int RequestCode) {
        // This presenter is passed as the callback target, so the response arrives in
        // onHttpSuccess below.
        JNTApiHelper.getInstance().getAccessToken(new ServiceInfoResponseBean(), RequestCode, this);
    }

    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        // The base handler runs first. Then the payload is cast to String, and any other payload
        // type makes the cast throw ClassCastException. The request code is passed back so the
        // view can match the token to the request it made.
        super.onHttpSuccess(mRequestCode, object);
        mView.getAccessToken((String) object,mRequestCode);
    }
}
