/*
 * Displays one group's settings card and sends each user action on it to the Organizes, IMControl
 * and Contacts SDK singletons, then updates the screen from the broadcasts those calls later
 * produce. initDate reads the group id and session id from the launching Intent, loads the group
 * record, member list, session and chat theme, and fills the views that findViewById bound
 * earlier. Renaming, announcements, administrators, members, QR code and theme are handed to other
 * activities. Clearing messages, pinning, quitting, dissolving and notification changes are
 * requested directly, and their results come back through onReceive. mOrganize, mOrganizeMembers
 * and self are shared by the click handlers and the broadcast handler, and a transfer of group
 * ownership runs as a chained Flow of dialogs, a member selector and a server request.
 */
package com.bratarex.library.ui.activitys.chat;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.flow.BaseAction;
import com.obvalin.teatalk.flow.Flow;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionTheme;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Organizes;
import com.obvalin.teatalkavsdk.SDKApp;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.OrganizeMemberDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.ui.ISelectorGetListResult;
import com.bratarex.library.ui.activitys.contactselector.wrapper.SingleSelectorWrapper;
import com.bratarex.library.ui.activitys.group.ContactQRCodeEncodeActivity;
import com.bratarex.library.ui.activitys.organize.OrganizeAnnouncementActivity;
import com.bratarex.library.ui.activitys.organize.OrganizeMemberActivity;
import com.bratarex.library.ui.activitys.organize.OrganizeMembersManageFragment;
import com.bratarex.library.ui.activitys.organize.OrganizeSetAdministratorActivity;
import com.bratarex.library.ui.activitys.organize.OrganizeSetNameActivity;
import com.bratarex.library.ui.activitys.setting.DefaultThemes;
import com.bratarex.library.ui.activitys.setting.SessionThemeAdapter;
import com.bratarex.library.ui.activitys.setting.SessionThemeSettingActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.PopupMenuWindow;
import com.bratarex.library.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class OrganizeCardActivity extends BaseActivity implements View.OnClickListener, PopupMenuWindow.OnPopMenuItemClickListener {

    private static final String TAG = OrganizeCardActivity.class.getSimpleName();

    /**
     * 群聊主题设置：请求编码
     */
    private static final int REQUEST_CODE_GROUPCHAT_THEME_SET = 0;

    /**
     * 群名称设置页面：请求编码
     */
    private static final int REQUEST_CODE_ORGANIZE_NAME = 10000;

    /**
     * 群公告设置页面：请求编码
     */
    private static final int REQUEST_CODE_ORGANIZE_ANNOUNCEMENT = 10001;

    /**
     * Kept across recreation by onSaveInstanceState and onCreate under the key imageUri.
     */
    private Uri mUpdatePortraitImgUri;



    /**
     * Item ids for the popup built in showGroupMsgSettingDialog; onPopMenuItemClick maps them to
     * message types 1, 2 and 3 for updateOrganizeSetting.
     */
    private final int MENU_ITEM_ID_RECEIVE_AND_NOTIFY_GROUP_MSG = 1;
    private final int MENU_ITEM_ID_RECEIVE_NOT_NOTIFY_GROUP_MSG = 2;
    private final int MENU_ITEM_ID_REJECT_GROUP_MSG = 3;
    /**
     * Created once in initDate and anchored to the base class's content layout;
     * showGroupMsgSettingDialog adds its items.
     */
    private PopupMenuWindow popMenuWindowView; // 对话框



    /**
     * Shows the group's msgType. A toggle sends a new setting to the SDK, and the confirmed value
     * is written back to mOrganize.msgType when NOTIFY_ORGANIZE_UPDATE_SET reports success.
     */
    private Switch checkbox_new_message_notify;

    /**
     * 群chatID
     */
    private String mSessionId;
    /**
     * Group id taken from the user_id extra, or 0 when the extra is absent. Broadcasts are
     * compared against it so that events for other groups are ignored.
     */
    private long mOrganizeId;
    /**
     * May be null when IMControl has no session for mSessionId. The pin toggle and the quit path
     * check for null before they use it.
     */
    private RCSSession mOrganizeSession;


    /**
     * Cached group record. It is replaced whenever a broadcast reports a change, and
     * updateGroupInfo closes the screen if a reload returns null.
     */
    private Organize mOrganize;

    /**
     * Members returned by the SDK, with the local user appended at the end. It is rebuilt on
     * member and admin broadcasts, and the quit button compares its size with 1.
     */
    private List<TContact> mOrganizeMembers = new ArrayList<TContact>();
    /**
     * The local user's personal card. Its user id is compared with the creator and admin ids for
     * every permission check on this screen.
     */
    private TContact self;

    /**
     * 群组名称
     */
    private View mOrganizeCardNamePanel = null;
    private ImageView mOrganizeCardNameEditIcon = null;
    private TextView mOrganizeCardNameContent = null;

    /**
     * 群公告
     */
    private View mOrganizeCardAnnouncementPanel = null;
    private TextView mOrganizeCardAnnouncementSetting = null;
    private TextView mOrganizeCardAnnouncementContent = null;
    private ImageView mOrganizeCardAnnouncementicon = null;

    /**
     * 消息设置
     */
    private View mOrganizeCardMsgSettingPanel = null;

    /**
     * 聊天背景设置
     */
    private View mChatBgSetPanel = null;
    private ImageView mChatBgImageView = null;

    /**
     * 是否置顶
     */
    private Switch mChatSetTopBtn = null;

    /** 查询消息记录 */
    private View mQueryHistory = null;

    /**
     * 清空聊天记录
     */
    private View mOrganizeCardClearMsgPanel = null;

    /**
     * 群二维码
     */
    private View mOrganizeCardQRCodePanel = null;

    /**
     * 群管理员
     */
    private View mOrganizeCardAdministratorPanel = null;
    /**
     * Shows the admin's display name, or the click_set text after the admin role is removed.
     */
    private TextView mOrganizeCardAdministratorContent = null;

    /**
     * 全部群成员
     */
    private View mOrganizeCardAllMenberPanel = null;
    /**
     * Shows the member count that the SDK reports, not the size of mOrganizeMembers.
     */
    private TextView mOrganizeCardAllMemberContent = null;

    /**
     * 群成员
     */
    private OrganizeMembersManageFragment mOrganizeMembersManageFragment;

    /**
     * 退出或者解散
     */
    private Button mOrganizeCardQuitOrDissolve = null;

    /**
     * Save instance state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", mUpdatePortraitImgUri);
    }

    /**
     * Restores the saved image uri before the activity is created.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The uri is restored before super.onCreate, so it is already set during any work the base
        // class does while the activity is created.
        if (savedInstanceState != null) {

            mUpdatePortraitImgUri = (Uri) savedInstanceState.get("imageUri");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_organize_card;
    }

    @Override
    protected void findViewById() {
        mOrganizeCardNamePanel = findViewById(R.id.organize_card_name_panel);
        mOrganizeCardNameContent = (TextView) findViewById(R.id.organize_card_name_content);

        mOrganizeCardAnnouncementPanel = findViewById(R.id.organize_card_announcement_panel);
        mOrganizeCardAnnouncementSetting = (TextView) findViewById(R.id.organize_card_announcement_setting);
        mOrganizeCardAnnouncementContent = (TextView) findViewById(R.id.organize_card_announcement_content);
        mOrganizeCardAnnouncementicon = (ImageView) findViewById(R.id.organize_card_announcement_text_icon);

        mOrganizeCardMsgSettingPanel = findViewById(R.id.organize_card_msg_setting_panel);
        checkbox_new_message_notify = (Switch) findViewById(R.id.checkbox_new_message_notify);
        mQueryHistory = findViewById(R.id.query_history);

        mChatSetTopBtn = (Switch) findViewById(R.id.organize_card_chat_top_togglebtn);

        // 聊天背景
        mChatBgSetPanel = findViewById(R.id.group_card_chatbg_setting_panel);
        mChatBgImageView = (ImageView) findViewById(R.id.group_card_chatbg_setting_content);

        mOrganizeCardClearMsgPanel = findViewById(R.id.organize_card_clear_msg_panel);
        mOrganizeCardQRCodePanel = findViewById(R.id.organize_card_qrcode_panel);
        mOrganizeCardAdministratorPanel = findViewById(R.id.organize_card_administrator_panel);
        mOrganizeCardAdministratorContent = (TextView) findViewById(R.id.organize_card_administrator_content);
        mOrganizeCardAllMenberPanel = findViewById(R.id.organize_card_all_menber_panel);
        mOrganizeCardAllMemberContent = (TextView) findViewById(R.id.organize_all_member_count_tv);

        // 群成员
        mOrganizeMembersManageFragment = (OrganizeMembersManageFragment) findFaragment(R.id.organize_card_members);

        mOrganizeCardQuitOrDissolve = (Button) findViewById(R.id.organize_card_quit_or_dissolve);

        // Each registered view sends its click to onClick, which dispatches on the view id.
        mOrganizeCardNamePanel.setOnClickListener(this);
        mOrganizeCardAnnouncementPanel.setOnClickListener(this);
        // The pin switch gets a click listener, not a checked-change listener, so onClick sets its
        // state from the session itself.
        mChatSetTopBtn.setOnClickListener(this);

        // 聊天背景
        mChatBgSetPanel.setOnClickListener(this);

        mOrganizeCardClearMsgPanel.setOnClickListener(this);
        mOrganizeCardQRCodePanel.setOnClickListener(this);
        mOrganizeCardAdministratorPanel.setOnClickListener(this);
        mOrganizeCardAllMenberPanel.setOnClickListener(this);
        mOrganizeCardQuitOrDissolve.setOnClickListener(this);
        mQueryHistory.setOnClickListener(this);
    }

    // 初始化标题栏内容
    @Override
    protected void initTitle(NavBarLayout titleBar) {
        titleBar.setTitle(R.string.organize_title);
        titleBar.setHomeAsUp(this);
    }

    /**
     * 获取群资料，创建者，管理者，群成员
     */
    @Override
    protected void initDate(Bundle savedInstanceState) {

        // The user_id extra carries the group id here, and a missing extra gives 0.
        mOrganizeId = getIntent().getLongExtra("user_id", 0);
        mSessionId = getIntent().getStringExtra("session_id");
        mOrganizeSession = IMControl.inst().getSessionById(mSessionId);
        // The rest of initDate reads fields of mOrganize directly, so this lookup must find the
        // group in the SDK's local store.
        mOrganize = Organizes.inst().get_detail_by_organize_id(mOrganizeId);

        popMenuWindowView = new PopupMenuWindow(this, true);
        // mContentLayout comes from the base class; the popup is positioned relative to it.
        popMenuWindowView.setAnchorView(mContentLayout);

        mOrganizeCardNameContent.setText(mOrganize.groupName);
        // 获取群成员列表
        mOrganizeMembers = Organizes.inst().get_Organize_members(mOrganize);
        self = Contacts.inst().get_personal_card();
        // self is appended only when the personal card exists, so the admin search below can also
        // match the local user.
        if (self != null) {
            mOrganizeMembers.add(self);
        }


        // 找群管理员资料
        for (TContact tContact : mOrganizeMembers) {
            long tempUid = (long) tContact.getUserId();
            if (mOrganize.admin == tempUid) {
                String displayNumber = tContact.getDisplayName();
                mOrganizeCardAdministratorContent.setText(displayNumber);
            }
        }

        // A non-empty announcement replaces the set prompt with the content view; an empty or null
        // one shows the prompt.
        if (!TextUtils.isEmpty(mOrganize.groupProclamation)) {
            mOrganizeCardAnnouncementSetting.setVisibility(View.GONE);
            mOrganizeCardAnnouncementContent.setVisibility(View.VISIBLE);
            mOrganizeCardAnnouncementContent.setText(mOrganize.groupProclamation);

        } else {
            mOrganizeCardAnnouncementSetting.setVisibility(View.VISIBLE);
            mOrganizeCardAnnouncementContent.setVisibility(View.GONE);
        }

        mOrganizeMembersManageFragment.setOrganize(mOrganize);
        // The label text is built as the localized prefix plus the count in parentheses, for
        // example a count of 12 gives the prefix followed by (12).
        mOrganizeCardAllMemberContent.setText(getString(R.string.all_organize_member) + "("
                + String.valueOf(Organizes.inst().get_organize_memeber_count(mOrganizeId)) + ")");
        // A msgType of 1 shows the switch on; any other value shows it off. The listener is
        // attached only after setChecked, so this first assignment does not send an update.
        // Toggling sends 1 when switched on and 2 when switched off.
        checkbox_new_message_notify.setChecked(mOrganize.msgType == 1);
        checkbox_new_message_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                updateOrganizeSetting(mOrganizeId, isChecked ? 1 : 2);

            }
        });

        // Without a session the pin switch keeps its layout default.
        if (null != mOrganizeSession) {
            mChatSetTopBtn.setChecked(mOrganizeSession.isTop());
        }
        // When no theme is stored for this group, the preview shows the first built-in theme icon.
        SessionTheme sessionTheme = IMControl.inst().getSessionThemeByPeerId(mOrganizeId);
        if (sessionTheme != null) {
            setSessionTheme(sessionTheme);
        } else {
            mChatBgImageView.setBackgroundResource(DefaultThemes.mLocalThemeIcons[0]);
        }
    }

    @Override
    protected boolean registerReceiver() {
        // Returning true makes the base class register a receiver whose filter setBroadcaseFilter
        // fills.
        return true;
    }

    /**
     * 监听广播
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter mFilter) {

        // Each action added here is one that onReceive dispatches on by name.
        mFilter.addAction("NOTIFY_ORGANIZE_LIST_REFRESH_UI");
        mFilter.addAction("NOTIFY_SDK_CONTACTS_LIST_CHANGED");
        mFilter.addAction("NOTIFY_ORGANIZE_MEMBER_INVITE");
        // 监听群信息更改的广播
        mFilter.addAction("NOTIFY_ORGANIZE_INFO_UPDATE");
        mFilter.addAction("NOTIFY_ORGANIZE_UPDATE_SET");
        // 监听群管理员变更的广播
        mFilter.addAction("NOTIFY_ORGANIZE_UPDATE_ADMIN");
        mFilter.addAction("NOTIFY_ORGANIZE_DISMISS");
        mFilter.addAction("NOTIFY_ORGANIZE_UPDATA_ADMIN_RECEIVED");
        mFilter.addAction("NOTIFY_SESSION_CLEAR_MSG");
        mFilter.addAction("NOTIFY_ORGANIZE_QUIT");
        mFilter.addAction("NOTIFY_ORGANIZE_MEMBER_COUNT_CHANGED");
        mFilter.addAction("NOTIFY_ORGANIZE_MEMBER_CHANGED");
        mFilter.addAction("NOTIFY_ORGANIZE_CREATER_CHANGED");
    }

    /**
     * onReceive来处理广播，status 1048579 为成功，1048580 为失败
     */
    @Override
    public void onReceive(String action, int status, Bundle data) {

        // 监听退群或者修改群资料的广播
        Trace.F(action);
        // Refresh and contact-change broadcasts reload the group and member count regardless of
        // status or group id.
        if ("NOTIFY_ORGANIZE_LIST_REFRESH_UI".equals(action)
                || "NOTIFY_SDK_CONTACTS_LIST_CHANGED".equals(action)) {
            updateGroupInfo();
        } else if ("NOTIFY_ORGANIZE_KICK_USER".equals(action)) {
            /**
             * 剔除成功后刷新群资料
             */
            if (data.getLong("organize_id") != mOrganize.groupId) {
                return;
            }
            if (status == 1048579) {
                updateGroupInfo();
            }
        } else if ("NOTIFY_SESSION_CLEAR_MSG".equals(action)) {
            // Only a clear for this group closes the progress dialog opened by the clear-message
            // confirmation. A failure closes it without a message, and a success shows a toast.
            if (data.getLong("user_id") != mOrganizeId) {
                return;
            }
            dismissProgressDialog();
            if (status == 1048580) {
            } else if (status == 1048579) {
                ToastUtils.showLongToast(this, R.string.general_operation_successful);
            }
        } else if ("NOTIFY_ORGANIZE_INFO_UPDATE".equals(action)) {// 监听更新群资料
            // On success for this group, the record is reloaded and the name and announcement are
            // redrawn.
            if (status == 1048579) {
                long organizeId = data.getLong("organize_id");
                if (organizeId == mOrganizeId) {
                    mOrganize = Organizes.inst().get_detail_by_organize_id(organizeId);
                    refreshOrganizeInfo();
                }
            } else if (status == 1048580) {
                // The failure text depends on the SDK connection state: state 2 gets the
                // modify-info text, and any other state gets the generic failure text.
                if (SDKApp.app().get_connect_state() != 2) {
                    ToastUtils.showShortToast(this, getString(R.string.general_operation_failed));
                } else {
                    ToastUtils.showShortToast(this, getString(R.string.obvalin_str_modify_organize_info_failed));
                }
            } else if (status == 1048577) {
                // Status 1048577 reloads and redraws the same way as success.
                long organizeId = data.getLong("organize_id");
                if (organizeId == mOrganizeId) {
                    mOrganize = Organizes.inst().get_detail_by_organize_id(organizeId);
                    refreshOrganizeInfo();
                }
            }
            // 监听更改群设置成功的广播
        } else if ("NOTIFY_ORGANIZE_UPDATE_SET".equals(action)) {
            // Success changes only the cached msgType. The switch is not set again here, so it
            // keeps the state the user toggled.
            long organizeId = data.getLong("organize_id");
            if (status == 1048579) {
                int setType = data.getInt("status");
                if (organizeId == mOrganizeId) {
                    mOrganize.msgType = setType;
                }
            } else {
                // failed
                ToastUtils.showShortToast(this, getString(R.string.obvalin_str_modify_failed));
            }
            // 监听解散群成功的广播
        } else if ("NOTIFY_ORGANIZE_DISMISS".equals(action)) {
            // The progress dialog closes for every dismiss broadcast, whatever its group or
            // status.
            dismissProgressDialog();
            if (status == 1048579) {
                long organizeId = data.getLong("organize_id");
                long userId = data.getLong("user_id");
                if (organizeId == mOrganizeId) {
                    // The toast depends on who dissolved the group: the local user, or another
                    // member, in which case the current group name is put into the message. In
                    // both cases the screen then closes.
                    if (userId == self.getUserId()) {
                        ToastUtils.showShortToast(this, getString(R.string.obvalin_str_organize_dismiss_success));
                    } else {
                        ToastUtils.showShortToast(this, String.format(RCSAppContext.getInstance().getContext().getString(R.string.obvalin_str_dismiss_organize_by_admin), mOrganizeCardNameContent.getText()));
                    }
                    finish();
                }
// 解散群失败
            } else if (status == 1048580) {
                // A failure shows a toast only to the creator, the only user who can start a
                // dissolve from this screen.
                if (mOrganize.creatorId == self.getUserId()) {
                    ToastUtils.showShortToast(this, R.string.obvalin_str_organize_dismiss_failed);
                }
            }
            // 退出群成功的广播
        } else if ("NOTIFY_ORGANIZE_QUIT".equals(action)) {
            dismissProgressDialog();
            long organizeId = data.getLong("organize_id");
            // The screen closes only after a successful quit of this group; the progress dialog
            // closes in every case.
            if (status == 1048579 && organizeId == mOrganizeId) {
                finish();
            }
// 群成员改变的广播
        } else if ("NOTIFY_ORGANIZE_MEMBER_CHANGED".equals(action)
                || "NOTIFY_ORGANIZE_MEMBER_COUNT_CHANGED".equals(action)) {
            // Member and count changes rebuild the cached list with self appended and refresh the
            // count label; the fragment is not updated here.
            long organizeId = data.getLong("organize_id");
            if (organizeId == mOrganizeId) {
                mOrganizeMembers = Organizes.inst().get_Organize_members(mOrganize);
                // 添加自己到群成员列表中
                mOrganizeMembers.add(self);
                mOrganizeCardAllMemberContent.setText(getString(R.string.all_organize_member) + "("
                        + String.valueOf(Organizes.inst().get_organize_memeber_count(mOrganizeId)) + ")");
            }
            // 更改群管理员成功的广播
        } else if (("NOTIFY_ORGANIZE_UPDATE_ADMIN".equals(action) || "NOTIFY_ORGANIZE_UPDATA_ADMIN_RECEIVED".equals(action))
                && status == 1048579) {
            // Admin changes are handled only on success and only for this group.
            long organizeId = data.getLong("organize_id");
            if (organizeId == mOrganize.groupId) {
                // 1:解除管理员的角色  0:成为管理员的角色
                byte changeRole = data.getByte("status");
                // 成为管理员
                if (changeRole == (byte) 0x00) {
                    // The new admin id comes from user_id, and the members are fetched again so
                    // that the scan below can find the admin's display name.
                    mOrganize.admin = data.getLong("user_id");
                    mOrganizeMembers = Organizes.inst().get_Organize_members(mOrganize);
                    if (self != null) {
                        // 添加自己到群成员列表中
                        mOrganizeMembers.add(self);
                    }
                    // 找群管理员资料
                    for (TContact tContact : mOrganizeMembers) {
                        long tempUid = (long) tContact.getUserId();
                        if (mOrganize.admin == tempUid) {
                            String displayNumber = tContact.getDisplayName();
                            mOrganizeCardAdministratorContent.setText(displayNumber);
                        }
                    }
                    // 解除管理员的角色
                } else if ((byte) 0x01 == changeRole) {
                    // With admin set to 0, the admin panel's click handler finds no member and
                    // shows its notice dialog.
                    mOrganize.admin = 0;
                    mOrganizeCardAdministratorContent.setText(R.string.click_set);
                }
            }
        } else if ("NOTIFY_ORGANIZE_CREATER_CHANGED".equals(action)) {
            // After a creator change, only the new creator sees the administrator panel, and the
            // fragment receives the updated record.
            if (status == 1048579) {
                long groupId = data.getLong("organize_id");
                if (groupId == mOrganize.groupId) {
                    mOrganize.creatorId = data.getLong("user_id");
                    if (mOrganize.creatorId == self.getUserId()) {
                        mOrganizeCardAdministratorPanel.setVisibility(View.VISIBLE);
                    } else {
                        mOrganizeCardAdministratorPanel.setVisibility(View.GONE);
                    }
                    mOrganizeMembersManageFragment.setOrganize(mOrganize);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the same visibility rule as initDate. The content text is set even when the
     * announcement is empty, so a stale text does not remain in the hidden view.
     */
    private void refreshOrganizeInfo() {
        String name = mOrganize.groupProclamation;
        if (!TextUtils.isEmpty(name)) {
            mOrganizeCardAnnouncementSetting.setVisibility(View.GONE);
            mOrganizeCardAnnouncementContent.setVisibility(View.VISIBLE);
        } else {
            mOrganizeCardAnnouncementSetting.setVisibility(View.VISIBLE);
            mOrganizeCardAnnouncementContent.setVisibility(View.GONE);
        }

        mOrganizeCardAnnouncementContent.setText(name);
        mOrganizeCardNameContent.setText(mOrganize.groupName);
    }

    @Override
    public void onClick(View v) {
        // 群名称
        if (v.getId() == R.id.organize_card_name_panel) {
            // Only the creator or the admin may rename the group; other users get an informational
            // dialog. The current name is taken from the label.
            if (!mOrganize.isSelfCreator() && mOrganize.admin != self.getUserId()) {
                DialogFactory.createYesNoWarningDialog(this, 0, null, getString(R.string.set_organize_name_toast), getString(R.string.i_know), "", 0, null);
            } else {
                Intent intent = new Intent(this, OrganizeSetNameActivity.class);
                intent.putExtra("group_id", mOrganizeId);
                intent.putExtra("name", mOrganizeCardNameContent.getText());
                startActivity(intent);
            }

            // 群公告
        } else if (v.getId() == R.id.organize_card_announcement_panel) {
            // The label text is passed as the current announcement.
            String name = mOrganizeCardAnnouncementContent.getText().toString();
            // Anyone may open the announcement screen once an announcement exists. While it is
            // empty, only the creator or the admin may open it to write one.
            if (!TextUtils.isEmpty(mOrganize.groupProclamation) || mOrganize.isSelfCreator() || mOrganize.admin == self.getUserId()) {
                Intent intent = new Intent();
                intent.setClass(this, OrganizeAnnouncementActivity.class);
                intent.putExtra("group_id", mOrganizeId);
                intent.putExtra("name", name);
                startActivity(intent);
            } else {
                DialogFactory.createYesNoWarningDialog(this, 0, null, getString(R.string.set_organize_announcement_toast), getString(R.string.i_know), "", 0, null);

            }

            // 消息设置：无操作
        } else if (v.getId() == R.id.organize_card_msg_setting_panel) {

            // 清空聊天
        } else if (v.getId() == R.id.organize_card_clear_msg_panel) {
            // After confirmation a progress dialog stays open until NOTIFY_SESSION_CLEAR_MSG
            // arrives for this group.
            DialogFactory.createWarningDialog(this, 0, getString(R.string.chat_setting_clearup), getString(R.string.organize_setting_poppup), getString(R.string.clear_tv),
                    getString(R.string.common_cancel), null, 0, new DialogFactory.WarningDialogListener() {

                        @Override
                        public void onWarningDialogOK(int requestCode) {
                            showProgressDialog(0, 0, true, false, null);
                            // 清空消息记录
                            IMControl.inst().clearMessage(mOrganizeSession);
                        }

                        @Override
                        public void onWarningDialogMiddle(int requestCode) {

                        }

                        @Override
                        public void onWarningDialogCancel(int requestCode) {

                        }
                    }, true).show();

            // 二维码
        } else if (v.getId() == R.id.organize_card_qrcode_panel) {
            gotoQRCode();

            // 聊天置顶
        } else if (v.getId() == R.id.organize_card_chat_top_togglebtn) {
            // The switch is set to the opposite of the session's current top state, and then the
            // session is passed to setupTop. With no session id or no session, this branch does
            // nothing.
            if (!TextUtils.isEmpty(mSessionId)) {
                if (null != mOrganizeSession) {
                    mChatSetTopBtn.setChecked(!mOrganizeSession.isTop());
                    IMControl.inst().setupTop(mOrganizeSession);
                }
            }
        } else if (v.getId() == R.id.group_card_chatbg_setting_panel) {
            // The chosen theme comes back through onActivityResult under
            // REQUEST_CODE_GROUPCHAT_THEME_SET.
            Intent intent = new Intent(this, SessionThemeSettingActivity.class);
            intent.putExtra("user_id", mOrganizeId);
            startActivityForResult(intent, REQUEST_CODE_GROUPCHAT_THEME_SET);

            // 群管理员
        } else if (R.id.organize_card_administrator_panel == v.getId()) {
            // The creator opens the administrator picker. Any other user sees the current admin's
            // profile, or a notice dialog when no member matches the admin id.
            if (mOrganize.isSelfCreator()) {
                Intent intent = new Intent();
                intent.setClass(this, OrganizeSetAdministratorActivity.class);
                intent.putExtra("session_id", mSessionId);
                startActivity(intent);
            } else {
                TContact member = null;
                for (TContact tContact : mOrganizeMembers) {
                    long tempUid = tContact.getUserId();
                    if (mOrganize.admin == tempUid) {
                        member = tContact;
                    }
                }
                if (member != null) {
                    Intent intent = new Intent();
                    intent.putExtra("userId", member.getUserId());
                    intent.setClass(this, OthersDataActivity.class);
                    startActivity(intent);
                } else {
                    DialogFactory.createYesNoWarningDialog(this, 0, null, getString(R.string.set_organize_administrator_toast), getString(R.string.i_know), "", 0, null);

                }
            }
            // 全部群成员
        } else if (R.id.organize_card_all_menber_panel == v.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, OrganizeMemberActivity.class);
            intent.putExtra("session_id", mSessionId);
            startActivity(intent);

            // 退出或者解散群
        } else if (R.id.organize_card_quit_or_dissolve == v.getId()) {
            // Three cases. A creator with other members must transfer ownership first, a creator
            // who is alone may dissolve the group, and everyone else quits. Because self is
            // appended to the list, a size of 1 means the SDK returned no other members.
            if (self.getUserId() == mOrganize.creatorId && mOrganizeMembers.size() > 1) {
                changeCreator(mOrganize.groupId);
            } else if (self.getUserId() == mOrganize.creatorId && mOrganizeMembers.size() == 1) {

                DialogFactory.createWarningDialog(this, 0, null, getString(R.string.organize_is_dissolve), getString(R.string.organize_dissolve),
                        getString(R.string.common_cancel), null, 0, new DialogFactory.WarningDialogListener() {

                            @Override
                            public void onWarningDialogOK(int requestCode) {
                                showProgressDialog(0, 0, true, false, null);
                                // 解散群
                                Organizes.inst().dismissOrganize(mOrganize);
                            }

                            @Override
                            public void onWarningDialogMiddle(int requestCode) {

                            }

                            @Override
                            public void onWarningDialogCancel(int requestCode) {

                            }
                        }, true).show();
            } else {
                DialogFactory.createWarningDialog(this, 0, getString(R.string.organize_setting_quit), getString(R.string.organizechat_quit_popup),
                        getString(R.string.cake_exit_string), getString(R.string.common_cancel), null, 0, new DialogFactory.WarningDialogListener() {

                            @Override
                            public void onWarningDialogOK(int requestCode) {
                                showProgressDialog(0, 0, true, false, null);
                                // 退出群
                                Organizes.inst().quit_organize(mOrganize);
                                // A pinned session is passed to setupTop only while isTop() is
                                // true.
                                if (mOrganizeSession != null && mOrganizeSession.isTop()) {
                                    IMControl.inst().setupTop(mOrganizeSession);
                                }
                                // The group's chat theme is replaced by the adapter's first theme,
                                // marked with status 3 for this group id.
                                SessionThemeAdapter adapter = new SessionThemeAdapter(getApplicationContext());
                                SessionTheme theme = (SessionTheme) adapter.getItem(0);
                                theme.userId = mOrganizeId;
                                theme.status = 3;
                                IMControl.inst().setSessionTheme(theme);
                            }

                            @Override
                            public void onWarningDialogMiddle(int requestCode) {

                            }

                            @Override
                            public void onWarningDialogCancel(int requestCode) {

                            }
                        }, true).show();
            }

            // 查询历史消息记录
        } else if (v.getId() == R.id.query_history) {
            queryHistory();
        }
    }

    // 查询历史消息记录
    private void queryHistory() {
        // The picker opens on today's date, and the maximum is the current time, so no later day
        // can be chosen.
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerTheme, mdateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    // datePickerDialog的监听类
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based, like GregorianCalendar's, so monthOfYear passes
            // through unchanged. The resulting time is midnight at the start of the chosen day in
            // the default time zone.
            GregorianCalendar gc = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            // queryMessageByDate returns the id of a message to open the group chat at, or an
            // empty value when that date has none, which shows the no-history toast.
            String messageId = RCSAppContext.getInstance().getSessionManager().queryMessageByDate(mSessionId, gc.getTime().getTime());
            if (!TextUtils.isEmpty(messageId)) {
                SDKApi.inst().intoOrganizeChat(OrganizeCardActivity.this, mOrganizeId, messageId);
            } else {
                ToastUtils.showShortToast(OrganizeCardActivity.this, R.string.no_history);
            }
        }
    };

    // 跳转到二维码查看界面
    private void gotoQRCode() {

        Intent i = new Intent(OrganizeCardActivity.this, ContactQRCodeEncodeActivity.class);
        // The QR payload is fetched from the SDK for this group id each time the screen is opened.
        i.putExtra("ENCODE_DATA", Organizes.inst().getOrganizeQRCode(mOrganizeId));
        i.putExtra("status", false);
        i.putExtra("group_id", mOrganizeId);
        startActivity(i);
    }

    /**
     * 判断是否是自己的
     *
     * @param user
     * @return
     */
    private boolean isMySelf(TContact user) {
        // The personal card is fetched again on each call; when there is none, every user compares
        // as not the local user.
        TContact mySelf = Contacts.inst().get_personal_card();
        if (null == mySelf) {
            return false;
        }

        long myId = mySelf.getUserId();
        if (user.getUserId() == myId) {
            return true;
        } else {
            return false;
        }
    }

    private void showGroupMsgSettingDialog() {

        // Each call adds three items to the shared popup and then shows it. Item clicks come back
        // through onPopMenuItemClick, which dismisses the popup.
        popMenuWindowView.addMenuItem(getString(R.string.group_setting_alert), false,
                MENU_ITEM_ID_RECEIVE_AND_NOTIFY_GROUP_MSG);
        popMenuWindowView.addMenuItem(getString(R.string.group_setting_receive), false,
                MENU_ITEM_ID_RECEIVE_NOT_NOTIFY_GROUP_MSG);
        popMenuWindowView.addMenuItem(getString(R.string.group_setting_reject), false,
                MENU_ITEM_ID_REJECT_GROUP_MSG);
        popMenuWindowView.setItemListener(this);

        popMenuWindowView.show();
    }


    /**
     * 更新群资料
     */
    private void updateGroupInfo() {
        // Reloads the record by the cached group id. A null reload means the group no longer
        // exists locally, so the screen closes.
        if (null == mOrganize) {
            return;
        }

        // 更新内存中的群组信息
        mOrganize = Organizes.inst().get_detail_by_organize_id(mOrganize.groupId);

        if (null == mOrganize) {
            finish();
            return;
        }
        mOrganizeMembersManageFragment.refreshGroupMember();

        mOrganizeCardAllMemberContent.setText(getString(R.string.all_organize_member) + "("
                + String.valueOf(Organizes.inst().get_organize_memeber_count(mOrganizeId)) + ")");
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the members fragment's edit mode; only a later press leaves the
        // screen.
        if (mOrganizeMembersManageFragment.isEditMode()) {
            // 退出编辑模式
            mOrganizeMembersManageFragment.visibleMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPopMenuItemClick(int itemId) {
        popMenuWindowView.dismiss();

        // Values outside the three menu ids fall through to default and send nothing.
        switch (itemId) {
            case MENU_ITEM_ID_RECEIVE_AND_NOTIFY_GROUP_MSG: {
                updateOrganizeSetting(mOrganizeId, 1);
                break;
            }

            case MENU_ITEM_ID_RECEIVE_NOT_NOTIFY_GROUP_MSG: {
                updateOrganizeSetting(mOrganizeId, 2);
                break;
            }

            case MENU_ITEM_ID_REJECT_GROUP_MSG: {
                updateOrganizeSetting(mOrganizeId, 3);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void updateOrganizeSetting(long groupId, int msgType) {
        // Only sends the request. mOrganize.msgType changes when NOTIFY_ORGANIZE_UPDATE_SET
        // reports success.
        Organizes.inst().updateOrganizeSet(groupId, msgType);
    }

    /**
     * Four steps chained with Flow: a notice dialog, a single-choice selector of members, a
     * confirmation dialog naming the chosen member, and then the server request. Each step moves
     * on by calling next with its result, or stops with error. Cancelling a dialog or the selector
     * calls neither, so the chain goes no further.
     */
    private void changeCreator(final long groupId) {
        // 保存当前上下文
        final List<WeakReference<Context>> currentContext = new ArrayList<WeakReference<Context>>();
        currentContext.add(new WeakReference<Context>(OrganizeCardActivity.this));

        // 使用工作流进行操作
        Flow.create(new BaseAction<Void, Void>() {
            @Override
            public void call(Void data) {
                // 开始
                DialogFactory.createWarningDialog(OrganizeCardActivity.this, 0, null,
                        "群主需转让群主权限后才能退出群组，请先转让群主权限后再操作。", getString(R.string.common_ok),
                        getString(R.string.common_cancel), null, 0, new DialogFactory.WarningDialogListener() {
                            @Override
                            public void onWarningDialogOK(int requestCode) {
                                next(null);
                            }

                            @Override
                            public void onWarningDialogCancel(int requestCode) {

                            }

                            @Override
                            public void onWarningDialogMiddle(int requestCode) {

                            }
                        }).show();
            }
        }).next(new BaseAction<Void, BlockDialogData<Long>>() {
            @Override
            public void call(Void ignore) {
                // onSingleSelected passes on the selector's context, the chosen user id and the
                // selector's finish handle, so the final step can close the selector after a
                // success.
                new SingleSelectorWrapper<Long, Object>()
                        .setDataProvider(new ChangeCreatorProvider(groupId))
                        .startActivity(OrganizeCardActivity.this, new BaseSelector.IBlockedSelectResult<Long>() {
                            @Override
                            public void onSingleSelected(Context context, Long result, BaseSelector.ISelectFinish finish) {
                                // 记录activity
                                currentContext.set(0, new WeakReference<Context>(context));
                                // 开始一个等待用户确认的过程
                                next(new BlockDialogData<Long>(context, result, finish));
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onMultiSelected(Context context, List<Long> results, List<Long> removes, BaseSelector.ISelectFinish finish) {

                            }
                        });
            }
        }).next(new BaseAction<BlockDialogData<Long>, BlockDialogData<Long>>() {
            @Override
            public void call(final BlockDialogData<Long> data) {
                // 使用阻塞对话框要求用户确认真的要转让群主？
                TContact contact = Contacts.inst().get_contact_detail(data.data);
                if (contact == null) {
                    // 内存中没有对应的Contact
                    error(-1, "获取联系人信息失败");
                } else {
                    // 阻塞对话框，用户点击了确实才开始执行下一步
                    DialogFactory.createWarningDialog(data.context, 0, null,
                            getString(R.string.organize_change_creator, contact.getDisplayName()),
                            getString(R.string.common_ok), getString(R.string.common_cancel), 0, new DialogFactory.WarningDialogListener() {
                                @Override
                                public void onWarningDialogOK(int requestCode) {
                                    next(data);
                                }

                                @Override
                                public void onWarningDialogCancel(int requestCode) {

                                }

                                @Override
                                public void onWarningDialogMiddle(int requestCode) {

                                }
                            }).show();
                }
            }
        }).next(new BaseAction<BlockDialogData<Long>, BlockDialogData<Long>>() {
            @Override
            public void call(final BlockDialogData<Long> data) {
                // 执行转让群主请求
                RCSAppContext.getInstance().getOrganizeManager().ChangeOrganizeCreator(groupId, data.data, new CakeCallback.ISimpleCallBack() {
                    @Override
                    public void onSuccess() {
                        // 执行成功，继续执行流程即可
                        next(data);
                    }

                    @Override
                    public void onError(int code, String cause) {
                        // 执行失败，报告错误
                        error(code, "转让群主失败：" + cause);
                    }
                });
            }
        }).start(new CakeCallback.ICallBack<BlockDialogData<Long>>() {
            @Override
            public void onSuccess(BlockDialogData<Long> data) {
                // 成功完成
                ToastUtils.showShortToast(data.context, "转让群主成功");
                // 关闭上次Selector
                data.finish.onSelectFinish();
            }

            @Override
            public void onError(int code, String cause) {
                // 执行期间出错
                ToastUtils.showShortToast(currentContext.get(0).get(), cause);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data from the theme screen applies the theme, and that same
        // result is passed on as this activity's own result.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_GROUPCHAT_THEME_SET) {
                if (null != data) {
                    final SessionTheme theme = data.getParcelableExtra("chat_theme");
                    setSessionTheme(theme);
                    setResult(resultCode, data);
                }
            }
        }
    }

    /**
     * 设置聊天背景
     *
     * @param theme
     */
    private void setSessionTheme(SessionTheme theme) {
        // For a built-in theme, themePath holds an index into mLocalThemeIcons as text, for
        // example "0" selects the first icon. Any other theme loads a bitmap from iconPath. A null
        // theme changes nothing.
        if (theme != null) {
            if (theme.isInnerResource) {
                mChatBgImageView.setBackgroundResource(DefaultThemes.mLocalThemeIcons[Integer.parseInt(theme.themePath)]);
            } else {
                mChatBgImageView.setBackgroundDrawable(BitmapDrawable.createFromPath(theme.iconPath));
            }
        }
    }

    // 改变群主，选择页面DataProvider
    private static class ChangeCreatorProvider extends OrganizeMemberDataProvider {
        public ChangeCreatorProvider(long groupId) {
            super(groupId);
        }

        // 排除自己，自己不能转让群给自己
        @Override
        public void getList(ISelectorGetListResult<List<TContact>> callback) {
            // A null callback produces no result at all.
            if (callback == null) return;
            List<TContact> sourceList = Organizes.inst().get_Organize_members(mOrganize);
            long currentIm = RCSAppContext.getInstance().getSelfContact().getUserId();
            // Removes the first entry whose id matches the local user. The break right after the
            // removal stops the for-each before it advances over the changed list.
            for (TContact tempTContact : sourceList) {
                if (tempTContact.getUserId() == currentIm) {
                    sourceList.remove(tempTContact);
                    break;
                }
            }
            onReturnGetListResult(callback, sourceList, false);
        }
    }

    // 改变群主，对话框检测处理类
    private static class BlockDialogData<T> {
        Context context;
        T data;
        BaseSelector.ISelectFinish finish;

        public BlockDialogData(Context context, T data, BaseSelector.ISelectFinish finish) {
            this.context = context;
            this.data = data;
            this.finish = finish;
        }
    }
}
