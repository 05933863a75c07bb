/*
 * Drives the bottom controls of a connected video call through a state machine over
 * ButtonLayoutState: Base shows the base panel, More the extended panel, Evidence the capture
 * buttons, and EvidenceVideo the capture buttons while recording. Button listeners call the
 * RongCallClient singleton to switch the camera, capture a frame, record and open the whiteboard,
 * and they move between states. currentButtonLayoutState keeps the last applied state, so remote
 * invite, join and leave events can reapply it with a fresh add-button check. Recording results
 * move between Evidence and EvidenceVideo, and captured frames are written as JPEG files.
 */
package io.rong.imkit.fragment.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;

import com.android.api.utils.android.ToastUtils;
import com.obvalin.cakecalllib.CallUserProfile;
import com.obvalin.cakecalllib.RongCallClient;
import com.obvalin.cakecalllib.RongCallCommon;
import com.obvalin.cakecalllib.RongCallSession;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalkavsdk.ICakeCallBack;

import io.rong.imkit.CakeCallActivity;
import io.rong.imkit.ModuleService;
import io.rong.imkit.R;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CumVideoControlFragment extends CakeControlBaseFragment {

    /**
     * Set in createView. Every lookup below goes through it, so no listener or state switch can
     * work before createView has run.
     */
    View bottomView;
    View baseControlView;
    View moreControlView;

    @Override
    public int getLayoutId() {
        return R.layout.cake_voip_video_connected_control_layout;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup root, View parent, Bundle savedInstanceState) {

        bottomView = parent;
        baseControlView = bottomView.findViewById(R.id.rc_voip_base_control_layout);
        moreControlView = bottomView.findViewById(R.id.rc_voip_more_control_layout);
        bottomView.findViewById(R.id.rc_voip_call_more).setOnClickListener(moreListener);
        bottomView.findViewById(R.id.rc_voip_call_more_small).setOnClickListener(moreListener);
        bottomView.findViewById(R.id.rc_voip_call_evidence).setOnClickListener(evidenceListener);
        bottomView.findViewById(R.id.rc_voip_evidence_back).setOnClickListener(evidenceBackListener);
        bottomView.findViewById(R.id.rc_voip_evidence_pic).setOnClickListener(evidencePicListener);
        bottomView.findViewById(R.id.rc_voip_evidence_video).setOnClickListener(evidenceVideoListener);
        bottomView.findViewById(R.id.rc_voip_evidence_over).setOnClickListener(evidenceVideoOverListener);
        bottomView.findViewById(R.id.rc_voip_camera).setOnClickListener(switchCameraListener);
        bottomView.findViewById(R.id.rc_voip_call_whiteboard).setOnClickListener(whiteBoardListener);
        updateButtonState();
        // Reapplies the state the fragment last held; on first creation that is Base, from the
        // field's initializer.
        switchButtonLayoutState(currentButtonLayoutState);
    }

    /**
     * Buttons are selected when speakerphone is on or local audio is off, and the full and small
     * copies are kept in step.
     */
    private void updateButtonState() {
        bottomView.findViewById(R.id.rc_voip_handfree).setSelected(RongCallClient.getInstance(getContext()).isSpeakerphoneEnabled());
        bottomView.findViewById(R.id.rc_voip_handfree_small).setSelected(RongCallClient.getInstance(getContext()).isSpeakerphoneEnabled());
        bottomView.findViewById(R.id.rc_voip_call_mute).setSelected(!RongCallClient.getInstance(getContext()).isLocalAudioEnabled());
        bottomView.findViewById(R.id.rc_voip_call_mute_small).setSelected(!RongCallClient.getInstance(getContext()).isLocalAudioEnabled());
    }


    /**
     * From Base the button goes to More; from More, Evidence or EvidenceVideo it goes straight
     * back to Base.
     */
    private View.OnClickListener moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentButtonLayoutState == ButtonLayoutState.Base) {
                switchButtonLayoutState(ButtonLayoutState.More);
            } else {
                switchButtonLayoutState(ButtonLayoutState.Base);
            }
        }
    };

    private View.OnClickListener evidenceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only shows the capture buttons. Nothing is captured or recorded until picture or
            // video is pressed.
            switchButtonLayoutState(ButtonLayoutState.Evidence);
        }
    };
    private View.OnClickListener evidenceBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back returns to More, not to Base.
            switchButtonLayoutState(ButtonLayoutState.More);
        }
    };
    private View.OnClickListener evidencePicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finds the participant whose user id equals the session's main preview user and
            // captures a bitmap from that user's video view, stopping at the first match that has
            // a view. With no session, no match or a null view, nothing happens.
            RongCallSession session = RongCallClient.getInstance(getContext()).getCallSession();

            if (session != null) {
                for (CallUserProfile user : session.getParticipantProfileList()) {

                    if (user.getUserId() == session.getMainPreviewUserId()) {

                        SurfaceView view = user.getVideoView();
                        if (view != null) {
                            RongCallClient.getInstance(getContext()).captureBitmap(view);
                            return;
                        }
                    }
                }
            }
        }
    };
    private View.OnClickListener evidenceVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only requests recording. The layout moves to EvidenceVideo in onRecordResult, and
            // only when that result reports success.
            RongCallClient.getInstance(getContext()).startRecord();
        }
    };
    private View.OnClickListener evidenceVideoOverListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Likewise, the return to Evidence waits for a successful stop result.
            RongCallClient.getInstance(getContext()).stopRecord();
        }
    };

    private View.OnClickListener switchCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RongCallClient.getInstance(getContext()).switchCamera();
        }
    };

    private View.OnClickListener whiteBoardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RongCallSession session = RongCallClient.getInstance(getContext()).getCallSession();

            if (session != null) {
                // With no URL in the session yet, one is requested. Otherwise the URL goes to the
                // host activity, which must be a CakeCallActivity or the cast throws.
                if (TextUtils.isEmpty(session.getWhiteboardUrl())) {
                    RongCallClient.getInstance(getContext()).requestWhiteBoardURL();
                } else {
                    ((CakeCallActivity) getActivity()).onWhiteBoardURL(session.getWhiteboardUrl());
                }
            }
        }
    };

    /**
     * Last state applied by switchButtonLayoutState. It starts as Base and is reapplied whenever
     * createView runs.
     */
    private ButtonLayoutState currentButtonLayoutState = ButtonLayoutState.Base;

    enum ButtonLayoutState {
        Base,
        More,
        Evidence,
        EvidenceVideo,
    }

    /**
     * Each case except Base sets every control it touches, so the result does not depend on the
     * previous state. Base only swaps the two panels and leaves the inner buttons of the extended
     * panel as they were.
     */
    private void switchButtonLayoutState(ButtonLayoutState newState) {
        switch (newState) {
            case Base:
                baseControlView.setVisibility(View.VISIBLE);
                moreControlView.setVisibility(View.GONE);
                break;

            case More:
                baseControlView.setVisibility(View.GONE);
                moreControlView.setVisibility(View.VISIBLE);
                // More shows the first and third rows plus the mute, camera, switch-to-audio and
                // handfree buttons, and hides the four evidence buttons and the recording
                // indicator.
                bottomView.findViewById(R.id.more_layout_1).setVisibility(View.VISIBLE);

                RongCallSession session = RongCallClient.getInstance(getContext()).getCallSession();

                // Add is offered under the same rule as in the audio controls: a session exists,
                // its participant count is below the limit for its media type, and the
                // conversation type is not 0. INVISIBLE rather than GONE keeps the button's slot
                // in the layout.
                if (session != null && session.getParticipantProfileList().size() < ModuleService.getMaxMemberCountByType(session.getMediaType()) && session.getConversationType() != 0) {
                    bottomView.findViewById(R.id.rc_voip_call_add).setVisibility(View.VISIBLE);
                } else {
                    bottomView.findViewById(R.id.rc_voip_call_add).setVisibility(View.INVISIBLE);
                }

                bottomView.findViewById(R.id.more_layout_2).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_evidence_back).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_evidence_pic).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_evidence_video).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_evidence_over).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_call_mute_small).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_camera).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_switch_to_audio).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_handfree_small).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.more_layout_3).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_recording_layout).setVisibility(View.GONE);
                break;

            // Evidence hides the first row and blanks the third while keeping its space. It shows
            // back, picture and start-recording, and hides stop, mute, switch-to-audio and
            // handfree.
            case Evidence:
                baseControlView.setVisibility(View.GONE);
                moreControlView.setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.more_layout_1).setVisibility(View.GONE);
                bottomView.findViewById(R.id.more_layout_2).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_evidence_back).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_evidence_pic).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_evidence_video).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_evidence_over).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_call_mute_small).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_camera).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_switch_to_audio).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_handfree_small).setVisibility(View.GONE);
                bottomView.findViewById(R.id.more_layout_3).setVisibility(View.INVISIBLE);
                bottomView.findViewById(R.id.rc_voip_recording_layout).setVisibility(View.GONE);
                break;

            // EvidenceVideo differs from Evidence by hiding back and start-recording and by
            // showing stop and the recording indicator, so back cannot be pressed while recording.
            case EvidenceVideo:
                baseControlView.setVisibility(View.GONE);
                moreControlView.setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.more_layout_1).setVisibility(View.GONE);
                bottomView.findViewById(R.id.more_layout_2).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_evidence_back).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_evidence_pic).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_evidence_video).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_evidence_over).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_call_mute_small).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_camera).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_switch_to_audio).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_handfree_small).setVisibility(View.GONE);
                bottomView.findViewById(R.id.more_layout_3).setVisibility(View.INVISIBLE);
                bottomView.findViewById(R.id.rc_voip_recording_layout).setVisibility(View.VISIBLE);
                break;
        }

        // Stored after the views change, so later remote user callbacks reapply exactly this
        // state.
        currentButtonLayoutState = newState;
    }


    private void checkRecordStatus() {
        // Asks the engine whether recording is active and, if it is, replays a successful start
        // through onRecordResult, which switches to EvidenceVideo. A false result or an error
        // changes nothing.
        RongCallClient.getInstance(getContext()).getRecordStatus(new ICakeCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean isRecording) {
                if (isRecording) {
                    onRecordResult(isRecording, true);
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });

    }


    /**
     * Reapplying the current state refreshes the add button when the participant count changes; in
     * the other states it resets the same views.
     */
    @Override
    public void onRemoteUserInvited(long userId, RongCallCommon.CallMediaType mediaType) {
        super.onRemoteUserInvited(userId, mediaType);
        switchButtonLayoutState(currentButtonLayoutState);
    }

    @Override
    public void onRemoteUserJoined(long userId, RongCallCommon.CallMediaType mediaType, SurfaceView remoteVideo) {
        super.onRemoteUserJoined(userId, mediaType, remoteVideo);
        switchButtonLayoutState(currentButtonLayoutState);
    }

    @Override
    public void onRemoteUserLeft(long userId, RongCallCommon.CallDisconnectedReason reason) {
        super.onRemoteUserLeft(userId, reason);
        switchButtonLayoutState(currentButtonLayoutState);
    }

    @Override
    public void onRecordResult(boolean isRecord, boolean isSuccess) {
        super.onRecordResult(isRecord, isSuccess);

        // The toast needs an attached activity, so it is shown only while the fragment is added.
        // The layout update below runs either way.
        if (isAdded()) {
            if (isSuccess) {
                ToastUtils.showShortToast(getActivity(), isRecord ? "已启动录制" : "已停止录制");
            } else {
                ToastUtils.showShortToast(getActivity(), isRecord ? "启动录制失败" : "停止录制失败");
            }
        }

        View start = bottomView.findViewById(R.id.rc_voip_record);

        // Only a successful result changes the layout. A started recording goes to EvidenceVideo
        // and runs the rc_anim_record alpha animation on the record view; a stopped one returns to
        // Evidence and clears the animation. A failure leaves everything as it was.
        if (start != null && isSuccess) {

            if (isRecord) {
                switchButtonLayoutState(ButtonLayoutState.EvidenceVideo);
                AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(start.getContext(), R.anim.rc_anim_record);
                start.startAnimation(animation);
            } else {
                switchButtonLayoutState(ButtonLayoutState.Evidence);
                start.clearAnimation();
            }
        }
    }

    @Override
    public void onFrameCapture(SurfaceView view, Bitmap bmp) {
        super.onFrameCapture(view, bmp);

        // A null frame is ignored.
        if (bmp != null) {
            saveBitmap(bmp);
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 into DIR_IMAGE with a millisecond timestamp in
     * the name and returns that path, or an empty string on an IOException. For example, a time of
     * 12345 gives DIR_IMAGE + picture_12345.jpg. Two captures in the same millisecond get the same
     * name, and the second overwrites the first.
     */
    private String saveBitmap(Bitmap bm) {
        String path = DirectoryBuilder.DIR_IMAGE + "picture_" + System.currentTimeMillis() + ".jpg";
        FileOutputStream fos = null;
        BufferedOutputStream bos;

        try {
            fos = new FileOutputStream(path);
            bos = new BufferedOutputStream(fos);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            // Closing the buffered stream also closes fos, so fos is closed on its own only on the
            // error path.
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // fos is null here only when opening the file failed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            return "";
        }

        return path;
    }
}
