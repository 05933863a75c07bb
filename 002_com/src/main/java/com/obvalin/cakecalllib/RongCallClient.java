package com.obvalin.cakecalllib;

import android.content.Context;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.obvalin.cakecalllib.message.BaseAVMessage;
import com.obvalin.cakecalllib.message.CallAcceptMessage;
import com.obvalin.cakecalllib.message.CallHangupMessage;
import com.obvalin.cakecalllib.message.CallInviteMessage;
import com.obvalin.cakecalllib.message.CallLocationMessage;
import com.obvalin.cakecalllib.message.CallModifyMediaMessage;
import com.obvalin.cakecalllib.message.CallModifyMemberMessage;
import com.obvalin.cakecalllib.message.CallRingingMessage;
import com.obvalin.teatalkavsdk.ICakeCallBack;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Public entry of the call module. The first getInstance starts the call state machine
 * (RongCallManager); user actions and received signals are posted to it as messages (the numbers
 * are the events RongCallManager handles), the rest is passed straight through.
 */
public class RongCallClient {

    static final int EVENT_CALL_OUTGOING = 101;
    static final int EVENT_ACCEPT_CALL = 102;
    static final int EVENT_HANG_UP = 103;
    static final int EVENT_CALL_MODIFY_OUTGOING = 104;
    static final int MESSAGE_INCOMING_CALL = 105;
    static final int MESSAGE_ACCEPT = 106;
    static final int MESSAGE_INCOMING_MODIFY = 107;
    static final int MESSAGE_RING_BACK = 108;
    static final int MESSAGE_HANG_UP_MSG = 109;
    static final int MESSAGE_MODIFY_CALL_MEDIA_TYPE = 110;
    static final int MESSAGE_REQUEST_LOCATION = 120;
    static final int EVENT_CHANGE_MEDIA_TYPE = 207;
    static final int EVENT_PERMISSION_GRANTED = 500;
    static final int EVENT_PERMISSION_DENIED = 501;

    private static RongCallClient sInstance;

    private final RongCallManager mManager;

    private RongCallClient(Context context) {
        mManager = RongCallManager.getInstance();
        mManager.init(context);
    }

    public static synchronized RongCallClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RongCallClient(context);
        }
        return sInstance;
    }

    private void post(int what, Object obj) {
        mManager.getHandler().sendMessage(Message.obtain(mManager.getHandler(), what, obj));
    }

    public RongCallSession getCallSession() {
        return mManager.getCallSession();
    }

    public void setVoIPCallListener(IRongCallListener listener) {
        mManager.setCallListener(listener);
    }

    /**
     * Starts a call: the participants are the given users plus this user; once the engine has
     * given the call id the invitation goes out.
     */
    public void startCall(final int conversationType, long targetId, List<Long> userIds,
            RongCallCommon.CallMediaType mediaType, String extra) {
        final RongCallSession session = new RongCallSession();
        session.setConversationType(conversationType);
        session.setTargetId(targetId);
        session.setMediaType(mediaType);
        session.setExtra(extra);
        long self = mManager.getMyUserId();
        session.setCallerUserId(self);
        session.setInviterUserId(self);
        CallUserProfile me = new CallUserProfile();
        me.setUserId(self);
        me.setMediaType(mediaType);
        session.getParticipantProfileList().add(me);
        for (Long id : userIds == null ? Collections.<Long>emptyList() : userIds) {
            if (id == self) {
                continue;
            }
            CallUserProfile p = new CallUserProfile();
            p.setUserId(id);
            p.setMediaType(mediaType);
            session.getParticipantProfileList().add(p);
        }
        mManager.getCallId(String.valueOf(targetId), new ICallIdListener() {
            @Override
            public void onGetId(String id) {
                session.setCallId(id);
                post(EVENT_CALL_OUTGOING, session);
            }
        });
    }

    public void acceptCall(String callId) {
        post(EVENT_ACCEPT_CALL, callId);
    }

    public void hangUpCall(String callId) {
        post(EVENT_HANG_UP, callId);
    }

    /** Invites more users into the call. */
    public void addParticipants(String callId, List<Long> userIds) {
        RongCallSession session = getCallSession();
        if (session != null && session.getCallId() != null && session.getCallId().equals(callId)) {
            post(EVENT_CALL_MODIFY_OUTGOING, new java.util.ArrayList<Long>(userIds));
        }
    }

    public void changeCallMediaType(RongCallCommon.CallMediaType mediaType) {
        post(EVENT_CHANGE_MEDIA_TYPE, mediaType);
    }

    public void onPermissionGranted() {
        mManager.getHandler().sendEmptyMessage(EVENT_PERMISSION_GRANTED);
    }

    public void onPermissionDenied() {
        mManager.getHandler().sendEmptyMessage(EVENT_PERMISSION_DENIED);
    }

    /** Hands a call signal received from the server to the state machine. */
    public void handleMessage(BaseAVMessage message, int flags, boolean isOffline, int extra) {
        if (message instanceof CallInviteMessage) {
            post(MESSAGE_INCOMING_CALL, message);
        } else if (message instanceof CallAcceptMessage) {
            post(MESSAGE_ACCEPT, message);
        } else if (message instanceof CallRingingMessage) {
            post(MESSAGE_RING_BACK, message.getSender());
        } else if (message instanceof CallHangupMessage) {
            post(MESSAGE_HANG_UP_MSG, message);
        } else if (message instanceof CallModifyMemberMessage) {
            post(MESSAGE_INCOMING_MODIFY, message);
        } else if (message instanceof CallModifyMediaMessage) {
            post(MESSAGE_MODIFY_CALL_MEDIA_TYPE, message);
        } else if (message instanceof CallLocationMessage) {
            post(MESSAGE_REQUEST_LOCATION, message);
        }
    }

    /** Asks a participant for their location (answered with a location message of type 2). */
    public void requestLocation(long userId) {
        CallLocationMessage msg = new CallLocationMessage();
        msg.setRequestType(1);
        msg.setResult(CallLocationManager.getInstance().getResult(mManagerContext()));
        msg.setToList(Collections.singletonList(userId));
        mManager.sendMessage(msg, null);
    }

    private Context mManagerContext() {
        return com.obvalin.teatalk.application.RCSAppContext.getInstance().getContext();
    }

    public void switchCamera() {
        mManager.switchCamera();
    }

    public void setEnableLocalVideo(boolean enable) {
        mManager.setEnableLocalVideo(enable);
    }

    public boolean isLocalVideoEnabled() {
        return mManager.isLocalVideoEnabled();
    }

    public void setEnableLocalAudio(boolean enable) {
        mManager.setEnableLocalAudio(enable);
    }

    public boolean isLocalAudioEnabled() {
        return mManager.isLocalAudioEnabled();
    }

    public void setEnableSpeakerphone(boolean enable) {
        mManager.setEnableSpeakerphone(enable);
    }

    public boolean isSpeakerphoneEnabled() {
        return mManager.isSpeakerphoneEnabled();
    }

    public void startRecord() {
        mManager.record(true);
    }

    public void stopRecord() {
        mManager.record(false);
    }

    public void getRecordStatus(ICakeCallBack<Boolean> result) {
        mManager.getRecordStatus(result);
    }

    public void requestWhiteBoardURL() {
        mManager.requestWhiteBoardURL();
    }

    public void captureBitmap(SurfaceView view) {
        mManager.captureBitmap(view);
    }

    public void addViewToLayout(RelativeLayout layout, SurfaceView view, int index, boolean visible, long userId) {
        mManager.addViewToLayout(layout, view, index, visible, userId);
    }

    public void initServerUrl() {
        mManager.initEngineUrl();
    }

    public String getServer() {
        return mManager.getServer();
    }

    public int switchEngine(String engineName) {
        return mManager.switchEngine(engineName);
    }

    public Set<String> getAllEngineName() {
        return mManager.getAllEngineName();
    }

    public String getCurrentEngineName() {
        return mManager.getCurrentEngineName();
    }
}
