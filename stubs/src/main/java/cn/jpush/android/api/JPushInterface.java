// Stand-in for the JPush client SDK facade (cn.jpush.android.api.JPushInterface). No push server can
// be had. Registration, alias and tag calls answer through the callbacks the app listens on: a
// broadcast to the app's own JPushMessageReceiver (action JPushMessageReceiver.ACTION, which the
// receiver must declare in the manifest) or the TagAliasCallback. The registration id is made on
// the device; the connection is reported as not connected.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    private static final String PREFS = "stubs_jpush";
    private static final String KEY_RID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_STOPPED = "stopped";

    private static boolean debugMode;
    private static boolean smartPushEnabled = true;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers this install: sends onRegister(id) and onConnected(false) to the app's receiver. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String rid = prefs.getString(KEY_RID, null);
        if (rid == null) {
            rid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_RID, rid).apply();
        }
        Intent register = newIntent(context, JPushMessageReceiver.TYPE_REGISTER);
        register.putExtra(JPushMessageReceiver.EXTRA_REGISTRATION_ID, rid);
        context.sendBroadcast(register);
        Intent connected = newIntent(context, JPushMessageReceiver.TYPE_CONNECTED);
        connected.putExtra(JPushMessageReceiver.EXTRA_CONNECTED, false);
        context.sendBroadcast(connected);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    /** Keeps the alias for this install and reports the result (code 0) to the app's receiver. */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        sendAliasResult(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        sendAliasResult(context, sequence, null);
    }

    /** Keeps the alias and answers the callback (code 0) on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    public static void setSmartPushEnable(Context context, boolean enable) {
        smartPushEnabled = enable;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    private static void sendAliasResult(Context context, int sequence, String alias) {
        Intent intent = newIntent(context, JPushMessageReceiver.TYPE_ALIAS_RESULT);
        intent.putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence);
        intent.putExtra(JPushMessageReceiver.EXTRA_ALIAS, alias);
        intent.putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(intent);
    }

    private static Intent newIntent(Context context, String type) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_TYPE, type);
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
