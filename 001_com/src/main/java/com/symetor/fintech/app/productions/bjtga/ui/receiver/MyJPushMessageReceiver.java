/*
 * Receives callbacks from the JPush SDK and, apart from custom messages, only logs them. A custom
 * message is the one case with an effect beyond logging: its text is re-sent as a broadcast that
 * stays inside this app's own package. Alias results are logged as success or failure by their
 * error code and then handed to the base receiver. The other callbacks log what arrived and do
 * nothing more.
 */
package com.symetor.fintech.app.productions.bjtga.ui.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.symetor.fintech.app.commons.core.utils.log.LogUtils;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    /**
     * One tag is shared by both loggers used below, the app's LogUtils and android.util.Log, so
     * filtering on it shows every callback.
     */
    private static final String TAG = "PushMessageReceiver";

    /**
     * 注册回调
     * @param registrationId SDK 为应用程序生成的 Registration ID
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtils.e(TAG, "[onRegister] " + registrationId);
    }

    /**
     * 连接状态的回调
     * @param isConnected 极光推送服务的连接状态 True表示已连接，False表示未连接
     */
    @Override
    public void onConnected(Context context, boolean isConnected) {
        LogUtils.e(TAG, "[onConnected] " + isConnected);
    }

    /**
     * 自定义消息接收，将消息内容转发为广播
     * @param customMessage 自定义消息实体
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogUtils.e(TAG, "[onMessage] " + customMessage);
        // Any receiver in the app that registers for this action string gets the forwarded
        // message.
        Intent intent = new Intent("com.jiguang.demo.message");
        // Setting the package limits delivery to components of this app, so other installed apps
        // registered for the same action do not receive the message text.
        intent.setPackage(context.getPackageName());
        // Only the message body goes into the "msg" extra; the title and other fields of the
        // custom message are not forwarded.
        intent.putExtra("msg", customMessage.message);
        context.sendBroadcast(intent);
    }

    /**
     * 绑定、取绑定 alias 操作的回调。
     * @param jPushMessage 操作结果，ErrorCode 为 0 时表示操作成功，其他为失败
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Log.i(TAG, "action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + jPushMessage.getAlias());
        // Error code 0 is success; any other value is logged at error level together with its
        // code.
        if(jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "action - modify alias Success,sequence:" + sequence);
        }else{
            String logs = "Failed to modify alias, errorCode:" + jPushMessage.getErrorCode();
            Log.e(TAG, logs);
        }
        // The base receiver's handling runs after logging, so the logs appear whatever it does.
        super.onAliasOperatorResult(context, jPushMessage);
    }

    /**
     * 标签修改完成后回调
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        // Only the sequence and alias are logged here; the tag result itself and its error code
        // are not inspected.
        Log.i(TAG, "action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + jPushMessage.getAlias());
    }


    /**
     * 消息点击时回调
     * @param notificationMessage 通知消息对象
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        LogUtils.e(TAG, "点击消息[onNotifyMessageOpened] " + notificationMessage);
    }

    /**
     * 处理通知消息中通知栏上的按钮回调
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        LogUtils.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Reads the action extra attached to the tapped notification button.
        String os_action = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        // Only the null case is logged; a non-null action is read but not acted on.
        if (null == os_action) {
            LogUtils.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
        }
    }

    /**
     * 收到推送消息之后回调
     * @param notificationMessage 通知消息对象
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // Logs the whole message and its extras map on one line, so a payload can be checked when
        // it arrives.
        LogUtils.e(TAG, "接收到的消息[onNotifyMessageArrived] " + notificationMessage+"=="+notificationMessage.notificationExtras);
    }

    /**
     * 通知被清除时的回调
     * @param notificationMessage 通知消息对象
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        LogUtils.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    /**
     * 命令执行结果回调
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        LogUtils.e(TAG, "[onCommandResult] " + cmdMessage);
    }



}
