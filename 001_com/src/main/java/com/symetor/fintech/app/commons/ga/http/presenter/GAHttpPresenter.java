/*
 * Base presenter for these HTTP screens; it adds a shared failure rule on top of HttpPresenter.
 * When the failure text contains the login-expired marker and is not a connection exception, it
 * shows a switching dialog whose confirm action opens the login screen. Subclasses get this only
 * by calling super.onHttpFailure; those that don't call it never show the dialog.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.utils.dialog.CommonBaseTools;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.commons.http.presenter.HttpPresenter;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

/**
 * @Description 政务助手 Http 业务处理类
 */
public class GAHttpPresenter<V extends IGAHttpView> extends HttpPresenter<V> {

    public GAHttpPresenter(V view) {
        super(view);
    }

    @Override
    public void onHttpFailure(final int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // Every other failure, including a null type, only writes an error log.
        if (type != null && type.contains("登录已过期")) {
            if (type != null) {
                if (!type.contains("java.net.ConnectException")) {
                    CommonBaseTools.getInstance().switchingDialog(new CommonBaseTools.OnListener() {
                        @Override
                        public void ok() {
                            // The login route opens only if this presenter needs login and no user
                            // is logged in. Both are checked when the user confirms, not when the
                            // error arrived.
                            if (needLogin() && !UserInfoUtil.isLogin()) {
                                CCBRouter.getInstance().build("/APP/LoginActivity")
                                        .go();
                                Log.e("e","Presenter token过期拦截："+getClass().getSimpleName());
                            }
                        }

                        @Override
                        public void on() {

                        }
                    });
                }
            }
        }else {
            Log.e("e","Presenter 网络出现错误!");
        }
    }
}
