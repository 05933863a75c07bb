/*
 * Shows the settings screen for a one-to-one chat. On creation it reads the peer user id, session
 * id and an active flag from the launching intent, loads the peer's chat theme and the session's
 * pinned state, and wires the members, picture-history, pin, background, clear and history-by-date
 * controls. Clicks either act on the session directly or start child screens, whose results come
 * back through onActivityResult. Adding members turns the chat into a group: the picked ids are
 * kept in mGroupChatUserIdList, a name screen is shown, then contacts are resolved and a group is
 * created. Broadcast replies in onReceive close the progress dialog and either open the new group
 * chat or close this screen.
 */
package com.bratarex.library.ui.activitys.chat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionTheme;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.DataProviderConsts;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundMultiSelectorWrapper;
import com.bratarex.library.ui.activitys.group.ChatPictureHistoryFragment;
import com.bratarex.library.ui.activitys.group.GroupMembersManageFragment;
import com.bratarex.library.ui.activitys.group.TextElementEditActivity;
import com.bratarex.library.ui.activitys.setting.DefaultThemes;
import com.bratarex.library.ui.activitys.setting.SessionThemeSettingActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * 单聊设置界面
 */
public class SingleChatSettingActivity extends BaseActivity implements View.OnClickListener, GroupMembersManageFragment.OnOperationListener {
    private static final String TAG = SingleChatSettingActivity.class.getSimpleName();
    /**
     * 修改聊天背景
     */
    private static final int REQUEST_CODE_SINGLECHAT_THEME_SET = 1;

    /**
     * 请求创建群组名请求
     */
    private static final int REQUEST_CODE_GROUPCHAT_NAME = 0x0010;
    /**
     * 置顶聊天
     */
    private Switch mChatSetTopBtn = null;
    /**
     * 聊天背景面板
     */
    private View mChatBgSetPanel = null;
    /**
     * 清空记录面板
     */
    private View mClearMsgPanel = null;
    /**
     * 聊天背景
     */
    private ImageView mChatBgImageView;
    /**
     * 会话ID
     */
    private String mSessionId;
    /**
     * SDK session对象
     */
    private RCSSession mSingleSession;
    /**
     * 成员管理fragment
     */
    private GroupMembersManageFragment mGroupMembersManageFragment;
    /**
     * 图片历史fragment
     */
    private ChatPictureHistoryFragment mChatPictureHistoryFragment;

    /**
     * 查询历史记录
     */
    private View mQueryHistory;
    /**
     * Value of the intent's "KEY" extra, passed on to the members fragment; false when the extra
     * is absent.
     */
    private boolean isActive;
    /**
     * 更新电话头像imagyui
     */
    private Uri mUpdatePortraitImgUri;
    /**
     * 用户ID
     */
    private long mUserId;

    /**
     * 是否创建群组
     */
    private boolean isCreate;

    /**
     * 群组ID
     */
    private long mGroupId;

    /**
     * 是否取消建群
     */
    private boolean mIsCancelCreateGroup;

    /**
     * 群组成员ID destId列表
     */
    private ArrayList<Long> mGroupChatUserIdList;

    /**
     * Saves the pending portrait image URI and the pending group member list so they survive
     * recreation; the keys must match the ones read in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", mUpdatePortraitImgUri);
        outState.putSerializable("groupChatUserIdList", mGroupChatUserIdList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // State is restored before calling super, so these fields are already set for anything the
        // base class runs during its own onCreate; the keys match onSaveInstanceState.
        if (null != savedInstanceState) {
            mUpdatePortraitImgUri = (Uri) savedInstanceState.get("imageUri");
            mGroupChatUserIdList = (ArrayList<Long>) savedInstanceState.getSerializable("groupChatUserIdList");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_singlechat_setting;
    }

    @Override
    protected void findViewById() {
        mChatSetTopBtn = (Switch) findViewById(R.id.single_chat_top_togglebtn);
        mChatBgSetPanel = findViewById(R.id.singlechat_theme_setting_panel);
        mClearMsgPanel = findViewById(R.id.singlechat_clear_msg_panel);
        mChatBgImageView = (ImageView) findViewById(R.id.singlechat_theme_setting_content);
        mGroupMembersManageFragment = (GroupMembersManageFragment) findFaragment(R.id.group_card_members);
        mChatPictureHistoryFragment = (ChatPictureHistoryFragment) findFaragment(R.id.chat_picture_history_fragment);
        mQueryHistory = findViewById(R.id.query_history);
        mChatSetTopBtn.setOnClickListener(this);
        mChatBgSetPanel.setOnClickListener(this);
        mClearMsgPanel.setOnClickListener(this);
        mQueryHistory.setOnClickListener(this);
        mGroupMembersManageFragment.setOnAddListener(this);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.chat_setting_title);
        navBarLayout.setHomeAsUp(this);

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Missing extras give user id 0, a null session id and an inactive flag. With no session
        // id, the picture history and session lookup are skipped and mSingleSession stays null, so
        // the pin switch handler does nothing.
        mUserId = intent.getLongExtra("user_id", 0);
        mSessionId = intent.getStringExtra("session_id");
        isActive = intent.getBooleanExtra("KEY", false);
        mGroupMembersManageFragment.setActive(isActive);
        mGroupMembersManageFragment.setSingleContact(mUserId, null);
        if (!TextUtils.isEmpty(mSessionId)) {
            mChatPictureHistoryFragment.setSessionId(mSessionId);
        }

        // A theme stored for this peer takes priority; otherwise the background shows the first
        // built-in theme icon.
        SessionTheme sessionTheme = IMControl.inst().getSessionThemeByPeerId(mUserId);
        if (sessionTheme != null) {
            setSessionTheme(sessionTheme);
        } else {
            mChatBgImageView.setBackgroundResource(DefaultThemes.mLocalThemeIcons[0]);
        }

        // The session object is looked up only when a session id was passed. It may still come
        // back null, and then the pin switch keeps its layout default.
        if (!TextUtils.isEmpty(mSessionId)) {
            mChatPictureHistoryFragment.setSessionId(mSessionId);
            mSingleSession = IMControl.inst().getSessionById(mSessionId);
        }

        // 设置“置顶聊天”状态
        if (mSingleSession != null) {
            mChatSetTopBtn.setChecked(mSingleSession.isTop());
        }

    }

    @Override
    protected boolean registerReceiver() {
        // Returning true lets the base class register for the actions added in setBroadcaseFilter
        // and deliver them to onReceive.
        return true;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("NOTIFY_SESSION_CLEAR_MSG");
        intentFilter.addAction("NOTIFY_HANDLE_BLACK_LIST");
        intentFilter.addAction("NOTIFY_GROUP_CREATED");
        intentFilter.addAction("NOTIFY_SOCIAL_DELETE_FRIEND");
    }

    @Override
    public void onReceive(String action, int result, Bundle data) {
        if ("NOTIFY_SESSION_CLEAR_MSG".equals(action)) {
            // A clear-messages reply concerns this screen only if its user_id matches the session
            // peer. The progress dialog shown after confirmation is dismissed then, and only with
            // result 1048579 is a toast shown and the picture history hidden.
            if (mSingleSession != null && data.getLong("user_id") == mSingleSession.getPeerId()) {
                // 关闭进度框
                dismissProgressDialog();
                if (result == 1048579) {
                    ToastUtils.showLongToast(this, R.string.general_operation_successful);
                    // 隐藏聊天历史图片
                    hideFragment(mChatPictureHistoryFragment);
                }
            }
        } else if ("NOTIFY_HANDLE_BLACK_LIST".equals(action)) {
            // 不处理
        } else if ("NOTIFY_GROUP_CREATED".equals(action)) {
            // Every group-created reply dismisses the dialog. Only with result 1048579 is the
            // group id stored and the screen closed. The group chat is opened only if this screen
            // started the creation (isCreate) and the user did not cancel the progress dialog.
            // Resetting isCreate keeps a later broadcast from opening a chat again.
            dismissProgressDialog();

            if (1048579 == result) {
                mGroupId = data.getLong("group_id");
                if (!mIsCancelCreateGroup && isCreate) {
                    mGroupChatUserIdList.clear();
                    SDKApi.inst().intoGroupChat(this, mGroupId);
                }
                isCreate = false;
                finish();
            }
        }
        // 删除好友成功后关闭界面
        else if ("NOTIFY_SOCIAL_DELETE_FRIEND".equals(action)) {
            // The reply data is not checked, so any successful friend deletion with result 1048579
            // closes this screen.
            if (1048579 == result) {
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {// 点击事件
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.single_chat_top_togglebtn) {
            if (!TextUtils.isEmpty(mSessionId) && mSingleSession != null) {
                // The switch is set to the opposite of the session's current pinned state before
                // setupTop is called on the session. This makes the switch show the state expected
                // after the call, not just the click's own toggle.
                mChatSetTopBtn.setChecked(!mSingleSession.isTop());
                IMControl.inst().setupTop(mSingleSession);
            }
        }

        else if (v.getId() == R.id.singlechat_theme_setting_panel) {
            Intent intent = new Intent(this, SessionThemeSettingActivity.class);
            intent.putExtra("user_id", mUserId);
            // The theme screen receives the peer id, and its result comes back under
            // REQUEST_CODE_SINGLECHAT_THEME_SET.
            startActivityForResult(intent, REQUEST_CODE_SINGLECHAT_THEME_SET);
        } else if (v.getId() == R.id.singlechat_clear_msg_panel) {
            // Messages are cleared only after the user confirms, in mDeleteMessageDialogListener.
            DialogFactory.createWarningDialog(this, 0, getString(R.string.chat_setting_clearup), getString(R.string.chat_setting_popups), getString(R.string.general_ok),
                    getString(R.string.general_cancel), 0, mDeleteMessageDialogListener);
        }

        else if (v.getId() == R.id.query_history) {
            queryHistory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled child screens are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SINGLECHAT_THEME_SET:
                    if (data != null) {
                        SessionTheme sessionTheme = data.getParcelableExtra("chat_theme");
                        setSessionTheme(sessionTheme);
                        // The theme result intent is forwarded unchanged as this screen's own
                        // result, with the same result code.
                        setResult(resultCode, data);
                    }
                    break;
                case REQUEST_CODE_GROUPCHAT_NAME:
                    if (data != null) {
                        String groupName = data.getStringExtra("name");
                        // Creation uses the member list saved in onAdd, which is restored from
                        // saved state if the activity was recreated while the name screen was
                        // open.
                        createRCSGroup(mGroupChatUserIdList, groupName);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 弹出框监听事件
     */
    private DialogFactory.WarningDialogListener mDeleteMessageDialogListener = new DialogFactory.WarningDialogListener() {

        @Override
        public void onWarningDialogOK(int id) {
            // This progress dialog is dismissed in onReceive when the matching
            // NOTIFY_SESSION_CLEAR_MSG reply arrives.
            SingleChatSettingActivity.this.showProgressDialog(0, 0, true, false, null);
            IMControl.inst().clearMessage(mSingleSession);

        }

        @Override
        public void onWarningDialogCancel(int id) {
        }

        @Override
        public void onWarningDialogMiddle(int id) {
        }

    };

    /**
     * 设置会话主题
     *
     * @param sessionTheme
     */
    private void setSessionTheme(SessionTheme sessionTheme) {
        // Built-in themes store an index in themePath, so "2" selects mLocalThemeIcons[2]; other
        // themes load the image file at iconPath.
        if (sessionTheme != null) {
            if (sessionTheme.isInnerResource) {
                mChatBgImageView.setBackgroundResource(DefaultThemes.mLocalThemeIcons[Integer.parseInt(sessionTheme.themePath)]);
            } else {
                mChatBgImageView.setBackgroundDrawable(BitmapDrawable.createFromPath(sessionTheme.iconPath));
            }
        }
    }

    private void createRCSGroup(List<Long> users, String groupName) {
        // The flags are set before the request so the NOTIFY_GROUP_CREATED handler knows this
        // screen started it. Cancelling the progress dialog does not stop creation; it only sets
        // mIsCancelCreateGroup, so the new chat is not opened.
        mIsCancelCreateGroup = false;
        isCreate = true;
        createGroup(users, groupName);

        showProgressDialog(0, 0, true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mIsCancelCreateGroup = true;
            }
        });
    }

    /**
     * 创建群
     *
     * @param users
     * @param name
     */
    private void createGroup(final List<Long> users, final String name) {
        // Contacts already available locally are collected directly. Missing ones are fetched
        // asynchronously and tracked in fetching, and the path that leaves fetching empty calls
        // create_group with the collected list.
        final List<TContact> list_friend = new ArrayList<TContact>();
        final List<Long> fetching = new ArrayList<Long>();
        for (int i = 0; i < users.size(); i++) {
            final long id = users.get(i);
            // Non-positive ids are skipped and never added to the group.
            if (id <= 0) {
                continue;
            }
            TContact tc = Contacts.inst().get_contact_detail(id);
            if (tc != null) {
                list_friend.add(tc);
                // if all contacts ready, create the group
                if (fetching.isEmpty() && (i == users.size() - 1)) {
                    // For example, users [5, 7] both found locally: at i = 1 fetching is empty and
                    // the loop is at its last index, so the group is created at once.
                    Groups.inst().create_group(name, list_friend);
                    return;
                }
            } else {
                fetching.add(id);
                // Each fetch removes its id from fetching whether it fails or succeeds. A failed
                // id is reported with a toast and left out of the group, and the callback that
                // empties fetching creates the group.
                Contacts.inst().fetch_contact_detail(id, new Contacts.GetCardResult() {

                    @Override
                    public void onFailed(int error) {
                        Trace.T("非法用户ID " + id);
                        Toast.makeText(SingleChatSettingActivity.this, "非法用户ID " + id, Toast.LENGTH_LONG).show();
                        fetching.remove(Long.valueOf(id));
                        if (fetching.isEmpty()) {
                            Groups.inst().create_group(name, list_friend);
                        }
                    }

                    @Override
                    public void onCard(TContact card) {
                        fetching.remove(Long.valueOf(id));
                        list_friend.add(card);
                        if (fetching.isEmpty()) {
                            Groups.inst().create_group(name, list_friend);
                        }
                    }

                });
            }
        }
    }

    /**
     * 历史聊天记录查询
     */
    private void queryHistory() {
        Calendar now = Calendar.getInstance();
        // The picker opens at today's date, and later dates cannot be chosen.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerTheme, mdateListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(now.getTimeInMillis());
        datePickerDialog.show();
    }

    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The chosen day at local midnight is passed as epoch milliseconds. A non-empty
            // message id opens the chat with that message id; otherwise a no-history toast is
            // shown.
            GregorianCalendar gc = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            String message_id = RCSAppContext.getInstance().getSessionManager().queryMessageByDate(mSessionId, gc.getTime().getTime());
            if (!TextUtils.isEmpty(message_id)) {
                SDKApi.inst().intoChat(SingleChatSettingActivity.this, mUserId, message_id, true);
            } else {
                ToastUtils.showShortToast(SingleChatSettingActivity.this, R.string.no_history);
            }
        }
    };

    @Override
    public void onDelete() {

    }

    @Override
    public void onAdd() {
        // The current user and the peer are marked non-cancelable in the selector. Up to 500
        // entries can be picked from the friend, enterprise and extra providers.
        final long self = RCSAppContext.getInstance().getSelfContact().getUserId();
        final List<Long> ids = Arrays.asList(self, mUserId);

        new CompoundMultiSelectorWrapper<Long, Object>().setDataProvider(DataProviderConsts.getProvider("Friend"))
                        .addOtherDataProvider(DataProviderConsts.getProvider("Enterprise"))
                        .addOtherDataProviderList(EABProxy.getProviders(SingleChatSettingActivity.this)).setMaxSelectCount(500).setNonCancelableList(ids)
                        .startActivity(this, new BaseSelector.ICompoundSelectResult<Long>() {

                            @Override
                            public void onMultiSelected(Map<String, List<Long>> selectData, Map<String, List<Long>> packageData) {
                                // Only picks under the "Friend" and "Enterprise" tags are merged
                                // into the member list.
                                List<Long> userIds = new ArrayList<Long>();
                                if (selectData.containsKey("Friend")) {
                                    userIds.addAll(selectData.get("Friend"));
                                }
                                if (selectData.containsKey("Enterprise")) {
                                    userIds.addAll(selectData.get("Enterprise"));
                                }

                                // 初始化群创建需要参数
                                if (mGroupChatUserIdList == null) {
                                    mGroupChatUserIdList = new ArrayList<Long>();
                                } else {
                                    mGroupChatUserIdList.clear();
                                }

                                // Self and peer go first, then the picks: self 1, peer 2 and picks
                                // [3, 4] give [1, 2, 3, 4]. The list is kept in a field and in
                                // saved state because creation waits for the name screen to
                                // return.
                                mGroupChatUserIdList.addAll(ids);
                                mGroupChatUserIdList.addAll(userIds);

                                // 群默认名称
                                TContact personalCards = Contacts.inst().get_personal_card();
                                // The default group name is built from the user's own display name
                                // through the group_create string.
                                String name = getString(R.string.group_create, personalCards.getDisplayName());

                                Intent intent = new Intent(SingleChatSettingActivity.this, TextElementEditActivity.class);
                                // The edit screen receives type 4100, the member list and the
                                // default name. Its "name" result returns under
                                // REQUEST_CODE_GROUPCHAT_NAME.
                                intent.putExtra("type", 4100);
                                intent.putExtra("list", mGroupChatUserIdList);
                                intent.putExtra("name", name);
                                SingleChatSettingActivity.this.startActivityForResult(intent, REQUEST_CODE_GROUPCHAT_NAME);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSingleSelected(String dataTag, Long data) {
                            }

                        });
    }
}
