/*
 * Runs one audio or video call at a time as a hierarchical state machine. Local requests, incoming
 * call signalling messages, engine results and per-participant timeouts all become Handler
 * messages that the current State handles. A single RongCallManager keeps the call in progress in
 * callSessionImp. Every state reads and changes it through helpers such as
 * updateParticipantCallStatus, getToList and the send*Message methods, and it is cleared when the
 * call returns to Idle. Signalling goes out through AVControl, media goes through an
 * IRongCallEngine found by intent query, and listener callbacks are re-posted to the main thread.
 * init must run before anything else, because it builds the timer, handlers, engine and states.
 */
package com.obvalin.cakecalllib;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinHelper;
import com.android.api.utils.FinLog;
import com.obvalin.cakecalllib.RongCallCommon.CallDisconnectedReason;
import com.obvalin.cakecalllib.RongCallCommon.CallErrorCode;
import com.obvalin.cakecalllib.RongCallCommon.CallMediaType;
import com.obvalin.cakecalllib.RongCallCommon.ServerRecordingErrorCode;
import com.obvalin.cakecalllib.message.BaseAVMessage;
import com.obvalin.cakecalllib.message.CallAcceptMessage;
import com.obvalin.cakecalllib.message.CallHangupMessage;
import com.obvalin.cakecalllib.message.CallInviteMessage;
import com.obvalin.cakecalllib.message.CallLocationMessage;
import com.obvalin.cakecalllib.message.CallModifyMediaMessage;
import com.obvalin.cakecalllib.message.CallModifyMemberMessage;
import com.obvalin.cakecalllib.message.CallRingingMessage;
import com.obvalin.cakecalllib.module.AVControl;
import com.obvalin.cakecalllib.stateMachine.State;
import com.obvalin.cakecalllib.stateMachine.StateMachine;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalk.manager.SessionManager;
import com.obvalin.teatalk.model.chat.MessageAV;
import com.obvalin.teatalk.model.chat.MessageFactory;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.ICakeCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

class RongCallManager extends StateMachine {
    private static final String TAG = RongCallManager.class.getSimpleName();
    /**
     * Video profile value handed to voIPEngine.setVideoProfile when a channel is joined. It starts
     * at DEFAULT_VIDEO_PROFILE (30) and is replaced by setVideoProfile with the enum's getValue().
     */
    private int videoProfile = DEFAULT_VIDEO_PROFILE;
    /**
     * Lazily created by getInstance. The static receivedCallListener wrapper reads it at callback
     * time to reach the main-thread handler.
     */
    private static RongCallManager sInstance;
    /**
     * Holds the wrapper built by setCallListener, never the app's listener itself. It is only null
     * before setCallListener has run, which is the case all the null checks in the states guard
     * against.
     */
    private IRongCallListener callListener;
    /**
     * Media engine chosen by getEngine in startEngine and replaced by switchEngine. It stays null
     * when no engine service was found; IncomingState and OutgoingState then end a call with
     * ENGINE_UNSUPPORTED as soon as they are entered.
     */
    private IRongCallEngine voIPEngine;
    /**
     * The one call in progress. Idle adopts it for outgoing calls and the initialize* helpers
     * build it for incoming ones. It is set back to null by EVENT_INITIAL_STATE, by
     * EVENT_ENGINE_ERROR in Idle and by DisconnectingState.enter, so helpers that dereference it
     * need an active call.
     */
    private RongCallSession callSessionImp;
    private static IRongReceivedCallListener receivedCallListener;
    private static boolean isUserLive = false;
    private static final boolean getTokenFromCakeServer = true;
    /**
     * Schedules the per-user timeout tasks. resetTimer replaces it, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private Timer timer;
    /**
     * Pending timeout task per user id, so cancelTimerTask can cancel the task of a user who
     * answered, hung up or was removed.
     */
    private Map<Long, TimerTask> timerTasks;
    private Context context;
    /**
     * Ids, stored as strings, taken from EVENT_ADD_NEW_USER_TO_SESSION messages whose user id was
     * 0.
     */
    private List<String> unknownMediaIdList;
    /**
     * Stored by setURL and returned by getCmp_url; sniffer_url is handled the same way.
     */
    private String cmp_url = null;
    private String sniffer_url = null;
    /**
     * Wrapper built by setCallRecordListener that re-posts server-recording results to the main
     * thread.
     */
    private IRongCallRecordListener mCallRecordListener;
    private static final int DEFAULT_VIDEO_PROFILE = 30;

    /**
     * One notification id shared by the incoming and connected notifications. The connected
     * notification therefore replaces the incoming one, and the disconnect wrapper cancels
     * whichever is showing.
     */
    private static final int NOTIFICATION_ID = 11259137;
    /**
     * Timeout per participant in milliseconds, that is 60 s. When a user's task fires,
     * EVENT_TIMEOUT is posted carrying that user's id, and the current state decides what it
     * means.
     */
    private static final int CALL_TIMEOUT_INTERVAL = 60000;
    private NotificationManager mNotificationManager;
    /**
     * Chosen by initNotificationModules. It decides whether call notifications are shown and
     * supplies their small icon.
     */
    CallNotificationModule notificationModule;
    /**
     * Handler on the main looper used by runOnUiThread. Listener callbacks and SurfaceView
     * creation are posted through it.
     */
    private Handler uiHandler;

    /**
     * Queued by a state just before it transitions back to Idle or UnInit. The next state handles
     * it by dropping callSessionImp and cancelling every timeout, so a finished call leaves
     * nothing behind for the next one.
     */
    private static final int EVENT_INITIAL_STATE = 1;
    //外呼
    private static final int EVENT_CALL_OUTGOING = 101;
    private static final int EVENT_ACCEPT_CALL = 102;
    private static final int EVENT_HANG_UP = 103;
    private static final int EVENT_CALL_MODIFY_OUTGOING = 104;
    //收到的信令消息
    private static final int MESSAGE_INCOMING_CALL = 105;
    private static final int MESSAGE_ACCEPT = 106;
    private static final int MESSAGE_INCOMING_MODIFY = 107;
    private static final int MESSAGE_RING_BACK = 108;
    private static final int MESSAGE_HANG_UP_MSG = 109;
    private static final int MESSAGE_MODIFY_CALL_MEDIA_TYPE = 110;
    //地理位置
    private static final int MESSAGE_REQUEST_LOCATION = 120;
    private static final int EVENT_JOIN_CHANNEL_SUCCESS = 201;
    private static final int EVENT_LEAVE_CHANNEL_SUCCESS = 202;
    private static final int EVENT_ADD_NEW_USER_TO_SESSION = 203;
    private static final int EVENT_REMOVE_USER_FROM_SESSION = 204;
    private static final int EVENT_ACCEPT_SENT = 205;
    private static final int EVENT_JOINCHANNEL_DONE = 206;
    private static final int EVENT_CHANGE_MEDIA_TYPE = 207;
    //视频状态
    private static final int EVENT_REMOTE_CAMERA_DISABLED = 208;
    //获取白板地址
    private static final int EVENT_REQUEST_WHITE_BOARD_URL = 250;
    private static final int EVENT_SIGNAL_ERROR = 401;
    private static final int EVENT_TIMEOUT = 402;
    private static final int EVENT_ENGINE_ERROR = 403;
    private static final int EVENT_INIT_VIDEO_ERROR = 404;
    //权限检查结果
    private static final int EVENT_PERMISSION_GRANTED = 500;
    private static final int EVENT_PERMISSION_DENIED = 501;

    /**
     * Eight states. init adds Incoming, Outgoing, Connecting, Connected and Disconnecting as
     * children of Idle, keeps UnInit, CheckPermission and Idle at the top level, and makes UnInit
     * the initial state.
     */
    private State mCheckPermissionState = new CheckPermissionState();
    private State mUnInitState = new UnInitState();
    private State mIdleState = new IdleState();
    private State mIncomingState = new IncomingState();
    private State mOutgoingState = new OutgoingState();
    private State mConnectingState = new ConnectingState();
    private State mConnectedState = new ConnectedState();
    /**
     * Every engine found by getEngine, keyed by its getName(context). switchEngine looks engines
     * up here, onGetNavInfo feeds all of them, and getAllEngineName exposes the keys.
     */
    Map<String, IRongCallEngine> engineMap = new HashMap<String, IRongCallEngine>();
    private State mDisconnectingState = new DisconnectingState();

    /**
     * Private, so getInstance is the only way to create the manager. TAG becomes the state
     * machine's name.
     */
    private RongCallManager(String TAG) {
        super(TAG);
    }

    /**
     * Creates the single manager on first call. The object is not usable until init(Context) has
     * run, because the timer, handlers, engine and states are built there.
     */
    static RongCallManager getInstance() {
        if (sInstance == null) {
            sInstance = new RongCallManager(TAG);
        }
        return sInstance;
    }

    /**
     * Static, so it can be called before getInstance. The wrapper looks up sInstance at each
     * callback: if the manager does not exist yet it logs an error and drops the callback,
     * otherwise it posts the call to the main thread. The given listener is used without a null
     * check, so it must not be null.
     */
    static void setReceivedCallListener(final IRongReceivedCallListener listener) {
        FinLog.i(TAG, "setReceivedCallListener, listener = " + listener);
        receivedCallListener = new IRongReceivedCallListener() {
            @Override
            public void onReceivedCall(final RongCallSession callSession) {
                if (sInstance == null) {
                    FinLog.e(TAG, "RongVoIPManager does not init.");
                    return;
                }
                sInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FinLog.e(TAG, "onReceivedCall.");
                        listener.onReceivedCall(callSession);
                    }
                });
            }

            @Override
            public void onCheckPermission(final RongCallSession callSession) {
                if (sInstance == null) {
                    FinLog.e(TAG, "RongVoIPManager does not init.");
                    return;
                }
                sInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FinLog.i(TAG, "onCheckPermission.");
                        listener.onCheckPermission(callSession);
                    }
                });
            }
        };
    }

    void setCallRecordListener(final IRongCallRecordListener recordListener) {
        // Each wrapped callback is posted to the main thread and checks recordListener there. A
        // null argument still installs a wrapper, which then drops every result.
        mCallRecordListener = new IRongCallRecordListener() {
            @Override
            public void onServerStartRecording(final ServerRecordingErrorCode errorCode) {
                RongCallManager.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recordListener != null) {
                            recordListener.onServerStartRecording(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onServerStopRecording(final ServerRecordingErrorCode errorCode) {
                RongCallManager.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recordListener != null) {
                            recordListener.onServerStopRecording(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onServerFetchRecordingStatus(final boolean isRecording, final ServerRecordingErrorCode errorCode) {
                RongCallManager.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recordListener != null) {
                            recordListener.onServerFetchRecordingStatus(isRecording, errorCode);
                        }
                    }
                });
            }
        };
    }

    void setCallListener(final IRongCallListener voIPCallListener) {
        FinLog.i(TAG, "setCallListener, listener = " + voIPCallListener);
        // The wrapper posts every event to the main thread and checks voIPCallListener there, so
        // states may call callListener from the state-machine thread or from send callbacks. Two
        // events first do work on the calling thread: onCallConnected shows the connected
        // notification, and onCallDisconnected cancels it and stores the call record.
        callListener = new IRongCallListener() {
            @Override
            public void onCallOutgoing(final RongCallSession callProfile, final SurfaceView localVideo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onCallOutgoing(callProfile, localVideo);
                        }
                    }
                });
            }

            @Override
            public void onCallConnected(final RongCallSession callProfile, final SurfaceView localVideo) {
                // showConnectedNotification reads callSessionImp directly and shows nothing when
                // no session is set or the notification module declines.
                showConnectedNotification();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onCallConnected(callProfile, localVideo);
                        }
                    }
                });
            }

            @Override
            public void onCallDisconnected(final RongCallSession callProfile, final CallDisconnectedReason reason, String extra) {
                // Cancels the shared notification id first, so neither the incoming nor the
                // connected notification stays up after the call ends.
                mNotificationManager.cancel(NOTIFICATION_ID);
                // The call record is written on the calling thread, and the text it returns
                // replaces the extra argument. The app's onCallDisconnected therefore receives the
                // saveDisconnectedMessage result as its third argument. The session passed in must
                // not be null, since the record reads its inviter, times and type.
                final String message = saveDisconnectedMessage(callProfile, reason);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onCallDisconnected(callProfile, reason, message);
                        }
                    }
                });
            }

            @Override
            public void onRemoteUserRinging(final long userId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onRemoteUserRinging(userId);
                        }
                    }
                });
            }

            @Override
            public void onRemoteUserInvited(final long userId, final CallMediaType mediaType) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onRemoteUserInvited(userId, mediaType);
                        }
                    }
                });
            }

            @Override
            public void onRemoteUserLeft(final long userId, final CallDisconnectedReason reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onRemoteUserLeft(userId, reason);
                        }
                    }
                });
            }

            @Override
            public void onRemoteUserJoined(final long userId, final CallMediaType mediaType, final SurfaceView videoView) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onRemoteUserJoined(userId, mediaType, videoView);
                        }
                    }
                });
            }

            @Override
            public void onRemoteCameraDisabled(final long userId, final boolean muted) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onRemoteCameraDisabled(userId, muted);
                        }
                    }
                });
            }

            @Override
            public void onError(final CallErrorCode errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onError(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onMediaTypeChanged(final long userId, final CallMediaType mediaType, final SurfaceView video) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onMediaTypeChanged(userId, mediaType, video);
                        }
                    }
                });
            }

            @Override
            public void onCallSessionCreated(final RongCallSession rongCallSession) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onCallSessionCreated(rongCallSession);
                        }
                    }
                });
            }

            @Override
            public void onWhiteBoardURL(final String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onWhiteBoardURL(url);
                        }
                    }
                });
            }

            @Override
            public void onRequestLocationResult(final long userId, final CallLocationManager.LocationResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onRequestLocationResult(userId, result);
                        }
                    }
                });
            }

            @Override
            public void onRecordResult(final boolean isStart, final boolean isSuccess) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onRecordResult(isStart, isSuccess);
                        }
                    }
                });
            }

            @Override
            public void onFrameCapture(final SurfaceView surfaceView, final Bitmap bmp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (voIPCallListener != null) {
                            voIPCallListener.onFrameCapture(surfaceView, bmp);
                        }
                    }
                });
            }
        };
    }

    /**
     * Order matters. The application context must be stored before startEngine, whose getEngine
     * and create use it. uiHandler and mNotificationManager must exist before any callback or
     * notification, and notification modules are found before an incoming call can show one. The
     * states are registered and the initial state set before start() begins processing messages.
     */
    void init(Context context) {
        timer = new Timer();
        timerTasks = new HashMap<>();
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        unknownMediaIdList = new ArrayList<>();
        uiHandler = new Handler(Looper.getMainLooper());
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        initNotificationModules(context);
        // A false result (no engine found) is not treated as an error here. The null engine is
        // only noticed when a call enters Incoming or Outgoing.
        startEngine();
        addState(mUnInitState);
        addState(mCheckPermissionState);
        addState(mIdleState);
        // The second argument is the parent state, so these five call states all sit under Idle.
        addState(mIncomingState, mIdleState);
        addState(mOutgoingState, mIdleState);
        addState(mConnectingState, mIdleState);
        addState(mConnectedState, mIdleState);
        addState(mDisconnectingState, mIdleState);
        setInitialState(mUnInitState);
        start();
    }

    /**
     * Entered from UnInit when an invite or ADD modify needs a camera or microphone permission the
     * app lacks. The session is already built and the triggering message cached on it. This state
     * asks the app to check permissions, turns away other invites with a busy reply, and waits for
     * EVENT_PERMISSION_GRANTED, EVENT_PERMISSION_DENIED, a local hangup or a remote hangup.
     */
    private class CheckPermissionState extends State {
        @Override
        public void enter() {
            super.enter();
            FinLog.d(TAG, "[" + getName() + "] enter");
            RongCallSession profile = getCallSession();
            if (profile != null) {
                // Code 1 is written while in this state. The other states write 0 (Idle), 2
                // (Incoming), 3 (Outgoing) and 4 (Connected); Connecting and Disconnecting write
                // none.
                profile.setState(1);
            }
            // Hands the session, in a Bundle under "session", to the module registered as "av"
            // through onCheckPermission.
            onCheckPermission(profile);
        }

        @Override
        public boolean processMessage(Message msg) {
            FinLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what);
            switch (msg.what) {
                // Any invite that lists the own id gets a BUSY_LINE hangup sent back to its
                // sender, whatever its call id, because only one session can be held.
                case MESSAGE_INCOMING_CALL: {
                    CallInviteMessage message = (CallInviteMessage) msg.obj;
                    boolean isInvited = false;
                    for (long userId : message.getInviteUserIds()) {
                        if (callSessionImp.getSelfUserId() == userId) {
                            isInvited = true;
                            break;
                        }
                    }
                    if (isInvited) {
                        updateCallRongLog();
                        sendBusyMessage(message);
                    }
                    break;
                }
                case MESSAGE_INCOMING_MODIFY: {
                    CallModifyMemberMessage message = (CallModifyMemberMessage) msg.obj;
                    // An ADD for another call that lists the own id is answered busy, and an ADD
                    // for the pending call is ignored. Any other modify type for the pending call
                    // that lists the own id removes us. We then send KICKED_BY_OTHER, report it,
                    // and go back to UnInit with the session cleared.
                    if (message.getModifyMemType() == RongCallCommon.CallModifyMemType.MODIFY_MEM_TYPE_ADD) {
                        boolean isInvited = false;
                        for (long userId : message.getInvitedList()) {
                            if (callSessionImp.getSelfUserId() == userId) {
                                isInvited = true;
                                break;
                            }
                        }
                        if (isInvited) {
                            if (!message.getCallId().equals(callSessionImp.getCallId())) {
                                updateCallRongLog();
                                sendBusyMessage(message);
                            }
                        }
                    } else {
                        if (message.getCallId().equals(callSessionImp.getCallId())) {
                            for (long userId : message.getInvitedList()) {
                                if (userId == getMyUserId()) {
                                    sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.KICKED_BY_OTHER, null);
                                    if (callListener != null) {
                                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.KICKED_BY_OTHER, null);
                                    }
                                    getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                                    transitionTo(mUnInitState);
                                    // This break only leaves the for loop; the case break after
                                    // the if-else ends the case.
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                // A hangup for the pending call ends it before permission is decided. The reason
                // is mapped by transferRemoteReason, so for example REJECT is reported as
                // REMOTE_REJECT.
                case MESSAGE_HANG_UP_MSG: {
                    CallHangupMessage message = (CallHangupMessage) msg.obj;
                    if (message.getCallId().equals(callSessionImp.getCallId())) {
                        CallDisconnectedReason hangupReason = message.getHangupReason();
                        CallDisconnectedReason remoteReason = transferRemoteReason(hangupReason);
                        if (callListener != null) {
                            callListener.onCallDisconnected(getCallSession(), remoteReason, null);
                        }
                        getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                        transitionTo(mUnInitState);
                    }
                    break;
                }
                // The grant is queued again and the state moves to UnInit. UnInit then receives
                // EVENT_PERMISSION_GRANTED after the transition and replays the message cached on
                // the session.
                case EVENT_PERMISSION_GRANTED: {
                    getHandler().sendEmptyMessage(EVENT_PERMISSION_GRANTED);
                    transitionTo(mUnInitState);
                    break;
                }
                // A denial is handled like a local reject: the others get a REJECT hangup and the
                // app gets onCallDisconnected with REJECT before the session is cleared.
                // sendHangupMessage must run first, because it reads the call id and participants
                // from callSessionImp.
                case EVENT_HANG_UP:
                case EVENT_PERMISSION_DENIED: {
                    sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.REJECT, null);

                    if (callListener != null) {
                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.REJECT, null);
                    }
                    getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                    transitionTo(mUnInitState);
                    break;
                }
            }
            // Like UnInitState, it returns the base State's result instead of true, as the Idle
            // family does.
            return super.processMessage(msg);
        }
    }

    /**
     * Top-level resting state before a call is set up. It decides whether an invite can go
     * straight to Idle or needs a permission check first, and it replays the cached invite once
     * permission is granted.
     */
    private class UnInitState extends State {
        @Override
        public void enter() {
            super.enter();
            FinLog.d(TAG, "[" + getName() + "] enter");
        }

        @Override
        public boolean processMessage(Message msg) {
            FinLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what);
            switch (msg.what) {
                // Queued by CheckPermissionState before it moves here. It drops the session and
                // cancels every timeout.
                case EVENT_INITIAL_STATE:
                    callSessionImp = null;
                    resetTimer();
                    break;
                // An outgoing call needs no permission step here. The request is deferred so that
                // Idle's EVENT_CALL_OUTGOING case handles it after the transition.
                case EVENT_CALL_OUTGOING: {
                    deferMessage(msg);
                    transitionTo(mIdleState);
                    break;
                }
                // An invite that does not list the own id is ignored in this state.
                case MESSAGE_INCOMING_CALL: {
                    CallInviteMessage message = (CallInviteMessage) msg.obj;
                    long userId = getMyUserId();
                    boolean isInvited = false;
                    for (long id : message.getInviteUserIds()) {
                        if (userId == id) {
                            isInvited = true;
                            break;
                        }
                    }
                    if (isInvited) {
                        // isNeedVideo ends up true when the invite's media type lacks a
                        // permission: for VIDEO when camera or record-audio is missing, for AUDIO
                        // when record-audio is missing. Example: a VIDEO invite with camera
                        // granted and microphone denied fails the inner test, so isNeedVideo stays
                        // true. An AUDIO invite with the microphone granted sets it to
                        // isNeedAudio, which is false, so the invite goes to Idle.
                        CallMediaType mediaType = message.getMediaType();
                        boolean canCamera = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                        boolean canRecord = context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                        FinLog.d(TAG, "camera permission : " + canCamera + ", audio permission : " + canRecord);
                        boolean isNeedAudio = false;
                        if (mediaType.equals(CallMediaType.AUDIO) && !canRecord) {
                            isNeedAudio = true;
                        }
                        boolean isNeedVideo = true;
                        if (!mediaType.equals(CallMediaType.VIDEO) || (canCamera && canRecord)) {
                            isNeedVideo = isNeedAudio;
                        }
                        //缺少权限时先创建会话并检查权限
                        if (isNeedVideo) {
                            // The session is built here, before any permission result.
                            // CheckPermissionState can then hand it to the app, and UnInit can
                            // later find the cached invite on it.
                            initializeCallSessionFromInvite(message);
                            // A new Message copies what and obj, because Android's Looper recycles
                            // msg once it has been dispatched, and a kept reference would later
                            // point at a reused message.
                            Message cachedMsg = Message.obtain();
                            cachedMsg.what = msg.what;
                            cachedMsg.obj = msg.obj;
                            callSessionImp.setCachedMsg(cachedMsg);
                            FinLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what + " transitionTo(mCheckPermissionState)");
                            transitionTo(mCheckPermissionState);
                        } else {
                            deferMessage(msg);
                            FinLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what + "  transitionTo(mIdleState);");
                            transitionTo(mIdleState);
                        }
                    }
                    break;
                }

                // The same permission test as for invites, applied when an ADD modify includes the
                // own id (getHasSelf). Here the session is built from the modify message instead.
                case MESSAGE_INCOMING_MODIFY: {
                    CallModifyMemberMessage message = (CallModifyMemberMessage) msg.obj;
                    if (message.getModifyMemType() == RongCallCommon.CallModifyMemType.MODIFY_MEM_TYPE_ADD) {
                        long userId = getMyUserId();
                        if (message.getHasSelf()) {
                            CallMediaType mediaType = message.getMediaType();
                            boolean canCamera = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                            boolean canRecord = context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                            FinLog.d(TAG, "camera permission : " + canCamera + ", audio permission : " + canRecord);
                            boolean isNeedAudio = false;
                            if (mediaType.equals(CallMediaType.AUDIO) && !canRecord) {
                                isNeedAudio = true;
                            }
                            boolean isNeedVideo = true;
                            if (!mediaType.equals(CallMediaType.VIDEO) || (canCamera && canRecord)) {
                                isNeedVideo = isNeedAudio;
                            }
                            //缺少权限时先创建会话并检查权限
                            if (isNeedVideo) {
                                initializeCallInfoFromModifyMember(message);
                                Message cachedMsg = Message.obtain();
                                cachedMsg.what = msg.what;
                                cachedMsg.obj = msg.obj;
                                callSessionImp.setCachedMsg(cachedMsg);
                                transitionTo(mCheckPermissionState);
                            } else {
                                deferMessage(msg);
                                transitionTo(mIdleState);
                            }
                        }
                    }
                    break;
                }
                // Replays the invite or modify cached before the permission check, so Idle handles
                // it as though it had just arrived.
                case EVENT_PERMISSION_GRANTED: {
                    deferMessage(callSessionImp.getCachedMsg());
                    transitionTo(mIdleState);
                    break;
                }
                default:
                    break;
            }
            return super.processMessage(msg);
        }
    }

    /**
     * Parent of all call states. By itself it accepts a new invite, an ADD modify that includes
     * the own id, or a local outgoing request: it builds or adopts callSessionImp, starts the
     * 60-second timeouts and moves to Incoming or Outgoing. Every message is reported as handled.
     */
    private class IdleState extends State {

        @Override
        public void enter() {
            FinLog.d(TAG, "[" + getName() + "] enter" + ", myUserId = " + getMyUserId());
            RongCallSession profile = getCallSession();
            if (profile != null) {
                profile.setState(0);
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            FinLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what);
            switch (msg.what) {
                // An engine failure while idle only drops any session and timeouts.
                case EVENT_ENGINE_ERROR:
                    callSessionImp = null;
                    resetTimer();
                    break;
                // Queued by child states right before they return here. Dropping the session and
                // cancelling every timeout keeps an old task from firing into the next call.
                case EVENT_INITIAL_STATE: {
                    callSessionImp = null;
                    resetTimer();
                    break;
                }
                // The session is rebuilt from the invite before the invite check. Every
                // participant not yet CONNECTED gets a timeout, which is all of them, since
                // initializeCallSessionFromInvite creates them as IDLE. A ringing message then
                // goes to the others, the state changes, and the app is told of the call with a
                // notification.
                case MESSAGE_INCOMING_CALL: {
                    CallInviteMessage message = (CallInviteMessage) msg.obj;
                    initializeCallSessionFromInvite(message);
                    long userId = getMyUserId();
                    boolean isInvited = false;
                    for (long id : message.getInviteUserIds()) {
                        if (userId == id) {
                            isInvited = true;
                            break;
                        }
                    }
                    FinLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what + "isInvited =" + isInvited);
                    if (isInvited) {
                        for (CallUserProfile profile : callSessionImp.getParticipantProfileList()) {
                            if (!profile.getCallStatus().equals(RongCallCommon.CallStatus.CONNECTED)) {
                                setupTimerTask(profile.getUserId(), EVENT_TIMEOUT, CALL_TIMEOUT_INTERVAL);
                            }
                        }
                        sendRingingMessage(callSessionImp.getCallId());
                        transitionTo(mIncomingState);
                        onReceivedCall(getCallSession());
                    }
                    // Returns directly, so this case needs no break.
                    return true;
                }

                case MESSAGE_INCOMING_MODIFY: {
                    CallModifyMemberMessage message = (CallModifyMemberMessage) msg.obj;
                    if (message.getModifyMemType() == RongCallCommon.CallModifyMemType.MODIFY_MEM_TYPE_ADD) {
                        long userId = getMyUserId();
                        if (message.getHasSelf()) {
                            initializeCallInfoFromModifyMember(message);
                            for (CallUserProfile profile : callSessionImp.getParticipantProfileList()) {
                                if (!profile.getCallStatus().equals(RongCallCommon.CallStatus.CONNECTED)) {
                                    setupTimerTask(profile.getUserId(), EVENT_TIMEOUT, CALL_TIMEOUT_INTERVAL);
                                }
                            }
                            sendRingingMessage(callSessionImp.getCallId());
                            transitionTo(mIncomingState);
                            onReceivedCall(getCallSession());
                        }
                    }
                    break;
                }
                // obj is a session prepared by the caller of the outgoing request. Self is marked
                // OUTGOING, but only if already a participant. Every participant, self included,
                // gets a 60-second timeout, and everyone else is marked INCOMING and put on the
                // invite list. A failed invite send posts EVENT_SIGNAL_ERROR, which OutgoingState
                // answers with a HANGUP and a NETWORK_ERROR report.
                case EVENT_CALL_OUTGOING: {
                    long userId = getMyUserId();
                    callSessionImp = (RongCallSession) msg.obj;
                    // The engine type carried by the invite is set to ENGINE_TYPE_BLINK here,
                    // whatever the caller put on the session.
                    callSessionImp.setEngineType(RongCallCommon.CallEngineType.ENGINE_TYPE_BLINK);
                    callSessionImp.setSelfUserId(userId);
                    updateParticipantCallStatus(userId, RongCallCommon.CallStatus.OUTGOING);
                    List<Long> inviteList = new ArrayList<>();
                    for (CallUserProfile profile : callSessionImp.getParticipantProfileList()) {
                        if (profile.getUserId() == userId) {
                            setupTimerTask(userId, EVENT_TIMEOUT, CALL_TIMEOUT_INTERVAL);
                        } else {
                            setupTimerTask(profile.getUserId(), EVENT_TIMEOUT, CALL_TIMEOUT_INTERVAL);
                            updateParticipantCallStatus(profile.getUserId(), RongCallCommon.CallStatus.INCOMING);
                            inviteList.add(profile.getUserId());
                        }
                    }
                    // The success callback does nothing. Answers arrive later as
                    // MESSAGE_RING_BACK, MESSAGE_ACCEPT or MESSAGE_HANG_UP_MSG and are handled in
                    // OutgoingState.
                    sendInviteMessage(inviteList, new SignalCallback() {
                        @Override
                        public void onSuccess(long targetId, String extra) {
                        }

                        @Override
                        public void onError() {
                            getHandler().sendEmptyMessage(EVENT_SIGNAL_ERROR);
                        }
                    });

                    if (callListener != null) {
                        callListener.onCallSessionCreated(getCallSession());
                    }
                    transitionTo(mOutgoingState);
                    break;
                }

                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Waits for the local user to accept or reject an incoming call. Meanwhile it tracks the other
     * participants' ringing, accepts and hangups, and replies busy to invites for other calls. A
     * hangup or accept whose sender is the own id ends the call on this device with
     * OTHER_DEVICE_HAD_HANGUP or OTHER_DEVICE_HAD_ACCEPTED.
     */
    private class IncomingState extends State {
        @Override
        public void enter() {
            FinLog.d(TAG, "[" + getName() + "] enter");
            // Without an engine the call cannot carry media. It ends at once with
            // ENGINE_UNSUPPORTED, and the session is cleared through Idle.
            if (voIPEngine == null) {
                if (callListener != null) {
                    callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.ENGINE_UNSUPPORTED, null);
                }
                getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                transitionTo(mIdleState);
                return;
            }
            RongCallSession profile = getCallSession();
            if (profile != null) {
                profile.setState(2);
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            FinLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what);
            switch (msg.what) {
                // Local accept. For VIDEO calls the local preview is created on the main thread if
                // none exists, then the accept is sent. Only a successful send queues
                // EVENT_ACCEPT_SENT, which makes ConnectingState fetch a token and join the
                // channel; a failed send posts EVENT_SIGNAL_ERROR.
                case EVENT_ACCEPT_CALL:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CallMediaType mediaType = callSessionImp.getMediaType();
                            SurfaceView selfVideo = callSessionImp.getLocalVideo();
                            if (mediaType != null && mediaType.equals(CallMediaType.VIDEO) && selfVideo == null) {
                                selfVideo = setupLocalVideo();
                                callSessionImp.setLocalVideo(selfVideo);
                            }
                        }
                    });
                    // Both send results are queued as messages, so they are processed after the
                    // transition below, in ConnectingState.
                    sendAcceptMessage(callSessionImp.getCallId(), callSessionImp.getMediaType(), new SignalCallback() {
                        @Override
                        public void onSuccess(long targetId, String extra) {
                            Message message = Message.obtain(getHandler(), EVENT_ACCEPT_SENT);
                            Bundle bundle = new Bundle();
                            bundle.putLong("userId", targetId);
                            message.setData(bundle);
                            message.sendToTarget();
                        }

                        @Override
                        public void onError() {
                            getHandler().sendEmptyMessage(EVENT_SIGNAL_ERROR);
                        }
                    });
                    transitionTo(mConnectingState);
                    break;
                // Local reject. It cancels the own timeout and sends REJECT to the others while
                // the session is still set, then reports REJECT and returns to Idle.
                case EVENT_HANG_UP: {
                    cancelTimerTask(callSessionImp.getSelfUserId());
                    sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.REJECT, null);
                    FinLog.d(TAG, "IncomingState EVENT_HANG_UP callListener = " + callListener);
                    if (callListener != null) {
                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.REJECT, null);
                    }
                    getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                    transitionTo(mIdleState);
                    break;
                }
                // The signalling failure is reported as NETWORK_ERROR, and self is dropped from
                // the participant list before the session is cleared.
                case EVENT_SIGNAL_ERROR:
                    if (callListener != null) {
                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.NETWORK_ERROR, null);
                    }
                    updateParticipantCallStatus(callSessionImp.getSelfUserId(), RongCallCommon.CallStatus.IDLE);
                    getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                    transitionTo(mIdleState);
                    break;
                // Only an invite for a different call is answered busy; a repeat of the current
                // call's invite is ignored.
                case MESSAGE_INCOMING_CALL: {
                    CallInviteMessage message = (CallInviteMessage) msg.obj;
                    boolean isInvited = false;
                    for (long userId : message.getInviteUserIds()) {
                        if (callSessionImp.getSelfUserId() == userId) {
                            isInvited = true;
                            break;
                        }
                    }
                    if (isInvited) {
                        if (!message.getCallId().equals(callSessionImp.getCallId())) {
                            updateCallRongLog();
                            sendBusyMessage(message);
                        }
                    }
                    break;
                }
                // An ADD for the current call adds each unlisted user as INCOMING, starts their
                // timeout and reports them invited. An ADD for another call that lists the own id
                // is answered busy. Any other modify type for the current call that lists the own
                // id ends this call as KICKED_BY_OTHER.
                case MESSAGE_INCOMING_MODIFY: {
                    CallModifyMemberMessage message = (CallModifyMemberMessage) msg.obj;
                    if (message.getModifyMemType() == RongCallCommon.CallModifyMemType.MODIFY_MEM_TYPE_ADD) {
                        if (message.getCallId().equals(callSessionImp.getCallId())) {
                            for (long userId : message.getInvitedList()) {
                                if (!checkIsInParticipantList(userId)) {
                                    CallUserProfile userProfile = new CallUserProfile();
                                    userProfile.setUserId(userId);
                                    userProfile.setMediaType(message.getMediaType());
                                    userProfile.setCallStatus(RongCallCommon.CallStatus.INCOMING);
                                    callSessionImp.getParticipantProfileList().add(userProfile);
                                    setupTimerTask(userId, EVENT_TIMEOUT, CALL_TIMEOUT_INTERVAL);
                                    if (callListener != null) {
                                        callListener.onRemoteUserInvited(userId, message.getMediaType());
                                    }
                                }
                            }
                        } else {
                            boolean isInvited = false;
                            for (long userId : message.getInvitedList()) {
                                if (callSessionImp.getSelfUserId() == userId) {
                                    isInvited = true;
                                    break;
                                }
                            }
                            if (isInvited) {
                                updateCallRongLog();
                                sendBusyMessage(message);
                            }
                        }
                    } else {
                        if (message.getCallId().equals(callSessionImp.getCallId())) {
                            for (long userId : message.getInvitedList()) {
                                if (userId == getMyUserId()) {
                                    cancelTimerTask(callSessionImp.getSelfUserId());
                                    sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.KICKED_BY_OTHER, null);
                                    FinLog.d(TAG, "IncomingState EVENT_HANG_UP callListener = " + callListener);
                                    if (callListener != null) {
                                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.KICKED_BY_OTHER, null);
                                    }
                                    getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                                    transitionTo(mIdleState);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                // A hangup sent by the own id on the current call is treated as handled by another
                // device of the same user, and only this device stops.
                case MESSAGE_HANG_UP_MSG: {
                    CallHangupMessage message = (CallHangupMessage) msg.obj;
                    if (message.getCallId().equals(callSessionImp.getCallId()) && message.getSender() == getMyUserId()) {
                        if (callListener != null) {
                            callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.OTHER_DEVICE_HAD_HANGUP, null);
                        }
                        updateParticipantCallStatus(callSessionImp.getSelfUserId(), RongCallCommon.CallStatus.IDLE);
                        getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                        transitionTo(mIdleState);
                        break;
                    }
                    // REMOTE_NO_RESPONSE becomes REMOTE_CANCEL first, because transferRemoteReason
                    // would map it to NETWORK_ERROR. Every other reason goes through
                    // transferRemoteReason; for example CANCEL becomes REMOTE_CANCEL.
                    CallDisconnectedReason hangupReason = message.getHangupReason();
                    if (hangupReason.equals(CallDisconnectedReason.REMOTE_NO_RESPONSE)) {
                        hangupReason = CallDisconnectedReason.REMOTE_CANCEL;
                    } else {
                        hangupReason = transferRemoteReason(hangupReason);
                    }
                    long userId = message.getSender();
                    // The sender's timeout is cancelled before the call id is compared, so a
                    // hangup with another call id also cancels a task stored under that sender.
                    cancelTimerTask(userId);
                    if (message.getCallId().equals(callSessionImp.getCallId())) {
                        updateParticipantCallStatus(userId, RongCallCommon.CallStatus.IDLE);
                        // shouldTerminateCall looks only at the list size after the sender has
                        // been removed. One or no entries left ends the call; otherwise only that
                        // user is reported as left, with the reason as received. Example: with
                        // three participants, one hangs up, two remain, and the call goes on.
                        if (shouldTerminateCall(userId)) {
                            if (callListener != null) {
                                callListener.onCallDisconnected(getCallSession(), hangupReason, null);
                            }
                            getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                            transitionTo(mIdleState);
                        } else {
                            if (callListener != null) {
                                callListener.onRemoteUserLeft(userId, message.getHangupReason());
                            }
                        }
                    }
                    break;
                }
                // obj is the id of the participant whose device is ringing. Here only their status
                // changes; OutgoingState also tells the app.
                case MESSAGE_RING_BACK: {
                    long userId = (long) msg.obj;
                    updateParticipantCallStatus(userId, RongCallCommon.CallStatus.RINGING);
                    break;
                }
                // An accept from the own id on this call means another device of the user took it,
                // so this device stops with OTHER_DEVICE_HAD_ACCEPTED. An accept from anyone else
                // on this call marks that user CONNECTED.
                case MESSAGE_ACCEPT: {
                    CallAcceptMessage message = (CallAcceptMessage) msg.obj;
                    if (message.getSender() == getMyUserId() && message.getCallId().equals(callSessionImp.getCallId())) {
                        if (callListener != null) {
                            callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.OTHER_DEVICE_HAD_ACCEPTED, null);
                        }
                        updateParticipantCallStatus(callSessionImp.getSelfUserId(), RongCallCommon.CallStatus.IDLE);
                        getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                        transitionTo(mIdleState);
                    } else if (message.getSender() != getMyUserId() && message.getCallId().equals(callSessionImp.getCallId())) {
                        updateParticipantCallStatus(message.getSender(), RongCallCommon.CallStatus.CONNECTED);
                    }
                    break;
                }
                // The user id in obj is not read: any participant's timeout, the own one included,
                // ends the call here with NO_RESPONSE. The end time is stamped only when a
                // listener is set.
                case EVENT_TIMEOUT: {
                    if (callListener != null) {
                        callSessionImp.setEndTime(System.currentTimeMillis());
                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.NO_RESPONSE, null);
                    }
                    sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.NO_RESPONSE, null);
                    getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                    transitionTo(mIdleState);
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * The caller's side while invitations are outstanding. It opens the local preview, relays
     * ringing, handles hangups and timeouts per invitee, can invite more users, and on
     * MESSAGE_ACCEPT starts joining the channel and moves to Connecting.
     */
    private class OutgoingState extends State {

        @Override
        public void enter() {
            FinLog.d(TAG, "[" + getName() + "] enter");
            // Same engine check as IncomingState: with no engine the call ends at once with
            // ENGINE_UNSUPPORTED.
            if (voIPEngine == null) {
                if (callListener != null) {
                    callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.ENGINE_UNSUPPORTED, null);
                }
                getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                transitionTo(mIdleState);
                return;
            }
            RongCallSession profile = getCallSession();
            if (profile != null) {
                profile.setState(3);
            }

            // The preview SurfaceView is created on the main thread, and onCallOutgoing is called
            // from there with it. For non-VIDEO calls the view passed is null.
            if (callListener != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SurfaceView localVideo = null;
                        if (callSessionImp.getMediaType().equals(CallMediaType.VIDEO)) {
                            localVideo = setupLocalVideo();
                            callSessionImp.setLocalVideo(localVideo);
                        }
                        callListener.onCallOutgoing(getCallSession(), localVideo);
                    }
                });
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            FinLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what);
            switch (msg.what) {
                case EVENT_CALL_MODIFY_OUTGOING: {
                    // obj is the ArrayList<Long> of users to add. On success each id is marked
                    // INCOMING, and a profile is added for any id not yet listed; the timeout
                    // and listener call happen either way. On failure
                    // each id is removed and reported as left with NETWORK_ERROR.
                    final List<Long> newUserList = (ArrayList<Long>) msg.obj;
                    sendModifyMemberMessage(newUserList, new SignalCallback() {
                        @Override
                        public void onSuccess(long targetId, String extra) {
                            for (long userId : newUserList) {
                                if (!updateParticipantCallStatus(userId, RongCallCommon.CallStatus.INCOMING)) {
                                    CallUserProfile userProfile = new CallUserProfile();
                                    userProfile.setUserId(userId);
                                    userProfile.setMediaType(callSessionImp.getMediaType());
                                    userProfile.setCallStatus(RongCallCommon.CallStatus.INCOMING);
                                    callSessionImp.getParticipantProfileList().add(userProfile);
                                }
                                setupTimerTask(userId, EVENT_TIMEOUT, CALL_TIMEOUT_INTERVAL);
                                if (callListener != null) {
                                    callListener.onRemoteUserInvited(userId, callSessionImp.getMediaType());
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            for (long userId : newUserList) {
                                updateParticipantCallStatus(userId, RongCallCommon.CallStatus.IDLE);
                                if (callListener != null) {
                                    callListener.onRemoteUserLeft(userId, CallDisconnectedReason.NETWORK_ERROR);
                                }
                            }
                        }
                    });
                    break;
                }

                // A hangup from one invitee drops them and cancels their timeout. The whole call
                // ends, with the mapped reason, only when shouldTerminateCall finds at most one
                // participant left.
                case MESSAGE_HANG_UP_MSG: {
                    CallHangupMessage message = (CallHangupMessage) msg.obj;
                    long userId = message.getSender();
                    CallDisconnectedReason hangupReason = message.getHangupReason();
                    CallDisconnectedReason remoteReason = transferRemoteReason(hangupReason);
                    if (message.getCallId().equals(callSessionImp.getCallId())) {
                        updateParticipantCallStatus(userId, RongCallCommon.CallStatus.IDLE);
                        cancelTimerTask(userId);
                        if (shouldTerminateCall(userId)) {
                            if (callListener != null) {
                                callListener.onCallDisconnected(getCallSession(), remoteReason, null);
                            }
                            getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                            transitionTo(mIdleState);
                        } else {
                            if (callListener != null) {
                                callListener.onRemoteUserLeft(userId, message.getHangupReason());
                            }
                        }
                    }
                    break;
                }

                // obj is the user id stored by setupTimerTask, and that user is dropped. If at
                // most one participant is left, the call is cancelled for everyone with CANCEL
                // while the app sees REMOTE_NO_RESPONSE. Otherwise only that user is reported as
                // left with NO_RESPONSE.
                case EVENT_TIMEOUT: {
                    long userId = (long) msg.obj;
                    updateParticipantCallStatus(userId, RongCallCommon.CallStatus.IDLE);
                    if (shouldTerminateCall(userId)) {
                        sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.CANCEL, null);
                        if (callListener != null) {
                            callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.REMOTE_NO_RESPONSE, null);
                        }
                        getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                        transitionTo(mIdleState);
                    } else {
                        if (callListener != null) {
                            callListener.onRemoteUserLeft(userId, CallDisconnectedReason.NO_RESPONSE);
                        }
                    }
                    break;
                }

                // Local cancel. CANCEL is sent to every invitee while the session still exists,
                // then reported to the app.
                case EVENT_HANG_UP: {
                    sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.CANCEL, null);
                    FinLog.d(TAG, "OutgoingState EVENT_HANG_UP callListener = " + callListener);
                    if (callListener != null) {
                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.CANCEL, null);
                    }

                    getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                    transitionTo(mIdleState);
                    break;
                }
                // All three failures send HANGUP to the others, drop self and end the call. Only
                // EVENT_INIT_VIDEO_ERROR is reported as INIT_VIDEO_ERROR; the other two as
                // NETWORK_ERROR.
                case EVENT_SIGNAL_ERROR:
                case EVENT_ENGINE_ERROR:
                case EVENT_INIT_VIDEO_ERROR: {
                    sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.HANGUP, null);
                    updateParticipantCallStatus(callSessionImp.getSelfUserId(), RongCallCommon.CallStatus.IDLE);
                    if (callListener != null) {
                        if (msg.what == EVENT_INIT_VIDEO_ERROR) {
                            callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.INIT_VIDEO_ERROR, null);
                        } else {
                            callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.NETWORK_ERROR, null);
                        }
                    }
                    getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                    transitionTo(mIdleState);
                    break;
                }
                // obj is the ringing user's id. The user moves to RINGING and the app is told
                // through onRemoteUserRinging.
                case MESSAGE_RING_BACK: {
                    long userId = (long) msg.obj;
                    updateParticipantCallStatus(userId, RongCallCommon.CallStatus.RINGING);
                    if (callListener != null) {
                        callListener.onRemoteUserRinging(userId);
                    }
                    break;
                }
                // Any invite that lists the own id is answered busy, without comparing call ids.
                case MESSAGE_INCOMING_CALL: {
                    CallInviteMessage message = (CallInviteMessage) msg.obj;
                    boolean isInvited = false;
                    for (long userId : message.getInviteUserIds()) {
                        if (callSessionImp.getSelfUserId() == userId) {
                            isInvited = true;
                            break;
                        }
                    }
                    if (isInvited) {
                        updateCallRongLog();
                        sendBusyMessage(message);
                    }
                    break;
                }
                // Same member handling as IncomingState, minus the removal branch: a non-ADD
                // modify is ignored here.
                case MESSAGE_INCOMING_MODIFY: {
                    CallModifyMemberMessage message = (CallModifyMemberMessage) msg.obj;
                    if (message.getModifyMemType() == RongCallCommon.CallModifyMemType.MODIFY_MEM_TYPE_ADD) {
                        if (message.getCallId().equals(callSessionImp.getCallId())) {
                            for (long userId : message.getInvitedList()) {
                                if (!checkIsInParticipantList(userId)) {
                                    CallUserProfile userProfile = new CallUserProfile();
                                    userProfile.setUserId(userId);
                                    userProfile.setMediaType(message.getMediaType());
                                    userProfile.setCallStatus(RongCallCommon.CallStatus.INCOMING);
                                    callSessionImp.getParticipantProfileList().add(userProfile);
                                    setupTimerTask(userId, EVENT_TIMEOUT, CALL_TIMEOUT_INTERVAL);
                                    if (callListener != null) {
                                        callListener.onRemoteUserInvited(userId, message.getMediaType());
                                    }
                                }
                            }
                        } else {
                            boolean isInvited = false;
                            for (long userId : message.getInvitedList()) {
                                if (callSessionImp.getSelfUserId() == userId) {
                                    isInvited = true;
                                    break;
                                }
                            }
                            if (isInvited) {
                                if (!message.getCallId().equals(callSessionImp.getCallId())) {
                                    updateCallRongLog();
                                    sendBusyMessage(message);
                                }
                            }
                        }
                    }
                    break;
                }
                // The accept starts the join. joinChannel requests a token, and its result comes
                // back as EVENT_JOINCHANNEL_DONE or EVENT_SIGNAL_ERROR, both handled by
                // ConnectingState.
                case MESSAGE_ACCEPT: {
                    joinChannel();
                    transitionTo(mConnectingState);
                    break;
                }
            }
            return true;
        }

    }

    /**
     * Runs from the accept, whether sent or received, until the media channel is joined.
     * EVENT_ACCEPT_SENT becomes a token request, EVENT_JOINCHANNEL_DONE the engine join, and
     * EVENT_JOIN_CHANNEL_SUCCESS the move to ConnectedState. Failures and a final hangup go to
     * DisconnectingState, which leaves the channel and clears the session.
     */
    private class ConnectingState extends State {
        @Override
        public void enter() {
            FinLog.d(TAG, "[" + getName() + "] enter");
        }

        @Override
        public boolean processMessage(Message msg) {
            FinLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what);
            switch (msg.what) {
                // The own timeout is cancelled and self marked CONNECTED. Then, on the main
                // thread, the local preview is created for VIDEO calls if accepting did not
                // already make one, and onCallConnected is reported with it.
                case EVENT_JOIN_CHANNEL_SUCCESS: {
                    cancelTimerTask(callSessionImp.getSelfUserId());
                    updateParticipantCallStatus(callSessionImp.getSelfUserId(), RongCallCommon.CallStatus.CONNECTED);
                    // Video is muted for every media type other than VIDEO, so an audio call sends
                    // no camera frames.
                    voIPEngine.muteLocalVideoStream(callSessionImp.getMediaType() != CallMediaType.VIDEO);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SurfaceView selfVideo = null;
                            CallMediaType mediaType = callSessionImp.getMediaType();
                            selfVideo = callSessionImp.getLocalVideo();
                            if (mediaType != null && mediaType.equals(CallMediaType.VIDEO) && selfVideo == null) {
                                selfVideo = setupLocalVideo();
                                callSessionImp.setLocalVideo(selfVideo);
                            }
                            if (callListener != null) {
                                callListener.onCallConnected(getCallSession(), selfVideo);
                            }
                        }
                    });
                    transitionTo(mConnectedState);
                    break;
                }
                // Queued by the accept callback in IncomingState. The bundle's user id is not
                // needed, because the channel name comes from the session and the token from
                // AVControl.
                case EVENT_ACCEPT_SENT: {
                    Bundle bundle = msg.getData();
                    if (callSessionImp != null) {
                        joinChannel();
                    }
                    break;
                }
                // The bundle's "result" is the key built in joinChannel, "sign=<token>&uid=<own
                // id>". It is stored on the session and used as the join key, with the call id as
                // the channel name. Profile and mute settings are applied before joinChannel, so
                // the channel starts with them.
                case EVENT_JOINCHANNEL_DONE: {
                    Bundle bundle = msg.getData();
                    if (callSessionImp != null) {
                        callSessionImp.setDynamicKey(bundle.getString("result"));
                        voIPEngine.setVideoProfile(videoProfile);
                        voIPEngine.muteLocalAudioStream(false);
                        voIPEngine.muteLocalVideoStream(callSessionImp.getMediaType() != CallMediaType.VIDEO);
                        voIPEngine.joinChannel(bundle.getString("result"), callSessionImp.getCallId(), null);
                    }
                    break;
                }
                // Same rule as in OutgoingState: the timed-out user is dropped, and the call ends
                // only when at most one participant is left. Here the end goes through
                // DisconnectingState, which also leaves the engine channel.
                case EVENT_TIMEOUT: {
                    long userId = (long) msg.obj;
                    updateParticipantCallStatus(userId, RongCallCommon.CallStatus.IDLE);
                    if (shouldTerminateCall(userId)) {
                        sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.NO_RESPONSE, null);
                        if (callListener != null) {
                            callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.NO_RESPONSE, null);
                        }
                        transitionTo(mDisconnectingState);
                    } else {
                        if (callListener != null) {
                            callListener.onRemoteUserLeft(userId, CallDisconnectedReason.NO_RESPONSE);
                        }
                    }
                    break;
                }
                // The app is told first; then HANGUP is sent while the session is still set, and
                // DisconnectingState.enter clears it.
                case EVENT_HANG_UP: {
                    FinLog.d(TAG, "ConnectingState EVENT_HANG_UP callListener = " + callListener);
                    if (callListener != null) {
                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.HANGUP, null);
                    }

                    updateParticipantCallStatus(callSessionImp.getSelfUserId(), RongCallCommon.CallStatus.IDLE);
                    sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.HANGUP, null);
                    transitionTo(mDisconnectingState);
                    break;
                }
                // Unlike EVENT_ENGINE_ERROR below, a signalling failure sends no hangup message;
                // both report NETWORK_ERROR and go to DisconnectingState.
                case EVENT_SIGNAL_ERROR: {
                    updateParticipantCallStatus(callSessionImp.getSelfUserId(), RongCallCommon.CallStatus.IDLE);
                    if (callListener != null) {
                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.NETWORK_ERROR, null);
                    }
                    transitionTo(mDisconnectingState);
                    break;
                }
                case EVENT_ENGINE_ERROR: {
                    updateParticipantCallStatus(callSessionImp.getSelfUserId(), RongCallCommon.CallStatus.IDLE);
                    if (callListener != null) {
                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.NETWORK_ERROR, null);
                    }
                    sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.NETWORK_ERROR, null);
                    transitionTo(mDisconnectingState);
                    break;
                }
                // As in the other states, a call-ending hangup is reported with the mapped reason,
                // while a single user leaving is reported with the reason as received.
                case MESSAGE_HANG_UP_MSG: {
                    CallHangupMessage message = (CallHangupMessage) msg.obj;
                    long userId = message.getSender();
                    CallDisconnectedReason hangupReason = message.getHangupReason();
                    CallDisconnectedReason remoteReason = transferRemoteReason(hangupReason);
                    if (message.getCallId().equals(callSessionImp.getCallId())) {
                        updateParticipantCallStatus(userId, RongCallCommon.CallStatus.IDLE);
                        cancelTimerTask(userId);
                        if (shouldTerminateCall(userId)) {
                            if (callListener != null) {
                                callListener.onCallDisconnected(getCallSession(), remoteReason, null);
                            }
                            transitionTo(mDisconnectingState);
                        } else {
                            if (callListener != null) {
                                callListener.onRemoteUserLeft(userId, message.getHangupReason());
                            }
                        }
                    }
                    break;
                }
                case MESSAGE_RING_BACK: {
                    long userId = (long) msg.obj;
                    updateParticipantCallStatus(userId, RongCallCommon.CallStatus.RINGING);
                    break;
                }
                // An accept from another user marks them CONNECTED; an accept from the own id is
                // ignored in this state.
                case MESSAGE_ACCEPT: {
                    CallAcceptMessage message = (CallAcceptMessage) msg.obj;
                    if (message.getSender() != getMyUserId() && message.getCallId().equals(callSessionImp.getCallId())) {
                        updateParticipantCallStatus(message.getSender(), RongCallCommon.CallStatus.CONNECTED);
                    }
                    break;
                }
                case MESSAGE_INCOMING_CALL: {
                    CallInviteMessage message = (CallInviteMessage) msg.obj;
                    boolean isInvited = false;
                    for (long userId : message.getInviteUserIds()) {
                        if (callSessionImp.getSelfUserId() == userId) {
                            isInvited = true;
                            break;
                        }
                    }
                    if (isInvited) {
                        updateCallRongLog();
                        sendBusyMessage(message);
                    }
                    break;
                }
                // Same member handling as IncomingState, except that removal of the own id goes
                // through DisconnectingState, so the channel is left as well.
                case MESSAGE_INCOMING_MODIFY: {
                    CallModifyMemberMessage message = (CallModifyMemberMessage) msg.obj;
                    if (message.getModifyMemType() == RongCallCommon.CallModifyMemType.MODIFY_MEM_TYPE_ADD) {
                        if (message.getCallId().equals(callSessionImp.getCallId())) {
                            for (long userId : message.getInvitedList()) {
                                if (!checkIsInParticipantList(userId)) {
                                    CallUserProfile userProfile = new CallUserProfile();
                                    userProfile.setUserId(userId);
                                    userProfile.setMediaType(message.getMediaType());
                                    userProfile.setCallStatus(RongCallCommon.CallStatus.INCOMING);
                                    callSessionImp.getParticipantProfileList().add(userProfile);
                                    setupTimerTask(userId, EVENT_TIMEOUT, CALL_TIMEOUT_INTERVAL);
                                    if (callListener != null) {
                                        callListener.onRemoteUserInvited(userId, message.getMediaType());
                                    }
                                }
                            }
                        } else {
                            boolean isInvited = false;
                            for (long userId : message.getInvitedList()) {
                                if (callSessionImp.getSelfUserId() == userId) {
                                    isInvited = true;
                                    break;
                                }
                            }
                            if (isInvited) {
                                updateCallRongLog();
                                sendBusyMessage(message);
                            }
                        }
                    } else {
                        if (message.getCallId().equals(callSessionImp.getCallId())) {
                            for (long userId : message.getInvitedList()) {
                                if (userId == getMyUserId()) {
                                    if (callListener != null) {
                                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.KICKED_BY_OTHER, null);
                                    }
                                    updateParticipantCallStatus(callSessionImp.getSelfUserId(), RongCallCommon.CallStatus.IDLE);
                                    sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.KICKED_BY_OTHER, null);
                                    transitionTo(mDisconnectingState);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                // Handled the same way as OutgoingState's EVENT_CALL_MODIFY_OUTGOING: on success
                // users are marked or added as INCOMING with a timeout, and on failure they are
                // removed and reported as left.
                case EVENT_CALL_MODIFY_OUTGOING: {
                    final List<Long> newUserList = (ArrayList<Long>) msg.obj;
                    sendModifyMemberMessage(newUserList, new SignalCallback() {
                        @Override
                        public void onSuccess(long targetId, String extra) {
                            for (long userId : newUserList) {
                                if (!updateParticipantCallStatus(userId, RongCallCommon.CallStatus.INCOMING)) {
                                    CallUserProfile userProfile = new CallUserProfile();
                                    userProfile.setUserId(userId);
                                    userProfile.setMediaType(callSessionImp.getMediaType());
                                    userProfile.setCallStatus(RongCallCommon.CallStatus.INCOMING);
                                    callSessionImp.getParticipantProfileList().add(userProfile);
                                }
                                setupTimerTask(userId, EVENT_TIMEOUT, CALL_TIMEOUT_INTERVAL);
                                if (callListener != null) {
                                    callListener.onRemoteUserInvited(userId, callSessionImp.getMediaType());
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            for (long userId : newUserList) {
                                updateParticipantCallStatus(userId, RongCallCommon.CallStatus.IDLE);
                                if (callListener != null) {
                                    callListener.onRemoteUserLeft(userId, CallDisconnectedReason.NETWORK_ERROR);
                                }
                            }
                        }
                    });
                    break;
                }
            }
            return true;
        }
    }

    /**
     * The active call. It tracks users joining and leaving the media channel, member changes,
     * media-type switches, location exchange, the whiteboard URL and timeouts. Every path that
     * ends the call goes through DisconnectingState.
     */
    private class ConnectedState extends State {

        @Override
        public void enter() {
            FinLog.d(TAG, "[" + getName() + "] enter");
            RongCallSession profile = getCallSession();
            if (profile != null) {
                profile.setState(4);
            }
            // Active time is wall-clock milliseconds; start time comes from System.nanoTime, which
            // saveDisconnectedMessage subtracts to get the call length. A start time of 0 is read
            // there as a call that never connected.
            callSessionImp.setActiveTime(System.currentTimeMillis());
            callSessionImp.setStartTime(System.nanoTime());
        }

        @Override
        public boolean processMessage(Message msg) {
            FinLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what);
            switch (msg.what) {
                // obj is the user id as a String and arg1 the mute flag, where any non-zero value
                // means muted. Long.parseLong throws NumberFormatException if the id is not a
                // decimal number.
                case EVENT_REMOTE_CAMERA_DISABLED: {
                    String id = (String) msg.obj;
                    boolean muted = msg.arg1 != 0;
                    if (callListener != null) {
                        callListener.onRemoteCameraDisabled(Long.parseLong(id), muted);
                    }
                    break;
                }
                case MESSAGE_INCOMING_CALL: {
                    CallInviteMessage message = (CallInviteMessage) msg.obj;
                    boolean isInvited = false;
                    for (long userId : message.getInviteUserIds()) {
                        if (callSessionImp.getSelfUserId() == userId) {
                            isInvited = true;
                            break;
                        }
                    }
                    if (isInvited) {
                        updateCallRongLog();
                        sendBusyMessage(message);
                    }
                    break;
                }
                case MESSAGE_INCOMING_MODIFY: {
                    CallModifyMemberMessage message = (CallModifyMemberMessage) msg.obj;
                    // Here every modify type except REMOVE is treated as an addition.
                    if (message.getModifyMemType() != RongCallCommon.CallModifyMemType.MODIFY_MEM_TYPE_REMOVE) {
                        if (message.getCallId().equals(callSessionImp.getCallId())) {
                            for (long userId : message.getInvitedList()) {
                                if (!checkIsInParticipantList(userId)) {
                                    CallUserProfile userProfile = new CallUserProfile();
                                    userProfile.setUserId(userId);
                                    userProfile.setMediaType(message.getMediaType());
                                    userProfile.setCallStatus(RongCallCommon.CallStatus.INCOMING);
                                    setupTimerTask(userId, EVENT_TIMEOUT, CALL_TIMEOUT_INTERVAL);
                                    callSessionImp.getParticipantProfileList().add(userProfile);
                                    if (callListener != null) {
                                        callListener.onRemoteUserInvited(userId, message.getMediaType());
                                    }
                                }
                            }
                        } else {
                            boolean isInvited = false;
                            for (long userId : message.getInvitedList()) {
                                if (callSessionImp.getSelfUserId() == userId) {
                                    isInvited = true;
                                    break;
                                }
                            }
                            if (isInvited) {
                                updateCallRongLog();
                                sendBusyMessage(message);
                            }
                        }
                    } else {
                        if (message.getCallId().equals(callSessionImp.getCallId())) {
                            for (long userId : message.getInvitedList()) {
                                if (userId == getMyUserId()) {
                                    sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.KICKED_BY_OTHER, null);
                                    if (callListener != null) {
                                        callSessionImp.setEndTime(System.currentTimeMillis());
                                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.KICKED_BY_OTHER, null);
                                    }
                                    transitionTo(mDisconnectingState);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
                case EVENT_CALL_MODIFY_OUTGOING: {
                    final List<Long> newUserList = (ArrayList<Long>) msg.obj;
                    sendModifyMemberMessage(newUserList, new SignalCallback() {
                        @Override
                        public void onSuccess(long targetId, String extra) {
                            for (long userId : newUserList) {
                                if (!updateParticipantCallStatus(userId, RongCallCommon.CallStatus.INCOMING)) {
                                    CallUserProfile userProfile = new CallUserProfile();
                                    userProfile.setUserId(userId);
                                    userProfile.setMediaType(callSessionImp.getMediaType());
                                    userProfile.setCallStatus(RongCallCommon.CallStatus.INCOMING);
                                    callSessionImp.getParticipantProfileList().add(userProfile);
                                }
                                setupTimerTask(userId, EVENT_TIMEOUT, CALL_TIMEOUT_INTERVAL);
                                if (callListener != null) {
                                    callListener.onRemoteUserInvited(userId, callSessionImp.getMediaType());
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            for (long userId : newUserList) {
                                updateParticipantCallStatus(userId, RongCallCommon.CallStatus.IDLE);
                            }
                        }
                    });
                    break;
                }
                // Sends HANGUP while the session still exists and stamps the end time, then moves
                // to DisconnectingState, which stops any recording and leaves the channel.
                case EVENT_HANG_UP: {
                    sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.HANGUP, null);
                    FinLog.d(TAG, "ConnectedState EVENT_HANG_UP callListener = " + callListener);
                    if (callListener != null) {
                        callSessionImp.setEndTime(System.currentTimeMillis());
                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.HANGUP, null);
                    }
                    transitionTo(mDisconnectingState);
                    break;
                }
                // Neither failure sends a hangup message. Both report NETWORK_ERROR and end
                // through DisconnectingState.
                case EVENT_SIGNAL_ERROR:
                case EVENT_ENGINE_ERROR: {
                    if (callListener != null) {
                        callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.NETWORK_ERROR, null);
                    }
                    transitionTo(mDisconnectingState);
                    break;
                }
                case MESSAGE_ACCEPT: {
                    CallAcceptMessage message = (CallAcceptMessage) msg.obj;
                    final long accept_id = message.getSender();
                    if (unknownMediaIdList.size() > 0 && unknownMediaIdList.contains(accept_id)) {
                        FinLog.e(TAG, "handle cached mediaId : " + accept_id);
                        updateParticipantCallStatus(accept_id, RongCallCommon.CallStatus.CONNECTED);
                        cancelTimerTask(accept_id);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CallMediaType mediaType = callSessionImp.getMediaType();
                                SurfaceView video = null;
                                if (mediaType != null && mediaType.equals(CallMediaType.VIDEO)) {
                                    video = setupRemoteVideo(accept_id);
                                    updateParticipantVideo(accept_id, video);
                                }
                                if (callListener != null) {
                                    callListener.onRemoteUserJoined(accept_id, mediaType, video);
                                }
                                unknownMediaIdList.remove(accept_id);
                            }
                        });
                    }
                    break;
                }

                // A hangup from a user no longer in the list (update returned false) is only
                // logged, so a repeated hangup cannot end the call twice.
                case MESSAGE_HANG_UP_MSG: {
                    CallHangupMessage message = (CallHangupMessage) msg.obj;
                    CallDisconnectedReason hangupReason = message.getHangupReason();
                    CallDisconnectedReason remoteReason = transferRemoteReason(hangupReason);
                    if (message.getCallId().equals(callSessionImp.getCallId())) {
                        long userId = message.getSender();
                        if (updateParticipantCallStatus(userId, RongCallCommon.CallStatus.IDLE)) {
                            cancelTimerTask(userId);
                            if (shouldTerminateCall(userId)) {
                                if (callListener != null) {
                                    callSessionImp.setEndTime(System.currentTimeMillis());
                                    callListener.onCallDisconnected(getCallSession(), remoteReason, null);
                                }
                                transitionTo(mDisconnectingState);
                            } else {
                                if (callListener != null) {
                                    callListener.onRemoteUserLeft(userId, message.getHangupReason());
                                }
                            }
                        } else {
                            FinLog.e(TAG, "user : " + userId + " had been deleted when RECEIVED_LEAVE_CHANNEL_ACTION");
                        }
                    }
                    break;
                }
                // Request type 1 comes from a participant asking for our location. We answer with
                // a type-2 reply: our result if showing location is enabled, otherwise
                // getDefaultResult. When our result's status is 0, startLocation is called before
                // the reply goes out. The result carried by the request is then stored for its
                // sender. A type-2 message is a reply and is only stored.
                case MESSAGE_REQUEST_LOCATION: {
                    CallLocationMessage message = (CallLocationMessage) msg.obj;
                    if (1 == message.getRequestType()) {
                        // get from remote , need response to remote
                        // and then we get from local and save it
                        if (callSessionImp.isShowLocation()) {
                            CallLocationManager.LocationResult result = CallLocationManager.getInstance().getResult(context);
                            if (result.status == 0) {
                                CallLocationManager.getInstance().startLocation(context);
                            }
                            responseLocationMessage(message.getSender(), result);
                        } else {
                            CallLocationManager.LocationResult result = CallLocationManager.getInstance().getDefaultResult(context);
                            responseLocationMessage(message.getSender(), result);
                        }
                        saveLocationResult(message);
                    } else if (2 == message.getRequestType()) {
                        // get from remote
                        saveLocationResult(message);
                    }
                    break;
                }
                // obj is the whiteboard URL. It is saved on the session when one exists and passed
                // to the app either way.
                case EVENT_REQUEST_WHITE_BOARD_URL: {
                    final String whiteBoardUrl = (String) msg.obj;
                    if (callSessionImp != null) {
                        callSessionImp.setWhiteboardUrl(whiteBoardUrl);
                    }
                    if (callListener != null) {
                        callListener.onWhiteBoardURL(whiteBoardUrl);
                    }
                    break;
                }
                // obj is the joining user's id. The user is marked CONNECTED, or added as
                // CONNECTED if unknown, and their timeout is cancelled. For VIDEO calls a remote
                // renderer is created on the main thread and stored on their profile before
                // onRemoteUserJoined is reported.
                case EVENT_ADD_NEW_USER_TO_SESSION: {
                    final long accept_id = (long) msg.obj;
                    if (accept_id != 0) {
                        if (!updateParticipantCallStatus(accept_id, RongCallCommon.CallStatus.CONNECTED)) {
                            CallUserProfile profile = new CallUserProfile();
                            profile.setUserId(accept_id);
                            profile.setMediaType(callSessionImp.getMediaType());
                            profile.setCallStatus(RongCallCommon.CallStatus.CONNECTED);
                            callSessionImp.getParticipantProfileList().add(profile);
                        }
                        cancelTimerTask(accept_id);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CallMediaType mediaType = callSessionImp.getMediaType();
                                SurfaceView video = null;
                                if (mediaType != null && mediaType.equals(CallMediaType.VIDEO)) {
                                    video = setupRemoteVideo(accept_id);
                                    updateParticipantVideo(accept_id, video);
                                }
                                if (callListener != null) {
                                    callListener.onRemoteUserJoined(accept_id, mediaType, video);
                                }
                            }
                        });
                    } else {
                        FinLog.e(TAG, "can not find userId as " + msg.obj + ", cache it.");
                        unknownMediaIdList.add(String.valueOf(msg.obj));
                    }
                    break;
                }
                // obj is a user id, and 0 is only logged. Otherwise the user is dropped: the call
                // ends as REMOTE_HANGUP if at most one participant is left, or else the user is
                // reported as left with HANGUP.
                case EVENT_REMOVE_USER_FROM_SESSION: {
                    long userId = (long) msg.obj;
                    if (userId != 0) {
                        updateParticipantCallStatus(userId, RongCallCommon.CallStatus.IDLE);
                        if (shouldTerminateCall(userId)) {
                            if (callListener != null) {
                                callSessionImp.setEndTime(System.currentTimeMillis());
                                callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.REMOTE_HANGUP, null);
                            }
                            transitionTo(mDisconnectingState);
                        } else if (callListener != null) {
                            callListener.onRemoteUserLeft(userId, CallDisconnectedReason.HANGUP);
                        }
                    } else {
                        FinLog.e(TAG, "media : " + msg.obj + " had been deleted when RECEIVED_HANG_UP_MSG");
                    }
                    break;
                }
                // Only a real change is acted on. The local engine and views switch first, then a
                // CallModifyMediaMessage tells the other participants.
                case EVENT_CHANGE_MEDIA_TYPE: {
                    //本端切换音视频类型，并通知其他成员
                    CallMediaType newType = (CallMediaType) msg.obj;
                    if (!newType.equals(callSessionImp.getMediaType())) {
                        changeEngineMediaType(callSessionImp.getSelfUserId(), newType);
                        sendChangeMediaTypeMessage(newType);
                    }
                    break;
                }
                // The timed-out user is dropped. With at most one participant left,
                // REMOTE_NO_RESPONSE is both sent and reported and the call ends; otherwise only
                // that user is reported as left.
                case EVENT_TIMEOUT: {
                    long userId = (long) msg.obj;
                    updateParticipantCallStatus(userId, RongCallCommon.CallStatus.IDLE);
                    if (shouldTerminateCall(userId)) {
                        sendHangupMessage(callSessionImp.getCallId(), CallDisconnectedReason.REMOTE_NO_RESPONSE, null);
                        if (callListener != null) {
                            callListener.onCallDisconnected(getCallSession(), CallDisconnectedReason.REMOTE_NO_RESPONSE, null);
                        }
                        transitionTo(mDisconnectingState);
                    } else {
                        if (callListener != null) {
                            callListener.onRemoteUserLeft(userId, CallDisconnectedReason.NO_RESPONSE);
                        }
                    }
                    break;
                }

                // A remote switch for this call changes only the local engine, views and session
                // media type; no message is sent back.
                case MESSAGE_MODIFY_CALL_MEDIA_TYPE: {
                    //收到modify消息，改变session中的媒体类型
                    CallModifyMediaMessage message = (CallModifyMediaMessage) msg.obj;
                    if (message.getCallId().equals(callSessionImp.getCallId())) {
                        CallMediaType newType = message.getMediaType();
                        if (!newType.equals(callSessionImp.getMediaType())) {
                            changeEngineMediaType(message.getSender(), newType);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Short-lived state after a call has ended. enter stops server recording if it was on, leaves
     * the engine channel, cancels every timeout and drops the session, all before any further
     * message is handled. processMessage then always returns to Idle.
     */
    private class DisconnectingState extends State {
        @Override
        public void enter() {
            FinLog.d(TAG, "[" + getName() + "] enter");
            // Recording is stopped with a null callback; the session's flag is not updated, since
            // the session is dropped right after.
            if (callSessionImp != null && callSessionImp.isRecording()) {
                AVControl.record(callSessionImp.getCallId(), false, null);
            }

            leaveChannel();
            resetTimer();
            callSessionImp = null;
        }

        @Override
        public boolean processMessage(Message msg) {
            FinLog.d(TAG, "[" + getName() + "] processMessage : " + msg.what);
            switch (msg.what) {
                // These four messages complete the disconnect and clear state through Idle. Any
                // other message, such as a new invite arriving during the disconnect, is deferred
                // so that Idle handles it after the transition.
                case MESSAGE_HANG_UP_MSG:
                case EVENT_LEAVE_CHANNEL_SUCCESS:
                case EVENT_REMOVE_USER_FROM_SESSION:
                case EVENT_INIT_VIDEO_ERROR: {
                    getHandler().sendEmptyMessage(EVENT_INITIAL_STATE);
                    transitionTo(mIdleState);
                    break;
                }
                default: {
                    deferMessage(msg);
                    transitionTo(mIdleState);
                    break;
                }
            }
            return true;
        }

    }

    /**
     * Always posts to the main looper, even when already on it, so the runnable runs later and
     * never inline.
     */
    private void runOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /**
     * Synchronized. Returns false when an engine already exists or none can be found. The new
     * engine gets a CallEngineListener built around this state machine's handler.
     */
    private synchronized boolean startEngine() {
        if (voIPEngine != null) {
            return false;
        }
        voIPEngine = getEngine(context);
        if (voIPEngine == null) {
            return false;
        }
        voIPEngine.create(context, null, new CallEngineListener(getHandler()));
        return true;
    }

    /**
     * Finds services that answer the "cake.call.Engine" intent action, keeps only those in this
     * app's own package, and instantiates each by class name. An engine whose isDefault is true
     * wins, the last one if several are. Otherwise the first value of the HashMap is used; HashMap
     * order is not defined, so with several non-default engines the choice is not predictable.
     * Returns null when none is found.
     */
    private IRongCallEngine getEngine(Context context) {
        Trace.T();
        engineMap.clear();
        IRongCallEngine defaultEngine = null;
        String packageName = context.getPackageName();
        Intent filter = new Intent("cake.call.Engine");
        List<ResolveInfo> availableList = context.getPackageManager().queryIntentServices(filter, 0);
        if (availableList != null) {
            for (ResolveInfo info : availableList) {
                String name = info.serviceInfo.packageName;
                if (packageName.equals(name)) {
                    IRongCallEngine engine = (IRongCallEngine) createModule(info.serviceInfo.name);
                    if (engine != null) {
                        engineMap.put(engine.getName(context), engine);
                        if (engine.isDefault(context)) {
                            defaultEngine = engine;
                        }
                    }

                }
            }
        }

        if (defaultEngine != null) {
            return defaultEngine;
        }

        if (engineMap.size() > 0) {
            defaultEngine = engineMap.values().iterator().next();
        }

        return defaultEngine;
    }

    /**
     * Reflection needs a public no-argument constructor. A missing class or an instantiation or
     * access failure is printed and null is returned, which callers treat as no module.
     */
    private Object createModule(String className) {
        Object module = null;
        try {
            Class<?> clazz = Class.forName(className);
            module = clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return module;
    }

    /**
     * Result of one signalling send. targetId is the sender id read from the message after it was
     * sent.
     */
    private interface SignalCallback {
        void onSuccess(long targetId, String extra);

        void onError();
    }

    /**
     * Read from the app context's self contact on every call, so a self contact must already be
     * set.
     */
    public long getMyUserId() {
        return RCSAppContext.getInstance().getSelfContact().getUserId();
    }

    /**
     * Builds the invite from the session's call id, domain, media and engine type, conversation
     * and extra. The invite list is also the recipient list. A null callback is allowed.
     */
    private void sendInviteMessage(List<Long> inviteUserList, final SignalCallback callback) {
        final CallInviteMessage callInvite = new CallInviteMessage();
        callInvite.setMediaType(callSessionImp.getMediaType());
        callInvite.setEngineType(callSessionImp.getEngineType());
        callInvite.setInviteUserIds(inviteUserList);
        callInvite.setExtra(callSessionImp.getExtra());
        callInvite.setCallId(callSessionImp.getCallId());
        callInvite.setCallDomain(callSessionImp.getCallDomain());
        int conversationType = callSessionImp.getConversationType();
        callInvite.setSessionType(conversationType);
        callInvite.setSessionId(callSessionImp.getTargetId());
        callInvite.setToList(inviteUserList);
        sendMessage(callInvite, new AVControl.SendAVMessageListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(callInvite.getSender(), null);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Announces an ADD of newUserList to the current call. Recipients are the existing
     * participants other than self, plus the new users, each once. Example: with others [5, 7] and
     * new users [7, 9], removeAll leaves [5] and addAll gives [5, 7, 9].
     */
    private void sendModifyMemberMessage(List<Long> newUserList, final SignalCallback callback) {

        final CallModifyMemberMessage modifyMember = new CallModifyMemberMessage();
        modifyMember.setCallId(callSessionImp.getCallId());
        modifyMember.setCallDomain(callSessionImp.getCallDomain());
        modifyMember.setInvitedList(newUserList);
        modifyMember.setEngineType(callSessionImp.getEngineType());
        modifyMember.setMediaType(callSessionImp.getMediaType());
        modifyMember.setModifyMemType(RongCallCommon.CallModifyMemType.MODIFY_MEM_TYPE_ADD);
        modifyMember.setExtra(callSessionImp.getExtra());
        modifyMember.setSessionType(callSessionImp.getConversationType());
        modifyMember.setSessionId(callSessionImp.getTargetId());
        List<Long> allList = getToList();
        allList.removeAll(newUserList);
        allList.addAll(newUserList);
        modifyMember.setToList(allList);
        sendMessage(modifyMember, new AVControl.SendAVMessageListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(modifyMember.getSender(), null);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Ringing reply sent to every participant but self, with no listener.
     */
    private void sendRingingMessage(String callId) {
        CallRingingMessage ringing = new CallRingingMessage();
        ringing.setCallId(callId);
        ringing.setToList(getToList());
        ringing.setSessionType(callSessionImp.getConversationType());
        ringing.setSessionId(callSessionImp.getTargetId());

        sendMessage(ringing, null);
    }

    /**
     * The accept goes to every participant but self; a success hands the message's sender id to
     * the callback.
     */
    private void sendAcceptMessage(String callId, CallMediaType mediaType, final SignalCallback callback) {
        final CallAcceptMessage accept = new CallAcceptMessage();
        accept.setCallId(callId);
        accept.setMediaType(mediaType);
        accept.setToList(getToList());
        accept.setSessionType(callSessionImp.getConversationType());
        accept.setSessionId(callSessionImp.getTargetId());

        sendMessage(accept, new AVControl.SendAVMessageListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(accept.getSender(), null);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Sent to every participant but self, with the reason and media type. It reads callSessionImp,
     * so callers invoke it before the session is cleared.
     */
    private void sendHangupMessage(String callId, RongCallCommon.CallDisconnectedReason reason,
                                   final SignalCallback callback) {
        CallHangupMessage hangup = new CallHangupMessage();
        hangup.setCallId(callId);
        hangup.setHangupReason(reason);
        hangup.setToList(getToList());
        hangup.setSessionType(callSessionImp.getConversationType());
        hangup.setSessionId(callSessionImp.getTargetId());
        hangup.setMediaType(callSessionImp.getMediaType());

        sendMessage(hangup, null);
    }

    /**
     * Busy reply addressed only to the invite's sender and built entirely from the invite. It does
     * not touch the current session and keeps the other call's id.
     */
    private void sendBusyMessage(CallInviteMessage invite) {
        CallHangupMessage busyMsg = new CallHangupMessage();
        busyMsg.setCallId(invite.getCallId());
        busyMsg.setHangupReason(CallDisconnectedReason.BUSY_LINE);
        busyMsg.setToList(Arrays.asList(invite.getSender()));
        busyMsg.setSessionType(invite.getSessionType());
        busyMsg.setSessionId(invite.getSessionId());
        busyMsg.setMediaType(invite.getMediaType());

        sendMessage(busyMsg, null);
    }

    /**
     * Same busy reply, for an ADD modify that lists the own id.
     */
    private void sendBusyMessage(CallModifyMemberMessage memberMessage) {
        CallHangupMessage busyMsg = new CallHangupMessage();
        busyMsg.setCallId(memberMessage.getCallId());
        busyMsg.setHangupReason(CallDisconnectedReason.BUSY_LINE);
        busyMsg.setToList(Arrays.asList(memberMessage.getSender()));
        busyMsg.setSessionType(memberMessage.getSessionType());
        busyMsg.setSessionId(memberMessage.getSessionId());
        busyMsg.setMediaType(memberMessage.getMediaType());

        sendMessage(busyMsg, null);
    }

    /**
     * Reply of request type 2, sent only to the requester.
     */
    private void responseLocationMessage(long sender, CallLocationManager.LocationResult locationResult) {
        CallLocationMessage callLocationMessage = new CallLocationMessage();
        callLocationMessage.setResult(locationResult);
        callLocationMessage.setToList(Arrays.asList(sender));
        callLocationMessage.setRequestType(2);
        sendMessage(callLocationMessage, null);
    }

    /**
     * Runs on the main thread because it creates and binds SurfaceViews. Switching to AUDIO mutes
     * local video and drops the local view and every connected participant's view. Switching to
     * VIDEO unmutes audio and video, creates the local view if missing, and re-binds or creates a
     * renderer for each connected remote user. The own profile gets the local view. changedUserId
     * is only passed on to onMediaTypeChanged.
     */
    private void changeEngineMediaType(final long changedUserId, final CallMediaType newType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callSessionImp.setMediaType(newType);
                switch (newType) {
                    case AUDIO: {
                        // Close local video stream.
                        voIPEngine.muteLocalVideoStream(true);
                        callSessionImp.setLocalVideo(null);
                        for (CallUserProfile profile : callSessionImp.getParticipantProfileList()) {
                            if (profile.getCallStatus().equals(RongCallCommon.CallStatus.CONNECTED)) {
                                profile.setVideoView(null);
                            }
                        }
                        if (callListener != null) {
                            callListener.onMediaTypeChanged(changedUserId, CallMediaType.AUDIO, null);
                        }
                        break;
                    }
                    case VIDEO: {
                        voIPEngine.muteLocalVideoStream(false);
                        voIPEngine.muteLocalAudioStream(false);
                        if (callSessionImp.getLocalVideo() == null) {
                            SurfaceView selfVideo = setupLocalVideo();
                            callSessionImp.setLocalVideo(selfVideo);
                        }
                        Iterator<CallUserProfile> itr = callSessionImp.getParticipantProfileList().iterator();
                        long selfUserId = RCSAppContext.getInstance().getSelfContact().getUserId();
                        while (itr.hasNext()) {
                            CallUserProfile profile = itr.next();
                            if (!(profile.getUserId() == selfUserId) && profile.getCallStatus().equals(RongCallCommon.CallStatus.CONNECTED)) {
                                SurfaceView remoteVideo = profile.getVideoView();
                                remoteVideo = reSetupRemoteVideo(profile.getUserId(), remoteVideo);
                                profile.setVideoView(remoteVideo);
                            } else if (profile.getUserId() == selfUserId) {
                                profile.setVideoView(callSessionImp.getLocalVideo());
                            }
                        }

                        if (callListener != null) {
                            callListener.onMediaTypeChanged(changedUserId, CallMediaType.VIDEO,
                                    callSessionImp.getLocalVideo());
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Tells the other participants about a local media switch; ConnectedState's
     * MESSAGE_MODIFY_CALL_MEDIA_TYPE case receives such messages.
     */
    private void sendChangeMediaTypeMessage(CallMediaType newType) {
        CallModifyMediaMessage mediaTypeMessage = new CallModifyMediaMessage();
        mediaTypeMessage.setCallId(callSessionImp.getCallId());
        mediaTypeMessage.setMediaType(newType);
        mediaTypeMessage.setToList(getToList());
        mediaTypeMessage.setSessionType(callSessionImp.getConversationType());
        mediaTypeMessage.setSessionId(callSessionImp.getTargetId());

        sendMessage(mediaTypeMessage, null);
    }

    /**
     * The task never touches the state machine directly. It posts a message whose what is the
     * event and whose obj is the user id, so the current state decides what the timeout means. The
     * task is stored under the user id for cancelTimerTask.
     */
    private void setupTimerTask(final long userId, final int event, int delayed) {
        FinLog.i(TAG, "setupTimerTask : " + userId);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = event;
                msg.obj = userId;
                getHandler().sendMessage(msg);
            }
        };

        timerTasks.put(userId, task);
        timer.schedule(task, delayed);
    }

    /**
     * An id with no stored task is a no-op.
     */
    private void cancelTimerTask(Long userId) {
        FinLog.i(TAG, "cancelTimerTask : " + userId);
        if (timerTasks.size() > 0) {
            TimerTask task = timerTasks.get(userId);
            if (task != null) {
                task.cancel();
                timerTasks.remove(userId);
            }
        }
    }

    /**
     * java.util.Timer.cancel drops every scheduled task and leaves the Timer unusable, so a new
     * one is created. The map is cleared in the same step, so it never holds cancelled tasks.
     */
    private void resetTimer() {
        if (timer != null) {
            timer.cancel();
            timerTasks.clear();
        }
        timer = new Timer();
    }

    /**
     * Returns whether the user was in the participant list. IDLE removes the profile instead of
     * storing the status, which is how departed users are dropped. Returning right after remove
     * keeps the for-each loop from going on over the changed list, which could throw
     * ConcurrentModificationException.
     */
    private boolean updateParticipantCallStatus(long userId, RongCallCommon.CallStatus callStatus) {
        List<CallUserProfile> participantList = callSessionImp.getParticipantProfileList();
        for (CallUserProfile profile : participantList) {
            if (userId == profile.getUserId()) {
                if (callStatus.equals(RongCallCommon.CallStatus.IDLE)) {
                    participantList.remove(profile);
                } else {
                    profile.setCallStatus(callStatus);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the view on the first profile with that id; unknown ids are ignored.
     */
    private void updateParticipantVideo(long userId, SurfaceView videoView) {
        List<CallUserProfile> participantList = callSessionImp.getParticipantProfileList();
        for (CallUserProfile profile : participantList) {
            if (userId == profile.getUserId()) {
                profile.setVideoView(videoView);
                break;
            }
        }
    }

    /**
     * Only starts the token request; the join itself happens in ConnectingState on
     * EVENT_JOINCHANNEL_DONE. The key has the form "sign=<token>&uid=<own id>", so token abc and
     * id 42 give "sign=abc&uid=42". A token failure posts EVENT_SIGNAL_ERROR.
     */
    private void joinChannel() {
        FinLog.i(TAG, "joinChannel, channelName = " + callSessionImp.getCallId());
        if (getTokenFromCakeServer) {
            AVControl.getToken(new ICakeCallBack<String>() {
                @Override
                public void onSuccess(String token) {
                    String key = "sign=" + token + "&uid=" + RCSAppContext.getInstance().getSelfContact().getUserId();
                    FinLog.e(TAG, "joinChannel getVoIPKey success");
                    Message message = Message.obtain(getHandler(), EVENT_JOINCHANNEL_DONE);
                    Bundle bundle = new Bundle();
                    bundle.putString("result", key);
                    message.setData(bundle);
                    message.sendToTarget();
                }

                @Override
                public void onError(int i) {
                    FinLog.e(TAG, "joinChannel getVoIPKey error");
                    getHandler().sendEmptyMessage(EVENT_SIGNAL_ERROR);
                }
            });
        }
    }

    /**
     * Needs an engine; DisconnectingState.enter is its only caller.
     */
    private void leaveChannel() {
        voIPEngine.leaveChannel();
    }

    RongCallSession getCallSession() {

        if (callSessionImp == null) {
            return null;
        }
        return callSessionImp;
    }

    /**
     * Same result as getCallSession: the current session or null.
     */
    RongCallSession getCallSessionImp() {
        return callSessionImp;
    }

    /**
     * Builds a new session for an incoming invite. The sender is both caller and inviter. The
     * participant list is the sender followed by every invited id except the sender, all IDLE with
     * the invite's media type, so the own id is in it when we were invited.
     */
    private void initializeCallSessionFromInvite(CallInviteMessage msg) {
        callSessionImp = new RongCallSession();
        callSessionImp.setCallId(msg.getCallId());
        callSessionImp.setCallDomain(msg.getCallDomain());
        callSessionImp.setMediaType(msg.getMediaType());
        callSessionImp.setConversationType(msg.getSessionType());
        callSessionImp.setEngineType(msg.getEngineType());
        callSessionImp.setTargetId(msg.getSessionId());
        callSessionImp.setCallerUserId(msg.getSender());
        callSessionImp.setInviterUserId(msg.getSender());
        long selfUserId = RCSAppContext.getInstance().getSelfContact().getUserId();
        callSessionImp.setSelfUserId(selfUserId);
        callSessionImp.setExtra(msg.getExtra());

        List<CallUserProfile> profileList = new ArrayList<>();
        CallUserProfile userProfile = new CallUserProfile();
        userProfile.setUserId(msg.getSender());
        userProfile.setCallStatus(RongCallCommon.CallStatus.IDLE);
        userProfile.setMediaType(msg.getMediaType());
        profileList.add(userProfile);

        for (long userId : msg.getInviteUserIds()) {
            if (userId == msg.getSender()) {
                continue;
            }
            userProfile = new CallUserProfile();
            userProfile.setUserId(userId);
            userProfile.setMediaType(msg.getMediaType());
            userProfile.setCallStatus(RongCallCommon.CallStatus.IDLE);
            profileList.add(userProfile);
        }
        callSessionImp.setParticipantUserList(profileList);
    }

    /**
     * Builds a session when the own id is added to a running call. Every invited id becomes an
     * IDLE participant, and if the sender is not among them it is appended as CONNECTED. Unlike
     * the invite path, the caller id is not set.
     */
    private void initializeCallInfoFromModifyMember(CallModifyMemberMessage msg) {
        callSessionImp = new RongCallSession();
        callSessionImp.setCallId(msg.getCallId());
        callSessionImp.setCallDomain(msg.getCallDomain());
        callSessionImp.setConversationType(msg.getSessionType());
        callSessionImp.setTargetId(msg.getSessionId());
        callSessionImp.setInviterUserId(msg.getSender());
        long selfUserId = RCSAppContext.getInstance().getSelfContact().getUserId();
        callSessionImp.setSelfUserId(selfUserId);
        callSessionImp.setMediaType(msg.getMediaType());
        callSessionImp.setEngineType(msg.getEngineType());
        callSessionImp.setExtra(msg.getExtra());
        boolean otherUserInSession = false;
        List<CallUserProfile> profileList = new ArrayList<>();
        for (long userId : msg.getInvitedList()) {
            CallUserProfile userProfile = new CallUserProfile();
            userProfile.setUserId(userId);
            userProfile.setMediaType(callSessionImp.getMediaType());
            userProfile.setCallStatus(RongCallCommon.CallStatus.IDLE);
            profileList.add(userProfile);
            if (userId == msg.getSender()) {
                otherUserInSession = true;
            }
        }
        if (!otherUserInSession) {
            CallUserProfile userProfile = new CallUserProfile();
            userProfile.setUserId(msg.getSender());
            userProfile.setMediaType(callSessionImp.getMediaType());
            userProfile.setCallStatus(RongCallCommon.CallStatus.CONNECTED);
            profileList.add(userProfile);
        }
        callSessionImp.setParticipantUserList(profileList);
    }

    /**
     * userId is not read; only the list size decides. Callers remove the departing user first, so
     * a null, empty or one-entry list ends the call.
     */
    private boolean shouldTerminateCall(long userId) {
        List<CallUserProfile> profileList = callSessionImp.getParticipantProfileList();
        if (profileList == null || profileList.size() <= 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a renderer, keeps it above other surfaces, and binds it in the engine to the user id
     * written as a decimal string.
     */
    private SurfaceView setupRemoteVideo(long userId) {
        FinLog.i(TAG, "setupRemoteVideo, userId = " + userId);
        SurfaceView remoteVideo = voIPEngine.createRendererView(context);
        remoteVideo.setZOrderOnTop(true);
        remoteVideo.setZOrderMediaOverlay(true);
        voIPEngine.setupRemoteVideo(remoteVideo, "" + userId);
        return remoteVideo;
    }

    /**
     * Reuses the given view when there is one, so re-enabling video keeps each user's existing
     * SurfaceView.
     */
    private SurfaceView reSetupRemoteVideo(long userId, SurfaceView remoteVideo) {
        if (remoteVideo == null) {
            remoteVideo = voIPEngine.createRendererView(context);
        }
        remoteVideo.setZOrderOnTop(true);
        remoteVideo.setZOrderMediaOverlay(true);
        voIPEngine.setupRemoteVideo(remoteVideo, "" + userId);
        return remoteVideo;
    }

    /**
     * Creates a SurfaceView, so it must run on the main thread, as every caller here arranges
     * through runOnUiThread.
     */
    protected SurfaceView setupLocalVideo() {
        FinLog.i(TAG, "setupLocalVideo");
        SurfaceView selfVideo = voIPEngine.createRendererView(context);
        voIPEngine.setupLocalVideo(selfVideo);
        return selfVideo;
    }

    /**
     * Maps a reason sent by the other side into our view of it. CANCEL becomes REMOTE_CANCEL,
     * REJECT becomes REMOTE_REJECT, and HANGUP or null becomes REMOTE_HANGUP. BUSY_LINE becomes
     * REMOTE_BUSY_LINE, NO_RESPONSE becomes REMOTE_NO_RESPONSE, and ENGINE_UNSUPPORTED becomes
     * REMOTE_ENGINE_UNSUPPORTED. Anything else, including reasons already prefixed REMOTE_,
     * becomes NETWORK_ERROR.
     */
    private CallDisconnectedReason transferRemoteReason(CallDisconnectedReason hangupReason) {
        if (hangupReason == null) {
            hangupReason = CallDisconnectedReason.REMOTE_HANGUP;
        } else if (hangupReason.equals(CallDisconnectedReason.CANCEL)) {
            hangupReason = CallDisconnectedReason.REMOTE_CANCEL;
        } else if (hangupReason.equals(CallDisconnectedReason.REJECT)) {
            hangupReason = CallDisconnectedReason.REMOTE_REJECT;
        } else if (hangupReason.equals(CallDisconnectedReason.HANGUP)) {
            hangupReason = CallDisconnectedReason.REMOTE_HANGUP;
        } else if (hangupReason.equals(CallDisconnectedReason.BUSY_LINE)) {
            hangupReason = CallDisconnectedReason.REMOTE_BUSY_LINE;
        } else if (hangupReason.equals(CallDisconnectedReason.NO_RESPONSE)) {
            hangupReason = CallDisconnectedReason.REMOTE_NO_RESPONSE;
        } else if (hangupReason.equals(CallDisconnectedReason.ENGINE_UNSUPPORTED)) {
            hangupReason = CallDisconnectedReason.REMOTE_ENGINE_UNSUPPORTED;
        } else {
            hangupReason = CallDisconnectedReason.NETWORK_ERROR;
        }
        return hangupReason;
    }

    /**
     * This and the other media pass-throughs below dereference voIPEngine, so they need an engine
     * to exist.
     */
    void switchCamera() {
        voIPEngine.switchCamera();
    }

    /**
     * true unmutes the local video stream and false mutes it; isLocalVideoEnabled reads the
     * engine's mute flag back.
     */
    void setEnableLocalVideo(boolean isEnable) {
        voIPEngine.muteLocalVideoStream(!isEnable);
    }

    public boolean isLocalVideoEnabled() {
        return !voIPEngine.isLocalVideoStreamMute();
    }

    void setEnableLocalAudio(boolean isEnable) {
        voIPEngine.muteLocalAudioStream(!isEnable);
    }

    public boolean isLocalAudioEnabled() {
        return !voIPEngine.isLocalAudioStreamMute();
    }

    void setEnableSpeakerphone(boolean isEnable) {
        voIPEngine.setEnableSpeakerphone(isEnable);
    }

    public boolean isSpeakerphoneEnabled() {
        return voIPEngine.isSpeakerphoneEnabled();
    }

    /**
     * Stores the flag in a static field, shared by every use of the class.
     */
    void setUserType(boolean isLiveUser) {
        isUserLive = isLiveUser;
    }

    void setURL(String cmpUrl, String snifferUrl) {
        this.cmp_url = cmpUrl;
        this.sniffer_url = snifferUrl;
    }

    String getCmp_url() {
        return cmp_url;
    }

    String getSniffer_url() {
        return sniffer_url;
    }

    /**
     * Stores the enum's numeric value; it takes effect at the next channel join.
     */
    void setVideoProfile(RongCallCommon.CallVideoProfile videoProfile) {
        this.videoProfile = videoProfile.getValue();
    }

    /**
     * Recipient list for signalling: every participant id in list order, with the own id then
     * removed.
     */
    private List<Long> getToList() {
        List<Long> toList = new ArrayList<>();
        for (CallUserProfile profile : callSessionImp.getParticipantProfileList()) {
            toList.add(profile.getUserId());
        }
        toList.remove(RCSAppContext.getInstance().getSelfContact().getUserId());
        return toList;
    }

    /**
     * Destroys the engine and forgets it, so later calls that need voIPEngine find null.
     */
    private void stopEngine() {
        FinLog.i(TAG, "stopEngine");
        if (voIPEngine != null) {
            voIPEngine.destroy();
            voIPEngine = null;
        }
    }

    /**
     * Shows the incoming notification, then hands the session, in a Bundle under "session", to the
     * module registered as "av".
     */
    public void onReceivedCall(final RongCallSession callSession) {
        showIncomingNotification();
        Bundle bundle = new Bundle();
        bundle.putParcelable("session", callSession);
        ((ICakeAVListener) RCSAppContext.getInstance().getModuleMap().get("av")).onReceiveCall(context, bundle);
    }

    public void onCheckPermission(final RongCallSession callSession) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("session", callSession);
        ((ICakeAVListener) RCSAppContext.getInstance().getModuleMap().get("av")).onCheckPermission(context, bundle);
    }

    /**
     * ConnectedState's EVENT_REQUEST_WHITE_BOARD_URL case is where a URL message is stored on the
     * session and reported.
     */
    public void requestWhiteBoardURL() {
        if (voIPEngine != null) voIPEngine.requestWhiteBoardURL();
    }

    /**
     * Read by ConnectedState when a location request arrives; ignored when there is no session.
     */
    public void setShowLocation(boolean isShow) {
        if (getCallSessionImp() != null) {
            getCallSessionImp().setShowLocation(isShow);
        }
    }

    /**
     * Stores the location on the matching participant and reports it. Nothing happens when there
     * is no session or the sender is not a participant.
     */
    private void saveLocationResult(CallLocationMessage msg) {
        long userId = msg.getSender();
        final CallLocationManager.LocationResult result = msg.getResult();
        if (getCallSession() != null) {
            List<CallUserProfile> profiles = callSessionImp.getParticipantProfileList();
            if (profiles != null) {
                for (final CallUserProfile userProfile : profiles) {
                    if (userProfile.getUserId() == userId) {
                        userProfile.setLocationResult(result);
                        if (callListener != null) {
                            callListener.onRequestLocationResult(userId, result);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * False when there is no session or no list, so the ADD branches then treat the user as new.
     */
    private boolean checkIsInParticipantList(long userId) {
        if (callSessionImp != null && callSessionImp.getParticipantProfileList() != null) {
            for (CallUserProfile profile : callSessionImp.getParticipantProfileList()) {
                if (profile.getUserId() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    //录制
    public void record(final boolean isStart) {
        // Asks the server to start or stop recording the current call. On success the flag is
        // saved on the session if one still exists; either outcome is reported through
        // onRecordResult. Nothing happens without a session.
        if (callSessionImp != null) {
            AVControl.record(callSessionImp.getCallId(), isStart, new ICakeCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean o) {
                    if (callSessionImp != null) {
                        callSessionImp.setIsRecording(isStart);
                    }
                    if (callListener != null) {
                        callListener.onRecordResult(isStart, true);
                    }
                }

                @Override
                public void onError(int i) {
                    if (callListener != null) {
                        callListener.onRecordResult(isStart, false);
                    }
                }
            });
        }
    }

    void sendMessage(BaseAVMessage message, AVControl.SendAVMessageListener listener) {
        AVControl.sendMessage(message, listener);
    }


    //获取录制状态
    void getRecordStatus(final ICakeCallBack<Boolean> result) {
        // The server's answer also updates the session's recording flag, which
        // DisconnectingState.enter reads to decide whether to stop recording.
        if (callSessionImp != null) {
            AVControl.getRecordStatus(callSessionImp.getCallId(), new ICakeCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean o) {
                    if (callSessionImp != null) {
                        callSessionImp.setIsRecording(o);
                    }
                    if (result != null) {
                        result.onSuccess(o);
                    }
                }

                @Override
                public void onError(int i) {
                    if (result != null) {
                        result.onError(i);
                    }
                }
            });
        }
    }

    /**
     * Does nothing before the app context exists or when there is no engine.
     */
    void initEngineUrl() {
        if (RCSAppContext.getInstance() == null) return;
        if (voIPEngine != null) {
            voIPEngine.initServerUrl();
        }
    }

    /**
     * The bitmap comes back through callListener.onFrameCapture, so the app receives it on the
     * main thread together with the view it came from.
     */
    void captureBitmap(final SurfaceView surfaceView) {
        if (voIPEngine != null) {
            voIPEngine.captureBitmap(surfaceView, new ICaptureBitmapListener() {
                @Override
                public void onCapture(Bitmap bitmap) {
                    if (callListener != null) {
                        callListener.onFrameCapture(surfaceView, bitmap);
                    }
                }
            });
        }
    }

    public void unregisterVideoFrameListener() {
    }

    /**
     * Layout work is left to the engine; without one, nothing happens.
     */
    void addViewToLayout(RelativeLayout parentLayout, SurfaceView surfaceView, int index, boolean isVisible, long userID) {
        if (voIPEngine != null) {
            voIPEngine.addViewToLayout(parentLayout, surfaceView, index, isVisible, userID);
        }
    }

    void onCakeLogin(Context context) {
        if (voIPEngine != null) {
            voIPEngine.onCakeLogin(context);
        }
    }

    void onCakeLogout(Context context) {
        if (voIPEngine != null) {
            voIPEngine.onCakeLogout(context);
        }
    }

    /**
     * The id arrives through the listener, which is never called when there is no engine.
     */
    void getCallId(String gid, ICallIdListener listener) {
        if (voIPEngine != null) {
            voIPEngine.getCallId(gid, listener);
        }

    }

    /**
     * Returns -1 for an empty or unknown name, -2 while a call is in progress, and 0 otherwise. A
     * different engine replaces the current one: the old one is destroyed, and the new one is
     * created with a new listener and has its server URL set up. If a self contact exists, the new
     * engine is also logged in.
     */
    int switchEngine(String engineName) {
        if (TextUtils.isEmpty(engineName) || !engineMap.containsKey(engineName)) {
            return -1;
        }
        if (callSessionImp != null) {
            return -2;

        } else {
            if (engineName.equals(voIPEngine.getName(context))) {
                return 0;
            } else {
                voIPEngine.destroy();
                voIPEngine = engineMap.get(engineName);
                voIPEngine.create(context, null, new CallEngineListener(getHandler()));
                voIPEngine.initServerUrl();
                if (RCSAppContext.getInstance().getSelfContact() != null) {
                    voIPEngine.onCakeLogin(context);
                }
            }
        }
        return 0;
    }

    Set<String> getAllEngineName() {
        return engineMap.keySet();
    }

    /**
     * Null when no engine was found.
     */
    String getCurrentEngineName() {

        return voIPEngine == null ? null : voIPEngine.getName(context);
    }

    String getServer() {
        return voIPEngine == null ? null : voIPEngine.getServer();
    }

    /**
     * Passes the navigation info to every discovered engine, not only the current one.
     */
    void onGetNavInfo(CinMessage cinMessage) {
        if (engineMap.size() > 0) {
            for (IRongCallEngine engine : engineMap.values()) {
                engine.onGetNavInfo(cinMessage);
            }
        }
    }

    private void updateCallRongLog() {
    }

    /**
     * True only for type 0, 2 or 8, the same set isVideoCallEnabled accepts.
     */
    protected boolean isAudioCallEnabled(int type) {
        return type == 0 ||
                type == 2 ||
                type == 8;
    }

    protected boolean isVideoCallEnabled(int type) {
        return type == 0 ||
                type == 2 ||
                type == 8;
    }

    boolean isServerRecordingEnabled() {
        return true;
    }

    /**
     * Shows the incoming-call notification for the caller of the current session, only when the
     * notification module allows it and a session exists. On Android O and later a channel id is
     * needed, so createChannel runs first. The title depends on the media type, and the text on
     * the caller's display name, or the raw id when no contact is found.
     */
    void showIncomingNotification() {

        boolean isShowNotification = getNotificationModule().isShowNotification(context);
        if (isShowNotification && callSessionImp != null) {
            long userId = callSessionImp.getCallerUserId();
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = createChannel(context);
                builder = new NotificationCompat.Builder(context, channelId);
            } else {
                builder = new NotificationCompat.Builder(context);
            }

            String contentTitle = callSessionImp.getMediaType() == CallMediaType.AUDIO ? "语音呼叫" : "视频呼叫";
            //获取发起用户信息
            TContact contact = Contacts.inst().get_contact_detail(userId);
            String contentText;
            if (contact != null) {
                contentText = contact.getDisplayName() + "正在呼叫您";
            } else {
                contentText = userId + "正在呼叫您";
            }
            builder.setSmallIcon(getNotificationModule().getNotificationSmallIcon(context)).
                    setDefaults(Notification.DEFAULT_LIGHTS).
                    setContentTitle(contentTitle).
                    setContentText(contentText).
                    setTicker(contentText)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(getPendingIntent(context, callSessionImp.getCallId()));
            // Accept and hang-up actions send broadcasts to CakeCallReceiver carrying the call id
            // and a type extra of "accept" or "hangup"; the content intent uses "notification".
            NotificationCompat.Action accept = getAcceptAction(context, callSessionImp.getCallId());
            NotificationCompat.Action hangup = getHangupAction(context, callSessionImp.getCallId());
            builder.addAction(accept);
            builder.addAction(hangup);

            // The avatar file becomes the large icon only when it decodes to a bitmap that is not
            // recycled.
            Bitmap icon = getContactPortrait(userId);
            if (icon != null && !icon.isRecycled()) {
                builder.setLargeIcon(icon);
            }
            Notification notification;
            // Builds before Jelly Bean use getNotification, the older name of build.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }


    /**
     * Same as the incoming notification, but with only a hang-up action. For conversation type 0
     * the text names the caller; otherwise a fixed text is used.
     */
    void showConnectedNotification() {
        boolean isShowNotification = getNotificationModule().isShowNotification(context);
        if (isShowNotification && callSessionImp != null) {
            long userId = callSessionImp.getCallerUserId();
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = createChannel(context);
                builder = new NotificationCompat.Builder(context, channelId);
            } else {
                builder = new NotificationCompat.Builder(context);
            }

            String contentTitle = callSessionImp.getMediaType() == CallMediaType.AUDIO ? "语音呼叫" : "视频呼叫";
            String contentText = "正在多人通话中";
            if (callSessionImp.getConversationType() == 0) {
                //获取发起用户信息
                TContact contact = Contacts.inst().get_contact_detail(userId);
                if (contact != null) {
                    contentText = "正在和" + contact.getDisplayName() + "通话中";
                } else {
                    contentText = "正在和" + userId + "通话中";
                }
            }
            builder.setSmallIcon(getNotificationModule().getNotificationSmallIcon(context)).
                    setDefaults(Notification.DEFAULT_LIGHTS).
                    setContentTitle(contentTitle).
                    setContentText(contentText).
                    setTicker(contentText)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(getPendingIntent(context, callSessionImp.getCallId()));
            NotificationCompat.Action hangup = getHangupAction(context, callSessionImp.getCallId());
            builder.addAction(hangup);

            Bitmap icon = getContactPortrait(userId);
            if (icon != null && !icon.isRecycled()) {
                builder.setLargeIcon(icon);
            }
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Runs for every notification. Creating a channel whose id already exists does not add a
     * second channel, so repeated calls keep reusing the "avcall" channel.
     */
    @TargetApi(26)
    private synchronized String createChannel(Context context) {
        String channelId = "avcall";
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(channelId, "音视频通话", NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    /**
     * Request codes 0, 1 and 2 keep the content, accept and hang-up PendingIntents apart. They
     * target the same receiver and differ only in extras, which PendingIntent matching ignores;
     * with one shared code, FLAG_UPDATE_CURRENT would give all three the last extras.
     */
    private PendingIntent getPendingIntent(Context context, String callId) {
        Intent intent = new Intent(context, CakeCallReceiver.class);
        intent.putExtra("callId", callId);
        intent.putExtra("type", "notification");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    private NotificationCompat.Action getAcceptAction(Context context, String callId) {
        int acceptId = android.R.drawable.stat_sys_phone_call;
        Intent intent = new Intent(context, CakeCallReceiver.class);
        intent.putExtra("callId", callId);
        intent.putExtra("type", "accept");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Action acceptAction = new NotificationCompat.Action.Builder(acceptId, "接听", pendingIntent).build();
        return acceptAction;
    }

    private NotificationCompat.Action getHangupAction(Context context, String callId) {
        int hangupId = android.R.drawable.stat_sys_phone_call;

        Intent intent = new Intent(context, CakeCallReceiver.class);
        intent.putExtra("callId", callId);
        intent.putExtra("type", "hangup");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Action hangupAction = new NotificationCompat.Action.Builder(hangupId, "挂断", pendingIntent).build();
        return hangupAction;
    }

    /**
     * Returns null when no avatar file exists; BitmapFactory.decodeFile also returns null for a
     * file it cannot decode.
     */
    private Bitmap getContactPortrait(long contactId) {
        String path = DirectoryBuilder.getAvatarFullFileName(contactId, null, true);
        File file = new File(path);
        if (file.exists()) {
            return BitmapFactory.decodeFile(path);
        }
        return null;
    }

    public CallNotificationModule getNotificationModule() {
        return notificationModule;
    }

    /**
     * Finds notification modules by the "cake.call.notification.module" action within this
     * package. Once a user-defined module is chosen it is kept; otherwise each later module
     * replaces the current one. Example: modules found in order A (not user-defined), B
     * (user-defined), C give A, then B, and B stays.
     */
    private void initNotificationModules(Context context) {
        String packageName = context.getPackageName();
        Intent filter = new Intent("cake.call.notification.module");
        List<ResolveInfo> availableList = context.getPackageManager().queryIntentServices(filter, 0);
        if (availableList != null) {
            for (ResolveInfo info : availableList) {
                String name = info.serviceInfo.packageName;
                if (packageName.equals(name)) {
                    CallNotificationModule module = (CallNotificationModule) createModule(info.serviceInfo.name);
                    if (module != null) {
                        if (notificationModule == null || !notificationModule.isUserDefinedModule()) {
                            notificationModule = module;
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存通话结束记录，返回通话结果描述
     */
    private String saveDisconnectedMessage(RongCallSession profile, final CallDisconnectedReason reason) {
        // The reason is first turned into the record's result. When the start time is 0, HANGUP is
        // recorded as REMOTE_REJECT and REMOTE_HANGUP as NETWORK_ERROR. Only HANGUP and
        // REMOTE_HANGUP get a duration.
        String message = "";
        String durationString = "";
        long callerUserId = profile.getInviterUserId();
        CallDisconnectedReason result = reason;
        if (reason == CallDisconnectedReason.HANGUP && profile.getStartTime() == 0L)
            result = CallDisconnectedReason.REMOTE_REJECT;
        else if (reason == CallDisconnectedReason.REMOTE_HANGUP && profile.getStartTime() == 0L)
            result = CallDisconnectedReason.NETWORK_ERROR;
        switch (result) {
            default:
                break;
            case HANGUP:
            case REMOTE_HANGUP:
                // Whole seconds since ConnectedState stored System.nanoTime, split into hours,
                // minutes and seconds. Calls of an hour or more use H:MM:SS and shorter ones
                // MM:SS. Example: 3725 s gives 1:02:05 and 125 s gives 02:05.
                int seconds = (int) ((System.nanoTime() - profile.getStartTime()) / 1000000000);
                int hour = seconds / 3600;
                int min = (seconds % 3600) / 60;
                int sec = (seconds % 3600) % 60;
                if (seconds >= 3600) {
                    durationString = String.format(Locale.US, "%d:%02d:%02d", hour, min, sec);
                } else {
                    durationString = String.format(Locale.US, "%02d:%02d", min, sec);
                }
                break;
        }

        // With an inviter id of 0, no text is chosen, no record is saved, and the empty string is
        // returned. BUSY_LINE and NO_RESPONSE share the no-response text.
        if (0 != callerUserId) {
            switch (result) {
                case CANCEL: {
                    message = context.getString(R.string.rc_voip_mo_cancel);
                    break;
                }
                case HANGUP: {
                    message = context.getString(R.string.rc_voip_call_time_length, durationString);
                    break;
                }
                case REJECT: {
                    message = context.getString(R.string.rc_voip_mo_reject);
                    break;
                }
                case REMOTE_BUSY_LINE: {
                    message = context.getString(R.string.rc_voip_mt_busy);
                    break;
                }
                case REMOTE_HANGUP: {
                    message = context.getString(R.string.rc_voip_call_time_length, durationString);
                    break;
                }
                case BUSY_LINE:
                case NO_RESPONSE: {
                    message = context.getString(R.string.rc_voip_mo_no_response);
                    break;
                }
                case REMOTE_CANCEL: {
                    message = context.getString(R.string.rc_voip_mt_cancel);
                    break;
                }
                case REMOTE_REJECT: {
                    message = context.getString(R.string.rc_voip_mt_reject);
                    break;
                }
                case REMOTE_NO_RESPONSE: {
                    message = context.getString(R.string.rc_voip_mt_no_response);
                    break;
                }
                case NETWORK_ERROR:
                case REMOTE_NETWORK_ERROR: {
                    //通话被中断
                    message = context.getString(R.string.rc_voip_call_interrupt);
                    break;
                }
                case OTHER_DEVICE_HAD_ACCEPTED:
                case OTHER_DEVICE_HAD_HANGUP: {
                    //其他设备处理通话中
                    message = context.getString(R.string.rc_voip_call_handle_by_other_device);
                    break;
                }
                default:
                    break;
            }
            // For conversation type 0 the record carries direction, duration and text. isCaller is
            // true when the own id differs from the session's caller id, which createMessageAV
            // turns into a message from the peer to self. Other conversation types get an empty
            // duration and text; createMessageAV writes its own ended text for types 2 and 8.
            if (profile.getConversationType() == 0) {
                notify_av_message(profile.getTargetId(), profile.getConversationType(), RCSAppContext.getInstance().getSelfContact().getUserId() != profile.getCallerUserId(),
                        profile.getMediaType() == CallMediaType.VIDEO, result.getValue(), durationString, message);
            } else {
                notify_av_message(profile.getTargetId(), profile.getConversationType(), true,
                        profile.getMediaType() == CallMediaType.VIDEO, result.getValue(), "", "");

            }
        }
        return message;
    }


    /**
     * Records a hangup that arrived while offline, with its sender as the caller. Only
     * conversation type 0 is saved, always with the REMOTE_CANCEL state value. CANCEL,
     * REMOTE_CANCEL and REMOTE_NO_RESPONSE get text; other reasons get an empty string. The server
     * time and sequence are passed through so the record is ordered by its server time.
     */
    public void saveOfflineDisconnectedMessage(final CallHangupMessage msg, long msgTime, long msgSeq) {
        long callerUserId = msg.getSender();

        Trace.T("onGetOfflineAVMessageOK+saveDisconnectedMessage = " + msg.toString());
        String message = "";
        if (0 != callerUserId) {
            CallDisconnectedReason peerHangReason = msg.getHangupReason();
            if (peerHangReason != null) {
                switch (peerHangReason) {
                    case REMOTE_CANCEL: {
                        message = context.getString(R.string.rc_voip_mt_cancel);
                        break;
                    }
                    case CANCEL: {
                        message = context.getString(R.string.rc_voip_mt_cancel);
                        break;
                    }

                    case REMOTE_NO_RESPONSE: {
                        //被叫未接听
                        message = context.getString(R.string.rc_voip_mt_no_response);
                        break;
                    }
                    default:
                        break;
                }
            }


            if (msg.getSessionType() == 0) {
                notify_offline_av_message(msg.getSender(),
                        msg.getSessionType(),
                        true,
                        msg.getMediaType() == CallMediaType.VIDEO,
                        CallDisconnectedReason.REMOTE_CANCEL.getValue(), "", message, msgTime, msgSeq);
            }

        }
    }

    /**
     * A conversation id of 0 is skipped. Otherwise the chat session is created or fetched, the
     * record message built and stored, set as the session's last message, and a list-refresh
     * broadcast sent.
     */
    void notify_av_message(long conversationId, int conversationType, boolean isCaller, boolean isVideo, int state,
                           String duration, String message) {
        if (conversationId == 0) {
            return;
        }

        //创建会话
        SessionManager mgr = RCSAppContext.getInstance().getSessionManager();
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(conversationId, null, conversationType);
        if (session == null) {
            return;
        }

        MessageBase msg = createMessageAV(session, isCaller, isVideo, state, duration, message, 0, 0);

        //修改会话最后一条消息
        mgr.setSessionLastMessage(msg, session.getSessionId());
        RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
    }

    /**
     * Same as notify_av_message, but passes the server time and sequence through to
     * createMessageAV.
     */
    void notify_offline_av_message(long conversationId, int conversationType, boolean isCaller, boolean isVideo, int state,
                                   String duration, String message, long msg_time, long msg_seq) {
        if (conversationId == 0) {
            return;
        }

        //创建会话
        SessionManager mgr = RCSAppContext.getInstance().getSessionManager();
        RCSSession session = RCSAppContext.getInstance().getSessionManager().createSession(conversationId, null, conversationType);
        if (session == null) {
            return;
        }

        MessageBase msg = createMessageAV(session, isCaller, isVideo, state, duration, message, msg_time, msg_seq);

        //修改会话最后一条消息
        mgr.setSessionLastMessage(msg, session.getSessionId());
        RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_CHAT_MESSAGE_LIST_REFRESH", 1048581);
    }

    /**
     * For conversation type 0 it builds a MessageAV of type 22 when isVideo is set and 21
     * otherwise, with the given state, duration and text. isCaller true sets direction 1, from the
     * peer to self; false sets direction 0, from self to the peer. Types 2 and 8 get a plain
     * type-1 message with the voice- or video-call-ended text. The message is marked read, given
     * status 2, then stored in the database and the cache.
     */
    MessageBase createMessageAV(RCSSession session, boolean isCaller, boolean isVideo, int state,
                                String duration, String message, long msg_time, long msg_seq) {
        Trace.T();
        MessageBase msg = null;
        int type;
        //基本信息
        String msgId;
        if (session.getSessionType() == 0) {
            type = isVideo ? 22 : 21;
            msg = new MessageAV();
            ((MessageAV) msg).setTimeLength(duration);
            ((MessageAV) msg).setState(state);
            if (isCaller) {
                msg.setDirection(1);
                msg.setTo(RCSAppContext.getInstance().getSelfContact().getUserId());
                msg.setFrom(session.getPeerId());

            } else {
                msg.setDirection(0);
                msg.setFrom(RCSAppContext.getInstance().getSelfContact().getUserId());
                msg.setTo(session.getPeerId());
            }
            msg.setType(type);
            msgId = CinHelper.getHexUUID();
            msg.setMessageId(msgId);
            msg.setContent(message);
        } else if (session.getSessionType() == 2) {
            type = 1;
            msg = MessageFactory.createMessage(type, CinHelper.getHexUUID());
            if (!isVideo) {
                msg.setContent(RCSAppContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_the_voice_call_has_ended));
            } else {
                msg.setContent(RCSAppContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_the_video_call_has_ended));
            }
        } else if (session.getSessionType() == 8) {
            type = 1;
            msg = MessageFactory.createMessage(type, CinHelper.getHexUUID());
            if (!isVideo) {
                msg.setContent(RCSAppContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_the_voice_call_has_ended));
            } else {
                msg.setContent(RCSAppContext.getInstance().getContext().getString(R.string.obvalin_sdk_str_the_video_call_has_ended));
            }
        }

        // Listen is set only when the state equals REMOTE_CANCEL's value.
        if (state == CallDisconnectedReason.REMOTE_CANCEL.getValue()) {
            msg.setListen(true);
        } else {
            msg.setListen(false);
        }
        msg.setLocalDatetime(System.currentTimeMillis());
        msg.setDatetime(System.currentTimeMillis());
        msg.setMsgStatus(2);
        msg.setRead(true);
        // The next local sequence is taken first. A positive server time then replaces both the
        // time and the local sequence, which becomes time times 100: for example, 1000 gives
        // 100000.
        msg.setLocalSequence(RCSAppContext.getInstance().getMessageManager().getNextLocalSequence(session));
        if (msg_time > 0) {
            msg.setDatetime(msg_time);
            msg.setLocalSequence(msg.getDateTime() * 100);
        }
        if (msg_seq > 0) {
            msg.setSequence(msg_seq);
        }
        Trace.T("历史消息的本地序列号==音视频==" + msg.getDateTime() * 100);
        MessageDAO.insert(null, msg, session.getSessionId());//保存消息到数据库

        // 更新缓存
        RCSAppContext.getInstance().getMessageManager().insertCache(session, msg);
        return msg;
    }

}
