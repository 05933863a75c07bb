/*
 * Completes a new user's registration, requests an SMS verification code and fetches a user
 * protocol, each under its own private request code. It extends HttpPresenter directly rather than
 * GAHttpPresenter. The eight-string completeInfo overload builds the request itself, hashing the
 * password with MD5 and adding the device id held in MemoryData. After a successful completion the
 * token and user info are saved before the view is told. Failures use the inherited handler.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc00001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc11001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspUc11001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspUc99003ResponseBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.ICompleteInfoView;
import com.symetor.fintech.app.commons.http.presenter.HttpPresenter;
import com.symetor.fintech.app.commons.http.safe.utils.MD5Encoder;

public class CompleteInfoPresenter extends HttpPresenter<ICompleteInfoView> {

    /**
     * Three private codes, 1000 to 1002, select the branch in onHttpSuccess; each is used by
     * exactly one kind of call.
     */
    private static final int COMPLETE_INFO_REQUEST_CODE = 1000;
    private static final int PHONE_CODE_REQUEST_CODE = 1001;
    private static final int USE_PROTOCOL_REQUEST_CODE = 1002;

    public CompleteInfoPresenter(ICompleteInfoView iCompleteInfoView) {
        super(iCompleteInfoView);
        // Registers the presenter with the view when one is given; a null view is allowed here,
        // and each callback below checks for it.
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    /**
     * 新用户完善信息
     */
    public void completeInfo(GspUc11001RequestBean gspUc11001RequestBean) {
        GspUcApiHelper.getInstance().gspUc11001(gspUc11001RequestBean, COMPLETE_INFO_REQUEST_CODE, this);
    }

    /**
     * 新用户完善信息
     */
    public void completeInfo(String userName, String password, String mobleTel, String smsCode, String registerNickname,
                             String thirdplatformFlag, String thirdplatformId, String thirdplatformNme) {
        // The password goes out as its MD5 string. The device id is read from MemoryData at call
        // time and the other fields are passed through in order.
        GspUcApiHelper.getInstance().gspUc11001(new GspUc11001RequestBean(userName, MD5Encoder.getMD5Str(password),
                        mobleTel, smsCode, MemoryData.getInstance().getDeviceId(), registerNickname,
                        thirdplatformFlag, thirdplatformId, thirdplatformNme),
                COMPLETE_INFO_REQUEST_CODE, this);
    }

    /**
     * 获取验证码
     */
    public void phoneCode(String phoneNumber, String type) {
        // The phone number and validate-code type are set as given, with no check on either.
        GspUc00001RequestBean requestBean = new GspUc00001RequestBean();
        requestBean.setUserMobile(phoneNumber);
        requestBean.setValidateCodeType(type);

        GspUcApiHelper.getInstance().gspUc00001(PHONE_CODE_REQUEST_CODE, this, requestBean);
    }

    /**
     * 获取用户协议
     */
    public void useProtocol(String protocolId) {
        // Only the protocol id is passed; the reply is handled under USE_PROTOCOL_REQUEST_CODE.
        GspUcApiHelper.getInstance().gspUc99003(protocolId, USE_PROTOCOL_REQUEST_CODE, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        // Request codes other than the three constants match no case and have no effect.
        switch (requestCode) {
            case COMPLETE_INFO_REQUEST_CODE:
                // A result of another type, or null, fails instanceof, so nothing is saved and the
                // view is not notified.
                if (result instanceof GspUc11001ResponseBean) {
                    GspUc11001ResponseBean gspUc11001ResponseBean = (GspUc11001ResponseBean) result;
                    //登录成功，存储token和UserInfo
                    UserInfoUtil.saveUser(gspUc11001ResponseBean.getToken(), gspUc11001ResponseBean.getUserInfo());
                    if (mView != null) {
                        mView.onCompleteInfoSuccess();
                    }
                }
                break;
            case PHONE_CODE_REQUEST_CODE:
                // The phone-code result is not examined; any success for this code triggers the
                // callback.
                if (mView != null) {
                    mView.onPhoneCodeSuccess();
                }
                break;
            case USE_PROTOCOL_REQUEST_CODE:
                // The same type guard applies, so a null or mismatched protocol result produces no
                // view callback.
                if (result instanceof GspUc99003ResponseBean) {
                    GspUc99003ResponseBean gspUc99003ResponseBean = (GspUc99003ResponseBean) result;
                    if (mView != null) {
                        mView.onUseProtocolSuccess(gspUc99003ResponseBean);
                    }
                }
                break;
        }


    }
}
