/*
 * Lists only the chat sessions that belong to public accounts. initDate and the
 * NOTIFY_SESSION_LIST_REFRESH handler both fetch the full session list from IMControl and pass it
 * through sessionFilter. sessionFilter turns type 5 sessions into type 6 with a refreshed unread
 * count and drops every session whose type is not 6. Tapping a row routes by session type into
 * notifications, public, group or single chat. The long-press menu deletes one session, or all
 * public sessions when the type is 5.
 */
package com.bratarex.library.ui.activitys.publicaccount;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.fragments.chat.adapters.SessionListAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.ActivityJumper;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号消息列表
 */
public class PublicPlatformMsgAct extends BaseActivity {

    /**
     * Id of the single context-menu entry; Menu.FIRST keeps it clear of Menu.NONE.
     */
    private static final int MENU_DELETE = Menu.FIRST;
    private ListView mListView;
    private List<RCSSession> mSessionList;
    private SessionListAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_public_platform_msg;
    }

    @Override
    protected void findViewById() {
        mListView = (ListView) findViewById(R.id.session_list);
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        layout.setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.setTitle(R.string.public_contact);

    }

    @Override
    protected void initDate(Bundle bundle) {
        // The result is copied into a new list because sessionFilter removes entries from the list
        // it is given; the session objects themselves are still changed by setSessionType.
        List<RCSSession> tempSessionList = new ArrayList<>();
        // 初始化 Session 数据
        tempSessionList.addAll(IMControl.inst().fetch_session_list());
        mSessionList = sessionFilter(tempSessionList);
        // 初始化 Adapter
        mAdapter = new SessionListAdapter(this, mListView);
        mAdapter.setPublic(true);

        mListView.setOnItemClickListener(listViewItemClickListener);
        mListView.setOnCreateContextMenuListener(contextMenuListener);
        // 更新 SessionAdapter 数据
        if (mSessionList != null) {
            mAdapter.setData(mSessionList);
            mListView.setAdapter(mAdapter);
        }
    }


    private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View view,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            // Every row gets the same single Delete entry.
            menu.add(0, MENU_DELETE, 0, R.string.delete);
        }
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DELETE) {
            // The menu info position indexes into the adapter's items.
            AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

            RCSSession session = mAdapter.getItem(menuinfo.position);
            if (session != null) {
                if (session.getSessionType() == 5) {
                    IMControl.inst().deleteAllPublicSession();
                } else {
                    IMControl.inst().deleteSession(session);
                }

            }
            // Returns true once the delete entry is handled, even if no session was found at that
            // position.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads from mSessionList, the same list the adapter holds, so the row position
            // matches.
            RCSSession session = mSessionList.get(position);
            if (session != null) {
                if (session.getSessionType() == 4) { // EUT会话转到系统通知
                    ActivityJumper.intoEUTNotificationsActivity(PublicPlatformMsgAct.this, session.getPeerId(), session.getSessionId(), 0);// 跳转到EUTNotifications
                } else {
                    // Sessions with peer id -1 are ignored unless they are type 4.
                    if (session.getPeerId() != -1) {

                        if (session.getSessionType() == 6) { // 公共号
                            SDKApi.inst().intoPublicChat(PublicPlatformMsgAct.this, session.getPeerId());
                        } else if (session.getSessionType() == 7) {
                            SDKApi.inst().intoPublicChat(PublicPlatformMsgAct.this, session.getPeerId());
                        } else if (session.getSessionType() == 2) { // 群聊
                            SDKApi.inst().intoGroupChat(PublicPlatformMsgAct.this, session.getPeerId());
                        } else {
                            // Blacklisted contacts get a toast and no chat; missing contact
                            // details still open the chat.
                            TContact contact = Contacts.inst().get_contact_detail(session.getPeerId());
                            if (contact != null && contact.isBlack()) {
                                Toast.makeText(PublicPlatformMsgAct.this, R.string.back_nosession, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            SDKApi.inst().intoChat(PublicPlatformMsgAct.this, session.getPeerId()); // 进入单聊
                        }
                    }
                }


            }
        }
    };

    @Override
    public void onReceive(String act, int code, Bundle data) {
        // The base class handles the broadcast first.
        super.onReceive(act, code, data);
        // 广播: 会话列表刷新
        if ("NOTIFY_SESSION_LIST_REFRESH".equals(act)) { // 会话管理有更新的回调
            List<RCSSession> tempSessionList = new ArrayList<>();
            tempSessionList.addAll(IMControl.inst().fetch_session_list());
            // The list is cleared and refilled in place, then given to the adapter again before
            // notifying it.
            mSessionList.clear();
            //判断是否是公共号
            List<RCSSession> sessionFilter = sessionFilter(tempSessionList);
            mSessionList.addAll(sessionFilter);

            if (mAdapter != null) {
                mAdapter.setData(mSessionList);
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("NOTIFY_SESSION_LIST_REFRESH");
    }

    /**
     * Filters in place and returns the same list, or null for null input. Example: [A type 5, B
     * type 2, C type 6] becomes [A, C]; A is changed to type 6 and gets its unread count from
     * getSessionUnReadNum, and B is removed. i is decremented after each removal so the element
     * that slides into that index is checked next.
     */
    private List<RCSSession> sessionFilter(List<RCSSession> sessions) {
        if (sessions == null) return null;
        for (int i = 0; i < sessions.size(); i++) {
            RCSSession session = sessions.get(i);
            if (session.getSessionType() == 5) {
                session.setSessionType(6);
                session.setUnreadCount(IMControl.inst().getSessionUnReadNum(session.getSessionId()));
            }
            if (session.getSessionType() != 6 && session.getSessionType() != 5) {
                sessions.remove(session);
                i--;
            }
        }

        return sessions;
    }


    @Override
    protected boolean registerReceiver() {
        return true;
    }
}
