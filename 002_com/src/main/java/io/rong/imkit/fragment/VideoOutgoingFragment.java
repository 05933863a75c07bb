/*
 * Builds the waiting screen for an outgoing video call. createView puts a user-info panel into the
 * top container and a button bar, with mute and handsfree hidden, into the bottom container.
 * onActivityCreated then reads the call session and fills that panel for the first participant who
 * is not the local user. It uses topView, so it relies on createView having run first.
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

public class VideoOutgoingFragment extends CakeCallBaseFragment {
    View topView,bottomView;


    @Override
    public int getLayoutId() {
        return R.layout.cake_voip_layout_base;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        ViewGroup top_container =  ( ViewGroup )view.findViewById(R.id.cake_top_container);
        ViewGroup bottom_container =  ( ViewGroup )view.findViewById(R.id.cake_bottom_container);


        // With a null parent the inflated root's layout_ attributes are dropped, and addView below
        // gives it the container's default layout params.
        topView = inflater.inflate(R.layout.rc_voip_audio_call_user_info, null);

        bottomView = inflater.inflate(R.layout.rc_voip_call_bottom_connected_button_layout, null);
        bottomView.findViewById(R.id.rc_voip_call_mute).setVisibility(View.GONE);
        bottomView.findViewById(R.id.rc_voip_handfree).setVisibility(View.GONE);
        // Clearing both containers first leaves exactly one panel in each, even if the containers
        // already held views.
        top_container.removeAllViews();
        top_container.addView(topView);
        bottom_container.removeAllViews();
        bottom_container.addView(bottomView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a session there is no participant to show, so the panel keeps its layout
        // defaults.
        RongCallSession session = RongCallClient.getInstance(getContext()).getCallSession();
        if (session == null)
            return;
        List<CallUserProfile> profiles = session.getParticipantProfileList();
        // Only the first participant whose id differs from the local user is shown, so in a group
        // call the other participants are ignored.
        for (CallUserProfile profile : profiles) {
            if (profile.getUserId() != RCSAppContext.getInstance().getSelfContact().getUserId()) {
                setSingleTargetUserInfo(topView,profile.getUserId());
                break;
            }
        }
    }

    /**
     * Shows the contact's display name and portrait when the contact lookup finds the user.
     * Otherwise it shows the raw id as the name, for example 10086 becomes "10086", with the
     * default portrait. The portrait view may be absent from the layout, so it is null-checked.
     * The remind line always gets the waiting text.
     */
    private void setSingleTargetUserInfo(View view,long userId) {
        TextView userNameTextView = (TextView) view.findViewById(R.id.rc_voip_user_name);
        ImageView userPortraitImageView = (ImageView) view.findViewById(R.id.rc_voip_user_portrait);
        TContact contact = Contacts.inst().get_contact_detail(userId);
        if (contact != null) {
            userNameTextView.setText(contact.getDisplayName());
            if (userPortraitImageView != null) {
                setContactPortrait(userPortraitImageView, contact, R.drawable.default_portrait, true);
            }
        } else {
            userNameTextView.setText("" + userId);
            if (userPortraitImageView != null) {
                userPortraitImageView.setImageResource(R.drawable.default_portrait);
            }
        }

        TextView textView = (TextView) view.findViewById(R.id.rc_voip_call_remind_info);
        textView.setText(R.string.rc_voip_call_waiting);
    }
}
