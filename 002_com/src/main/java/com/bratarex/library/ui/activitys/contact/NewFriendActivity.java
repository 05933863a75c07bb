/*
 * Lists friend invitations and notifications read from InviteInfoDAO. Opening the screen clears
 * the new-topic flag and marks social contact notifications read, and destroying it marks them
 * read again. The list is reloaded on every onResume and on each registered social broadcast,
 * whatever the action or result. Tapping a row opens OthersDataActivity for that user, with a
 * shared-element transition from the row's portrait.
 */
package com.bratarex.library.ui.activitys.contact;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.InviteInfoDAO;
import com.obvalin.teatalk.model.InviteInfo;
import com.obvalin.teatalk.model.social.SocialContactNotify;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.adapters.NotificationListAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 类描述：添加好友通知
 */
public class NewFriendActivity extends BaseActivity {
    private boolean isFirst = true;
    private ListView lv;
    private NotificationListAdapter notificationListAdapter;
    /**
     * Blocks re-entry while one tap is being handled; every exit path of onListItemClick resets
     * it.
     */
    boolean listItemClick = false;
    private AtomicBoolean isLoadingList = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialCircles.inst().clearNewTopicArriveFlag();
        RCSAppContext.getInstance().getSocialContactManager().readSocialContactNotify();
    }


    @Override
    protected void onResume() {
        super.onResume();
        LoadContactsData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_add_friend_notification;
    }

    @Override
    protected void findViewById() {
        init_view();
    }

    @Override
    protected void initTitle(NavBarLayout nb) {
        nb.setHomeAsUp(this);
        nb.setTitle(R.string.new_friend);
    }

    @Override
    protected void initDate(Bundle args) {

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NOTIFY_SDK_SOCIAL_FRIENDS_NOTIFICATIONS_CHANGED");
        filter.addAction("NOTIFY_SDK_SOCIAL_FRIENDS_CHANGED");
        filter.addAction("NOTIFY_NEW_USER_ACTIVATE");
        filter.addAction("NOTIFY_SOCIAL_APPLY_FRIEND");
        filter.addAction("NOTIFY_SOCIAL_APPLY_FRIEND_HANDLE");
        filter.addAction("NOTIFY_SOCIAL_APPLY_FRIEND_AGREED");
        filter.addAction("NOTIFY_SOCIAL_DELETE_FRIEND");
    }

    @Override
    public void onReceive(String action, int result, Bundle args) {
        // Every registered action triggers a full reload; the action and result are not checked.
        LoadContactsData();
    }

    private void onListItemClick(int position, View v) {
        if (listItemClick) {
            return;
        }

        listItemClick = true;
        long uid = 0;
        // Rows may hold a SocialContactNotify, whose user id comes from its rcsContact, or a
        // TContact. Any other item is ignored.
        Object obj = notificationListAdapter.getItem(position);
        if (obj instanceof SocialContactNotify) {
            SocialContactNotify notify = (SocialContactNotify) obj;
            uid = notify.rcsContact.getUserId();
        } else if (obj instanceof TContact) {
            TContact rcstContact = (TContact) (obj);
            uid = rcstContact.getUserId();
        } else {
            listItemClick = false;
            return;
        }
        // Pairs the tapped portrait with the transition name "shared". ActivityCompat starts the
        // activity without the transition on platforms that lack it.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, "shared");
        Intent intent = new Intent(this, OthersDataActivity.class);
        intent.putExtra("userId", uid);
        ActivityCompat.startActivity(this, intent, options.toBundle());
        listItemClick = false;
    }

    private void onSysContacts() {
        SocialCircles.inst().loadPhoneBookContacts();
    }

    /**
     * 加载邀请信息列表
     */
    private void LoadContactsData() {
        // Reads the whole list synchronously on each call and replaces the adapter's contents.
        List<InviteInfo> list = InviteInfoDAO.getAllInviteInfo();
        notificationListAdapter.setInfoList(list);
        notificationListAdapter.notifyDataSetChanged();
    }

    /**
     * 加载组件
     */
    private void init_view() {
        lv = (ListView) findViewById(R.id.lv_addFriend_notice);
        // LoadContactsData relies on this adapter, so it must be created before the first reload.
        notificationListAdapter = new NotificationListAdapter(this);
        lv.setAdapter(notificationListAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped row's portrait becomes the shared element.
                View v = view.findViewById(R.id.portrait);
                onListItemClick(position, v);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Marks notifications read on leaving as well, so ones that arrived while the list was
        // open are covered.
        RCSAppContext.getInstance().getSocialContactManager().readSocialContactNotify();
        super.onDestroy();
    }
}
