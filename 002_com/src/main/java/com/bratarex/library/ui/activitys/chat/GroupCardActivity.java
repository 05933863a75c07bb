/*
 * Shows and edits one group chat's settings screen: the group's name, the user's own nickname in
 * it, members, QR code, pinning, nickname display, message notification, chat background, clearing
 * and searching history, and quitting. initDate loads the group, its session and its theme from
 * the group id and session id in the launching intent, then fills the views that findViewById
 * wired to onClick. Most edits start an SDK call or a child activity; SDK results come back as
 * broadcast actions handled in onReceive, and child screens return through onActivityResult. The
 * fields mGroupId, mRcsGroup and mGroupSession are the shared state that all these paths read and
 * refresh.
 */
package com.bratarex.library.ui.activitys.chat;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionTheme;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.SDKApp;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.DataProviderConsts;
import com.bratarex.library.ui.activitys.contactselector.provider.GroupMemberDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundMultiSelectorWrapper;
import com.bratarex.library.ui.activitys.contactselector.wrapper.MultiSelectorWrapper;
import com.bratarex.library.ui.activitys.group.ChatPictureHistoryFragment;
import com.bratarex.library.ui.activitys.group.ContactQRCodeEncodeActivity;
import com.bratarex.library.ui.activitys.group.GroupMembersManageFragment;
import com.bratarex.library.ui.activitys.group.TextElementEditActivity;
import com.bratarex.library.ui.activitys.setting.DefaultThemes;
import com.bratarex.library.ui.activitys.setting.SessionThemeAdapter;
import com.bratarex.library.ui.activitys.setting.SessionThemeSettingActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.PopupMenuWindow;
import com.bratarex.library.utils.NetworkUtils;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * 群资料
 */
public class GroupCardActivity extends BaseActivity implements
		View.OnClickListener, PopupMenuWindow.OnPopMenuItemClickListener, GroupMembersManageFragment.OnOperationListener
{
	private static final String TAG = GroupCardActivity.class.getSimpleName();

	/**
	 * The three request codes tell onActivityResult which child screen returned: theme picker,
	 * group name editor or nickname editor.
	 */
	private static final int REQUEST_CODE_GROUPCHAT_THEME_SET = 0;

	private static final int REQUEST_CODE_GROUPCHAT_NAME = 1;

	private static final int REQUEST_CODE_GROUPCHAT_NICKNAME = 2;

	private Switch checkbox_new_message_notify;

	private TextView mAllMemberCountTv;

	private ChatPictureHistoryFragment mChatPictureHistoryFragment;

	private GroupMembersManageFragment.GroupMemberFragmentListener memberFragmentListener = new GroupMembersManageFragment.GroupMemberFragmentListener()
	{
		@Override
		public void memberCountChange(int count)
		{
			// Adds one to the count the member fragment reports before showing it, so a reported
			// count of 4 shows as "(5)".
			mAllMemberCountTv.setText(getString(R.string.all_group_member) + "(" + (count + 1) + ")");
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{

		super.onSaveInstanceState(savedInstanceState);

		// Saves the pending portrait image URI under "imageUri" so onCreate can read it back after
		// the activity is recreated.
		savedInstanceState.putParcelable("imageUri", mUpdatePortraitImgUri);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A fresh launch has no saved state, so mUpdatePortraitImgUri stays null; after recreation
		// it gets the URI saved under the same key.
		if (savedInstanceState != null)
		{

			mUpdatePortraitImgUri = (Uri) savedInstanceState.get("imageUri");

		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.obvalin_activity_group_card;
	}

	private long mGroupId;

	private String mSessionId;

	private View mGroupNamePanel = null;

	private View mGroupQRCodePanel = null;

	private Switch mChatSetTopBtn = null;

	private Switch mShowNickNameBtn = null;

	private View mChatBgSetPanel = null;

	private View mClearMsgPanel = null;

	private View mQueryHistory = null;

	private Button mQuitOrDissolve = null;

	private Uri mUpdatePortraitImgUri;

	private View mGroupNickNamePanel = null;
	private TextView mNickNameText;

	@Override
	protected void findViewById() {

		mGroupNamePanel = findViewById(R.id.group_card_name_panel);

		mGroupQRCodePanel = findViewById(R.id.group_card_qrcode_panel);

		mChatSetTopBtn = (Switch) findViewById(R.id.group_card_chat_top_togglebtn);

		mShowNickNameBtn =(Switch) findViewById(R.id.group_card_show_nickname_togglebtn);

		mChatBgSetPanel = findViewById(R.id.group_card_chatbg_setting_panel);

		mClearMsgPanel = findViewById(R.id.group_card_clear_msg_panel);

		mQuitOrDissolve = (Button) findViewById(R.id.group_card_quit_or_dissolve);
		checkbox_new_message_notify=(Switch) findViewById(R.id.checkbox_new_message_notify);
		mGroupName = (TextView) findViewById(R.id.group_card_name_content);

		mChatBgImageView = (ImageView) findViewById(R.id.group_card_chatbg_setting_content);

		// The member list and picture history are fragments found in the layout, not views, so
		// they are looked up by id through the base class helper.
		mGroupMembersManageFragment = (GroupMembersManageFragment) findFaragment(R.id.group_card_members);

		mChatPictureHistoryFragment=(ChatPictureHistoryFragment) findFaragment(R.id.chat_picture_history_fragment);

		mAllMemberCountTv = (TextView) findViewById(R.id.all_member_count_tv);

		mQueryHistory = findViewById(R.id.query_history);
		
		mGroupNickNamePanel =  findViewById(R.id.group_card_nick_name_panel);
		mNickNameText = (TextView) findViewById(R.id.group_card_nick_name_content);
		// Every panel and button that gets this activity as its click listener is dispatched by id
		// in onClick.
		mGroupNickNamePanel.setOnClickListener(this);
		
		mGroupNamePanel.setOnClickListener(this);

		mGroupQRCodePanel.setOnClickListener(this);

		mChatSetTopBtn.setOnClickListener(this);

		mChatBgSetPanel.setOnClickListener(this);

		mClearMsgPanel.setOnClickListener(this);

		mQuitOrDissolve.setOnClickListener(this);

		mQueryHistory.setOnClickListener(this);

		findViewById(R.id.group_card_all_menber).setOnClickListener(this);
		
		// Registers this activity, which implements OnOperationListener, with the member fragment;
		// onAdd and onDelete below are its callbacks.
		mGroupMembersManageFragment.setOnAddListener(this);

	}

	@Override
	protected void initTitle(NavBarLayout navbar) {
		navbar.setTitle(R.string.group_setting_title);
		navbar.setHomeAsUp(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

		// A missing "user_id" extra leaves mGroupId at 0, which makes the group-dependent block
		// below skip loading the group.
		mGroupId = getIntent().getLongExtra("user_id", 0);

		mSessionId = getIntent().getStringExtra("session_id");

		{
			// A null theme for this group means none has been set, so the first built-in theme
			// icon is shown as the default.
			SessionTheme runtimeTheme = IMControl.inst().getSessionThemeByPeerId(mGroupId);

			if (runtimeTheme != null)
			{
				setSessionTheme(runtimeTheme);
			}
			else
			{
				mChatBgImageView.setBackgroundResource(DefaultThemes.mLocalThemeIcons[0]);

			}
		}


		// The popup menu is built once and anchored to the content layout;
		// showGroupMsgSettingDialog adds its items and shows it.
		popMenuWindowView = new PopupMenuWindow(GroupCardActivity.this, true);

		popMenuWindowView.setAnchorView(mContentLayout);
		// Without a session id the picture history gets no session and mGroupSession stays null,
		// which disables the pin toggle and skips message clearing on quit.
		if (!TextUtils.isEmpty(mSessionId))
		{
			mChatPictureHistoryFragment.setSessionId(mSessionId);
			mGroupSession = IMControl.inst().getSessionById(mSessionId);
		}

		if (mGroupId !=0)
		{
			// Loads the group details only when they are not cached yet; later updates replace
			// mRcsGroup in onReceive.
			if (mRcsGroup == null)
			{
				mRcsGroup = Groups.inst().get_detail_by_group_id(mGroupId);
			}

			mGroupName.setText(mRcsGroup.groupName);

			// Nickname shown, in order: the group manager's stored nickname for the current user
			// if it is non-empty, otherwise the personal card nickname when the group has no
			// nickname set.
			if (TextUtils.isEmpty(mRcsGroup.groupNickName))
			{
				mNickNameText.setText(Contacts.inst().get_personal_card().getNickName());
			}
			String nickName = RCSAppContext.getInstance().getGroupManager().getGroupNickName(mGroupId, Contacts.inst().get_personal_card().getUserId());
			if (!TextUtils.isEmpty(nickName))
			{
				mNickNameText.setText(RCSAppContext.getInstance().getGroupManager().getGroupNickName(mGroupId, Contacts.inst().get_personal_card().getUserId()));
			}
			// The fragment is activated before it receives the group, and the member count label
			// is filled from the SDK's count for that group.
			mGroupMembersManageFragment.setActive(true);
			mGroupMembersManageFragment.setGroup(mRcsGroup);

			mAllMemberCountTv.setText(getString(R.string.all_group_member) + "(" + Groups.inst().get_group_memeber_count(mRcsGroup) + ")");

		}

		if (mGroupSession != null)
		{
			mChatSetTopBtn.setChecked(mGroupSession.isTop());
		}

		// Set before the listener is attached, so opening the screen does not write the nickname
		// setting back.
		mShowNickNameBtn.setChecked(RCSAppContext.getInstance().getGroupManager().isShowNickName(mGroupId));

		mShowNickNameBtn.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(final CompoundButton buttonView,
										 final boolean isChecked)
			{
				RCSAppContext.getInstance().getGroupManager().setShowNickName(mGroupId, isChecked);
			}
		});

		// Checked means msgType is 1 (receive and notify). As with the nickname switch, this is set
		// before the listener, so opening the screen sends no update.
		if (mRcsGroup != null)
		{
			checkbox_new_message_notify.setChecked(mRcsGroup.msgType==1);
		}

		checkbox_new_message_notify
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked)
					{
						// Checked sends 1 and unchecked sends 2, which matches how the initial
						// checked state is read from msgType.
						updateGroupSetting(mGroupId, isChecked?1:2);
					}
				});

	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		// Each action added here has its own branch in onReceive.
		intentFilter.addAction("NOTIFY_GROUP_QUIT");
		intentFilter.addAction("NOTIFY_GROUP_MEMBER_INVITE");
		intentFilter.addAction("NOTIFY_GROUP_UPDATE");
		intentFilter.addAction("NOTIFY_SESSION_CLEAR_MSG");
		intentFilter.addAction("NOTIFY_GET_CARD");
		intentFilter.addAction("NOTIFY_GROUP_MEMBER_CHANGED");
		intentFilter.addAction("NOTIFY_GROUP_KICK_USER");
		intentFilter.addAction("NOTIFY_GROUP_SELF_NICK_UPDATE");
		intentFilter.addAction("NOTIFY_GROUP_REFRESH_NICK_NAME");
		intentFilter.addAction("NOTIFY_UPDATE_FRIEND_REMARKNAME_UI");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	public void onReceive(String action, int result_code, Bundle parameter)
	{
		// Completion of the quit started from the quit dialog; the screen closes with RESULT_OK
		// and "result_boolean" true only when the result code is 1048579 and the event is for this
		// group.
		if ("NOTIFY_GROUP_QUIT".equals(action))
		{
			dismissProgressDialog();
			if (result_code == 1048579)
			{
				long retGroupId = parameter.getLong("group_id");

				if (retGroupId == mGroupId)
				{

					Intent intent = new Intent();
					intent.putExtra("result_boolean", true);
					setResult(RESULT_OK, intent);

					finish();
				}
			}

		}
		else if ("NOTIFY_GROUP_MEMBER_INVITE".equals(action))
		{

			// For this group the progress dialog is always dismissed and the member count
			// relabelled; result code 1048580 shows the add-failed toast and 1048579 reloads the
			// member list.
			long groupId = parameter.getLong("group_id");

			if (groupId == mGroupId)
			{
				dismissProgressDialog();

				if (result_code == 1048580)
				{
					Toast.makeText(GroupCardActivity.this, getString(R.string.obvalin_str_add_group_member_failed),
							Toast.LENGTH_SHORT).show();
				}
				else if (result_code == 1048579)
				{
					mGroupMembersManageFragment.refreshGroupMember();
				}
				mAllMemberCountTv.setText(getString(R.string.all_group_member) + "(" + Groups.inst().get_group_memeber_count(mRcsGroup) + ")");

			}

		}
		else if ("NOTIFY_SESSION_CLEAR_MSG".equals(action))
		{
			// Clear-message results carry the group under "user_id", not "group_id"; on code
			// 1048579 a success toast is shown and the picture history fragment is hidden since
			// its pictures were cleared.
			long groupId = parameter.getLong("user_id");
			if (groupId == mGroupId)
			{
				dismissProgressDialog();

				if (result_code == 1048580)
				{

				}
				else if (result_code == 1048579)
				{
					ToastUtils.showLongToast(GroupCardActivity.this, R.string.general_operation_successful);
					hideFragment(mChatPictureHistoryFragment);
				}
			}

		}
		else if ("NOTIFY_GROUP_UPDATE".equals(action))
		{
			long groupId = parameter.getLong("group_id");
			if (groupId == mGroupId)
			{
				dismissProgressDialog();
				// Re-reads the group from the SDK and updates the name label only when the text
				// changed.
				RCSGroup group = Groups.inst().get_detail_by_group_id(mGroupId);
				if (group != null)
				{
					String groupName = group.groupName;

					if (mGroupName.getText().equals(groupName) == false)
					{
						mGroupName.setText(groupName);
					}
					// Compares against the old cached version before mRcsGroup is replaced below;
					// doing the replacement first would make both version checks always equal and
					// the fragment would never get the new group.
					if (result_code == 1048577 && group.version != mRcsGroup.version)
					{
						mGroupMembersManageFragment.setGroup(group);
					}
					if (group.version != mRcsGroup.version){
						mRcsGroup = group;
					}
				}
			}
		}
		else if ("NOTIFY_GET_CARD".equals(action))
		{
			// This branch has no group id check, so any card fetch rebuilds the member adapter and
			// leaves edit mode.
			mGroupMembersManageFragment.initAdapter(false);
			mGroupMembersManageFragment.visibleMode();
		}else if("NOTIFY_GROUP_MEMBER_CHANGED".equals(action)||"NOTIFY_GROUP_KICK_USER".equals(action))
		{
			// Both member change and kick events refresh the count label and the member list for
			// the current group only.
			long groupId = parameter.getLong("group_id");
			if (mRcsGroup.groupId==groupId)
			{
				mAllMemberCountTv.setText(getString(R.string.all_group_member) + "(" + Groups.inst().get_group_memeber_count(mRcsGroup) + ")");
				mGroupMembersManageFragment.refreshGroupMember();
			}
		} else if ("NOTIFY_GROUP_SELF_NICK_UPDATE".equals(action))
		{
			// On result code 1048580 the label keeps its current text.
			if (result_code== 1048580)
			{
				return;
			}
			String name = parameter.getString("name");
			// A blank or whitespace-only name falls back to the personal card nickname, so the
			// label never shows an empty group nickname.
			if (TextUtils.isEmpty(name.trim()))
			{
				name = Contacts.inst().get_personal_card().getNickName();
			}
			mNickNameText.setText(name);
			mGroupMembersManageFragment.refreshGroupMember();
		} else if ("NOTIFY_GROUP_REFRESH_NICK_NAME".equals(action) || "NOTIFY_UPDATE_FRIEND_REMARKNAME_UI".equals(action))
		{
			// Handing the same group back to the fragment makes it rebuild its member list with
			// current nicknames and remark names.
			mGroupMembersManageFragment.setGroup(mRcsGroup);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.group_card_name_panel)
		{
			Intent intent = new Intent(GroupCardActivity.this, TextElementEditActivity.class);
			// Type 4099 with the current name opens the editor for the group name; the new name
			// returns under "name" with REQUEST_CODE_GROUPCHAT_NAME.
			intent.putExtra("type", 4099);
			intent.putExtra("group_id", mGroupId);
			intent.putExtra("name", mGroupName.getText());
			startActivityForResult(intent, REQUEST_CODE_GROUPCHAT_NAME);
		}
		else if (v.getId() == R.id.group_card_qrcode_panel)
		{
			gotoQRCode();
		}
		else if (v.getId() == R.id.group_card_chat_top_togglebtn)
		{
			// The switch is set from the session's pin state read before setupTop is called, and
			// nothing happens without both a session id and a session.
			if (!TextUtils.isEmpty(mSessionId) && mGroupSession != null)
			{
				mChatSetTopBtn.setChecked(!mGroupSession.isTop());
				IMControl.inst().setupTop(mGroupSession);
			}
		}
		else if (v.getId() == R.id.group_card_chatbg_setting_panel)
		{
			Intent intent = new Intent(GroupCardActivity.this, SessionThemeSettingActivity.class);
			intent.putExtra("user_id", mGroupId);
			startActivityForResult(intent, REQUEST_CODE_GROUPCHAT_THEME_SET);
		}
		else if (v.getId() == R.id.group_card_msg_setting_panel)
		{
			showGroupMsgSettingDialog();
		}
		else if (v.getId() == R.id.group_card_clear_msg_panel)
		{
			// Clearing runs only after the warning dialog is confirmed; the progress dialog shown
			// there is dismissed by the NOTIFY_SESSION_CLEAR_MSG branch of onReceive.
			DialogFactory.createWarningDialog(
					GroupCardActivity.this, 0,
					getString(R.string.chat_setting_clearup), getString(R.string.group_setting_poppup),
					getString(R.string.clear_tv), getString(R.string.common_cancel), null, 0,
					new DialogFactory.WarningDialogListener() {

						@Override
						public void onWarningDialogOK(int which) {
							showProgressDialog(0, 0, true, false, null);
							IMControl.inst().clearMessage(mGroupSession);
						}

						@Override
						public void onWarningDialogMiddle(int which) {

						}

						@Override
						public void onWarningDialogCancel(int which) {

						}
					}, true).show();
		}
		else if (v.getId() == R.id.group_card_quit_or_dissolve)
		{
			DialogFactory.createWarningDialog(GroupCardActivity.this, 0,
					getString(R.string.group_setting_quit),
					getString(R.string.groupchat_quit_popup),
					getString(R.string.common_ok),
					getString(R.string.common_cancel), null, 0,
					new DialogFactory.WarningDialogListener() {

						@Override
						public void onWarningDialogOK(int which) {
							// Quitting needs both an available network and connect state 2;
							// otherwise only a disconnected toast is shown and nothing is changed.
							byte moduleRCSState = SDKApp.app().get_connect_state();
							if (NetworkUtils.isNetworkAvailable(GroupCardActivity.this) && (moduleRCSState == 2))
							{
								showProgressDialog(0, 0, true, false, null);
								// The group is re-read from the SDK instead of using mRcsGroup
								// before quitting; the progress dialog stays up until
								// NOTIFY_GROUP_QUIT arrives.
								RCSGroup group = Groups.inst().get_detail_by_group_id(mGroupId);
								Groups.inst().quit_group(group);

								if (mGroupSession != null)
								{
									IMControl.inst().clearMessage(mGroupSession);
								}
								// After the quit request, local state for the group is reset:
								// messages cleared, pin removed if it was set, nickname display
								// turned off.
								if (mGroupSession != null && mGroupSession.isTop())
								{
									IMControl.inst().setupTop(mGroupSession);
								}
								RCSAppContext.getInstance().getGroupManager().setShowNickName(mGroupId, false);
								SessionThemeAdapter themeAdapter = new SessionThemeAdapter(getApplicationContext());
								// The chat background is reset by taking the adapter's first
								// theme, pointing it at this group and saving it with status 3.
								SessionTheme sessionTheme = (SessionTheme) themeAdapter.getItem(0);
								sessionTheme = (SessionTheme) themeAdapter.getItem(0);
								sessionTheme.userId = mGroupId;
								sessionTheme.status = 3;
								IMControl.inst().setSessionTheme(sessionTheme);
							}
							else
							{
								ToastUtils.showLongToast(GroupCardActivity.this, getResources().getString(R.string.general_disconnected));

							}

						}

						@Override
						public void onWarningDialogMiddle(int which) {

						}

						@Override
						public void onWarningDialogCancel(int which) {
						}
					}, true).show();


		}
		else if (v.getId() == R.id.group_card_all_menber)
		{
			// The full member list screen gets only the session id, not the group id.
			Intent intent = new Intent(GroupCardActivity.this, GroupMemberActivity.class);
			intent.putExtra("session_id", mSessionId);
			startActivity(intent);
		}
		else if (v.getId() == R.id.query_history)
		{
			queryHistory();
		} else if (v.getId() == R.id.group_card_nick_name_panel)
		{
            Intent intent = new Intent(GroupCardActivity.this, TextElementEditActivity.class);
            // Type 4101 opens the same editor for the user's nickname in this group, returning
            // with REQUEST_CODE_GROUPCHAT_NICKNAME.
            intent.putExtra("type", 4101);
            intent.putExtra("group_id", mGroupId);
            intent.putExtra("name", mNickNameText.getText());
            startActivityForResult(intent, REQUEST_CODE_GROUPCHAT_NICKNAME);
        }
		// Runs after every click branch, so tapping anything on this screen takes the member grid
		// out of edit mode.
		if (mGroupMembersManageFragment.isEditMode())
		{
			mGroupMembersManageFragment.visibleMode();
		}
	}

	/**
	 * 查询历史对话框
	 */
	private DatePickerDialog.OnDateSetListener mdateListener;
	{
		// Built in an instance initializer, which runs when the activity object is constructed, so
		// the listener exists before queryHistory can use it.
		mdateListener = new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				// DatePicker months start at 0, as GregorianCalendar expects, so picking 5 March
				// passes month 2; the time is midnight local time of the picked day.
				GregorianCalendar nowCal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
				String messageId = RCSAppContext.getInstance().getSessionManager().queryMessageByDate(mSessionId,
						nowCal.getTime().getTime());
				// An empty message id means nothing was found on or for that date, so a "no
				// history" toast is shown instead of opening the chat at that message.
				if (!TextUtils.isEmpty(messageId))
				{
					SDKApi.inst().intoGroupChat(GroupCardActivity.this, mGroupId, messageId);
				}
				else
				{
					ToastUtils.showShortToast(GroupCardActivity.this, R.string.no_history);
				}
			}
		};
	}

	private void queryHistory()
	{
		// The dialog opens on today, and setMaxDate on the current time keeps future dates from
		// being picked.
		Calendar c = Calendar.getInstance();

		DatePickerDialog datePickerDialog = new DatePickerDialog(GroupCardActivity.this, R.style.DatePickerTheme,
				mdateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		DatePicker datepicker = datePickerDialog.getDatePicker();
		datepicker.setMaxDate(c.getTimeInMillis());
		datePickerDialog.show();
	}

	private void gotoQRCode()
	{
		Intent intent = new Intent(GroupCardActivity.this, ContactQRCodeEncodeActivity.class);
		// Passes the SDK's QR code data for this group under "ENCODE_DATA" along with the group
		// id.
		intent.putExtra("ENCODE_DATA", Groups.inst().getGroupQRCode(mGroupId));
		intent.putExtra("status", true);
		intent.putExtra("group_id", mGroupId);
		startActivity(intent);
	}

	private PopupMenuWindow popMenuWindowView;

	/**
	 * Menu item ids, which onPopMenuItemClick maps to message types 1, 2 and 3 passed to
	 * updateGroupSetting.
	 */
	private final int MENU_ITEM_ID_RECEIVE_AND_NOTIFY_GROUP_MSG = 1;

	private final int MENU_ITEM_ID_RECEIVE_NOT_NOTIFY_GROUP_MSG = 2;

	private final int MENU_ITEM_ID_REJECT_GROUP_MSG = 3;

	private void showGroupMsgSettingDialog()
	{

		popMenuWindowView.addMenuItem(getString(R.string.group_setting_alert), false, MENU_ITEM_ID_RECEIVE_AND_NOTIFY_GROUP_MSG);
		popMenuWindowView.addMenuItem(getString(R.string.group_setting_receive), false, MENU_ITEM_ID_RECEIVE_NOT_NOTIFY_GROUP_MSG);
		popMenuWindowView.addMenuItem(getString(R.string.group_setting_reject), false, MENU_ITEM_ID_REJECT_GROUP_MSG);

		// This activity receives the selection in onPopMenuItemClick, which dismisses the popup
		// first.
		popMenuWindowView.setItemListener(this);
		popMenuWindowView.show();
	}

	@Override
	public void onPopMenuItemClick(int resId)
	{

		popMenuWindowView.dismiss();
		switch (resId)
		{
			case MENU_ITEM_ID_RECEIVE_AND_NOTIFY_GROUP_MSG:
				updateGroupSetting(mGroupId,1); // 接受新消息提醒
				break;
			case MENU_ITEM_ID_RECEIVE_NOT_NOTIFY_GROUP_MSG:
				updateGroupSetting(mGroupId,2); // 接受新消息
				break;
			case MENU_ITEM_ID_REJECT_GROUP_MSG:
				updateGroupSetting(mGroupId,3);
				break;
		}
	}

	private ImageView mChatBgImageView = null;

	private TextView mGroupName;

	private RCSSession mGroupSession;

	private RCSGroup mRcsGroup = null;

	private GroupMembersManageFragment mGroupMembersManageFragment;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// A canceled or failed child screen leaves every label and theme unchanged.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode)
		{
			case REQUEST_CODE_GROUPCHAT_THEME_SET:

				if (intent != null)
				{
					// The chosen theme is shown here and the same result intent is set as this
					// activity's result, so it reaches whoever started this screen.
					SessionTheme sessionTheme = intent.getParcelableExtra("chat_theme");
					setSessionTheme(sessionTheme);
					setResult(resultCode, intent);
				}
				break;

			case REQUEST_CODE_GROUPCHAT_NAME:

				if (intent != null)
				{
					String name = intent.getStringExtra("name");
					// An empty returned name is ignored and the label keeps its old text; the same
					// holds for the nickname below.
					if (!TextUtils.isEmpty(name))
					{
						mGroupName.setText(name);
					}
				}

				break;

			case REQUEST_CODE_GROUPCHAT_NICKNAME:

				if (intent != null)
				{
					String name = intent.getStringExtra("name");
					if (!TextUtils.isEmpty(name))
					{
						mNickNameText.setText(name);
					}
				}

				break;

		}
	}

	@Override
	public void onBackPressed()
	{
		// Leaves member edit mode before the normal back handling, which then closes the screen.
		if (mGroupMembersManageFragment.isEditMode())
		{
			mGroupMembersManageFragment.visibleMode();
		}
		super.onBackPressed();
	}

	/**
	 * 修改群设置 groupId 群ID msgType 接收消息类型
	 *
	 **/
	private void updateGroupSetting(final long groupId, final int msgType)
	{

		// Only the success callback writes the server's returned message type into
		// mRcsGroup.msgType; failure shows a toast and leaves the cached value as it was.
		Groups.inst().updateGroupSet(groupId, msgType, new Groups.onUpdateGroupSet()
		{
			@Override
			public void onOK(long groupId, final int msgTypeResule)
			{
				mRcsGroup.msgType=msgTypeResule;
			}

			@Override
			public void onFailed(int errorCode)
			{
				ToastUtils.showLongToast(GroupCardActivity.this, R.string.settings_setfailure);
			}
		});
	}

	/**
	 * 设置群聊天背景
	 */

	private void setSessionTheme(SessionTheme sessionTheme)
	{

		if (sessionTheme != null)
		{
			// Built-in themes store an index as text in themePath, so "2" shows
			// mLocalThemeIcons[2]; other themes load their icon from iconPath. A null theme
			// changes nothing.
			if (sessionTheme.isInnerResource)
			{
				mChatBgImageView.setBackgroundResource(DefaultThemes.mLocalThemeIcons[Integer.parseInt(sessionTheme.themePath)]);
			}
			else
			{
				Drawable drawable = BitmapDrawable.createFromPath(sessionTheme.iconPath);
				mChatBgImageView.setBackgroundDrawable(drawable);
			}
		}
	}

	/**
	 * 添加群成员
	 */
	@Override
	public void onAdd()
	{
		// Current members are passed as non-cancelable, so they stay marked in the selector; at
		// most 500 contacts can be picked across all providers.
		List<Long> userIds=RCSAppContext.getInstance().getGroupManager().getGroupMemberUserId(mRcsGroup.groupId);

		new CompoundMultiSelectorWrapper<Long, Object>()
				.setDataProvider(DataProviderConsts.getProvider("Friend"))
				.addOtherDataProvider(DataProviderConsts.getProvider("Enterprise"))
				.addOtherDataProviderList(EABProxy.getProviders(this))
				.setMaxSelectCount(500)
				.setNonCancelableList(userIds)
				.startActivity(GroupCardActivity.this, new BaseSelector.ICompoundSelectResult<Long>() {
					@Override
					public void onMultiSelected(Map<String, List<Long>> checkedList, Map<String, List<Long>> disabledList) {

						showProgressDialog(0, 0, true, false, null);

						ArrayList<Long> ids = new ArrayList<>();

						// Ids are gathered only from the "Friend" and "Enterprise" keys of the
						// checked map, then each is resolved to a contact before the invite.
						if (checkedList.containsKey("Friend")) {
							ids.addAll(checkedList.get("Friend"));
						}
						if (checkedList.containsKey("Enterprise")) {
							ids.addAll(checkedList.get("Enterprise"));
						}

						List<TContact> tContacts = new ArrayList<>();
						for (Long id : ids) {
							tContacts.add( Contacts.inst().get_contact_detail(id));
						}
						// The progress dialog opened above is dismissed in the
						// NOTIFY_GROUP_MEMBER_INVITE branch of onReceive.
						Groups.inst().invite_contacts(mRcsGroup, tContacts);
					}

					@Override
					public void onSingleSelected(String dataProviderId, Long selectedId) {

					}
					@Override
					public void onCancel() {

					}
				});
	}

	/**
	 * 删除群成员
	 */
	@Override
	public void onDelete()
	{


		// The current user and the group's creator are hidden from the removal list, so neither
		// can be picked.
		List<Long> disableList = Arrays.asList(
				RCSAppContext.getInstance().getSelfContact().getUserId(), mRcsGroup.getCreator().getUserId());
		GroupMemberDataProvider groupMemberDataProvider = new GroupMemberDataProvider(mRcsGroup.groupId);
		groupMemberDataProvider.setHideList(disableList);
		new MultiSelectorWrapper<Long, Object>()
				.setDataProvider(groupMemberDataProvider)
				.startActivity(GroupCardActivity.this, new BaseSelector.IBlockedSelectResult<Long>() {
					@Override
					public void onSingleSelected(Context context, Long selectedId, BaseSelector.ISelectFinish selectFinish) {

					}

					@Override
					public void onMultiSelected(Context context, List<Long> checkedList, List<Long> blockedList, final BaseSelector.ISelectFinish selectFinish) {
						// The selector's own activity is passed as context, so the confirm and
						// progress dialogs show over the selector screen.
						deleteMember((BaseActivity) context, checkedList, selectFinish);
					}

					@Override
					public void onCancel() {

					}
				});
	}

	/**
	 * 确认后删除选中的群成员
	 */
	private void deleteMember(final BaseActivity ctx, final List<Long> members, final BaseSelector.ISelectFinish selectFinish)
	{

		DialogFactory.createWarningDialog(ctx, 0, null, getString(R.string.delete_group_member_confirm), getString(R.string.common_ok), getString(R.string.common_cancel),
				0, new DialogFactory.WarningDialogListener() {
					@Override
					public void onWarningDialogOK(int which) {
					ctx.showProgressDialog(00, 0, true, false, null);
					Groups.inst().remove_members(mRcsGroup, members, new Groups.OnResultListener()
					{
						@Override
						public void onSuccess(long id)
						{
							ctx.dismissProgressDialog();
							// On success the selector is told to finish; on failure it stays open
							// with a toast so the user can retry or cancel.
							selectFinish.onSelectFinish();
						}

						@Override
						public void onFail(long id)
						{
							ctx.dismissProgressDialog();
							ToastUtils.showShortToast(ctx, R.string.obvalin_str_delete_member_failed);
						}
					});
					}

					@Override
					public void onWarningDialogMiddle(int which) {

					}

					@Override
					public void onWarningDialogCancel(int which) {

					}
				});

	}
}
