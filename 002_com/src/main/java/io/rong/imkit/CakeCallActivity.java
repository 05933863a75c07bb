/*
 * Hosts the call screen: it reads the launching intent, asks for call permissions, then starts an
 * outgoing call, shows an incoming one or resumes the current session. Session events arrive
 * through the overridden callbacks, each of which calls the base class first and then passes the
 * event to the one fragment currently shown. transitionToState maps the session state (3 outgoing,
 * 2 incoming, 4 connected), the media type and the participant count to a fragment and swaps it
 * in. mCurrentState remembers the last state, so media-type changes and departures can re-run that
 * choice. The public click handlers act on the session through mCallManager, the call manager
 * inherited from the base class.
 */
package io.rong.imkit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.obvalin.cakecalllib.CallLocationManager;
import com.obvalin.cakecalllib.CallUserProfile;
import com.obvalin.cakecalllib.RongCallCommon;
import com.obvalin.cakecalllib.RongCallSession;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.sync.TContact;
import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.GroupMemberDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.OrganizeMemberDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.MultiSelectorWrapper;

import io.rong.imkit.floatwindow.FloatWindowPermissionChecker;
import io.rong.imkit.fragment.AudioConnectedFragment;
import io.rong.imkit.fragment.AudioIncomingFragment;
import io.rong.imkit.fragment.AudioOutgoingFragment;
import io.rong.imkit.fragment.CakeCallBaseFragment;
import io.rong.imkit.fragment.MultiMemberOutgoingFragment;
import io.rong.imkit.fragment.VideoConnectedFragment;
import io.rong.imkit.fragment.VideoIncomingFragment;
import io.rong.imkit.fragment.VideoOutgoingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CakeCallActivity extends BaseCallActivity {
    /**
     * Fragment now shown in R.id.frame, null until the first transition; the callbacks forward to
     * it and the timer ticks it.
     */
    private CakeCallBaseFragment mCurrentFragment;
    /**
     * Last state passed to transitionToState, reused when the same state must be re-evaluated
     * after the session changes.
     */
    private int mCurrentState;
    /**
     * Set from the checkPermissions extra; when true, the permission result is reported to
     * mCallManager instead of continuing the intent, and the flag is cleared after that one use.
     */
    boolean startForCheckPermissions = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cake_call);

        startForCheckPermissions = getIntent().getBooleanExtra("checkPermissions", false);
        setupIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        startForCheckPermissions = intent.getBooleanExtra("checkPermissions", false);
        setupIntent(intent);

        super.onNewIntent(intent);
    }

    private void setupIntent(Intent intent) {

        // Without a callAction extra nothing is started and no permission is requested.
        if(!intent.hasExtra("callAction")) {
            return;
        }

        // valueOf throws IllegalArgumentException if the string names no RongCallAction constant.
        RongCallAction action = RongCallAction.valueOf(intent.getStringExtra("callAction"));
        // Resuming skips the permission check. Otherwise, if requestCallPermissions returns false,
        // nothing runs now; after a grant, the request-code-100 branch of
        // onRequestPermissionsResult calls setupIntent again.
        if (action.equals(RongCallAction.ACTION_RESUME_CALL) || requestCallPermissions((RongCallCommon.CallMediaType)getIntent().getSerializableExtra("mediaType"))) {
            if (action.equals(RongCallAction.ACTION_OUTGOING_CALL)) {
                int conversationType = intent.getIntExtra("conversationType", 0);
                RongCallCommon.CallMediaType mediaType = (RongCallCommon.CallMediaType) intent.getSerializableExtra("mediaType");
                long targetId = intent.getLongExtra("targetId", 0);
                long[] users = intent.getLongArrayExtra("invitedUsers");
                long mySelfId = RCSAppContext.getInstance().getSelfContact().getUserId();
                // The caller's own id is dropped from the invitees: invitedUsers {5, 7, 9} with
                // self id 7 gives [5, 9].
                List<Long> userList = new ArrayList<>();
                for (int i = 0; i < users.length; i++) {
                    if (users[i] == mySelfId) {
                        continue;
                    }
                    userList.add(users[i]);
                }

                mCallManager.startCall(conversationType, targetId, userList, mediaType, "");
            } else if (action.equals(RongCallAction.ACTION_INCOMING_CALL)) {
                // Incoming calls ring and show the incoming fragment at once, 2 being the incoming
                // state in transitionToState.
                onIncomingCallRinging();
                transitionToState(2);
            } else {
                // Any other action, including ACTION_RESUME_CALL, redraws the fragment for the
                // live session's current state; with no session nothing is shown.
                if (mCallManager.getCallSession() != null) {
                    transitionToState(mCallManager.getCallSession().getState());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {

        // Code 100 answers the call-permission request; both keys start at 0, which is
        // PERMISSION_GRANTED, and are overwritten by whatever the result reports.
        if (requestCode == 100) {
            Map<String, Integer> perm = new HashMap<>();
            perm.put(Manifest.permission.RECORD_AUDIO, 0);
            perm.put(Manifest.permission.CAMERA, 0);
            for (int i = 0; i < permissions.length; i++) {
                perm.put(permissions[i], grantResult[i]);
            }
            // Both must be granted. An audio call asks for the microphone alone, so its camera
            // counts as granted.
            if (perm.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && perm.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // A check-only launch hands the outcome to mCallManager and clears the flag; a
                // normal launch continues its original intent, for example placing the outgoing
                // call.
                if (startForCheckPermissions) {
                    startForCheckPermissions = false;
                    mCallManager.onPermissionGranted();
                } else {
                    setupIntent(getIntent());
                }

            } else {
                // On denial the check-only launch reports it and the screen stays open, while a
                // normal launch closes, since no call can start.
                if (startForCheckPermissions) {
                    startForCheckPermissions = false;
                    mCallManager.onPermissionDenied();
                } else {
                    finish();
                }

            }
        } else if (requestCode == 101) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResult);
            setShouldShowFloat(true);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        }
    }

    @Override
    public String onSaveFloatBoxState(Bundle bundle) {
        super.onSaveFloatBoxState(bundle);
        // The saved float-box state is the callAction string of the launching intent.
        return getIntent().getStringExtra("callAction");
    }

    @Override
    public void onRestoreFloatBox(Bundle bundle) {
        super.onRestoreFloatBox(bundle);
    }

    @Override
    public void onBackPressed() {
        if(mCallManager.getCallSession() == null) {
            super.onBackPressed();
            return;
        }
        List<CallUserProfile> list = mCallManager.getCallSession().getParticipantProfileList();
        long selfUserId = RCSAppContext.getInstance().getSelfContact().getUserId();
        RongCallCommon.CallStatus selfStatus = null;
        Iterator<CallUserProfile> it = list.iterator();
        while (it.hasNext()) {
            CallUserProfile callUserProfile = it.next();
            if (callUserProfile.getUserId() == selfUserId) {
                selfStatus = callUserProfile.getCallStatus();
                break;
            }
        }
        // Back only leaves the screen while this user's own profile is CONNECTED; in any other
        // status, or if this user is absent from the participant list, it hangs up instead.
        if (selfStatus != null && selfStatus == RongCallCommon.CallStatus.CONNECTED) {
            super.onBackPressed();
        } else {
            // 挂断电话
            onHangupBtnClick(null);
        }
    }

    /**
     * A new fragment is built only when the current one is not already of the right class, so
     * repeated calls with the same state and media type keep the existing fragment and its
     * contents. Unknown states change no fragment but are still stored in mCurrentState; with no
     * session nothing changes, not even mCurrentState.
     */
    private void transitionToState(int state) {
        if (mCallManager.getCallSession() == null) {
            return;
        }
        CakeCallBaseFragment toFragment = null;
        switch (state) {
            case 3: // OUTGOING_CALL
                // More than two participants use the multi-member outgoing screen: 3 profiles give
                // MultiMemberOutgoingFragment, while 2 pick the audio or video screen by media
                // type.
                if (mCallManager.getCallSession().getParticipantProfileList().size() > 2) {
                    // 多人呼出
                    if (mCurrentFragment == null || !(mCurrentFragment instanceof MultiMemberOutgoingFragment)) {
                        toFragment = new MultiMemberOutgoingFragment();
                    }
                } else {
                    if (mCallManager.getCallSession().getMediaType() == RongCallCommon.CallMediaType.AUDIO) {
                        if (mCurrentFragment == null || !(mCurrentFragment instanceof AudioOutgoingFragment)) {
                            toFragment = new AudioOutgoingFragment();
                        }
                    } else {
                        if (mCurrentFragment == null || !(mCurrentFragment instanceof VideoOutgoingFragment)) {
                            toFragment = new VideoOutgoingFragment();
                        }
                    }
                }
                break;
            case 2: // INCOMING_CALL
                if (mCallManager.getCallSession().getMediaType() == RongCallCommon.CallMediaType.AUDIO) {
                    if (mCurrentFragment == null || !(mCurrentFragment instanceof AudioIncomingFragment)) {
                        toFragment = new AudioIncomingFragment();
                    }
                } else {
                    if (mCurrentFragment == null || !(mCurrentFragment instanceof VideoIncomingFragment)) {
                        toFragment = new VideoIncomingFragment();
                    }
                }
                break;
            case 4: // CONNECTED
                // The media type is rechecked on every call, so after a media-type change the next
                // transition swaps between AudioConnectedFragment and VideoConnectedFragment.
                if (mCallManager.getCallSession().getMediaType() == RongCallCommon.CallMediaType.AUDIO) {
                    if (mCurrentFragment == null || !(mCurrentFragment instanceof AudioConnectedFragment)) {
                        toFragment = new AudioConnectedFragment();
                    }
                } else {
                    if (mCurrentFragment == null || !(mCurrentFragment instanceof VideoConnectedFragment)) {
                        toFragment = new VideoConnectedFragment();
                    }
                }
                // 正式通话了就开启计时
                setupTimer();
                // 通话开始可以显示float
                setShouldShowFloat(true);
                break;
        }
        // replace removes the previous fragment from R.id.frame; commitAllowingStateLoss lets this
        // run from callbacks that arrive after the activity saved its state, though such a change
        // is lost if the activity is recreated.
        if (toFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, toFragment).show(toFragment).commitAllowingStateLoss();
            mCurrentFragment = toFragment;
        }
        mCurrentState = state;
    }

    /**
     * Also called by onBackPressed with a null view, which is unused here; without a session the
     * screen just closes.
     */
    public void onHangupBtnClick(View view) {
        stopRing();
        if(mCallManager.getCallSession() == null) {
            finish();
        } else {
            mCallManager.hangUpCall(mCallManager.getCallSession().getCallId());
        }
    }

    public void onReceiveBtnClick(View view) {
        if (mCallManager.getCallSession() == null) {
            return;
        }

        mCallManager.acceptCall(mCallManager.getCallSession().getCallId());
    }

    /**
     * The view's selected state tracks the speakerphone: an unselected button turns it on and
     * becomes selected, and the next press reverses both.
     */
    public void onHandFreeButtonClick(View view) {
        // 扬声器
        mCallManager.setEnableSpeakerphone(!view.isSelected());
        view.setSelected(!view.isSelected());
    }

    /**
     * Selected means muted: local audio is set to the selected value before the toggle, so an
     * unselected button disables audio and becomes selected, and a selected one re-enables it.
     */
    public void onMuteButtonClick(View view) {
        mCallManager.setEnableLocalAudio(view.isSelected());
        view.setSelected(!view.isSelected());
    }

    public void onSwitchToVideoClick(View view) {
        mCallManager.changeCallMediaType(RongCallCommon.CallMediaType.VIDEO);
    }

    public void onSwitchToAudioClick(View view) {
        mCallManager.changeCallMediaType(RongCallCommon.CallMediaType.AUDIO);
    }

    public void onAddButtonClick(View view) {
        final RongCallSession session = mCallManager.getCallSession();
        if (session == null) {
            return;
        }
        // Ids of everyone already in the session become the selector's non-cancelable list.
        List<Long> contactIds = new ArrayList<>();
        for (CallUserProfile profile : session.getParticipantProfileList()) {
            contactIds.add(profile.getUserId());
        }

        BaseDataProvider<Long, TContact> provider;
        // Only conversation type 2 (group members) and 8 (organize members) have a member source;
        // other types return before the float is hidden and open no selector.
        if (session.getConversationType() == 2) {
            provider = new GroupMemberDataProvider(session.getTargetId());
        } else if (session.getConversationType() == 8) {
            provider = new OrganizeMemberDataProvider(session.getTargetId());
        } else {
            return;
        }

        // The floating window stays off while the selector is open; onMultiSelected turns it back
        // on.
        setShouldShowFloat(false);
        MultiSelectorWrapper wrapper = new MultiSelectorWrapper();
        // The selection cap comes from ModuleService and depends on the session's media type.
        wrapper.setMaxSelectCount(ModuleService.getMaxMemberCountByType(session.getMediaType()))
                .setDataProvider(provider)
                .setNonCancelableList(contactIds)
                .startActivity(CakeCallActivity.this, new BaseSelector.ISelectResult<Long>() {
                    @Override
                    public void onMultiSelected(List<Long> data, List<Long> ids) {
                        CakeCallActivity.this.onMultiSelected(data, ids);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSingleSelected(Long aLong) {

                    }
                });
    }

    public void onMultiSelected(List<Long> data, List<Long> ids) {
        final  RongCallSession session = mCallManager.getCallSession();
        // The call may have ended while the selector was open: a missing session or a non-zero end
        // time closes the screen instead of inviting anyone, and isFinishing keeps it from
        // finishing twice.
        if(session == null || session.getEndTime() !=0) {
            if(!isFinishing()) {
                finish();
            }
            return;
        }
        setShouldShowFloat(true);
        // An empty or null selection still restores the float but invites no one.
        if (data == null || data.isEmpty()) {
            return;
        }

        mCallManager.addParticipants(session.getCallId(), data);
    }

    public void onMinimizeClick(View view) {
        // Without overlay permission this only asks for it and the screen stays open; minimizing
        // needs another press once it is granted.
        if (!FloatWindowPermissionChecker.checkFloatWindowPermission(this)) {
            FloatWindowPermissionChecker.askForFloatWindowPermission(this);
            return;
        }
        setShouldShowFloat(true);
        finish();
    }

    /**
     * The timer field is inherited, and creating it only when null means repeated CONNECTED
     * transitions never add a second timer. The task fires at once and then every 1000 ms. It
     * moves to the UI thread because Timer runs on its own thread, then ticks whatever fragment is
     * current at that moment.
     */
    private void setupTimer() {
        if (timer == null) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurrentFragment != null) {
                                mCurrentFragment.onTimer();
                            }
                        }
                    });
                }
            };

            timer = new Timer();
            timer.schedule(task, 0, 1000);
        }
    }

    @Override
    public void onCallSessionCreated(RongCallSession callSession) {
        super.onCallSessionCreated(callSession);
        // The outgoing screen is shown first, so the new fragment, not the old one, receives the
        // session.
        transitionToState(3);

        if (mCurrentFragment != null) {
            mCurrentFragment.onCallSessionCreated(callSession);
        }

    }

    @Override
    public void onCallConnected(RongCallSession callSession, SurfaceView localVideoView) {
        super.onCallConnected(callSession, localVideoView);
        // Ringing stops before the connected fragment appears; transitionToState(4) also starts
        // the call timer and enables the float.
        stopRing();
        transitionToState(4);

        if (mCurrentFragment != null) {
            mCurrentFragment.onCallConnected(callSession, localVideoView);
        }

    }

    @Override
    public void onCallDisconnected(RongCallSession endSession, RongCallCommon.CallDisconnectedReason reason, String reasonText) {
        super.onCallDisconnected(endSession, reason, reasonText);
        if (mCurrentFragment != null) {
            mCurrentFragment.onCallDisconnected(endSession, reason, reasonText);
        }

        stopRing();
        // finish runs later through postRunnableDelay, not at once, after the fragment has been
        // told the reason.
        postRunnableDelay(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });

    }

    @Override
    public void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo) {
        super.onCallOutgoing(callSession, localVideo);
        // The outgoing ring started here is stopped on connect, disconnect or hang-up.
        onOutgoingCallRinging();
        if (mCurrentFragment != null) {
            mCurrentFragment.onCallOutgoing(callSession, localVideo);
        }
    }

    @Override
    public void onError(RongCallCommon.CallErrorCode errorCode) {
        super.onError(errorCode);
        if (mCurrentFragment != null) {
            mCurrentFragment.onError(errorCode);
        }

    }

    @Override
    public void onMediaTypeChanged(long userId, RongCallCommon.CallMediaType mediaType, SurfaceView video) {
        super.onMediaTypeChanged(userId, mediaType, video);
        if (mCurrentFragment != null) {
            mCurrentFragment.onMediaTypeChanged(userId, mediaType, video);
        }
        // The old fragment gets the event first; re-running the last state then swaps between the
        // audio and video fragments.
        transitionToState(mCurrentState);
    }


    @Override
    public void onRemoteCameraDisabled(long userId, boolean muted) {
        super.onRemoteCameraDisabled(userId, muted);
        if (mCurrentFragment != null) {
            mCurrentFragment.onRemoteCameraDisabled(userId, muted);
        }

    }

    @Override
    public void onRemoteUserInvited(long userId, RongCallCommon.CallMediaType mediaType) {
        super.onRemoteUserInvited(userId, mediaType);
        if (mCurrentFragment != null) {
            mCurrentFragment.onRemoteUserInvited(userId, mediaType);
        }

    }

    @Override
    public void onRemoteUserJoined(long userId, RongCallCommon.CallMediaType mediaType, SurfaceView remoteVideo) {
        super.onRemoteUserJoined(userId, mediaType, remoteVideo);
        if (mCurrentFragment != null) {
            mCurrentFragment.onRemoteUserJoined(userId, mediaType, remoteVideo);
        }

    }

    @Override
    public void onRemoteUserLeft(long userId, RongCallCommon.CallDisconnectedReason reason) {
        super.onRemoteUserLeft(userId, reason);
        if (mCurrentFragment != null) {
            mCurrentFragment.onRemoteUserLeft(userId, reason);
        }
        // Re-checks the last state in case the participant list shrank: in state 3, dropping from
        // three profiles to two replaces the multi-member screen with the one-to-one outgoing
        // screen.
        transitionToState(mCurrentState);
    }

    @Override
    public void onRemoteUserRinging(long userId) {
        super.onRemoteUserRinging(userId);
        if (mCurrentFragment != null) {
            mCurrentFragment.onRemoteUserRinging(userId);
        }

    }

    @Override
    public void onWhiteBoardURL(String url) {
        super.onWhiteBoardURL(url);
        if (mCurrentFragment != null) {
            mCurrentFragment.onWhiteBoardURL(url);
        }
    }

    @Override
    public void onRequestLocationResult(long requestId, CallLocationManager.LocationResult response) {
        super.onRequestLocationResult(requestId, response);
        if (mCurrentFragment != null) {
            mCurrentFragment.onRequestLocationResult(requestId, response);
        }
    }

    @Override
    public void onRecordResult(boolean success, boolean isMix) {
        super.onRecordResult(success, isMix);
        if (mCurrentFragment != null) {
            mCurrentFragment.onRecordResult(success, isMix);
        }
    }

    @Override
    public void onFrameCapture(SurfaceView video, Bitmap bitmap) {
        super.onFrameCapture(video, bitmap);
        if (mCurrentFragment != null) {
            mCurrentFragment.onFrameCapture(video, bitmap);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        final int newOrientation = newConfig.orientation;

        super.onConfigurationChanged(newConfig);
    }
}
