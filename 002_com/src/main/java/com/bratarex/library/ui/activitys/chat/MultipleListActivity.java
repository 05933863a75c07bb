/*
 * Lists saved broadcast messages, pages older ones in from the bottom, and dispatches newly
 * composed broadcasts. findViewById reads message ids from the "list" extra and makes the
 * broadcast session current. initDate loads the first page into the adapter and calls sendManager,
 * which marks each id's message with status 5, saves it and asks the AIDL manager to send it;
 * onNewIntent repeats that dispatch for ids delivered to an existing instance. Scrolling onto the
 * footer starts a background fetch of earlier messages, and the LOAD_COMPLETE broadcast clears the
 * loading flag and decides whether the footer stays. onDestroy releases the broadcast session.
 */
package com.bratarex.library.ui.activitys.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.android.ToastUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.core.MessageUtil;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.DataProviderConsts;
import com.bratarex.library.ui.activitys.contactselector.provider.FriendDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.MultiSelectorWrapper;
import com.bratarex.library.ui.adapters.chat.MultipleListAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.ClipboardUtils;
import com.bratarex.library.utils.ForwardHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultipleListActivity extends BaseActivity {

    /** 群发界面listview */
    private ListView mListView;

    /** 多消息最大联系人个数 */
    private static final int MAX_SELECT_CONTACT_COUNT = 99;

    /**
     * Context menu item ids matched in onContextItemSelected; onCreateContextMenu adds only the
     * delete entry.
     */
    private static final int MENU_COPY = 1;

    private static final int MENU_FORWARD = 2;

    private static final int MENU_FORWARD_SHARE = 3;

    private static final int MENU_COLLECT = 4;

    private static final int MENU_DELETE = 5;

    private static final int MENU_SAVE_CONTACT = 6;


    /** msgIdList */
    private ArrayList<String> mMessageIdList = null;
    /**
     * Built in initDate over the same object held in list, so notifyDataSetChanged reflects
     * changes made to that list.
     */
    private MultipleListAdapter mAdapter;

    /**
     * Taken from mAdapter.getCurrentMessage() when the context menu is built, and used by
     * whichever menu item is then chosen.
     */
    private MessageBase mCurLongSelectedMessage = null;

    /**
     * 底部加载更多Footer
     */
    private RelativeLayout mFooterView;
    /**
     * 是否隐藏了加载Footer
     */
    private boolean isHideMFootView;
    /**
     * 是否正在加载数据
     */
    private AtomicBoolean isLoadingData = new AtomicBoolean(false);
    /**
     * Local sequence of list's first element. It is the anchor passed to getMultipleEarlyMessage,
     * and after each load it is compared with the new first element to tell whether anything was
     * added; it is 0 when the first page is empty.
     */
    private long lastMessageLocalSequence;
    /**
     * Message list shared with mAdapter; its first element supplies lastMessageLocalSequence.
     */
    private List<MessageBase> list;

    /**
     * Broadcast session made current in findViewById; a non-null value also tells clear that the
     * session must be released.
     */
    private RCSSession mSession;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // The new intent's ids replace the old ones, and sendManager(false) both dispatches them
        // and adds each to the adapter, since they are not in the list loaded earlier.
        if (intent != null) {
            mMessageIdList = intent.getStringArrayListExtra("list");
        } else {
            mMessageIdList = null;
        }
        sendManager(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_multiple_list;
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.general_broadcast);
    }

    @Override
    protected void findViewById() {
        Intent intent = getIntent();
        if (intent != null) {
            mMessageIdList = intent.getStringArrayListExtra("list");
        }
        // The broadcast session is made current before it is read back; clear undoes this with
        // removeBroadcastAsCurrentSession.
        IMControl.inst().setBroadcastAsCurrentSession(null);
        mSession = IMControl.inst().getCurrentSession();

        mListView = (ListView) findViewById(R.id.multiple_list_listview);
        mFooterView = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.obvalin_pulldown_footer, null);
        // Added before initDate calls setAdapter, which older ListView versions require for footer
        // views.
        mListView.addFooterView(mFooterView);
        mListView.setOnScrollListener(mOnScrollListener);

        findViewById(R.id.create_new).setOnClickListener(mCreateNewListener);

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Loads the first page with the anchor 0L.
        list = RCSAppContext.getInstance().getMessageManager().getMultipleMessage(0L);
        if (list == null || list.size() == 0) {
            lastMessageLocalSequence = 0;
        } else {
            lastMessageLocalSequence = list.get(0).getLocalSequence();
        }

        mAdapter = new MultipleListAdapter(this, list);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(findViewById(R.id.multiple_list_empty_layout));
        // Fewer than 20 rows means there is no more history to page in. For example, 12 rows
        // removes the footer and sets isHideMFootView, which makes every later load-more scroll
        // return early.
        if (mAdapter.getCount() < 20) {
            mListView.removeFooterView(mFooterView);
            isHideMFootView = true;
        }

        // Passes true because the initial load already contains these messages, so they are
        // dispatched without being added to the adapter again.
        sendManager(true);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        mCurLongSelectedMessage = mAdapter.getCurrentMessage();
        menu.add(0, MENU_DELETE, 0, R.string.general_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Each branch acts on mCurLongSelectedMessage, and the item is always passed on to super
        // afterwards.
        switch (item.getItemId()) {
            case MENU_COPY:
                ClipboardUtils.copyText(this, mCurLongSelectedMessage.getContent(),
                        mCurLongSelectedMessage.getContent(), true);
                break;
            case MENU_FORWARD:
                // A non-zero result from handleForwardOrShareMessage is a string resource id to
                // toast, with general_forwardfailed shown as chat_file_none instead; zero leads to
                // ForwardHandler. This branch passes 1 and the share branch passes 0.
                int ret = 0;
                if (RCSAppContext.getInstance().getMessageManager() != null) {
                    ret =
                            RCSAppContext.getInstance().getMessageManager()
                                    .handleForwardOrShareMessage(mCurLongSelectedMessage, 1);
                }
                if (ret != 0) {
                    if (ret == R.string.general_forwardfailed)
                        ToastUtils.showShortToast(this, R.string.chat_file_none);
                    else
                        ToastUtils.showShortToast(this, ret);
                }
                else
                    ForwardHandler.forwardMessage(this, mCurLongSelectedMessage);
                break;
            case MENU_FORWARD_SHARE:
                ret = 0;
                if (RCSAppContext.getInstance().getMessageManager() != null) {
                    ret =
                            RCSAppContext.getInstance().getMessageManager()
                                    .handleForwardOrShareMessage(mCurLongSelectedMessage, 0);
                }
                if (ret != 0)
                    ToastUtils.showShortToast(this, ret);
                else
                    MessageUtil.shareToSocial(this, mCurLongSelectedMessage);
                break;
            case MENU_COLLECT:
                int ret2 = 0;
                // Collecting needs a session, and without one the branch does nothing. Result 1
                // builds the purchase dialog, 3 and 4 toast their errors, and any other value
                // reports the message as collected.
                if (mSession != null) {
                    if (RCSAppContext.getInstance().getMessageManager() != null) {
                        ret2 =
                                RCSAppContext
                                        .getInstance()
                                        .getMessageManager()
                                        .collect(mSession.getSessionType(), null, mSession.getSessionId(),
                                                mCurLongSelectedMessage.getMessageId());
                    }
                    switch (ret2) {
                        case 1:
                            DialogFactory.createWarningDialog(this,
                                    0, //
                                    null
                                    , //
                                    getString(R.string.general_purchasespaces), //
                                    getString(R.string.general_cancel), //
                                    getString(R.string.general_purchase), //
                                    0, //
                                    mPurchaseDialogListener);
                            break;
                        case 3:
                            ToastUtils.showShortToast(this, R.string.chat_file_none);
                            break;
                        case 4:
                            ToastUtils.showShortToast(this, R.string.general_operation_failed);
                            break;
                        default:
                            ToastUtils.showShortToast(this, R.string.general_collected);
                            break;
                    }
                }

                break;
            case MENU_DELETE:
                // Deletes from the broadcast store by message id, then refreshes the adapter
                // whether or not a manager was present.
                if (RCSAppContext.getInstance().getMessageManager() != null) {
                    RCSAppContext.getInstance().getMessageManager()
                            .deleteMultipleMessage(mCurLongSelectedMessage.getMessageId());
                }
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

        filter.addAction("NOTIFY_CHAT_MESSAGE_MULTIPLE_LIST_REFRESH");
        filter.addAction("NOTIFY_CHAT_MESSAGE_MULTIPLE_LOAD_COMPLETE");


    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        // Refresh redraws the list and posts the scroll to the top, so the scroll runs after the
        // new data is laid out.
        if ("NOTIFY_CHAT_MESSAGE_MULTIPLE_LIST_REFRESH".equals(action)) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(0);
                    }
                });
            }
        }
        else if ("NOTIFY_CHAT_MESSAGE_MULTIPLE_LOAD_COMPLETE".equals(action)) {
            // Clearing the flag lets the next scroll onto the footer start another load.
            isLoadingData.set(false);
            mFooterView.setVisibility(View.INVISIBLE);// 加载完毕，隐藏加载更多Footer

            mAdapter.notifyDataSetChanged();
            // An unchanged head means the load added nothing, so the footer is removed for good;
            // otherwise the new head becomes the next anchor. For example, anchor 40 with new head
            // 25 moves the anchor to 25, and a later load that leaves the head at 25 removes the
            // footer.
            if (lastMessageLocalSequence == list.get(0).getLocalSequence()) {
                isHideMFootView = true;
                mListView.removeFooterView(mFooterView);
            }
            lastMessageLocalSequence = list.get(0).getLocalSequence();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        clear();
    }

    /**
     * Releases the broadcast session at most once, because mSession is nulled and a second call
     * finds it null.
     */
    protected void clear() {
        if (mSession != null) {
            IMControl.inst().removeBroadcastAsCurrentSession(null);
            mSession = null;
        }
    }

    /**
     * Opens the friend selector, capped at 99 picks, and starts MultipleChatActivity with the
     * chosen ids under "KEY"; no "list" extra is added, so that screen gets no mobile numbers.
     */
    private View.OnClickListener mCreateNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new MultiSelectorWrapper<Long, Object>()
                    .setDataProvider(DataProviderConsts.getProvider("Friend"))
                    .setMaxSelectCount(MAX_SELECT_CONTACT_COUNT)
                    .startActivity(MultipleListActivity.this, new BaseSelector.ISelectResult<Long>() {

                        @Override
                        public void onSingleSelected(Long selected) {
                        }

                        @Override
                        public void onMultiSelected(List<Long> selected, List<Long> unSelected) {
                            Intent intent = new Intent();
                            intent.setClass(MultipleListActivity.this, MultipleChatActivity.class);
                            intent.putExtra("KEY", (ArrayList) selected);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    };

    /** 再次编辑群发信息 */
    public void recurrence(ArrayList<Long> checkList, ArrayList<String> mMessageIdList, boolean isSelectAll) {

        // Uses the same selector, preloaded with checkList through setCancelableList; unlike the
        // create-new button, it starts the chat screen only for a non-empty selection.
        new MultiSelectorWrapper<Long, Object>()
                .setDataProvider(new FriendDataProvider())
                .setMaxSelectCount(MAX_SELECT_CONTACT_COUNT)
                .setCancelableList(checkList)
                .startActivity(this, new BaseSelector.ISelectResult<Long>() {

                    @Override
                    public void onSingleSelected(Long selected) {
                    }

                    @Override
                    public void onMultiSelected(List<Long> selected, List<Long> unSelected) {
                        if (!selected.isEmpty()) {
                            Intent intent = new Intent();
                            intent.setClass(MultipleListActivity.this, MultipleChatActivity.class);
                            intent.putExtra("KEY", (ArrayList) selected);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Fires when scrolling stops with the last row, the footer, visible. For example, 20 messages
     * plus the footer give a count of 21, so the last visible position must be 20.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚动到底部加载更多
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && (mListView.getLastVisiblePosition() == (mListView.getCount() - 1))) {
                // 如果隐藏了加载更多Footer，说明列表内已经没有未加载的数据，则不做操作
                if (isHideMFootView) {
                    return;
                }

                mFooterView.setVisibility(View.VISIBLE);
                // 避免重复加载
                if (!isLoadingData.get()) {
                    // Checked and set on the UI thread, so scroll events arriving while a load
                    // runs start no second load; the LOAD_COMPLETE branch of onReceive clears it.
                    isLoadingData.set(true);

                    // The worker waits one second, then asks the manager for messages before
                    // lastMessageLocalSequence. Its return value is not used here, and the view is
                    // updated only in the LOAD_COMPLETE branch.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (RCSAppContext.getInstance().getMessageManager() != null) {
                                RCSAppContext.getInstance().getMessageManager()
                                        .getMultipleEarlyMessage(lastMessageLocalSequence);
                            }
                        };
                    }).start();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    };

    /**
     * All three callbacks are empty, so choosing any button of the purchase dialog runs no code
     * here.
     */
    private DialogFactory.WarningDialogListener mPurchaseDialogListener =
            new DialogFactory.WarningDialogListener() {

                @Override
                public void onWarningDialogOK(int requestCode) {
                }

                @Override
                public void onWarningDialogMiddle(int requestCode) {
                }

                @Override
                public void onWarningDialogCancel(int requestCode) {
                }
            };

    /** 点击发送或发送失败消息查看详情需要进行发送处理 */
    private void sendManager(boolean isInit) {
        // With no ids there is nothing to dispatch.
        if (mMessageIdList == null || mMessageIdList.size() <= 0) {
            return;
        }
        for (String string : mMessageIdList) {
            MessageBase msg = null;
            // Empty ids are skipped, and so are ids the "_multiple" store cannot find.
            if (!TextUtils.isEmpty(string) && RCSAppContext.getInstance().getMessageManager() != null) {
                msg = RCSAppContext.getInstance().getMessageManager()
                        .findMessage("_multiple", string);
            }
            if (msg != null) {
                // Status 5 is written and saved before the AIDL send request for the same id.
                msg.setMsgStatus(5);
                if (RCSAppContext.getInstance().getMessageManager() != null) {
                    RCSAppContext.getInstance().getMessageManager().updateMessage(msg, "_multiple");
                }
                // 如果是首次加载，则新消息已经在第一个item中
                if (!isInit) {
                    mAdapter.add(msg);
                }
                // Scrolls back to the top after each dispatched message.
                mListView.setSelection(0);
                if (RCSAppContext.getInstance().getAidlManager() != null) {
                    // Asks the AIDL manager to send the message by id, passing type 1 and the
                    // "_multiple" key.
                    RCSAppContext.getInstance().getAidlManager().sendMessage(1, "_multiple", string, null);
                }
            }
        }
    }

}
