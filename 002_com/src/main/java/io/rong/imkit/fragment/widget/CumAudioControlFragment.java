/*
 * Drives the bottom controls of a connected audio call. createView binds the base and extended
 * panels and their toggle buttons, then reads layout and button state from the RongCallClient
 * singleton. The layout depends on how many participants the current session has, so each remote
 * invite, join or leave reruns updateButtonLayoutState after the base class handles the event.
 * moreListener flips between the two panels.
 */
package io.rong.imkit.fragment.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.obvalin.cakecalllib.RongCallClient;
import com.obvalin.cakecalllib.RongCallCommon;
import com.obvalin.cakecalllib.RongCallSession;

import io.rong.imkit.ModuleService;
import io.rong.imkit.R;

public class CumAudioControlFragment extends CakeControlBaseFragment {

    /**
     * Root view passed to createView; every button lookup goes through it, so the helpers below
     * need createView to have run first.
     */
    View bottomView;
    View baseControlView;
    View moreControlView;

    @Override
    public int getLayoutId() {
        return R.layout.cake_voip_audio_connected_control_layout;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup root, View parent, Bundle savedInstanceState) {

        bottomView = parent;
        baseControlView = bottomView.findViewById(R.id.rc_voip_base_control_layout);
        moreControlView = bottomView.findViewById(R.id.rc_voip_more_control_layout);
        // Start on the base panel; the extended panel stays hidden until a more button is pressed.
        baseControlView.setVisibility(View.VISIBLE);
        moreControlView.setVisibility(View.GONE);
        bottomView.findViewById(R.id.rc_voip_call_more).setOnClickListener(moreListener);
        bottomView.findViewById(R.id.rc_voip_call_more_small).setOnClickListener(moreListener);
        updateButtonLayoutState();
        setButtonState();
    }

    /**
     * Selected mirrors the engine: speaker buttons are selected when speakerphone is on, and mute
     * buttons when local audio is off. Both the full-size and the small copies are set, so either
     * panel shows the same state.
     */
    private void setButtonState() {
        bottomView.findViewById(R.id.rc_voip_handfree).setSelected(RongCallClient.getInstance(getContext()).isSpeakerphoneEnabled());
        bottomView.findViewById(R.id.rc_voip_handfree_small).setSelected(RongCallClient.getInstance(getContext()).isSpeakerphoneEnabled());
        bottomView.findViewById(R.id.rc_voip_call_mute).setSelected(!RongCallClient.getInstance(getContext()).isLocalAudioEnabled());
        bottomView.findViewById(R.id.rc_voip_call_mute_small).setSelected(!RongCallClient.getInstance(getContext()).isLocalAudioEnabled());
    }


    /**
     * Any base visibility other than VISIBLE, whether GONE or INVISIBLE, counts as the extended
     * panel being open and switches back to base.
     */
    private View.OnClickListener moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (baseControlView.getVisibility() == View.VISIBLE) {
                baseControlView.setVisibility(View.GONE);
                moreControlView.setVisibility(View.VISIBLE);
            } else {
                baseControlView.setVisibility(View.VISIBLE);
                moreControlView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * When the session can still take members and the conversation type is not 0, the more button
     * replaces mute and handfree in the base panel. Example: 3 participants against a limit of 4
     * for the media type shows more, while 4 of 4 brings mute and handfree back. Does nothing when
     * there is no session.
     */
    private void updateButtonLayoutState() {
        RongCallSession callSession = RongCallClient.getInstance(getContext()).getCallSession();

        if (callSession == null) {
            return;
        }

        if (callSession.getParticipantProfileList().size() < ModuleService.getMaxMemberCountByType(callSession.getMediaType()) && callSession.getConversationType() != 0) {
            bottomView.findViewById(R.id.rc_voip_call_more).setVisibility(View.VISIBLE);
            bottomView.findViewById(R.id.rc_voip_call_mute).setVisibility(View.GONE);
            bottomView.findViewById(R.id.rc_voip_handfree).setVisibility(View.GONE);
        } else {
            bottomView.findViewById(R.id.rc_voip_call_more).setVisibility(View.GONE);
            bottomView.findViewById(R.id.rc_voip_call_mute).setVisibility(View.VISIBLE);
            bottomView.findViewById(R.id.rc_voip_handfree).setVisibility(View.VISIBLE);
            // Without a more button the extended panel could neither be reached nor closed, so
            // base is forced visible.
            baseControlView.setVisibility(View.VISIBLE);
            moreControlView.setVisibility(View.GONE);
        }
    }

    /**
     * The participant count can change on each of these events, so the layout is recomputed after
     * the base class has handled it.
     */
    @Override
    public void onRemoteUserInvited(long userId, RongCallCommon.CallMediaType mediaType) {
        super.onRemoteUserInvited(userId, mediaType);
        updateButtonLayoutState();
    }

    @Override
    public void onRemoteUserJoined(long userId, RongCallCommon.CallMediaType mediaType, SurfaceView remoteVideo) {
        super.onRemoteUserJoined(userId, mediaType, remoteVideo);
        updateButtonLayoutState();
    }

    @Override
    public void onRemoteUserLeft(long userId, RongCallCommon.CallDisconnectedReason reason) {
        super.onRemoteUserLeft(userId, reason);
        updateButtonLayoutState();
    }
}
