package com.bratarex.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.cydetia.view.im.obvalin.FeManager;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.UserAccount;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.model.sync.TUser;

/**
 * Test side only: starts the IM library through the app's FeManager.initSDK (hosts from the
 * settings, on this machine). The IM core runs in its own process behind AIDL, which a JVM test
 * does not have (it opens its database with the native key first): its service is declared
 * unbindable.
 */
public final class ImSdk {

    private ImSdk() {
    }

    public static void start(Application app) {
        shadowOf(app).declareActionUnbindable("com.obvalin.teatalkavsdk.service.CoreService");
        if (SDKApi.inst() == null) {
            FeManager.initSDK(app);
        } else { // started by an earlier test of this JVM: its folders onto this test's storage, as at a start
            DirectoryBuilder.updateRootName(DirectoryBuilder.ROOT_NAME);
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

    /** Tear-down of a test that signed in: the next test starts signed out, as a fresh app does. */
    public static void signOut() {
        RCSAppContext.getInstance().mAccount = null;
        RCSAppContext.getInstance().mSelfContact = null;
    }
}
