/*
 * Shows an active video call by placing participants' SurfaceViews into a full-width large
 * preview, a small overlay preview, or a row of square remote-user tiles, and keeps the name,
 * elapsed-time and location captions in step with whoever is in the large preview. The call
 * session's main preview user id is the shared state: updateVideoView rebuilds the layout from it,
 * while the listeners and call callbacks either change it and call updateVideoView, or move views
 * directly and then write it back. A two-person layout (large plus overlay) or a multi-person
 * layout (large plus tiles) is chosen from the conversation type and participant count. createView
 * must run before onActivityCreated, which adds the child fragments and does the first layout.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.utils.android.DipPixUtil;
import com.obvalin.cakecalllib.CallUserProfile;
import com.obvalin.cakecalllib.RongCallClient;
import com.obvalin.cakecalllib.RongCallCommon;
import com.obvalin.cakecalllib.RongCallSession;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;

import io.rong.imkit.ContainerLayout;
import io.rong.imkit.R;
import io.rong.imkit.fragment.widget.CCBBjVideoControlFragment;
import io.rong.imkit.fragment.widget.CakeVoipLocationFragment;
import io.rong.imkit.fragment.widget.CakeWhiteBoardFragment;

import java.util.Locale;

public class VideoConnectedFragment extends CakeCallBaseFragment {

    View topView;
    View centerView;
    CakeWhiteBoardFragment whiteBoardFragment;
    CakeVoipLocationFragment locationFragment;

    /**
     * The large preview holds the main preview user's video and the small preview overlays it in
     * two-person mode. remoteViewContainer holds the tiles in multi-person mode, and the callbacks
     * use its child count to tell whether tiles have been built.
     */
    ContainerLayout mLPreviewContainer;
    RelativeLayout mSPreviewContainer;
    ViewGroup remoteViewContainer;
    TextView nameView;
    TextView timeView;
    LayoutInflater inflater;

    /**
     * Side length in pixels of each square remote tile; it is set in onActivityCreated and stays
     * zero until then.
     */
    int remoteUserViewWidth;


    public int getLayoutId() {
        return R.layout.cake_voip_layout_base;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        this.inflater = inflater;

        ViewGroup rc_up_container = (ViewGroup) view.findViewById(R.id.cake_top_container);
        ViewGroup rc_bottom_container = (ViewGroup) view.findViewById(R.id.cake_bottom_container);
        ViewGroup rc_center_container = (ViewGroup) view.findViewById(R.id.cake_center_container);

        // The center container is cleared before the new layout is added, so a repeated createView
        // leaves only one copy.
        centerView = inflater.inflate(R.layout.cake_voip_video_connected_center_layout, null);
        rc_center_container.removeAllViews();
        rc_center_container.addView(centerView);

        timeView = (TextView) centerView.findViewById(R.id.time);
        nameView = (TextView) centerView.findViewById(R.id.name);

        // The preview containers come from the base layout, not from centerView; onActivityCreated
        // and updateVideoView call methods on them directly.
        mLPreviewContainer = (ContainerLayout) view.findViewById(R.id.cake_voip_call_large_preview);
        mSPreviewContainer = (RelativeLayout) view.findViewById(R.id.cake_voip_call_small_preview);
        remoteViewContainer = (ViewGroup) view.findViewById(R.id.cake_remote_user_container_1);
    }


    @Override
    public void onActivityCreated(Bundle savedinstancestate) {
        super.onActivityCreated(savedinstancestate);

        // Each child fragment is first looked up by tag, so a re-created fragment reuses the
        // instance the child manager restored instead of adding a second copy.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        controlFragment = (CCBBjVideoControlFragment) getChildFragmentManager().findFragmentByTag("control");
        if (controlFragment == null) {
            controlFragment = new CCBBjVideoControlFragment();
            getChildFragmentManager().beginTransaction().add(R.id.cake_bottom_container, controlFragment, "control").commitAllowingStateLoss();
        } else
            getChildFragmentManager().beginTransaction().show(controlFragment).commitAllowingStateLoss();

        whiteBoardFragment = (CakeWhiteBoardFragment) getChildFragmentManager().findFragmentByTag("whiteboard");
        if (whiteBoardFragment == null) {
            whiteBoardFragment = new CakeWhiteBoardFragment();
            // The whiteboard is added hidden and only shown by onWhiteBoardURL; unlike the other
            // two, an existing instance keeps whatever visibility it had.
            getChildFragmentManager().beginTransaction().add(R.id.cake_up_container, whiteBoardFragment, "whiteboard").hide(whiteBoardFragment).commitAllowingStateLoss();
        }

        locationFragment = (CakeVoipLocationFragment) getChildFragmentManager().findFragmentByTag("location");
        if (locationFragment == null) {
            locationFragment = new CakeVoipLocationFragment();
            getChildFragmentManager().beginTransaction().add(R.id.cake_location_container, locationFragment, "location").commitAllowingStateLoss();
        } else
            getChildFragmentManager().beginTransaction().show(locationFragment).commitAllowingStateLoss();

        //calculate width of remote user view
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // Four tiles fit across the screen: on a 1080-pixel display (1080 - 6) / 4 = 268, with
        // integer division dropping the half pixel.
        remoteUserViewWidth = (screenWidth - 6) / 4;


        // Only the small preview reacts to taps; the large preview's listener has an empty body.
        mLPreviewContainer.setOnClickListener(largePreviewListener);
        mSPreviewContainer.setOnClickListener(smallPreviewListener);

        // First layout pass; it changes nothing if the session has no main preview user yet.
        updateVideoView();
    }

    /**
     * Tapping the overlay swaps it with the large preview: the child's Long tag, set in the
     * two-person branch of updateVideoView, becomes the new main preview user and the layout is
     * rebuilt. A placeholder tile carries a String tag such as "42view", so the instanceof check
     * makes taps on it do nothing.
     */
    private View.OnClickListener smallPreviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View child = mSPreviewContainer.getChildAt(0);
            if (child == null) return;
            if (child.getTag() == null) return;
            if (!(child.getTag() instanceof Long)) return;
            long MainPreviewUserId = (long) child.getTag();
            if (RongCallClient.getInstance(getContext()).getCallSession() != null) {
                RongCallClient.getInstance(getContext()).getCallSession().setMainPreviewUserId(MainPreviewUserId);
                updateVideoView();
            }
        }
    };

    private View.OnClickListener largePreviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    private View.OnClickListener remoteViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSwitchRemoteUsers(v);
        }
    };

    /**
     * Rebuilds the preview layout from the session's participant list and main preview id. It does
     * nothing without a session or while the main preview id is 0, the unset value that
     * onCallConnected replaces with the own user id.
     */
    private void updateVideoView() {
        RongCallSession callSession = RongCallClient.getInstance(getContext()).getCallSession();

        if (callSession == null)
            return;

        long mainPreview = callSession.getMainPreviewUserId();
        if (mainPreview == 0)
            return;

        long selfId = RCSAppContext.getInstance().getSelfContact().getUserId();

        // The two-person layout applies only when the conversation type is 0 and there are at most
        // two profiles; any other conversation type uses the tiles even with two profiles.
        if ((callSession.getConversationType() == 0) && callSession.getParticipantProfileList().size() <= 2) {  //双人显示
            mSPreviewContainer.setVisibility(View.VISIBLE);
            remoteViewContainer.removeAllViews();

            SurfaceView selfView = null;
            SurfaceView remoteView = null;
            long remoteUserId = 0;
            // Splits the profiles into the own and the remote video view, tagging each SurfaceView
            // with its user id as a Long so smallPreviewListener can read it back. If several
            // profiles are not the own user, the last one wins.
            for (CallUserProfile profile : callSession.getParticipantProfileList()) {
                if (profile.getUserId() == selfId) {
                    selfView = profile.getVideoView();
                    if (selfView != null)
                        selfView.setTag(selfId);
                    continue;
                }
                remoteView = profile.getVideoView();
                remoteUserId = profile.getUserId();
                if (remoteView != null)
                    remoteView.setTag(remoteUserId);
            }

            // Neither side has a video view yet, so the current layout is kept.
            if (selfView == null && remoteView == null)  //等待用户加入呼叫
                return;

            // Own video goes to the large preview and the remote video to the overlay.
            if (selfId == callSession.getMainPreviewUserId()) {
                // Views are moved only when they are not already in the target container, so a
                // refresh does not re-add a SurfaceView. The large one is kept out of the top
                // z-order so the overlay's surface draws above it.
                if (selfView != null && selfView.getParent() != mLPreviewContainer) {
                    selfView.setZOrderOnTop(false);
                    selfView.setZOrderMediaOverlay(false);
                    mLPreviewContainer.removeAllViews();
                    mLPreviewContainer.addSurfaceView(selfView, getScreenWidth(), true, selfId);
                }

                if (remoteView != null) {
                    if (remoteView.getParent() != mSPreviewContainer) {
                        remoteView.setZOrderOnTop(true);
                        remoteView.setZOrderMediaOverlay(true);
                        // A View can have only one parent, so it is detached from its old
                        // container before addView; adding it while still attached would throw
                        // IllegalStateException.
                        if (remoteView.getParent() != null)
                            ((ViewGroup) remoteView.getParent()).removeView(remoteView);
                        mSPreviewContainer.setVisibility(View.VISIBLE);
                        mSPreviewContainer.removeAllViews();
                        mSPreviewContainer.addView(remoteView);
                    }
                } else {
                    // Without a remote video view, a 100 dp portrait placeholder from
                    // createSingleRemoteView fills the overlay instead.
                    View rcView = createSingleRemoteView(remoteUserId);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipPixUtil.dip2px(getContext(),
                            100), DipPixUtil.dip2px(getContext(), 100));
                    mSPreviewContainer.removeAllViews();
                    mSPreviewContainer.addView(rcView, params);
                }

            } else {
                // Remote video goes to the large preview and own video to the overlay; the width
                // passed is the same display width that getScreenWidth returns.
                if (remoteView != null && remoteView.getParent() != mLPreviewContainer) {
                    remoteView.setZOrderOnTop(false);
                    remoteView.setZOrderMediaOverlay(false);
                    mLPreviewContainer.removeAllViews();
                    int width = ((WindowManager) getActivity().getSystemService(getContext().WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                    mLPreviewContainer.addSurfaceView(remoteView, width, true, remoteUserId);
                }
                if (selfView != null && selfView.getParent() != mSPreviewContainer) {
                    selfView.setZOrderOnTop(true);
                    selfView.setZOrderMediaOverlay(true);
                    if (selfView.getParent() != null)
                        ((ViewGroup) selfView.getParent()).removeView(selfView);
                    mSPreviewContainer.setVisibility(View.VISIBLE);
                    mSPreviewContainer.removeAllViews();
                    mSPreviewContainer.addView(selfView);
                }
                // Normalises the main preview id to the remote user's id. That id is 0 when the
                // list held no remote profile.
                callSession.setMainPreviewUserId(remoteUserId);
            }
        } else {  //多人显示
            // Multi-person layout: the overlay is hidden, and all tiles are rebuilt from scratch
            // on each call.
            mSPreviewContainer.setVisibility(View.GONE);
            mSPreviewContainer.removeAllViews();
            remoteViewContainer.removeAllViews();

            for (CallUserProfile profile : callSession.getParticipantProfileList()) {
                // The main preview user's video goes to the large container. Every other profile
                // gets a tile, which shows video and hides its status label only once that user is
                // CONNECTED.
                if (profile.getUserId() == callSession.getMainPreviewUserId()) {
                    SurfaceView view = profile.getVideoView();
                    if (view.getParent() != mLPreviewContainer) {
                        view.setZOrderOnTop(false);
                        view.setZOrderMediaOverlay(false);
                        mLPreviewContainer.removeAllViews();
                        mLPreviewContainer.addSurfaceView(view, getScreenWidth(), true, profile.getUserId());
                    }
                } else {
                    View rcView = addSingleRemoteView(profile.getUserId());
                    if (profile.getCallStatus() == RongCallCommon.CallStatus.CONNECTED) {
                        addRemoteVideo(rcView, profile.getVideoView(), profile.getUserId());
                        rcView.findViewById(R.id.user_status).setVisibility(View.GONE);
                    }
                }
            }
        }

        // The captions and location follow the final main preview id, after the branches above may
        // have changed it.
        updateName(callSession.getMainPreviewUserId());
        updateLocation(callSession.getMainPreviewUserId());
    }

    /**
     * Puts a user's video inside a tile's FrameLayout, raised in z-order so it draws over the
     * large preview's surface. The FrameLayout's Long tag is reset to userId, which
     * onSwitchRemoteUsers later reads; a null tile or null video does nothing.
     */
    void addRemoteVideo(View rcView, SurfaceView remoteVideoView, long userId) {
        if (rcView == null || remoteVideoView == null) return;
        remoteVideoView.setZOrderOnTop(true);
        remoteVideoView.setZOrderMediaOverlay(true);
        FrameLayout userContainer = (FrameLayout) rcView.findViewById(R.id.viewlet_remote_video_user);
        if (remoteVideoView.getParent() != userContainer) {
            if (remoteVideoView.getParent() != null)
                ((ViewGroup) remoteVideoView.getParent()).removeView(remoteVideoView);
            userContainer.removeAllViews();
            userContainer.addView(remoteVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        userContainer.setVisibility(View.VISIBLE);
        userContainer.setTag(userId);
    }

    /**
     * Appends a square tile of remoteUserViewWidth pixels, with a 2-pixel right margin, to the
     * tile row and returns it.
     */
    private View addSingleRemoteView(long userId) {
        View rcView = createSingleRemoteView(userId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(remoteUserViewWidth, remoteUserViewWidth);
        params.setMargins(0, 0, 2, 0);
        remoteViewContainer.addView(rcView, params);

        return rcView;
    }

    /**
     * Inflates a tile without attaching it. The outer view is tagged with the String userId +
     * "view" (user 42 gives "42view"), which the callbacks use with findViewWithTag, while the
     * inner FrameLayout carries the Long id and handles taps. The portrait uses the contact record
     * if one exists and the default image otherwise.
     */
    private View createSingleRemoteView(long userId) {
        View rcView = inflater.inflate(R.layout.rc_voip_viewlet_remote_user, null);
        rcView.setTag(userId + "view");

        FrameLayout userContainer = (FrameLayout) rcView.findViewById(R.id.viewlet_remote_video_user);
        userContainer.setTag(userId);
        userContainer.setOnClickListener(remoteViewClickListener);

        ImageView portrait = (ImageView) rcView.findViewById(R.id.user_portrait);
        TContact userProfile = Contacts.inst().get_contact_detail(userId);
        if (userProfile != null)
            setContactPortrait(portrait, userProfile, R.drawable.default_portrait, false);
        else
            portrait.setImageResource(R.drawable.default_portrait);

        return rcView;
    }

    /**
     * Shows the contact's display name, or the raw numeric id when the contact lookup returns
     * null.
     */
    private void updateName(long userId) {
        if (nameView == null)
            return;
        TContact userProfile = Contacts.inst().get_contact_detail(userId);
        if (userProfile != null)
            nameView.setText(userProfile.getDisplayName());
        else
            nameView.setText("" + userId);
    }

    /**
     * Asks the location child fragment for this user's location; this is skipped until
     * onActivityCreated has set the fragment.
     */
    private void updateLocation(long userId) {
        if (locationFragment != null)
            locationFragment.requestUserLocation(userId);
    }

    /**
     * Refreshes the elapsed-call label. The start time is subtracted from System.nanoTime, so it
     * must be in the same monotonic nanosecond units; a value of 0 or below means the call has not
     * started.
     */
    @Override
    public void onTimer() {
        super.onTimer();
        RongCallSession session = RongCallClient.getInstance(getContext()).getCallSession();
        if (session == null || timeView == null)
            return;

        long startTime = session.getStartTime();
        if (startTime <= 0)
            return;

        long use_time = System.nanoTime() - startTime;
        // Converts nanoseconds to whole seconds. For example, 3725 s gives "1:02:05" and 125 s
        // gives "02:05"; a negative difference leaves the label unchanged.
        long seconds = use_time / 1000 / 1000 / 1000;
        if (seconds >= 3600) {
            timeView.setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
        } else if (seconds >= 0) {
            timeView.setText(String.format(Locale.US, "%02d:%02d", seconds % 3600 / 60, seconds % 60));
        }
    }

    /**
     * Swaps a tapped tile with the large preview. container is the tile's FrameLayout, whose Long
     * tag is the tile's user: that user's video moves into the large container, and the previous
     * main user's video moves into the tile, whose labels and tags are rewritten for that user. It
     * returns early if the tile holds no video yet.
     */
    public void onSwitchRemoteUsers(View container) {
        RongCallSession callSession = RongCallClient.getInstance(getContext()).getCallSession();
        if (callSession == null)
            return;

        long userId = (long) container.getTag();             //get remote user id
        long mainUserId = callSession.getMainPreviewUserId();

        FrameLayout frameLayout = (FrameLayout) container;
        SurfaceView remoteVideoView = (SurfaceView) frameLayout.getChildAt(0);   //get remote user video view
        if (remoteVideoView == null)
            return;

        SurfaceView mainUserVideoView = (SurfaceView) mLPreviewContainer.getChildAt(0);   //get main user video view in large container
        // Both containers are emptied before the views are re-added, because each SurfaceView can
        // have only one parent.
        mLPreviewContainer.removeAllViews();
        frameLayout.removeAllViews();

        //replace info in remote user container with new main user info
        View remoteView = remoteViewContainer.findViewWithTag(userId + "view");
        ImageView portrait = (ImageView) remoteView.findViewById(R.id.user_portrait);
        TextView userName = (TextView) remoteView.findViewById(R.id.user_name);
        TContact userProfile = Contacts.inst().get_contact_detail(mainUserId);
        if (userProfile != null) {
            userName.setText(userProfile.getDisplayName());
            setContactPortrait(portrait, userProfile, R.drawable.default_portrait, false);
        } else {
            portrait.setImageResource(R.drawable.default_portrait);
            userName.setText(String.valueOf(mainUserId));
        }
        // Retagging the outer view and, below, the inner FrameLayout keeps findViewWithTag and
        // later taps pointing at the previous main user who now occupies this tile.
        remoteView.setTag(mainUserId + "view");


        // let remote video view in large container
        remoteVideoView.setZOrderOnTop(false);
        remoteVideoView.setZOrderMediaOverlay(false);
        mLPreviewContainer.addSurfaceView(remoteVideoView, getScreenWidth(), true, userId);

        //replace main user info in remote user container
        //view main video in remote container
        mainUserVideoView.setZOrderOnTop(true);
        mainUserVideoView.setZOrderMediaOverlay(true);
        frameLayout.addView(mainUserVideoView);
        frameLayout.setTag(mainUserId);

        updateName(userId);
        updateLocation(userId);

        // The session id is written last, after the views and captions already show the new main
        // user.
        callSession.setMainPreviewUserId(userId);
    }

    /**
     * On connect, the own user becomes the main preview when none is set or the call has more than
     * two participants; otherwise a preset main preview is kept. Local audio is enabled and the
     * speakerphone is switched off.
     */
    @Override
    public void onCallConnected(RongCallSession session, SurfaceView localVideoView) {
        super.onCallConnected(session, localVideoView);

        RongCallSession callSession = RongCallClient.getInstance(getContext()).getCallSession();
        if (callSession != null) {
            if (callSession.getMainPreviewUserId() == 0 || callSession.getParticipantProfileList().size() > 2)
                callSession.setMainPreviewUserId(RCSAppContext.getInstance().getSelfContact().getUserId());
        }
        RongCallClient.getInstance(getContext()).setEnableLocalAudio(true);
        RongCallClient.getInstance(getContext()).setEnableSpeakerphone(false);
    }


    /**
     * A non-empty tile row means the multi-person layout is already built, so only a tile for the
     * invitee is added, unless one exists; otherwise the whole layout is rebuilt.
     */
    @Override
    public void onRemoteUserInvited(long userId, RongCallCommon.CallMediaType mediaType) {
        super.onRemoteUserInvited(userId, mediaType);

        if (!isAdded()) return;

        if (remoteViewContainer.getChildCount() > 0) {
            View child = remoteViewContainer.findViewWithTag(userId + "view");
            if (child == null) {
                addSingleRemoteView(userId);
            }
        } else
            updateVideoView();
    }

    /**
     * In a call of at most two participants the joiner becomes the main preview; the session is
     * updated even while the fragment is detached, so the next layout pass picks it up.
     */
    @Override
    public void onRemoteUserJoined(long userId, RongCallCommon.CallMediaType mediaType, SurfaceView remoteVideo) {
        super.onRemoteUserJoined(userId, mediaType, remoteVideo);

        RongCallSession callSession = RongCallClient.getInstance(getContext()).getCallSession();
        if (callSession == null)
            return;

        if (callSession.getParticipantProfileList().size() <= 2)
            callSession.setMainPreviewUserId(userId);

        if (!isAdded())
            return;

        if (callSession.getParticipantProfileList().size() <= 2)   //双人情况
            updateVideoView();
        else {     //多人情况
            // With tiles present, the joiner's tile is reused or created, its video attached and
            // its status label hidden; with no tiles yet the layout is rebuilt.
            if (remoteViewContainer.getChildCount() > 0) {
                View child = remoteViewContainer.findViewWithTag(userId + "view");
                if (child == null)
                    child = addSingleRemoteView(userId);
                addRemoteVideo(child, remoteVideo, userId);
                child.findViewById(R.id.user_status).setVisibility(View.GONE);
            } else
                updateVideoView();
        }
    }

    /**
     * Handles a departure. It returns at once when the tile row is empty, as it always is in the
     * two-person layout. With at most two participants left the layout is rebuilt; otherwise the
     * leaver's tile is removed or, if the leaver was in the large preview, the own video moves
     * from its tile into the large preview and the own tile is dropped.
     */
    @Override
    public void onRemoteUserLeft(long userId, RongCallCommon.CallDisconnectedReason reason) {
        super.onRemoteUserLeft(userId, reason);

        if (!isAdded())
            return;

        if (remoteViewContainer.getChildCount() == 0)
            return;

        RongCallSession callSession = RongCallClient.getInstance(getContext()).getCallSession();
        if (callSession == null)
            return;

        if (callSession.getParticipantProfileList().size() <= 2)
            updateVideoView();
        else {
            if (callSession.getMainPreviewUserId() == userId) { //判断离开的用户是否显示在大屏，是则切换到自己的画面

                long selfId = RCSAppContext.getInstance().getSelfContact().getUserId();
                // The own tile's FrameLayout is found by its Long tag and its outer view by the
                // String tag selfId + "view"; findViewWithTag compares tags with equals, so the
                // boxed Long matches.
                ViewGroup selfContainer = (ViewGroup) remoteViewContainer.findViewWithTag(selfId);
                SurfaceView selfVideoView = null;
                if (selfContainer != null) {
                    selfVideoView = (SurfaceView) selfContainer.getChildAt(0);
                    selfVideoView.setZOrderOnTop(false);
                    selfVideoView.setZOrderMediaOverlay(false);

                    selfContainer.removeAllViews();
                }

                View remoteView = remoteViewContainer.findViewWithTag(selfId + "view");
                if (remoteView != null)
                    ((ViewGroup) remoteView.getParent()).removeView(remoteView);

                mLPreviewContainer.removeAllViews();
                mLPreviewContainer.addSurfaceView(selfVideoView, getScreenWidth(), true, selfId);

                callSession.setMainPreviewUserId(selfId);
                updateName(selfId);
                updateLocation(selfId);

            } else {
                View remoteView = remoteViewContainer.findViewWithTag(userId + "view");
                if (remoteView == null)
                    return;
                else
                    ((LinearLayout) remoteView.getParent()).removeView(remoteView);
            }
        }
    }


    @Override
    public void onWhiteBoardURL(String url) {
        super.onWhiteBoardURL(url);
        // Reveals the whiteboard that onActivityCreated added in a hidden state.
        getChildFragmentManager().beginTransaction().show(whiteBoardFragment).commitAllowingStateLoss();
    }

    /**
     * Current display width in pixels, queried on each call rather than cached.
     */
    private int getScreenWidth() {
        return ((WindowManager) getActivity().getSystemService(getContext().WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * Hides or shows the given user's video surface wherever it is placed; GONE also removes it
     * from layout. The call is ignored while the fragment is detached, without a session, or
     * before a main preview user is set.
     */
    @Override
    public void onRemoteCameraDisabled(long userId, final boolean video_show) {
        if (!isAdded()) return;

        RongCallSession callSession = RongCallClient.getInstance(getContext()).getCallSession();
        if (callSession == null)
            return;

        if (callSession.getMainPreviewUserId() == 0)
            return;

        for (CallUserProfile profile : callSession.getParticipantProfileList()) {
            if (profile.getUserId() == userId) {
                SurfaceView view = profile.getVideoView();
                if (view != null) {
                    view.setVisibility(video_show ? View.VISIBLE : View.GONE);
                }
            }
        }
    }
}
