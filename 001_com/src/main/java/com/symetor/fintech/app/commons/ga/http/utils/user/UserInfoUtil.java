/*
 * Writes the logged-in user's values through CCBRouter /GASPD setter paths, keeps the user bean in
 * MemoryData, and raises the account flag on every screen registered with RefreshManagementUtils.
 * cleanUser writes empty strings instead. Login state is derived only from the stored token being
 * non-empty.
 */
package com.symetor.fintech.app.commons.ga.http.utils.user;

import android.text.TextUtils;

import com.symetor.fintech.app.commons.ga.http.bean.response.UserInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.ga.http.utils.RefreshManagementUtils;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

public class UserInfoUtil {
    /**
     * 缓存登录用户信息
     *
     * @param token        用户唯一标识
     * @param userInfoBean 用户信息
     */
    public static void saveUser(String token, UserInfoResponseBean userInfoBean) {
        // userInfoBean must be non-null. accountType takes the bean's acctType, and account takes
        // the same loginNo.
        CCBRouter.getInstance().build("/GASPD/setToken").withString("token", token).go();
        CCBRouter.getInstance().build("/GASPD/setLoginNo").withString("loginNo", userInfoBean.getLoginNo()).go();
        CCBRouter.getInstance().build("/GASPD/setAccountType").withString("accountType", userInfoBean.getAcctType()).go();
        CCBRouter.getInstance().build("/GASPD/setLoginAccountId").withString("loginAccountId", userInfoBean.getLoginAccountId()).go();
        CCBRouter.getInstance().build("/GASPD/setAccount").withString("account", userInfoBean.getLoginNo()).go();
        // 内存
        MemoryData.getInstance().setUserInfo(userInfoBean);
        // 账户信息刷新
        RefreshManagementUtils.getInstance().setAccountStatusRefresh();
    }

    /**
     * 缓存登录用户信息及accessToken、uuid
     *
     * @param token        用户唯一标识
     * @param userInfoBean 用户信息
     */
    public static void saveUser(String token, UserInfoResponseBean userInfoBean, String accessToken, String uuid) {
        // Runs the full two-argument save first, including the refresh flags, and then adds the
        // access token and uuid.
        saveUser(token, userInfoBean);
        CCBRouter.getInstance().build("/GASPD/setAccessToken").withString("accessToken", accessToken).go();
        CCBRouter.getInstance().build("/GASPD/setUuid").withString("uuid", uuid).go();
        // The same loginNo, loginAccountId and account values are sent again.
        CCBRouter.getInstance().build("/GASPD/setLoginNo").withString("loginNo", userInfoBean.getLoginNo()).go();
        CCBRouter.getInstance().build("/GASPD/setLoginAccountId").withString("loginAccountId", userInfoBean.getLoginAccountId()).go();
        CCBRouter.getInstance().build("/GASPD/setAccount").withString("account", userInfoBean.getLoginNo()).go();
        // userType receives acctType, the same source as accountType.
        CCBRouter.getInstance().build("/GASPD/setUserType").withString("userType", userInfoBean.getAcctType()).go();
    }

    /**
     * 清除用户
     */
    public static void cleanUser() {
        // 账户信息刷新
        RefreshManagementUtils.getInstance().setAccountStatusRefresh();
        // The flags are raised before anything is cleared. Empty strings are written instead of
        // removing values, so isLogin returns false afterwards. loginAccountId, account and
        // userType are not written here.
        CCBRouter.getInstance().build("/GASPD/setToken").withString("token", "").go();
        CCBRouter.getInstance().build("/GASPD/setLoginNo").withString("loginNo", "").go();
        CCBRouter.getInstance().build("/GASPD/setAccountType").withString("accountType", "").go();
        CCBRouter.getInstance().build("/GASPD/setAccessToken").withString("accessToken", "").go();
        CCBRouter.getInstance().build("/GASPD/setUuid").withString("uuid", "").go();
        // 内存
        MemoryData.getInstance().setUserInfo(new UserInfoResponseBean());
        // Blanks the picture path on the bean now held by MemoryData.
        MemoryData.getInstance().getUserInfo().setPicPath("");
    }

    /**
     * 是否已登录
     *
     * @return
     */
    public static boolean isLogin() {
        // Returns true only for a non-null, non-empty token. A router value that is not a String
        // throws ClassCastException.
        return !TextUtils.isEmpty((String) CCBRouter.getInstance().build("/GASPD/getToken").value());
    }

}
