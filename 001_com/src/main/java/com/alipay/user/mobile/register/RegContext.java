/*
 * Holds the registration flow's shared objects in a lazily created singleton: a local router, an
 * RPC router, and an ActionCenter wired to both as its local and remote callbacks. recover reloads
 * a saved registration state from storage and reopens the registration page, unless a user is
 * already stored locally. goReg launches RegPurePhoneActivity with the caller's extras and the
 * current activity's extras. A privacy flag string turns on the new privacy behaviour only when it
 * equals "YES".
 */
package com.alipay.user.mobile.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.user.mobile.AliUserInit;
import com.alipay.user.mobile.account.bean.UserInfo;
import com.alipay.user.mobile.db.UserInfoDaoHelper;
import com.alipay.user.mobile.register.model.State;
import com.alipay.user.mobile.register.model.StateUtils;
import com.alipay.user.mobile.register.router.LocalRouter;
import com.alipay.user.mobile.register.router.RPCRouter;
import com.alipay.user.mobile.register.store.ActionCenter;
import com.alipay.user.mobile.register.ui.RegPurePhoneActivity;

import java.util.List;

/**
 * 注册主入口类
 */

public class RegContext {

    public  LocalRouter     localRouter = new LocalRouter();

    public  RPCRouter       rpcRouter   = new RPCRouter();

    public ActionCenter actionCenter;

    /**
     * Being volatile lets the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RegContext   instance;

    private String                       privacyFlag;

    /**
     * Field initializers run before this body, so both routers already exist when they are
     * registered as callbacks.
     */
    private RegContext(){
        actionCenter = new ActionCenter();
        actionCenter.setLocalCallback(localRouter);
        actionCenter.setRemoteCallback(rpcRouter);
    }

    public static RegContext getInstance(){
        if (instance == null) {
            synchronized (RegContext.class) {
                if (instance == null) {
                    instance = new RegContext();
                }
            }
        }
        return instance;
    }

    /**
     * 恢复注册流程
     * @param activity
     * @return
     */
    public boolean recover(Activity activity){
        boolean issuccess = false;
        //本地已有账号时清除注册状态，直接退出
        List<UserInfo> userInfos = UserInfoDaoHelper.getInstance(AliUserInit.getApplicationContext()).getAllUserInfoList();
        // Any locally stored user means registration is over, so the saved state is wiped and
        // false is returned.
        if(userInfos != null && !userInfos.isEmpty()){
            StateUtils.clearState();
            return issuccess;
        }

        State state = StateUtils.fromSp();
        // With nothing saved there is no flow to resume, and the method returns false.
        if(state.isEmpty()){
            return issuccess;
        }

        if(actionCenter != null){
            actionCenter.initState(state);

            RegistParam params = new RegistParam();
            params.country = state.getAccount().getFullAreaCode();
            params.countryName = state.getAccount().getAreaName();
            params.registAccount = state.getAccount().getAccountForRPC();

            // Params and account are null because the restored state already lives in the action
            // center through initState.
            goReg(activity, null, null);
            return true;
        }

        return issuccess;
    }

    /**
     * 启动注册
     *
     * @param activity
     * @param params
     * @param account
      */
    public void goReg(Activity activity, Bundle params, Account account){
        if(activity != null) {
            startRegPage(activity, params, account);
        }
    }

    private void startRegPage(Activity activity, Bundle params, Account account) {
        Intent activityIntent = new Intent(activity, RegPurePhoneActivity.class);
        if (params != null) {
            activityIntent.putExtras(params);
        }

        // The current activity's extras are added after params, so on a duplicate key the current
        // intent's value overwrites the caller's.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            activityIntent.putExtras(activity.getIntent().getExtras());
        }
        if (account != null && actionCenter != null) {
            // The account is pushed into the action center before the page is launched.
            actionCenter.updateAccount(account);
        }
        activity.startActivity(activityIntent);
    }


    public boolean isNewPrivacyEnable(){
        // A null flag, or any other value including "yes", gives false.
        return "YES".equals(privacyFlag);
    }

    public void setNewPrivacyEnable(String privacyFlag) {
        this.privacyFlag = privacyFlag;
    }
}
