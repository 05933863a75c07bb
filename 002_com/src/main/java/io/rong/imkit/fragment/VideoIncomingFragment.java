/*
 * Builds the incoming video call screen: the base layout's three containers receive the caller
 * block, the incoming-call buttons and a center layout. onActivityCreated then fills in the
 * inviter's name and portrait and adds a members child fragment. createView must run first,
 * because setSingleTargetUserInfo reads its views from topView.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.cakecalllib.RongCallClient;
import com.obvalin.cakecalllib.RongCallSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;

import io.rong.imkit.R;
import io.rong.imkit.fragment.widget.CumMembersFragment;

public class VideoIncomingFragment extends CakeCallBaseFragment {

    View topView;
    View centerView;
    View bottomView;

    CumMembersFragment membersFragment;

    public int getLayoutId() {
        return R.layout.cake_voip_layout_base;
    }


    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        ViewGroup rc_up_container = (ViewGroup) view.findViewById(R.id.cake_top_container);
        ViewGroup rc_bottom_container = (ViewGroup) view.findViewById(R.id.cake_bottom_container);
        ViewGroup rc_center_container = (ViewGroup) view.findViewById(R.id.cake_center_container);

        // Views are inflated without a parent, and each container is cleared before adding, so
        // each one holds only this screen's view.
        topView = inflater.inflate(R.layout.rc_voip_audio_call_user_info, null);
        bottomView = inflater.inflate(R.layout.rc_voip_call_bottom_incoming_button_layout, null);
        centerView = inflater.inflate(R.layout.cake_voip_audio_connected_center_layout, null);

        rc_up_container.removeAllViews();
        rc_up_container.addView(topView);
        rc_bottom_container.removeAllViews();
        rc_bottom_container.addView(bottomView);
        rc_center_container.removeAllViews();
        rc_center_container.addView(centerView);
    }

    @Override
    public void onActivityCreated(Bundle savedinstancestate) {
        super.onActivityCreated(savedinstancestate);

        // Without a session the caller block keeps its layout defaults.
        RongCallSession callSession = RongCallClient.getInstance(getContext()).getCallSession();

        //设置聊天对象信息
        if (callSession != null) {
            setSingleTargetUserInfo(topView, callSession.getInviterUserId());
        }

        // Reuses a members fragment that the child manager restored under the "members" tag, or
        // adds a new one.
        membersFragment = (CumMembersFragment) getChildFragmentManager().findFragmentByTag("members");
        if (membersFragment == null) {
            membersFragment = new CumMembersFragment();
            getChildFragmentManager().beginTransaction().add(R.id.rc_voip_members_container, membersFragment, "members").commitAllowingStateLoss();
        } else
            getChildFragmentManager().beginTransaction().show(membersFragment).commitAllowingStateLoss();
    }

    /**
     * Fills the caller block with the display name, or the numeric id when no contact is found,
     * sets the portrait only if the layout has one, and shows the video-invite reminder text.
     */
    private void setSingleTargetUserInfo(View view, long userId) {
        TextView name = (TextView) view.findViewById(R.id.rc_voip_user_name);
        ImageView portrait = (ImageView) view.findViewById(R.id.rc_voip_user_portrait);

        TContact userProfile = Contacts.inst().get_contact_detail(userId);
        if (userProfile != null) {
            name.setText(userProfile.getDisplayName());
            if (portrait != null)
                setContactPortrait(portrait, userProfile, R.drawable.default_portrait, true);
        } else {
            name.setText("" + userId);
            if (portrait != null)
                portrait.setImageResource(R.drawable.default_portrait);
        }

        TextView desc = (TextView) view.findViewById(R.id.rc_voip_call_remind_info);
        desc.setText(R.string.rc_voip_video_call_inviting);
    }
}
