package com.symetor.fintech.app.commons.router.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.base.ui.IActivityStarter;
import com.symetor.fintech.app.commons.base.ui.view.IView;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.login.ChoiceLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The path router opens the login screen where GAHttpPresenter's rule asks for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CCBRouterTest {

    /** A screen only for signed-in users, as presenters see it. */
    private static class UserScreen implements IGAHttpView, IView {
        @Override public BaseActivity getBaseActivity() { return null; }
        @Override public IActivityStarter getActivityStarter() { return null; }
        @Override public boolean needLogin() { return true; }
        @Override public void onHttpLoadingDialogShow() { }
        @Override public void onHttpLoadingDialogDismiss() { }
        @Override public void setNetworkStackTag(int tag) { }
        @Override public void showToast(String msg) { }
    }

    @Test
    public void endedSessionOpensTheLogin() {
        Application app = RuntimeEnvironment.getApplication();
        CCBRouter.init(app);
        CCBRouter.getInstance().build("/GASPD/init").value(app);
        UserInfoUtil.cleanUser(); // as the client does when the gateway reports the session ended
        // GAHttpPresenter's rule: an expired login (GAApiHelper's text) leads to "/APP/LoginActivity".
        new GAHttpPresenter<>(new UserScreen()).onHttpFailure(1, "登录已过期，请重新登录！");

        assertEquals(ChoiceLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
