/*
 * Drives the control bar of a connected video call by switching one inflated layout between four
 * button sets and passing taps to the call client. createView wires each listener, syncs the
 * toggle buttons through updateButtonState, then applies currentButtonLayoutState through
 * switchButtonLayoutState, the only method that assigns that field. Taps move from Base to More
 * and from More to Evidence and back. Starting or stopping a recording changes the screen only
 * when onRecordResult reports success, moving between Evidence and EvidenceVideo. Remote invite,
 * join and leave events re-apply the current state, and captured frames are saved as JPEG files.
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
import android.widget.TextView;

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
import java.util.List;

/**
 * 视频通话 控制按钮Fragment.
 */
public class CCBBjVideoControlFragment extends CakeControlBaseFragment {
    /**
     * bottomView is the fragment's root and serves all button lookups; baseControlView and
     * moreControlView are the two panels that are swapped against each other.
     */
    View bottomView, baseControlView, moreControlView;

    //更多
    private View.OnClickListener moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // From Base this opens More; from any other state, including Evidence and
            // EvidenceVideo, it falls back to Base.
            if (currentButtonLayoutState == ButtonLayoutState.Base) {
                switchButtonLayoutState(ButtonLayoutState.More);
            } else {
                switchButtonLayoutState(ButtonLayoutState.Base);
            }
        }
    };

    //保全证据
    private View.OnClickListener evidenceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only changes which buttons are visible; no call-client action happens until an
            // evidence button is tapped.
            switchButtonLayoutState(ButtonLayoutState.Evidence);
        }
    };

    //保全证据返回
    private View.OnClickListener evidenceBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Going back to More hides every evidence button and the recording layout again.
            switchButtonLayoutState(ButtonLayoutState.More);
        }
    };

    //保全证据-截图
    private View.OnClickListener evidencePicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The snapshot comes from the main preview participant. The loop finds the profile
            // whose id equals getMainPreviewUserId and asks the client to capture its SurfaceView.
            // No bitmap is returned here; it arrives later through onFrameCapture, which saves it.
            // If the matching profile has no video view, nothing is captured.
            RongCallSession session = RongCallClient.getInstance(getContext()).getCallSession();
            if (session == null)
                return;
            List<CallUserProfile> profiles = session.getParticipantProfileList();
            long previewUserId = session.getMainPreviewUserId();

            for (CallUserProfile pro : profiles) {
                if (pro.getUserId() == previewUserId) {
                    SurfaceView view = pro.getVideoView();
                    if (view != null) {
                        RongCallClient.getInstance(getContext()).captureBitmap(view);
                        break;
                    }
                }
            }
        }
    };

    //保全证据-录制
    private View.OnClickListener evidenceVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only asks the client to start recording; the switch to EvidenceVideo and the
            // blinking indicator wait for a successful onRecordResult.
            RongCallClient.getInstance(getContext()).startRecord();
        }
    };

    //保全证据-停止录制
    private View.OnClickListener evidenceVideoOverListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returning to Evidence likewise waits for onRecordResult with nowRecord false and
            // success true.
            RongCallClient.getInstance(getContext()).stopRecord();
        }
    };

    //切换摄像头
    private View.OnClickListener switchCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RongCallClient.getInstance(getContext()).switchCamera();
        }
    };

    //白板
    private View.OnClickListener whiteBoardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RongCallSession session = RongCallClient.getInstance(getContext()).getCallSession();
            if (session != null) {
                // An empty URL means none is known yet, so one is requested from the client.
                // Otherwise the stored URL goes straight to the hosting activity, which must be a
                // CakeCallActivity for the cast to hold.
                if (TextUtils.isEmpty(session.getWhiteboardUrl())) {
                    RongCallClient.getInstance(getContext()).requestWhiteBoardURL();
                } else {
                    ((CakeCallActivity) getActivity()).onWhiteBoardURL(session.getWhiteboardUrl());
                }
            }
        }
    };

    //禁用摄像头
    private View.OnClickListener disableCameraListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is selected while local video is off (see updateButtonState), so passing
            // isSelected() flips the state: selected (video off) turns video on, and unselected
            // turns it off. updateButtonState then refreshes the selection and the label.
            RongCallClient.getInstance(getContext()).setEnableLocalVideo(v.isSelected());
            updateButtonState();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.cake_voip_video_connected_control_ccb_bj_layout;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        bottomView = view;
        baseControlView = view.findViewById(R.id.rc_voip_base_control_layout);
        moreControlView = view.findViewById(R.id.rc_voip_more_control_layout);
        view.findViewById(R.id.rc_voip_call_more).setOnClickListener(moreListener);
        view.findViewById(R.id.rc_voip_call_more_small).setOnClickListener(moreListener);
        view.findViewById(R.id.rc_voip_call_evidence).setOnClickListener(evidenceListener);
        view.findViewById(R.id.rc_voip_evidence_back).setOnClickListener(evidenceBackListener);
        view.findViewById(R.id.rc_voip_evidence_pic).setOnClickListener(evidencePicListener);
        view.findViewById(R.id.rc_voip_evidence_video).setOnClickListener(evidenceVideoListener);
        view.findViewById(R.id.rc_voip_evidence_over).setOnClickListener(evidenceVideoOverListener);
        view.findViewById(R.id.rc_voip_camera).setOnClickListener(switchCameraListener);
        view.findViewById(R.id.rc_voip_call_whiteboard).setOnClickListener(whiteBoardListener);
        view.findViewById(R.id.rc_voip_disable_camera).setOnClickListener(disableCameraListener);

        updateButtonState();
        switchButtonLayoutState(currentButtonLayoutState);
    }

    /**
     * Mirrors the client's current speaker, microphone and camera flags onto the buttons. Both the
     * full-size and the small copies of handsfree and mute are set, so either panel shows the same
     * state. Mute and disable-camera are selected when their feature is off, and the camera label
     * offers the opposite of the current video state.
     */
    private void updateButtonState(){
        bottomView.findViewById(R.id.rc_voip_handfree).setSelected(RongCallClient.getInstance(getContext()).isSpeakerphoneEnabled());
        bottomView.findViewById(R.id.rc_voip_handfree_small).setSelected(RongCallClient.getInstance(getContext()).isSpeakerphoneEnabled());
        bottomView.findViewById(R.id.rc_voip_call_mute).setSelected(!RongCallClient.getInstance(getContext()).isLocalAudioEnabled());
        bottomView.findViewById(R.id.rc_voip_call_mute_small).setSelected(!RongCallClient.getInstance(getContext()).isLocalAudioEnabled());
        bottomView.findViewById(R.id.rc_voip_disable_camera).setSelected(!RongCallClient.getInstance(getContext()).isLocalVideoEnabled());
        ((TextView)bottomView.findViewById(R.id.rc_voip_disable_camera_text)).setText(RongCallClient.getInstance(getContext()).isLocalVideoEnabled() ? R.string.rc_voip_disable_camera : R.string.rc_voip_enable_camera);
    }

    /**
     * Each value maps, in switchButtonLayoutState, to a fixed set of visible buttons.
     */
    enum ButtonLayoutState {
        Base, //基础按键树
        More, //更多菜单
        Evidence,//保全证据
        EvidenceVideo,//保全录制视频
    }

    /**
     * Starts at Base and is kept across view recreation on the same instance, because createView
     * applies it again.
     */
    private ButtonLayoutState currentButtonLayoutState = ButtonLayoutState.Base;

    /**
     * Sets the visibility of the buttons each state uses, then records the state at the end. Base
     * only swaps the two panels and leaves the inner buttons as they were. The other states set
     * every inner button explicitly, so passing through More from an evidence state resets them.
     */
    private void switchButtonLayoutState(ButtonLayoutState state) {
        switch (state) {
            case Base:
                baseControlView.setVisibility(View.VISIBLE);
                moreControlView.setVisibility(View.GONE);
                break;
            case More:
                baseControlView.setVisibility(View.GONE);
                moreControlView.setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.more_layout_1).setVisibility(View.VISIBLE);
                RongCallSession session = RongCallClient.getInstance(getContext()).getCallSession();
                // Add-member is offered only when a session exists, its participant count is below
                // the maximum for its media type, and its conversation type is not 0. For example,
                // with a limit of 4 the add button shows at 3 participants, while at 4
                // switch-to-audio shows in its place.
                if (session != null
                        && session.getParticipantProfileList().size() < ModuleService.getMaxMemberCountByType(session.getMediaType())
                        && session.getConversationType() != 0) {
                    bottomView.findViewById(R.id.rc_voip_call_add).setVisibility(View.VISIBLE);
                    bottomView.findViewById(R.id.rc_voip_switch_to_audio).setVisibility(View.GONE);
                } else {
                    bottomView.findViewById(R.id.rc_voip_call_add).setVisibility(View.GONE);
                    bottomView.findViewById(R.id.rc_voip_switch_to_audio).setVisibility(View.VISIBLE);
                }

                bottomView.findViewById(R.id.more_layout_2).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_evidence_back).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_evidence_pic).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_evidence_video).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_evidence_over).setVisibility(View.GONE);

                bottomView.findViewById(R.id.rc_voip_call_mute_small).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_camera).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_disable_camera).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_handfree_small).setVisibility(View.VISIBLE);

                bottomView.findViewById(R.id.more_layout_3).setVisibility(View.VISIBLE);
                bottomView.findViewById(R.id.rc_voip_recording_layout).setVisibility(View.GONE);
                break;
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
                bottomView.findViewById(R.id.rc_voip_disable_camera).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_handfree_small).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_switch_to_audio).setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the space of the third row, so the rows above
                // keep their positions.
                bottomView.findViewById(R.id.more_layout_3).setVisibility(View.INVISIBLE);
                bottomView.findViewById(R.id.rc_voip_recording_layout).setVisibility(View.GONE);
                break;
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
                bottomView.findViewById(R.id.rc_voip_disable_camera).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_handfree_small).setVisibility(View.GONE);
                bottomView.findViewById(R.id.rc_voip_switch_to_audio).setVisibility(View.GONE);

                bottomView.findViewById(R.id.more_layout_3).setVisibility(View.INVISIBLE);
                // The recording layout holds the rc_voip_record view that onRecordResult animates
                // while recording runs.
                bottomView.findViewById(R.id.rc_voip_recording_layout).setVisibility(View.VISIBLE);
                break;
        }

        currentButtonLayoutState = state;
    }

    private void checkRecordStatus(){
        RongCallClient.getInstance(getContext()).getRecordStatus(new ICakeCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aboolean) {
                if(aboolean){
                    onRecordResult(aboolean,true);
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    @Override
    public void onRemoteUserInvited(long userId, RongCallCommon.CallMediaType mediaType) {
        super.onRemoteUserInvited(userId, mediaType);
        // Re-applying the unchanged state recomputes the add-member or switch-to-audio choice for
        // the new participant count without changing the shown panel; the join and leave handlers
        // below do the same.
        switchButtonLayoutState(currentButtonLayoutState);
    }

    @Override
    public void onRemoteUserJoined(long userId, RongCallCommon.CallMediaType mediaType, SurfaceView remoteVideoView) {
        super.onRemoteUserJoined(userId, mediaType, remoteVideoView);
        switchButtonLayoutState(currentButtonLayoutState);
    }

    @Override
    public void onRemoteUserLeft(long userId, RongCallCommon.CallDisconnectedReason reason) {
        super.onRemoteUserLeft(userId, reason);
        switchButtonLayoutState(currentButtonLayoutState);
    }

    @Override
    public void onRecordResult(boolean nowRecord, boolean success) {
        super.onRecordResult(nowRecord, success);
        // Toasts need an attached activity, so they are skipped when the fragment is not added;
        // the layout update below still runs.
        if(isAdded()) {
            if (success) {
                ToastUtils.showShortToast(getActivity(), nowRecord ? "已启动录制" : "已停止录制");
            } else {
                ToastUtils.showShortToast(getActivity(), nowRecord ? "启动录制失败" : "停止录制失败");
            }
        }

        // The layout changes only on success. A started recording moves to EvidenceVideo and
        // starts the blinking animation on the record view; a stopped one returns to Evidence and
        // clears it. On failure the buttons stay as they were.
        View rc_voip_evidence_video = bottomView.findViewById(R.id.rc_voip_record);
        if(rc_voip_evidence_video != null){
            if(success) {
                if (nowRecord) {
                    switchButtonLayoutState(ButtonLayoutState.EvidenceVideo);
                    rc_voip_evidence_video.startAnimation((AlphaAnimation) AnimationUtils.loadAnimation(rc_voip_evidence_video.getContext(), R.anim.rc_anim_record));
                } else {
                    switchButtonLayoutState(ButtonLayoutState.Evidence);
                    rc_voip_evidence_video.clearAnimation();
                }
            }
        }
    }

    @Override
    public void onFrameCapture(SurfaceView view, Bitmap bitmap) {
        super.onFrameCapture(view, bitmap);
        // A null bitmap produces no file; only real frames are written.
        if (bitmap != null) {
            saveBitmap(bitmap);
        }
    }

    /**
     * 保存Bitmap到本地文件
     */
    private String saveBitmap(Bitmap bitmap) {
        // The file name comes from the current time in milliseconds, for example picture_12345.jpg
        // at 12345 ms.
        String path = DirectoryBuilder.DIR_IMAGE + "picture_" + System.currentTimeMillis() + ".jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            // Quality 100 is the highest JPEG setting, so the frame is stored with the least
            // compression loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return path;
    }

}
