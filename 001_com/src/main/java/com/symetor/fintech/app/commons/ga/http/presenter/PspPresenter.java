/*
 * Runs a two-step key exchange. getPublicKey sends request code 0. On success, the public key is
 * published through the router path "/GASPD/setECSPublicKey", and putTranskey then sends code 1.
 * Its String result reaches the view. getPublicKey saves the request bean and baseip in fields
 * that the follow-up reads, so it must run first. A failure in either step goes to
 * putTransKeyHttpFail.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.PspGetPublicKeyRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.PspPutTransKeyRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.PspGetPublicKeyResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.PspApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.StringUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IPspView;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

public class PspPresenter extends GAHttpPresenter<IPspView> {
    public PspPresenter(IPspView view) {
        super(view);
    }

    /**
     * A non-empty baseip sends the request through of(baseip, ...); otherwise the helper's default
     * host is used.
     */
    public void getPublicKey(PspGetPublicKeyRequestBean requestBean, String baseip) {
        this.pspGetPublicKeyRequestBean = requestBean;
        this.baseip = baseip;
        if (StringUtil.isNotEmpty(baseip, true)) {
            PspApiHelper.getInstance().of(baseip, PspApiHelper.class).getPublicKey(0, this, requestBean);

        } else {
            PspApiHelper.getInstance().getPublicKey(0, this, requestBean);

        }

    }

    /**
     * Set by getPublicKey; putTranskey reads its app secret, so it must not be null when
     * putTranskey runs.
     */
    PspGetPublicKeyRequestBean pspGetPublicKeyRequestBean;

    /**
     * Builds the request with fixed password type "01", algorithm "sm4" and the app secret saved
     * from the public-key request.
     */
    public void putTranskey(PspGetPublicKeyResponseBean responseBean, String baseip) {
        PspPutTransKeyRequestBean requestBean = new PspPutTransKeyRequestBean();
        requestBean.setPasswordType("01");
        requestBean.setEncAlg("sm4");
        requestBean.setAppSecret(pspGetPublicKeyRequestBean.getAppSecret());
        if (StringUtil.isNotEmpty(baseip, true)) {
            PspApiHelper.getInstance().of(baseip, PspApiHelper.class).putTranskey(1, this, requestBean);

        } else {
            PspApiHelper.getInstance().putTranskey(1, this, requestBean);

        }

    }

    /**
     * Saved by getPublicKey, so that the automatic putTranskey call goes to the same host.
     */
    String baseip;

    @Override
    public void onHttpSuccess(int requestCode, Object response) {
        super.onHttpSuccess(requestCode, response);

        // Code 0 is the public-key step; any other code is treated as the trans-key result and
        // must be a String.
        if (requestCode == 0) {
            PspGetPublicKeyResponseBean responseBean = (PspGetPublicKeyResponseBean) response;
            // The key is published through the router before the second request is sent.
            CCBRouter.getInstance().build("/GASPD/setECSPublicKey").withString("ECSPublicKey", responseBean.getPublicKey()).go();
            putTranskey(responseBean, baseip);
        } else {
            mView.putTransKeyHttpSuccess((String) response);
        }
    }

    @Override
    public void onHttpFailure(int requestCode, String msg) {
        mView.putTransKeyHttpFail(msg);
    }
}
