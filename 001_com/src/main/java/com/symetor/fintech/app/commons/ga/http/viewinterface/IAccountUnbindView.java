/*
 * Combines an argument-free unbind success callback with a setter through which an
 * AccountUnbindPresenter is handed to the view.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.presenter.AccountUnbindPresenter;

/**
 * 账户解绑
 */

public interface IAccountUnbindView extends IGAHttpView {
    void unbindSuccess();

    void setPresenter(AccountUnbindPresenter presenter);

}
