/*
 * Shows the messages of one notification session in a list, newest first, and lets the user clear
 * them. initDate reads the peer id from the intent, makes that peer the current session in
 * IMControl and loads its messages into mMessages. The adapter and the item-click handler both
 * read that same list. Broadcasts for list refresh, message clearing and join results reload the
 * list, and the delete menu item asks for confirmation before clearing. On destroy, a session left
 * with no messages is deleted and the current session is released.
 */
package com.bratarex.library.ui.activitys.notify;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.chat.MessageOrganizeNotify;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EutNotificationsActivity extends BaseActivity implements View.OnClickListener {

    ListView mLvNotifications;
    /**
     * Backing list handed to the adapter. refreshNotifications clears and refills this same
     * instance, and the click handler indexes it by list position, so rows and clicks stay
     * aligned.
     */
    List<MessageBase> mMessages = new ArrayList<MessageBase>();
    EutNotificationsAdapter mAdapter;
    /**
     * Peer id from the user_id extra, -1 when the extra is absent. It is passed to
     * removeCurrentSession again on destroy.
     */
    long mPeerId;
    RCSSession mSession;

    /**
     * Rebuilds mMessages from the session's stored messages in reverse order, so stored [a, b, c]
     * becomes [c, b, a]. It needs mSession and mAdapter to be non-null.
     */
    protected void refreshNotifications() {
        mMessages.clear();
        List<MessageBase> list = IMControl.inst().getMessageListBySession(mSession.getSessionId(), null);
        // Newest message first
        for (int i = 0; i < list.size(); i++) {
            // For a list of size 3, i = 0, 1, 2 reads indexes 2, 1, 0.
            mMessages.add(list.get(list.size() - i - 1));
        }
        mAdapter.refreshList(mMessages);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An emptied session is deleted here, so it is not kept. The null check covers the case
        // where mSession was never set.
        if (mSession != null
                && IMControl.inst().getMessageListBySession(mSession.getSessionId(), null).size() < 1) {
            IMControl.inst().deleteSession(mSession);
        }
        // This runs even when mSession is null, and undoes the setCurrentSession call made in
        // initDate.
        IMControl.inst().removeCurrentSession(mPeerId, null);
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // These three actions are exactly the ones onReceive handles.
        filter.addAction("NOTIFY_CHAT_MESSAGE_LIST_REFRESH");
        filter.addAction("NOTIFY_SESSION_CLEAR_MSG");
        filter.addAction("NOTIFY_JOINED_NOTIFY");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        super.onReceive(action, resultCode, data);
        if ("NOTIFY_CHAT_MESSAGE_LIST_REFRESH".equals(action)) {
            refreshNotifications();
            mAdapter.notifyDataSetChanged();
        } else if ("NOTIFY_SESSION_CLEAR_MSG".equals(action)) {
            // Clear results can arrive for any peer. Only the one matching this session's peer
            // reloads the list and closes the progress dialog opened in delete(). The success
            // toast shows only for result code 1048579.
            long peerId = data.getLong("user_id");
            if (peerId == mSession.getPeerId()) {
                refreshNotifications();
                dismissProgressDialog();
                if (resultCode == 1048579) {
                    ToastUtils.showLongToast(this, R.string.general_operation_successful);
                }
            }
        } else if ("NOTIFY_JOINED_NOTIFY".equals(action)) {
            // Result code 1048577 reloads the list and 1048580 shows a failure toast. Any other
            // code is ignored.
            if (resultCode == 1048577) {
                refreshNotifications();
            } else if (resultCode == 1048580) {
                Toast.makeText(
                        EutNotificationsActivity.this,
                        this.getString(R.string.obvalin_str_request_failed),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Asks for confirmation first. On OK it shows a progress dialog, which stays up until a
     * NOTIFY_SESSION_CLEAR_MSG broadcast for this peer dismisses it in onReceive.
     */
    private void delete() {
        DialogFactory.WarningDialogListener listener = new DialogFactory.WarningDialogListener() {
            @Override
            public void onWarningDialogOK(int id) {

                showProgressDialog(0, 0, true, false, null);
                // Organize notification sessions are only cleared locally
                if (mSession.getSessionType() == 9) {
                    IMControl.inst().clearLocalMessage(mSession);
                } else {
                    IMControl.inst().clearMessage(mSession);
                }
            }

            @Override
            public void onWarningDialogCancel(int id) {

            }

            @Override
            public void onWarningDialogMiddle(int id) {

            }
        };
        DialogFactory.createWarningDialog(this, 0, null,
                getString(R.string.chat_setting_popup),
                getString(R.string.general_ok),
                getString(R.string.general_cancel), 0, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_eut_notifications;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void findViewById() {

        // The adapter is created before any data is loaded. Its getCount returns 0 until
        // refreshList supplies a list.
        mLvNotifications = (ListView) findViewById(R.id.lvNotifications);
        mAdapter = new EutNotificationsAdapter(this);
        mLvNotifications.setAdapter(mAdapter);
    }

    @Override
    protected void initTitle(NavBarLayout notifiction) {
        // The title is chosen from the session type, so mSession must be non-null when this runs.
        if (mSession.getSessionType() == 9) {
            notifiction.setTitle(R.string.organize_notification);
        } else {
            notifiction.setTitle(R.string.system_notification);
        }
        notifiction.setHomeAsUp(this);
        notifiction.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                // Only the delete item is consumed; any other id returns false so the event can be
                // handled elsewhere.
                if (item.getItemId() == R.id.menu_eutNotifiction) {
                    delete();
                    return true;
                }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_eutNotifiction,
                        R.drawable.beside_del_hover_icon_new,
                        R.string.general_send, true);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }
        });

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mPeerId = getIntent().getLongExtra("user_id", -1);

        // The session is read back from IMControl after setCurrentSession rather than looked up by
        // id.
        IMControl.inst().setCurrentSession(mPeerId, null);
        mSession = IMControl.inst().getCurrentSession();
        refreshNotifications();
        // Only type 9 sessions get item clicks, because the handler casts every row to
        // MessageOrganizeNotify.
        if (mSession.getSessionType() == 9) {
            mLvNotifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the invite screen only for unanswered rows (accept state below 0)
                    // whose notify type is not 2. Notify type 0 sends KEY 16 and any other type
                    // sends 35, which OrganizeInviteNotifyActivity uses to choose between its join
                    // and accept calls.
                    if (((MessageOrganizeNotify) mMessages.get(position)).getmAcceptState() < 0
                            && ((MessageOrganizeNotify) mMessages.get(position)).getmNotifyType() != 2) {
                        Intent intent = new Intent(EutNotificationsActivity.this, OrganizeInviteNotifyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("content", mMessages.get(position));
                        if (((MessageOrganizeNotify) mMessages.get(position)).getmNotifyType() == 0) {
                            bundle.putInt("KEY", 16);
                        } else {
                            bundle.putInt("KEY", 35);
                        }
                        intent.putExtras(bundle);
                        EutNotificationsActivity.this.startActivity(intent);
                    }
                }

            });
        }

    }
}
