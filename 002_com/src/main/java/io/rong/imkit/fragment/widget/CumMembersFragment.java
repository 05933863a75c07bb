/*
 * Shows call participants as tiles in a CakeCallUserGridView and keeps the grid in step with
 * remote call events. The flags and portrait size from the setters are read once, in
 * onActivityCreated, when setMembersInfo fills the grid from the current RongCallClient session,
 * so they must be set before then. Later, invites add a tile marked connecting, joins clear that
 * mark or add a tile, and leaves remove the tile.
 */
package io.rong.imkit.fragment.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.obvalin.cakecalllib.CallUserProfile;
import com.obvalin.cakecalllib.RongCallClient;
import com.obvalin.cakecalllib.RongCallCommon;
import com.obvalin.cakecalllib.RongCallSession;
import com.obvalin.teatalk.application.RCSAppContext;

import io.rong.imkit.R;
import io.rong.imkit.fragment.CakeCallBaseFragment;
import io.rong.imkit.view.CakeCallUserGridView;

public class CumMembersFragment extends CakeCallBaseFragment {

    CakeCallUserGridView userGridView;
    private boolean showSelf = false;
    private boolean showInviter = false;

    /**
     * Portrait size before conversion through userGridView.dip2pix; it stays 60 unless
     * setPortraitSize is called first.
     */
    private int portraitSize = 60;

    public void setShowSelf(boolean showSelf) {
        this.showSelf = showSelf;
    }

    public void setShowInviter(boolean showInviter) {
        this.showInviter = showInviter;
    }

    public void setPortraitSize(int portraitSize) {
        this.portraitSize = portraitSize;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cake_voip_cum_members_layout;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup root, View parent, Bundle savedInstanceState) {
        // The grid's only lookup. The callbacks below check it for null because they can run
        // before this view exists.
        userGridView = (CakeCallUserGridView) parent.findViewById(R.id.rc_voip_members_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setMembersInfo();
    }

    private void setMembersInfo() {
        userGridView.enableShowState(true);
        // Display settings are applied before the session check, so an empty grid is still
        // configured when there is no call.
        userGridView.setChildPortraitSize(userGridView.dip2pix(portraitSize));

        RongCallSession callSession = RongCallClient.getInstance(getContext()).getCallSession();

        if (callSession == null) {
            return;
        }

        // Self is skipped unless showSelf is set, and the inviter unless showInviter is set.
        // Members not yet CONNECTED get the connecting label; connected ones get a null state.
        for (CallUserProfile member : callSession.getParticipantProfileList()) {

            if (!showSelf && member.getUserId() == RCSAppContext.getInstance().getSelfContact().getUserId())
                continue;

            if (!showInviter && (member.getUserId() == callSession.getInviterUserId()))
                continue;

            String state = null;

            if (!member.getCallStatus().equals(RongCallCommon.CallStatus.CONNECTED)) {
                state = getString(R.string.rc_voip_call_connecting);
            }

            userGridView.addChild(member.getUserId(), member.getUserId(), state);
        }
    }

    @Override
    public void onRemoteUserInvited(long userId, RongCallCommon.CallMediaType mediaType) {
        super.onRemoteUserInvited(userId, mediaType);

        // Invited users get a tile whatever showSelf and showInviter say.
        if (userGridView != null) {
            userGridView.addChild(userId, userId, getString(R.string.rc_voip_call_connecting));
        }
    }

    @Override
    public void onRemoteUserJoined(long userId, RongCallCommon.CallMediaType mediaType, SurfaceView remoteVideo) {
        super.onRemoteUserJoined(userId, mediaType, remoteVideo);

        RongCallSession callSession = RongCallClient.getInstance(getContext()).getCallSession();

        if (callSession == null) {
            return;
        }

        if (userGridView != null) {

            // A hidden inviter gets no tile here either, matching setMembersInfo.
            if (!showInviter && (userId == callSession.getInviterUserId()))
                return;

            // A tile left by an earlier invite is updated in place rather than duplicated; a user
            // with no tile is added without a state label.
            if (userGridView.findChildById(userId) != null)
                userGridView.updateChildState(userId, false);
            else
                userGridView.addChild(userId, userId);
        }
    }

    @Override
    public void onRemoteUserLeft(long userId, RongCallCommon.CallDisconnectedReason reason) {
        super.onRemoteUserLeft(userId, reason);

        if (userGridView != null) {
            // Removal runs for any leaving user, including ones that were filtered out and never
            // got a tile.
            userGridView.removeChild(userId);
        }
    }

}
