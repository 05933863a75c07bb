/*
 * Requests a temporary access link token and hands it back to the view together with the service
 * info bean it was requested for. The bean is stored before the call, so the success callback can
 * pair it with the token. A non-empty baseUrl sends the request to that host instead of the
 * default one.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.AuthApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ITokenQueryView;

/**
 * tokenQueryPresenter
 */
public class TokenQueryPresenter extends GAHttpPresenter<ITokenQueryView> {
    /**
     * Holds the bean from the latest queryToken call; a second call before the reply replaces it,
     * so the reply pairs with the newer bean.
     */
    private ServiceInfoResponseBean bean;
    private String baseUrl;
    public TokenQueryPresenter(ITokenQueryView view) {
        super(view);
    }

    public TokenQueryPresenter(ITokenQueryView view, String baseUrl) {
        super(view);
        this.baseUrl=baseUrl;
    }

    public void queryToken(ServiceInfoResponseBean bean) {
        this.bean = bean;
        // Code 0 is used on both branches; the branch only changes the target host.
        if(StringUtil.isNotEmpty(baseUrl, true)){
            AuthApiHelper.getInstance().of(baseUrl,AuthApiHelper.class).authCrtAccessLinkForUserTmp( 0, this);
        }else {
            AuthApiHelper.getInstance().authCrtAccessLinkForUserTmp( 0, this);
        }
    }


    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // The result is cast to String and returned along with the stored bean.
        mView.onQueryTokenSuccess((String)result, this.bean);
    }

}
