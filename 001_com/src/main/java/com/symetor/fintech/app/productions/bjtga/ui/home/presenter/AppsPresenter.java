/*
 * Queries the app list through JNTApiHelper without a loading dialog and passes the raw string
 * reply to an IAppsView. find clears both loading flags before it sends the request. isShow is the
 * value the base class reads through showLoadingDialog.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.presenter;

import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.helper.JNTApiHelper;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IAppsView;

public class AppsPresenter extends GAHttpPresenter<IAppsView> implements IUris {

    /**
     * Starts true, so a dialog is allowed until find or setShow turns it off, and it stays false
     * after that.
     */
    boolean isShow=true;

    public AppsPresenter(IAppsView view) {
        super(view);
    }

    public void  find(int RequestCode) {
        setShowLoading(false);//设置不显示加载框
        // Set before the request is issued, so showLoadingDialog already returns false when the
        // request starts.
        setShow(false);
        JNTApiHelper.getInstance().queryApps10003(RequestCode, this);
    }

    @Override
    public void onHttpSuccess(int mRequestCode, Object object) {
        // The base handler is not called here. The null check skips delivery when no view is
        // attached.
        if(mView!=null){
            mView.onSuccess(mRequestCode,(String)object);
        }
    }

    @Override
    public void onHttpFailure(int mRequestCode, String errorMsg) {
    }

    @Override
    protected boolean showLoadingDialog() {
       return  isShow;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
