/*
 * Sends the 99005 query, 99006 save and 99007 delete authorization requests. Every outcome goes to
 * the view along with its request code, and the view has to tell the calls apart and cast the
 * result. getAuthorInfo takes its code from the caller, so separate 99005 requests can carry
 * different codes. The other two calls use fixed codes.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspUC99005RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUC99006RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspUC99007RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspUcApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IGetAuthorView;

/**
 * 获取授权
 */
public class AuthorOperatePresenter extends GAHttpPresenter<IGetAuthorView> {
    public static final int UC99005 = 0x1001;
    public static final int UC99006 = 0x1002;
    public static final int UC99007 = 0x1003;
    /**
     * 0x10012 is 65554, unrelated to 0x1001 (4097) despite the similar spelling; no method here
     * sends it itself.
     */
    public static final int UC990052 = 0x10012;

    public AuthorOperatePresenter(IGetAuthorView view) {
        super(view);
    }

    //这里添加UC99005
    public void getAuthorInfo(GspUC99005RequestBean requestBean, int requestCode) {
        GspUcApiHelper.getInstance().gspUc99005(requestBean, requestCode, this);
    }

    //这里添加UC99006
    public void saveAuthorInfo(GspUC99006RequestBean requestBean) {
        GspUcApiHelper.getInstance().gspUc99006(requestBean, UC99006, this);
    }

    //这里添加UC99007
    public void deleteAuthorInfo(GspUC99007RequestBean requestBean) {
        GspUcApiHelper.getInstance().gspUc99007(requestBean, UC99007, this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        // The base success handler is not called here, unlike onHttpFailure, which calls it before
        // notifying the view.
        mView.onGetAuthorSuccess(requestCode, result);
    }

    @Override
    public void onHttpFailure(int requestCode, String errorMsg) {
        super.onHttpFailure(requestCode, errorMsg);
        Log.e("e", errorMsg);
        mView.onGetAuthorFailure(requestCode, errorMsg);
    }
}
