/*
 * Shows the connected state of an audio call inside the shared base layout. The top and center
 * containers get their own inflated views, and the bottom and members containers get child
 * fragments. On each timer tick, a duration label in the center view is refreshed from the current
 * session's start time. Speakerphone is switched off once the call connects.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.cakecalllib.RongCallClient;
import com.obvalin.cakecalllib.RongCallSession;

import io.rong.imkit.R;
import io.rong.imkit.fragment.widget.CumAudioControlFragment;
import io.rong.imkit.fragment.widget.CumMembersFragment;

import java.util.Locale;

// 语音通话中
public class AudioConnectedFragment extends CakeCallBaseFragment {

    View topView, centerView;
    TextView timeView;
    CumMembersFragment membersFragment;

    @Override
    public int getLayoutId() {
        return R.layout.cake_voip_layout_base;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View rootView, Bundle savedInstanceState) {
        ViewGroup topContainer = rootView.findViewById(R.id.cake_top_container);
        ViewGroup center_container = rootView.findViewById(R.id.cake_center_container);

        topView = inflater.inflate(R.layout.cake_voip_connected_top_layout, null);
        centerView = inflater.inflate(R.layout.cake_voip_audio_connected_center_layout, null);

        // Each container is emptied before adding, so a repeated createView leaves only one child
        // in each.
        topContainer.removeAllViews();
        topContainer.addView(topView);

        center_container.removeAllViews();
        center_container.addView(centerView);

        timeView = (TextView) centerView.findViewById(R.id.time);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After a recreation the child FragmentManager may already hold the control fragment.
        // Reusing it by tag avoids adding a second copy, and commitAllowingStateLoss lets the
        // transaction commit even after state was saved. The result fills the inherited
        // controlFragment field.
        controlFragment = (CumAudioControlFragment) getChildFragmentManager().findFragmentByTag("control");
        if (controlFragment == null) {
            controlFragment = new CumAudioControlFragment();
            getChildFragmentManager().beginTransaction().add(R.id.cake_bottom_container, controlFragment, "control").commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(controlFragment).commitAllowingStateLoss();

        }


        // 探讨组显示所有的人
        membersFragment = (CumMembersFragment) getChildFragmentManager().findFragmentByTag("members");
        if (membersFragment == null) {
            membersFragment = new CumMembersFragment();
            // Only a newly created members fragment gets portrait size 120 and the inviter flag; a
            // reused one keeps the settings it already had.
            membersFragment.setPortraitSize(120);
            membersFragment.setShowInviter(true);
            getChildFragmentManager().beginTransaction().add(R.id.rc_voip_members_container, membersFragment, "members").commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().show(membersFragment).commitAllowingStateLoss();
        }


    }

    @Override
    public void onTimer() {
        super.onTimer();

        RongCallSession profile = RongCallClient.getInstance(getContext()).getCallSession();

        if (profile != null && timeView != null) {
            long startTime = profile.getStartTime();

            if (startTime > 0) {
                // The nanosecond difference is divided by 10^9 to get whole seconds. At 3725
                // seconds the label reads 1:02:05, and at 125 seconds it reads 02:05. A negative
                // interval leaves the label unchanged.
                long interval = System.nanoTime() - startTime;
                interval = interval / (1000 * 1000 * 1000);

                if (interval >= 3600) {
                    timeView.setText(String.format(Locale.US, "%d:%02d:%02d", interval / 3600, (interval % 3600) / 60, interval % 60));
                } else if (interval >= 0) {
                    timeView.setText(String.format(Locale.US, "%02d:%02d", (interval % 3600) / 60, interval % 60));
                }

            }
        }
    }

    @Override
    public void onCallConnected(RongCallSession profile, SurfaceView view) {
        super.onCallConnected(profile, view);
        RongCallClient.getInstance(getContext()).setEnableSpeakerphone(false);


    }
}
