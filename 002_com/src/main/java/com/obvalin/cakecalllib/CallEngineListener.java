package com.obvalin.cakecalllib;

import android.os.Handler;
import android.os.Message;

/**
 * Turns engine events into messages of the call state machine (the numbers are the event codes
 * that RongCallManager handles).
 */
public class CallEngineListener implements IRongCallEngineListener {

    static final int EVENT_JOIN_CHANNEL_SUCCESS = 201;
    static final int EVENT_LEAVE_CHANNEL_SUCCESS = 202;
    static final int EVENT_ADD_NEW_USER_TO_SESSION = 203;
    static final int EVENT_REMOVE_USER_FROM_SESSION = 204;
    static final int EVENT_REMOTE_CAMERA_DISABLED = 208;
    static final int EVENT_REQUEST_WHITE_BOARD_URL = 250;
    static final int EVENT_ENGINE_ERROR = 403;
    static final int EVENT_INIT_VIDEO_ERROR = 404;

    private final Handler mHandler;

    public CallEngineListener(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onJoinChannelSuccess(String channel, long userId) {
        mHandler.sendEmptyMessage(EVENT_JOIN_CHANNEL_SUCCESS);
    }

    @Override
    public void onLeaveChannelSuccess() {
        mHandler.sendEmptyMessage(EVENT_LEAVE_CHANNEL_SUCCESS);
    }

    @Override
    public void onUserJoined(long userId) {
        mHandler.sendMessage(Message.obtain(mHandler, EVENT_ADD_NEW_USER_TO_SESSION, userId));
    }

    @Override
    public void onUserOffline(long userId) {
        mHandler.sendMessage(Message.obtain(mHandler, EVENT_REMOVE_USER_FROM_SESSION, userId));
    }

    @Override
    public void onRemoteVideoMuted(String userId, boolean muted) {
        mHandler.sendMessage(Message.obtain(mHandler, EVENT_REMOTE_CAMERA_DISABLED, muted ? 1 : 0, 0, userId));
    }

    @Override
    public void onWhiteBoardURL(String url) {
        mHandler.sendMessage(Message.obtain(mHandler, EVENT_REQUEST_WHITE_BOARD_URL, url));
    }

    @Override
    public void onInitVideoError() {
        mHandler.sendEmptyMessage(EVENT_INIT_VIDEO_ERROR);
    }

    @Override
    public void onError(int errorCode) {
        mHandler.sendMessage(Message.obtain(mHandler, EVENT_ENGINE_ERROR, errorCode, 0));
    }
}
