package com.symetor.fintech.app.commons.base.ui.view;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.base.ui.IActivityStarter;
import com.symetor.fintech.app.commons.http.IHttpUiView;

/**
 * A screen of the shared library (BaseActivity or BaseFragment) as presenters see it.
 */
public interface IView extends IHttpUiView {

    BaseActivity getBaseActivity();

    IActivityStarter getActivityStarter();

    /** Whether the screen is only for logged-in users. */
    boolean needLogin();
}
