/*
 * Performs a fingerprint login. login() reads the account id, login number, device id, secret
 * string and user type through router paths, packs them into a 60011 request bean and sends it
 * through GspUcApiHelper with request code 0. When the reply is an AppsLoginNpResponseBean, the
 * token, user info, access token and unique id are saved through UserInfoUtil before the view is
 * told, so the view can read the saved user. Failures skip the base handler and only show a toast,
 * and only when showFailToast allows it.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc60011RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.AppsLoginNpResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.UserInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IFingerprintView;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

/**
 * @Description 指纹登录 Presenter
 */
public class FingerprintLoginPresenter extends GAHttpPresenter<IFingerprintView> {

    public FingerprintLoginPresenter(IFingerprintView view) {
        super(view);
        // The view gets a back-reference to this presenter; a null view is allowed here and simply
        // gets no reference.
        if (mView != null)
            mView.setPresenter(this);
    }

    @SuppressWarnings({"unchecked","rawtypes"})
    public void login() {
        // Each router lookup returns an untyped value, hence the casts and the suppressed
        // warnings; a value that is not a String throws ClassCastException.
        String loginAccountId = (String) CCBRouter.getInstance().build("/GASPD/getLoginAccountId").value();
        String loginNo = (String) CCBRouter.getInstance().build("/GASPD/getAccount").value();
        String fingerDeviceId = (String) CCBRouter.getInstance().build("/GASPD/getMyDeviceId").value();
        String secretStr = (String) CCBRouter.getInstance().build("/GASPD/getSecretStr").value();
        String acctType = (String) CCBRouter.getInstance().build("/GASPD/getUserType").value();

        // The fingerprint number joins the device id and the account id with '&'. For example,
        // device "D1" and account "A9" give "D1&A9". The same device id fills both deviceId and
        // fingerDeviceId.
        String fingerprintNo = fingerDeviceId+"&"+loginAccountId;
        String deviceId = fingerDeviceId;
        GspUc60011RequestBean bean=new GspUc60011RequestBean();
        bean.setLoginNo(loginNo);
        bean.setFingerPrintNo(fingerprintNo);
        bean.setDeviceId(deviceId);
        bean.setFingerDeviceId(fingerDeviceId);
        bean.setSecretStr(secretStr);
        bean.setAcctType(acctType);
        GspUcApiHelper.getInstance().gspUc60011(bean, 0, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        // A result of any other type is ignored, and the view is not notified.
        if (result instanceof AppsLoginNpResponseBean){
            AppsLoginNpResponseBean responseBean =(AppsLoginNpResponseBean)result;
            UserInfoResponseBean userInfoBean =responseBean.getUserInfo();
            UserInfoUtil.saveUser(responseBean.getToken(),userInfoBean,responseBean.getAccessToken(),responseBean.getUniqueId());

            Log.i("","token received");
            mView.onSuccess(userInfoBean);

        }
    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        // Because super is not called, the base expired-login dialog never appears for this
        // request.
        if (showFailToast()) {
            mView.showToast(type);
        }
    }
}
