/*
 * Settings screen with four switches for message notifications: receiving messages at all, sound,
 * vibration, and a social flag. init reads each saved value from PreferenceUtil, defaulting to
 * true, and sets the switches. One shared listener writes each change back to preferences, and for
 * the master, sound and vibration switches also updates SettingMsgAndPaws. The listeners are
 * attached before the saved values are applied, so any setChecked in init that changes a switch's
 * state also fires the listener and writes that value back.
 */
package com.bratarex.library.ui.activitys.setting;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.obvalin.teatalkavsdk.SettingMsgAndPaws;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.PreferenceUtil;

public class MessageNotifySelectAct extends BaseActivity {

    /**
     * Visible only while the receive-messages switch is on, both at start and after each toggle of
     * it.
     */
    private LinearLayout rl_notify_mode_panel;
    private Switch checkbox_new_message_notify, checkbox_sound_notify_mode, checkbox_vibration_notify_mode, checkbox_notify_mode_friend_social;
    /**
     * Preference key for the fourth switch; its checked state is stored under this key as is,
     * default true.
     */
    private static final String isSocialNotNotify = "isSocialNotNotify";


    private void init() {
        rl_notify_mode_panel = (LinearLayout) findViewById(R.id.rl_notify_mode_panel);
        checkbox_new_message_notify = (Switch) findViewById(R.id.checkbox_new_message_notify);
        checkbox_sound_notify_mode = (Switch) findViewById(R.id.checkbox_sound_notify_mode);
        checkbox_vibration_notify_mode = (Switch) findViewById(R.id.checkbox_vibration_notify_mode);
        checkbox_notify_mode_friend_social = (Switch) findViewById(R.id.checkbox_notify_mode_friend_social);
        checkbox_new_message_notify.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkbox_sound_notify_mode.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkbox_vibration_notify_mode.setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkbox_notify_mode_friend_social.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // The master setting drives both its switch and the visibility of the mode panel.
        boolean isReceiveMessage = PreferenceUtil.getBoolean("isReceiveMessage", true);
        checkbox_new_message_notify.setChecked(isReceiveMessage);
        rl_notify_mode_panel.setVisibility(isReceiveMessage ? View.VISIBLE : View.GONE);
        checkbox_sound_notify_mode.setChecked(PreferenceUtil.getBoolean("isSoundOpened", true));
        checkbox_vibration_notify_mode.setChecked(PreferenceUtil.getBoolean("isShackOpened", true));
        checkbox_notify_mode_friend_social.setChecked(PreferenceUtil.getBoolean(isSocialNotNotify, true));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_message_notify_mode;
    }

    @Override
    protected void findViewById() {
        init();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.message_setting);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning the master switch off forces sound and shake off in SettingMsgAndPaws but
            // leaves isSoundOpened and isShackOpened untouched in preferences. Turning it back on
            // reloads those two saved values. For example, sound on and vibration off before,
            // master off then on again gives sound on and vibration off.
            if (buttonView.getId() == R.id.checkbox_new_message_notify) {
                rl_notify_mode_panel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    SettingMsgAndPaws.inst().setShakeOpened(false);
                    SettingMsgAndPaws.inst().setSoundOpened(false);
                    PreferenceUtil.putBoolean("isReceiveMessage", false);
                } else {
                    SettingMsgAndPaws.inst().setShakeOpened(PreferenceUtil.getBoolean("isShackOpened", true));
                    SettingMsgAndPaws.inst().setSoundOpened(PreferenceUtil.getBoolean("isSoundOpened", true));
                    PreferenceUtil.putBoolean("isReceiveMessage", true);
                }
            } else if (buttonView.getId() == R.id.checkbox_sound_notify_mode) {
                SettingMsgAndPaws.inst().setSoundOpened(isChecked);
                PreferenceUtil.putBoolean("isSoundOpened", isChecked);
            } else if (buttonView.getId() == R.id.checkbox_vibration_notify_mode) {
                SettingMsgAndPaws.inst().setShakeOpened(isChecked);
                PreferenceUtil.putBoolean("isShackOpened", isChecked);
            } else if (buttonView.getId() == R.id.checkbox_notify_mode_friend_social) {
                // Only stored in preferences; this handler makes no SettingMsgAndPaws call for it.
                PreferenceUtil.putBoolean(isSocialNotNotify, isChecked);
            }
        }
    };


}
