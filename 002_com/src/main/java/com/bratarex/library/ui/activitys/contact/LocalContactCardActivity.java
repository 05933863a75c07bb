/*
 * Shows one phone-book contact, passed as the parcelable "contact" extra, as a three-row list
 * (portrait, name, number) with a favourite toggle and an SMS invite button. Tapping the toggle
 * sends its new state to the contact store. The NOTIFY_CONTACT_FAVOR_CHANGE broadcast then makes
 * the receiver reload the contact and sync the toggle again. The receiver is registered in
 * onCreate and unregistered in onDestroy. Inviting shows a blocking progress dialog until the SDK
 * callback arrives, then a toast reports the result.
 */
package com.bratarex.library.ui.activitys.contact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SDKReceiver;
import com.bratarex.library.R;
import com.bratarex.library.utils.SystemStatusManager;

/**
 * 类描述：一个联系人详细信息
 */
public class LocalContactCardActivity extends Activity {

    /**
     * Starts as the parcel copy from the intent; replaced by a fresh store copy whenever the
     * favourite state changes.
     */
    protected TContact mPersonalCard;
    ToggleButton mBtnFavor;
    Button mBtnInvite;

    private SDKReceiver m_receiver = new SDKReceiver() {
        @Override
        public void onAddAction(IntentFilter intentFilter) {
            intentFilter.addAction("NOTIFY_CONTACT_FAVOR_CHANGE");
        }

        @Override
        public void onReceive(String action, int result, Bundle args) {
            if ("NOTIFY_CONTACT_FAVOR_CHANGE".equals(action)) {
                // Fetches the contact again by id, so isFavor reflects the stored state rather
                // than the parcel copy.
                mPersonalCard = Contacts.inst().get_contact_detail(mPersonalCard.getUserId());
                updateFavorState();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obvalin_activity_personal_data);
        // On API 19 and later the status and navigation bars are made translucent and tinted.
        // setFitsSystemWindows keeps the content from drawing under them.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemStatusManager tintManager = new SystemStatusManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.drawable.obvalin_bg_navbar);
            getWindow().getDecorView().setFitsSystemWindows(true);
        }

        // Paired with unregReceiver in onDestroy.
        m_receiver.regReceiver();
        mPersonalCard = getIntent().getParcelableExtra("contact");
        mBtnFavor = (ToggleButton) findViewById(R.id.btn_favor);
        mBtnFavor.setVisibility(View.VISIBLE);
        mBtnInvite = (Button) findViewById(R.id.invite_reg);
        mBtnInvite.setVisibility(View.VISIBLE);
        // The toggle's first state comes from the parcel copy's isFavor.
        updateFavorState();
        mBtnFavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton btn = (ToggleButton) v;
                // A ToggleButton flips its checked state before calling onClick, so isChecked here
                // is the newly chosen state.
                Contacts.inst().set_favor_contact(mPersonalCard,
                        btn.isChecked());
            }
        });

        mBtnInvite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inviteBySMS();
            }
        });

        initListView();
        initBtns();
    }

    @Override
    protected void onDestroy() {
        m_receiver.unregReceiver();
        super.onDestroy();
    }

    private void initListView() {
        final String[] titles = {getResources().getString(R.string.Head_portrait),
                getResources().getString(R.string.name),
                getResources().getString(R.string.phone_number)};

        final ListView lv_details = (ListView) findViewById(R.id.lv_details);
        // One flag per row; all are false, so the "editable" marker is hidden on every row.
        final boolean[] editable = {false, false, false};
        BaseAdapter mAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(LocalContactCardActivity.this)
                            .inflate(R.layout.obvalin_list_item_person_data, null);
                }

                TextView title = (TextView) convertView.findViewById(R.id.title);
                TextView value = (TextView) convertView.findViewById(R.id.value);
                TextView editableView = (TextView) convertView.findViewById(R.id.editable);
                ImageView img = (ImageView) convertView.findViewById(R.id.iv_portrait);
                title.setText(titles[position]);
                editableView.setVisibility(editable[position] ? View.VISIBLE : View.GONE);

                // Row 0 shows only the portrait. Other rows hide the image with INVISIBLE rather
                // than GONE, so it still takes up space.
                if (position == 0) {
                    img.setVisibility(View.VISIBLE);
                    value.setVisibility(View.GONE);
                } else {
                    img.setVisibility(View.INVISIBLE);
                    value.setVisibility(View.VISIBLE);
                }
                // Row 0 has no case because its value view is hidden. A null phone-book name is
                // shown as an empty string.
                switch (position) {
                    case 1:
                        String name = mPersonalCard.getPhonebookName();
                        value.setText(name == null ? "" : name);
                        break;
                    case 2:
                        value.setText(mPersonalCard.getMobileNum());
                        break;

                }
                return convertView;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getCount() {
                // Row count follows titles, giving three rows.
                return titles.length;
            }
        };

        lv_details.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    protected void updateFavorState() {
        // Unchecked shows the Set_collection text and checked shows the cancel_the text.
        mBtnFavor.setTextOff(getResources().getString(R.string.Set_collection));
        mBtnFavor.setTextOn(getResources().getString(R.string.cancel_the));
        mBtnFavor.setChecked(mPersonalCard.isFavor());
    }

    private void initBtns() {
        findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void inviteBySMS() {
        // Indeterminate and not cancelable, so the dialog only goes away when the callback
        // dismisses it.
        final ProgressDialog dlg = ProgressDialog.show(LocalContactCardActivity.this,
                getResources().getString(R.string.prompt),
                getResources().getString(R.string.invitation), true, false);
        Contacts.inst().invite_by_sms(mPersonalCard.getMobileNum(),
                new Contacts.invite_by_sms_result() {
                    @Override
                    public void on_invite_result(String errMsg, boolean is_success) {
                        // Dismissed for both outcomes; errMsg is not used, only the success flag
                        // is passed on.
                        dlg.dismiss();
                        onInviteResult(is_success);
                    }
                });
    }

    private void onInviteResult(final boolean suc) {
        // new Handler() binds to the looper of the thread running the callback, so that thread
        // must have one. The toast appears 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LocalContactCardActivity.this,
                        suc ? getResources().getString(R.string.Send_success) : getResources().getString(R.string.Send_failure),
                        Toast.LENGTH_LONG).show();
            }
        }, 200);
    }


}
