// Stand-in for the Weibo SDK factory. The Weibo app and servers can't be had: the API tells
// truthfully whether the Weibo app is installed, sends no share, and answers authorisation with
// onCancel.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class WBAPIFactory {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWBAPI createWBAPI(Context context) {
        return new StandInApi(context.getApplicationContext());
    }

    private static class StandInApi implements IWBAPI {
        private final Context context;
        private AuthInfo authInfo;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = authInfo;
        }

        @Override
        public boolean isWBAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
        }

        @Override
        public void authorize(Activity activity, WbAuthListener listener) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
