/*
 * Shows the card of one organize that was reached from a QR scan, and lets the user join it or
 * open its chat. initDate reads the organize id and flags from the Intent, sets the button label
 * at once, and asks the server for details behind a progress dialog. The server reply either fills
 * the name, member count and portrait, or closes the screen when the organize is deleted or the
 * load fails. Joining only sends a request; the outcome arrives later as broadcasts, which
 * onReceive matches against the organize id and a result code. applyJoin is shared between onClick
 * and onReceive so that info-update broadcasts count only after a join was requested.
 */
package com.bratarex.library.ui.activitys.organize;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Organizes;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.ToastUtils;

import java.util.List;

public class OrganizeCardForQRActivity extends BaseActivity implements
        View.OnClickListener
{
    private TextView mOrganizeName;
    private TextView mOrganizeCount;
    private CakePortraitView mPortraitView;
    private Button enterCardButton;
    private long mOrganizeId;
    private boolean isNewOrganize;
    private long mSourceId;
    private String mSourceName;
    /**
     * Becomes true only when a join request is sent from onClick; until then onReceive ignores
     * every NOTIFY_ORGANIZE_INFO_UPDATE broadcast.
     */
    private boolean applyJoin;//是否已申请加入群

    @Override
    protected void findViewById()
    {
        mOrganizeName = (TextView) findViewById(R.id.group_card_name_content);
        mOrganizeCount = (TextView) findViewById(R.id.group_card_member_count);
        mPortraitView = (CakePortraitView) findViewById(R.id.group_card_portrait);
        enterCardButton = (Button) findViewById(R.id.group_card_enter);
        enterCardButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.obvalin_activity_group_for_qrscan;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout)
    {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.organize_setting_title);
    }

    @Override
    protected void initDate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        // Missing extras fall back to 0 for the ids, and is_new_organize falls back to true, which
        // selects the join path.
        mOrganizeId = intent.getLongExtra("organize_id", 0);
        mSourceId = intent.getLongExtra("user_id", 0);
        mSourceName = intent.getStringExtra("name");
        isNewOrganize = intent.getBooleanExtra("is_new_organize", true); // 是否新群

        // The dialog stays up until one of the three callbacks below dismisses it.
        showProgressDialog(0, R.string.general_pleasewait, true, true, null);
        Organizes.inst().get_organize_detail_from_server(mOrganizeId,
                new Organizes.on_get_organize_detail_result()
                {
                    @Override
                    public void onDeleted()
                    {
                        dismissProgressDialog();
                        ToastUtils
                                .showLongToast(OrganizeCardForQRActivity.this,
                                        R.string.organizechat_inexistence);
                        finish();
                    }

                    @Override
                    public void onFailed()
                    {
                        dismissProgressDialog();
                        ToastUtils.showLongToast(OrganizeCardForQRActivity.this, R.string.general_loadingfail);
                        finish();
                    }

                    @Override
                    public void onResult(String organize_name, int member_count,
                            List<TContact> contacts)
                    {
                        dismissProgressDialog();
                        mOrganizeName.setText(organize_name);
                        mOrganizeCount.setText(getString(
                                R.string.groupchat_member,
                                String.valueOf(member_count)));
                        mPortraitView.setContacts(contacts, R.drawable.default_portrait_organize);
                    }
                });

        // The label is chosen from the Intent flag right away, before the server answers.
        if (isNewOrganize)
        {
            enterCardButton.setText(getResources().getString(
                    R.string.general_join_organize));
        } else
        {
            enterCardButton.setText(getResources().getString(
                    R.string.general_sendmessage));
        }
    }

    @Override
    public void onClick(View v)
    {
        if (isNewOrganize)
        {
            // The name view stays empty until onResult fills it, so this blocks a join before the
            // details load; the shown name is also what entryGroup receives.
            if (mOrganizeName.getText().toString().equals(""))
            {
                ToastUtils.showLongToast(this, getString(R.string.obvalin_str_wait_organize_info));
                return;
            }
            applyJoin = true;
            // This dialog is closed by a matching broadcast in onReceive, not here.
            showProgressDialog(0, R.string.organize_card_entering_toast, true, true, null);
            Organizes.inst().entryGroup(mOrganizeId,
                    mOrganizeName.getText().toString());

        } else
        {
            applyJoin = false;
            // An organize the user already belongs to opens its chat directly and leaves this
            // screen.
            SDKApi.inst().intoOrganizeChat(this, mOrganizeId);
            finish();
        }
    }

    @Override
    protected boolean registerReceiver()
    {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter iFilter)
    {
        // 加入群
        iFilter.addAction("NOTIFY_ALLOW_NOTIFY");
        // 群资料更新
        iFilter.addAction("NOTIFY_ORGANIZE_INFO_UPDATE");
        // 群解散
        iFilter.addAction("NOTIFY_ORGANIZE_DISMISS");

    }

    @Override
    public void onReceive(String iAction, int iResultCode, Bundle iOptions)
    {
        super.onReceive(iAction, iResultCode, iOptions);

        // This local shadows the field and is compared with this.mOrganizeId; Bundle.getLong gives
        // 0 for a missing key, so broadcasts for other organizes have no effect.
        long mOrganizeId = iOptions.getLong("organize_id");
        // This branch does not check applyJoin: result code 0x00100004 for this organize shows the
        // rejection toast and closes the card even without a pending join.
        if (iAction.equals("NOTIFY_ALLOW_NOTIFY"))
        {
            // 加入群
            if (mOrganizeId == this.mOrganizeId && iResultCode == 0x00100004)
            {
                dismissProgressDialog();
                ToastUtils.showShortToast(this, getString(R.string.obvalin_str_organize_admit_reject_you));
                finish();
            }
        } else if (iAction.equals("NOTIFY_ORGANIZE_INFO_UPDATE"))
        {
            if (applyJoin == false)
                return;
            // 允许或者拒绝加入群
            if (mOrganizeId == this.mOrganizeId && iResultCode == 0x00100003)
            {
                dismissProgressDialog();
                SDKApi.inst().intoOrganizeChat(this, this.mOrganizeId);
                finish();
            } else if (mOrganizeId == this.mOrganizeId && iResultCode == 0x00100004)
            {
                // Once a join is pending, a failed update (0x00100004) for this organize shows
                // this toast; plain info changes (0x00100001) and other organizes are ignored.
                dismissProgressDialog();
                ToastUtils.showShortToast(this, getString(R.string.obvalin_str_organize_admit_reject_you));
            }
        } else if (iAction.equals("NOTIFY_ORGANIZE_DISMISS"))
        {
            // Only result code 0x00100003 for this organize closes the card; other dismissal codes
            // are ignored.
            if (mOrganizeId == this.mOrganizeId && iResultCode == 0x00100003)
            {
                ToastUtils.showShortToast(this, getString(R.string.obvalin_str_organize_dismissed));
                finish();
            }
        }
    }
}
