/*
 * Shows the waiting screen of an outgoing multi-member call. The top container is left alone, and
 * the bottom gets the connected-call button bar without mute and hands-free. The center's duration
 * label is reused to show the waiting prompt. The invited members appear in a child fragment that
 * also shows the inviter.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.fragment.widget.CumMembersFragment;

// 多人通话
public class MultiMemberOutgoingFragment extends CakeCallBaseFragment {

    View topView, bottomView, centerView;
    CumMembersFragment membersFragment;

    @Override
    public int getLayoutId() {
        return R.layout.cake_voip_layout_base;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View rootView, Bundle savedInstanceState) {
        ViewGroup bottom_container = rootView.findViewById(R.id.cake_bottom_container);
        ViewGroup center_container = rootView.findViewById(R.id.cake_center_container);

        bottomView = inflater.inflate(R.layout.rc_voip_call_bottom_connected_button_layout, null);
        bottomView.findViewById(R.id.rc_voip_call_mute).setVisibility(View.GONE);
        bottomView.findViewById(R.id.rc_voip_handfree).setVisibility(View.GONE);


        centerView = inflater.inflate(R.layout.cake_voip_audio_connected_center_layout, null);
        // The label that the connected screen fills with the call duration carries the waiting
        // text here.
        TextView timeView = (TextView) centerView.findViewById(R.id.time);
        timeView.setText(R.string.rc_voip_call_waiting);

        bottom_container.removeAllViews();
        bottom_container.addView(bottomView);


        center_container.removeAllViews();
        center_container.addView(centerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // 探讨组显示邀请的人
        membersFragment = (CumMembersFragment) getChildFragmentManager().findFragmentByTag("members");
        // A members fragment found by tag after recreation is shown again instead of being added
        // twice; only a new one gets the inviter flag set.
        if (membersFragment == null) {
            membersFragment = new CumMembersFragment();
            membersFragment.setShowInviter(true);
            getChildFragmentManager().beginTransaction().add(R.id.rc_voip_members_container, membersFragment, "members").commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(membersFragment).commitAllowingStateLoss();
        }
    }
}
