package com.symetor.fintech.app.productions.bjtga.ui.login;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;
import com.symetor.fintech.app.productions.bjtga.ui.base.webactivity.BaseWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web login opens on the services app's own layout (its sign-in page and back button), not the community app's. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    @Test
    public void opensSignInPageAndBackButtonClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        CCBRouter.init(app);
        CCBRouter.getInstance().build("/GASPD/init").value(app);
        Intent intent = new Intent(app, LoginActivity.class).putExtra("url", "http://127.0.0.1:1/am/oauth2/authorize");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        assertTrue(activity.findViewById(R.id.mywebview) instanceof BaseWebView);
        activity.findViewById(R.id.backbtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
