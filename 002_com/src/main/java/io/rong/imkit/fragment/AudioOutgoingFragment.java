/*
 * Shows the waiting screen of an outgoing audio call: the callee's name, portrait and a waiting
 * prompt on top, and the connected-call button bar at the bottom with its mute and hands-free
 * buttons hidden. The callee is taken from the current session's participant list.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.cakecalllib.CallUserProfile;
import com.obvalin.cakecalllib.RongCallClient;
import com.obvalin.cakecalllib.RongCallSession;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;

import io.rong.imkit.R;

import java.util.List;

// 语音去电
public class AudioOutgoingFragment extends CakeCallBaseFragment {

    View topView, bottomView;

    @Override
    public int getLayoutId() {
        return R.layout.cake_voip_layout_base;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View rootView, Bundle savedInstanceState) {
        ViewGroup topContainer = rootView.findViewById(R.id.cake_top_container);
        ViewGroup bottom_container = rootView.findViewById(R.id.cake_bottom_container);

        topView = inflater.inflate(R.layout.rc_voip_audio_call_user_info, null);
        bottomView = inflater.inflate(R.layout.rc_voip_call_bottom_connected_button_layout, null);
        // This bar layout is the connected-call one; hiding these two buttons leaves only its
        // remaining controls while the call waits.
        bottomView.findViewById(R.id.rc_voip_call_mute).setVisibility(View.GONE);
        bottomView.findViewById(R.id.rc_voip_handfree).setVisibility(View.GONE);

        topContainer.removeAllViews();
        topContainer.addView(topView);

        bottom_container.removeAllViews();
        bottom_container.addView(bottomView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RongCallSession session = RongCallClient.getInstance(getContext()).getCallSession();
        if (session == null)
            return;
        // Picks the first participant whose id differs from the signed-in user's, so for
        // participants [10 (self), 42] it shows 42. If the list holds only the self entry, or is
        // empty, the top view keeps its defaults.
        List<CallUserProfile> profiles = session.getParticipantProfileList();
        for (CallUserProfile profile : profiles) {
            if (profile.getUserId() != RCSAppContext.getInstance().getSelfContact().getUserId()) {
                setSingleTargetUserInfo(topView, profile.getUserId());
                break;
            }
        }
    }


    /**
     * 设置点对点语音通话等待信息
     */
    private void setSingleTargetUserInfo(View view, long userId) {
        // Uses the same lookup as the incoming screen: known contacts give a display name and
        // portrait, and unknown ids are shown as text with the default portrait. Here the prompt
        // is set to the waiting string.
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
        text.setText(R.string.rc_voip_call_waiting);
    }
}
