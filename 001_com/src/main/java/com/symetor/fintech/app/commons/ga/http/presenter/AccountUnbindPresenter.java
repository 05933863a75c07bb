package com.symetor.fintech.app.commons.ga.http.presenter;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IAccountUnbindView;

/**
 * Presenter of the account-unbinding screen: hands itself to the view and reports a successful
 * unbinding.
 */
public class AccountUnbindPresenter extends GAHttpPresenter<IAccountUnbindView> {

    public AccountUnbindPresenter(IAccountUnbindView view) {
        super(view);
        view.setPresenter(this);
    }

    @Override
    public void onHttpSuccess(int requestCode, Object result) {
        mView.unbindSuccess();
    }
}
