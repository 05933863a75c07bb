package com.bratarex.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.UserAccount;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.model.sync.TUser;

/**
 * Test side only: starts the IM library as the app's FeManager.initSDK does (hosts on this
 * machine). The IM core runs in its own process behind AIDL, which a JVM test does not have: its
 * service is declared unbindable. SDKApp.initialize_sdk ends by loading the SQLCipher native
 * library, which exists only on a device; every module is set up before that last step.
 */
public final class ImSdk {

    private ImSdk() {
    }

    public static void start(Application app) {
        shadowOf(app).declareActionUnbindable("com.obvalin.teatalkavsdk.service.CoreService");
        if (SDKApi.inst() != null) {
            return;
        }
        try {
            SDKApi.initialize(app, 1, 2, app.getPackageName(), "1.0", "http://127.0.0.1:1", "127.0.0.1:1",
                    "127.0.0.1:1");
        } catch (UnsatisfiedLinkError noSqlCipherOnJvm) {
            // expected on the JVM
        }
    }

    /** The account and self card that the core hands over after a login. */
    public static TContact signIn(long userId, String name) {
        UserAccount account = new UserAccount();
        account.userId = userId;
        account.name = name;
        TContact self = new TContact();
        TUser user = new TUser();
        user.setUserId(userId);
        self.setRcsUser(user);
        self.setUserId(userId);
        self.setNickName(name);
        RCSAppContext.getInstance().mAccount = account;
        RCSAppContext.getInstance().mSelfContact = self;
        return self;
    }
}
