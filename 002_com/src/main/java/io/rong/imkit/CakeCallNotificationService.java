/*
 * Lets notification taps reopen the call screen for the session still active in RongCallClient,
 * and turns off the system notification.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;

import com.obvalin.cakecalllib.BaseCallNotificationService;
import com.obvalin.cakecalllib.RongCallClient;

/**
 * 通话通知服务，处理消息通知栏点击事件
 */
public class CakeCallNotificationService extends BaseCallNotificationService {

    @Override
    public boolean isUserDefinedModule() {
        return true;
    }

    @Override
    public void onNotificationClicked(Context context, String callId) {
        // A tap on a stale notification whose callId no longer matches the live session does
        // nothing.
        if (RongCallClient.getInstance(context) != null && RongCallClient.getInstance(context).getCallSession() != null) {
            if (RongCallClient.getInstance(context).getCallSession().getCallId().equals(callId)) {
                {
                    Intent intent = new Intent(context, CakeCallActivity.class);
                    // NEW_TASK is needed because context need not be an activity;
                    // ACTION_RESUME_CALL makes CakeCallActivity skip the permission request and
                    // redraw the session's current state.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("callAction", RongCallAction.ACTION_RESUME_CALL.getName());
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public boolean isShowNotification(Context context) {
        //不弹出系统Notification
        return false;

    }
}
