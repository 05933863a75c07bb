/*
 * Shows a group's name, member count and portrait, fetched from the server for the group id in the
 * launching intent, and offers one button that either joins the group or opens its chat. initDate
 * reads the intent extras, shows a waiting dialog and requests the details. The callback fills the
 * views, or shows a toast and closes the screen when loading fails or the group no longer exists.
 * The button's label and its click action both follow is_new_group, which defaults to true.
 * Joining passes the group name shown on screen and the inviting user's id and name to
 * Groups.join_group, and on success opens the group chat and closes the card.
 */
package com.bratarex.library.ui.activitys.group;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Groups;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.ToastUtils;

import java.util.List;

public class GroupCardForQRActivity extends BaseActivity implements View.OnClickListener {
    private Button enterCardButton;
    private TextView mGroupName, mGroupCount;
    private CakePortraitView mPortraitView;
    /**
     * mSourceId and mSourceName come from the "user_id" and "name" extras and are used only as the
     * source passed to join_group.
     */
    private long mGroupId, mSourceId;
    private boolean isNewGroup;
    private String mSourceName;

    @Override
    protected void findViewById() {
        mGroupName = (TextView) findViewById(R.id.group_card_name_content);
        mGroupCount = (TextView) findViewById(R.id.group_card_member_count);
        mPortraitView = (CakePortraitView) findViewById(R.id.group_card_portrait);
        enterCardButton = (Button) findViewById(R.id.group_card_enter);
        enterCardButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_group_for_qrscan;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.group_setting_title);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mGroupId = intent.getLongExtra("group_id", 0L);
        mSourceId = intent.getLongExtra("user_id", 0L);
        mSourceName = intent.getStringExtra("name");
        // A missing extra counts as a new group, so the button then offers joining rather than
        // messaging.
        isNewGroup = intent.getBooleanExtra("is_new_group", true);

        showProgressDialog(0, R.string.general_pleasewait, true, true, null);
        // Asynchronous: the button label below is set at once, while the views filled in onResult
        // stay empty until the server answers.
        Groups.inst().get_group_detail_from_server(mGroupId, new Groups.on_get_group_detail_result() {
            @Override
            public void onResult(final String groupName, final int membercount, final List<TContact> memberList) {
                dismissProgressDialog();
                mGroupName.setText(groupName);
                // The member count is turned into text and formatted into the groupchat_member
                // string resource.
                mGroupCount.setText(getString(R.string.groupchat_member, String.valueOf(membercount)));
                mPortraitView.setContacts(memberList, R.drawable.default_portrait_organize);
            }

            @Override
            public void onFailed() {
                dismissProgressDialog();
                ToastUtils.showLongToast(GroupCardForQRActivity.this, R.string.general_loadingfail);
                finish();
            }

            @Override
            public void onDeleted() {
                dismissProgressDialog();
                ToastUtils.showLongToast(GroupCardForQRActivity.this, R.string.groupchat_inexistence);
                finish();
            }
        });
        if (isNewGroup) {
            enterCardButton.setText(getResources().getString(R.string.general_joingroup));
        } else {
            enterCardButton.setText(getResources().getString(R.string.general_sendmessage));
        }

    }

    @Override
    public void onClick(View v) {
        if (isNewGroup) {
            // The name is read back from the TextView, so it is whatever onResult put there, or
            // empty if the details have not arrived yet.
            String groupName = mGroupName.getText().toString();
            showProgressDialog(0, R.string.group_card_entering_toast, true, true, null);
            // 通过群ID加群
            Groups.inst().join_group(mGroupId, groupName, mSourceId, mSourceName,
                    new Groups.on_join_group() {
                        @Override
                        public void onOK() {
                            dismissProgressDialog();
                            ToastUtils.showShortToast(GroupCardForQRActivity.this,
                                    R.string.group_card_enter_success);
                            SDKApi.inst().intoGroupChat(GroupCardForQRActivity.this, mGroupId);
                            finish();
                        }

                        // On failure the dialog is dismissed and the card stays open so the user
                        // can press the button again; the failure code is not used.
                        @Override
                        public void onFailed(int code) {
                            ToastUtils.showShortToast(GroupCardForQRActivity.this,
                                    R.string.join_group_failed);
                            dismissProgressDialog();
                        }
                    });

        } else {
            SDKApi.inst().intoGroupChat(this, mGroupId);
            finish();
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    @Override
    protected boolean registerReceiver() {
        // Returns false while the filter above adds no actions, so this screen reacts to no
        // broadcasts.
        return false;
    }

}
