/*
 * Privacy screen that maps four checkboxes onto the first four characters of a flag string kept in
 * the personal card's ext_03 field, where '1' means checked. getStateFromServer normalizes that
 * string into stateAll and statebuilder, and setAllState checks the boxes from it. addListener
 * then attaches one listener per box; each toggle rewrites its own character and uploads the whole
 * string through Contacts.upload_personal_private. The listeners are attached after the boxes are
 * set, so restoring the saved state uploads nothing.
 */
package com.bratarex.library.ui.activitys.setting;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.ToastUtils;

public class SecurityPrivacyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Clicks are registered on all three rows, but onClick reacts only to
     * personal_info_visible_setting.
     */
    LinearLayout landing_manage_btn, personal_info_visible_setting, blacklist_btn;
    private CheckBox checkBox_friend_with_me, checkBox_recommend, checkBox_search_from_mb, checkBox_search_from_uname;
    /**
     * Normalized string as read from the card; only setAllState reads it.
     */
    private String stateAll;
    /**
     * Mutable copy that keeps every toggle made on this screen, so each upload also carries the
     * earlier changes.
     */
    private StringBuilder statebuilder;


    private void init() {
        landing_manage_btn = (LinearLayout) findViewById(R.id.landing_manage_btn);
        personal_info_visible_setting = (LinearLayout) findViewById(R.id.personal_info_visible_setting);
        blacklist_btn = (LinearLayout) findViewById(R.id.blacklist_btn);

        landing_manage_btn.setOnClickListener(this);
        personal_info_visible_setting.setOnClickListener(this);
        blacklist_btn.setOnClickListener(this);

        //personal state
        checkBox_friend_with_me = (CheckBox) findViewById(R.id.checkbox_friend_with_me);
        checkBox_recommend = (CheckBox) findViewById(R.id.checkbox_remommend);
        checkBox_search_from_mb = (CheckBox) findViewById(R.id.checkbox_search_from_mb);
        checkBox_search_from_uname = (CheckBox) findViewById(R.id.checkbox_search_from_uname);
        // stateAll must be filled before setAllState reads it, and the listeners come last.
        getStateFromServer();
        setAllState();
        addListener();
    }

    private void addListener() {
        checkBox_friend_with_me.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Index 0 is friend_with_me, 1 is recommend, 2 is search by number, 3 is search by
                // user name. For example, "10100000" with this box unchecked becomes "00100000",
                // and that full string is uploaded.
                Contacts.inst().upload_personal_private(statebuilder.replace(0, 1, isChecked ? "1" : "0").toString());
            }
        });
        checkBox_recommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Contacts.inst().upload_personal_private(statebuilder.replace(1, 2, isChecked ? "1" : "0").toString());
            }
        });
        checkBox_search_from_mb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Contacts.inst().upload_personal_private(statebuilder.replace(2, 3, isChecked ? "1" : "0").toString());
            }
        });
        checkBox_search_from_uname.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Contacts.inst().upload_personal_private(statebuilder.replace(3, 4, isChecked ? "1" : "0").toString());
            }
        });
    }

    private void getStateFromServer() {
        stateAll = Contacts.inst().get_personal_card().getRcsUser().getExt_03();
        // A null or empty value becomes eight zeros, and a 4-character value is padded to eight,
        // e.g. "1011" becomes "10110000". Any other length is kept as is, and setAllState reads
        // indexes 0 to 3.
        if (stateAll == null || stateAll.equals("")) {
            stateAll = "00000000";
        } else if (stateAll.length() == 4) {
            stateAll = stateAll + "0000";
        }
        Trace.T(stateAll);
        statebuilder = new StringBuilder(stateAll);
    }

    private void setAllState() {
        checkBox_friend_with_me.setChecked(stateAll.charAt(0) == '1');
        checkBox_recommend.setChecked(stateAll.charAt(1) == '1');
        checkBox_search_from_mb.setChecked(stateAll.charAt(2) == '1');
        checkBox_search_from_uname.setChecked(stateAll.charAt(3) == '1');
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_security_privacy;
    }

    @Override
    protected void findViewById() {
        init();
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.safety_privacy);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.personal_info_visible_setting) {
            // Of the registered rows, only this one responds, with a placeholder toast.
            ToastUtils.showShortToast(this, "建设中...");
        }
    }
}
