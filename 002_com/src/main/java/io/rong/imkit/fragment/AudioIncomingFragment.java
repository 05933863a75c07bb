/*
 * Shows an incoming audio call in the shared base layout, with the inviter's info on top, the
 * incoming-call buttons at the bottom and a center view. Once the activity exists, the inviter id
 * from the current session fills in the name, the portrait and an inviting prompt. A members child
 * fragment is then added, or reused by tag.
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

// 语音来电
public class AudioIncomingFragment extends CakeCallBaseFragment {
    View topView, bottomView, centerView;
    CumMembersFragment membersFragment;

    @Override
    public int getLayoutId() {
        return R.layout.cake_voip_layout_base;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View rootView, Bundle savedInstanceState) {
        ViewGroup topContainer = rootView.findViewById(R.id.cake_top_container);
        ViewGroup bottom_container = rootView.findViewById(R.id.cake_bottom_container);
        ViewGroup center_container = rootView.findViewById(R.id.cake_center_container);

        topView = inflater.inflate(R.layout.rc_voip_audio_call_user_info, null);
        bottomView = inflater.inflate(R.layout.rc_voip_call_bottom_incoming_button_layout, null);
        centerView = inflater.inflate(R.layout.cake_voip_audio_connected_center_layout, null);

        topContainer.removeAllViews();
        topContainer.addView(topView);

        bottom_container.removeAllViews();
        bottom_container.addView(bottomView);

        center_container.removeAllViews();
        center_container.addView(centerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a current session the top view keeps its inflated defaults.
        RongCallSession session = RongCallClient.getInstance(getContext()).getCallSession();

        // 单聊拨入
        if (session != null) {
            setSingleTargetUserInfo(topView, session.getInviterUserId());
        }

        // 探讨组显示邀请的人
        membersFragment = (CumMembersFragment) getChildFragmentManager().findFragmentByTag("members");
        // Reusing the fragment found by tag avoids a duplicate after recreation. Unlike the
        // connected screen, this one keeps the members fragment's default portrait size and
        // inviter setting.
        if (membersFragment == null) {
            membersFragment = new CumMembersFragment();
            getChildFragmentManager().beginTransaction().add(R.id.rc_voip_members_container, membersFragment, "members").commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(membersFragment).commitAllowingStateLoss();
        }
    }


    /**
     * 设置点对点语音来电邀请信息
     */
    private void setSingleTargetUserInfo(View view, long userId) {
        // Looks the id up in the contacts store. A known contact supplies the display name and the
        // portrait through the base class helper. An unknown one shows the raw id, so 1234 appears
        // as "1234", with the default portrait. The portrait view is null-checked, while the name
        // and prompt views are used without a check.
        TextView userName = (TextView) view.findViewById(R.id.rc_voip_user_name);
        ImageView userPortraitView = (ImageView) view.findViewById(R.id.rc_voip_user_portrait);

        TContact contact = Contacts.inst().get_contact_detail(userId);
        if (contact != null) {
            userName.setText(contact.getDisplayName());

            if (userPortraitView != null) {
                setContactPortrait(userPortraitView, contact, R.drawable.default_portrait, true);
            }

        } else {
            userName.setText(userId + "");
            if (userPortraitView != null) {
                userPortraitView.setImageResource(R.drawable.default_portrait);
            }
        }

        TextView text = (TextView) view.findViewById(R.id.rc_voip_call_remind_info);
        text.setText(R.string.rc_voip_audio_call_inviting);
    }
}
