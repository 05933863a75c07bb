/*
 * Binds an existing account to WeChat and clears the view's pending bind data once the server
 * accepts it. The request is sent without requiring a login. Success and failure both run the base
 * handling first and then log.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUc10101BindRequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.WXBindViewHb;

/**
 * presenter WXBindPresenterHb
 */
public class WXBindPresenterHb extends GAHttpPresenter<WXBindViewHb> {
    /**
     * Request code for the bind call; onHttpSuccess does not check it.
     */
    public static final int WX_REGISTER_BIND = 10013;
    public WXBindPresenterHb(WXBindViewHb view) {
        super(view);

    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    /**
     * 绑定已有账号
     */
    public void bindWx(GspUc10101BindRequestBean requestBean) {
        GspUcApiHelper.getInstance().gspUc10101(requestBean,WX_REGISTER_BIND,this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        super.onHttpSuccess(requestCode, result);
        Log.d("wx", "微信绑定成功");
        // Any success reply clears the view's bean, whatever its content.
        mView.clearBean();


    }

    @Override
    public void onHttpFailure(int requestCode, String type) {
        super.onHttpFailure(requestCode, type);
        // Apart from the base handling, failure only logs; the view gets no callback.
        Log.d("wx", "微信绑定失败");
    }
}
