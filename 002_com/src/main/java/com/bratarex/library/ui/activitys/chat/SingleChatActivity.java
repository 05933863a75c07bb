/*
 * One-to-one chat screen built on BaseChatActivity. It loads the peer contact for mUserId and
 * derives blacklist and stranger flags from it, then uses those to set the nav bar title, the
 * presence subtitle and the prompt and burn-message panels. initChildData runs initContact before
 * initTitle, so the title can use the loaded contact. Later, onReceive reloads the contact or
 * refreshes the bar when a broadcast names this user or session. setupCurrentSession and
 * clearCurrentSession register and remove the session with IMControl under mUserId.
 */
package com.bratarex.library.ui.activitys.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.EnterpriseInfo;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.bratarex.library.R;
import com.bratarex.library.proxy.AVProxy;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.TimeUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SingleChatActivity extends BaseChatActivity {
	
	private final static String TAG = SingleChatActivity.class.getSimpleName();
	/**联系人*/
	private TContact mContact;
	/**是否为黑名单*/
	private boolean isBlack = false;
	/**是否是陌生人*/
	private boolean isStrange = false;
	private TextView mPromptTipsView;
	private ImageView mPromptSaveBtn;
	
	private Handler ChangeHandler = new Handler();
	
	private Locale mAppLocale;
	
	
	/**
	 * Falls back to createSession when no session exists yet, and gives up if there is still none.
	 * Burn sessions get an empty title and no settings menu. With an enterprise, a name like
	 * "ABCDEF" is cut to "ABCD..." and the enterprise name follows in brackets; names of four or
	 * fewer characters stay whole.
	 */
	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		super.initTitle(navBarLayout);
		if (mSession == null) {
			createSession();
			if (mSession == null) {
				return;
			}
		}
		if (mSession.isBurnSession()) {
			navBarLayout.setTitle("");
		} else {
			if(mContact != null){
				String title;
				
				EnterpriseInfo enterpriseInfo = NewEnterpriseManager.getEnterpriseInfo(mUserId);
				if (null != enterpriseInfo) {
					title = mContact.getDisplayName().length() > 4 ? mContact.getDisplayName().substring(0,4) + "..." : mContact.getDisplayName();
					title += "(" + enterpriseInfo.name + ")";
				} else {
					title = mContact.getDisplayName();
				}
				
				navBarLayout.setTitle(title);
			}else{
				navBarLayout.setTitle(mSession.getName());
			}
			
			setTitleListener();
		}
		
		

	}

	/**
	 * 获取联系人.<br>
	 */
	private void initContact() {
		// Fetches only when no contact is cached and the id is positive; NOTIFY_GET_CARD clears
		// mContact first to force a refetch.
		if (mContact == null && mUserId > 0) {
			mContact = Contacts.inst().get_contact_detail(mUserId);
		}

		// isActive is left unchanged when the contact is missing or is the user's own card.
		if (mContact != null && mUserId != Contacts.inst().get_personal_card().getUserId()) {
			isActive = mContact.isActiveUser();
		}

		// Runs even with no contact, which marks the peer as a stranger.
		refreshContactStatus();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		mPromptTipsView = (TextView) findViewById(R.id.chat_prompt_textview);
		mPromptSaveBtn = (ImageView) findViewById(R.id.chat_prompt_save);
		mPromptSaveBtn.setOnClickListener(mPromptSaveContactClickListener);
		mBurnMsgNotifyPanel = findViewById(R.id.chat_burnmsg_notify_panel);
		// Tapping the burn notice forwards to the attachment listener's burn handler.
		mBurnMsgNotifyPanel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mAttachmentListener.onBurnClick();
			}
			
		});
		// refreshPromptPanel calls this again whenever isBlack may have changed.
		setPromptPanelClickListener();
	}
	
	/**
	 * 设置聊天界面弹出框点击事件.<br>
	 */
	private void setPromptPanelClickListener() {
		// Only a blacklisted peer gets a click handler; otherwise any earlier handler is cleared.
		if (mPromptPanel != null) {
			if (isBlack) {
				mPromptPanel.setOnClickListener(mPromptGotoBackContactListClickListener);
			} else {
				mPromptPanel.setOnClickListener(null);
			}
		}
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		super.initDate(savedInstanceState);
		// Captured once here and reused to format every last-seen time in the subtitle.
		mAppLocale = Locale.getDefault();
	}

	/**
	 * 获取会话以及设置当前会话.<br>
	 */
	@Override
	protected void setupCurrentSession() {
		// Registers mUserId as the current session, with null as the second argument, then reads
		// the resulting session back.
		IMControl.inst().setCurrentSession(mUserId, null);
		mSession = IMControl.inst().getCurrentSession();
	}


	@Override
	protected void initChildData() {
		initContact();
		initTitle(navBarLayout);
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// Each action added here has a branch in onReceive.
		super.setBroadcaseFilter(filter);
		filter.addAction("NOTIFY_GROUP_CREATED");
		filter.addAction("NOTIFY_TYPING");
		filter.addAction("NOTIFY_HANDLE_BLACK_LIST_REFRESH");
		filter.addAction("NOTIFY_USER_ASK");
		filter.addAction("NOTIFY_CLIENT_STATUS_CHANGED");
		filter.addAction("NOTIFY_FREE_SMS_QUOTA");
		filter.addAction("NOTIFY_VOICE_PLAY_MODE_CHANGE");
		filter.addAction("NOTIFY_NEW_USER_ACTIVATE");
		filter.addAction("NOTIFY_GET_CARD");
		filter.addAction("NOTIFY_SESSION_NEW_BURN_MESSAGE_IN_SESSION");
		filter.addAction("NOTIFY_SOCIAL_DELETE_FRIEND");
	}

	@Override
	public void onReceive(String action, int nResult, Bundle param) {
		super.onReceive(action, nResult, param);
		// Events are ignored until the nav bar exists, since most branches write to it.
		if (navBarLayout == null) {
			return;
		}
		
		if ("NOTIFY_GROUP_CREATED".equals(action)) {
			// Closes the screen only when nResult is 1048579, the same code that gates the
			// user-ask and delete-friend branches.
			if (nResult == 1048579) {
				finish();
			}
		}  else if ("NOTIFY_TYPING".equals(action)) {
			long userId = param.getLong("user_id");
			// Typing from other users or from a blacklisted peer is ignored; a match resets the
			// idle counter and restarts the one-second countdown.
			if (mUserId == userId && !isBlack) {
				mNotTypingCount = 0;
				mHandler.removeCallbacks(mTyingCountDownRunnable);
				mHandler.postDelayed(mTyingCountDownRunnable, 1000);
				RCSSession session = mSession;
			} 
		} else if ("NOTIFY_HANDLE_BLACK_LIST_REFRESH".equals(action)) {
			long userId = param.getLong("user_id");
			// Refetches the contact, recomputes flags, updates the prompt panel and hands the
			// fresh contact to the input fragment.
			if (mUserId == userId) {
				mContact = Contacts.inst().get_contact_detail(userId);
				refreshContactStatus();
				refreshPromptPanel();
				if(mInputFragment != null){
					mInputFragment.setContact(mContact);
				}
			}
		} else if ("NOTIFY_GET_CARD".equals(action)) {
			// Matches when no contact is loaded yet or the card belongs to the current one; a
			// missing contact gets the no-name string, not the session name as in initTitle.
			if (mContact == null || mContact.getUserId() == param.getLong("user_id")) {
				mContact = null;
				initContact();
				if(mContact != null){
					String title;
					
					EnterpriseInfo enterpriseInfo = NewEnterpriseManager.getEnterpriseInfo(mUserId);
					if (null != enterpriseInfo) {
						title = mContact.getDisplayName().length() > 4 ? mContact.getDisplayName().substring(0,4) + "..." : mContact.getDisplayName();
						title += "(" + enterpriseInfo.name + ")";
					} else {
						title = mContact.getDisplayName();
					}
					
					navBarLayout.setTitle(title);
				}else{
					navBarLayout.setTitle(R.string.contact_noname);
				}
				refreshContactStatus();
				refreshPromptPanel();
				
			}
		} else if ("NOTIFY_USER_ASK".equals(action)) {
			long userId = param.getLong("user_id");
			if (mUserId == userId && !isBlack) {
				// On success the subtitle shows online or last seen. The "index" value becomes the
				// delay before mAskOnlineRunnable runs again. Any other result clears the
				// subtitle.
				if(nResult == 1048579){
					boolean status = param.getBoolean("status");
					long interval = param.getLong("index");
					if (status) {
						navBarLayout.setSubTitle(R.string.general_online);
					} else {
						long datetime = param.getLong("datetime");
						// A datetime of zero or less means no last-seen time, so the subtitle is
						// cleared.
						if (datetime > 0) {
							navBarLayout.setSubTitle(getString(R.string.general_lastseen,TimeUtils.formatDatetime4OnLine(this, mAppLocale, datetime, true)));
						} else {
							navBarLayout.setSubTitle(0);
						}
					}
					mHandler.removeCallbacks(mAskOnlineRunnable);
					mHandler.postDelayed(mAskOnlineRunnable, interval);
				}else{
					navBarLayout.setSubTitle(0);
				}
				
			}
		} else if ("NOTIFY_CLIENT_STATUS_CHANGED".equals(action)) {
			long userId = param.getLong("user_id");
			// Same presence display as NOTIFY_USER_ASK, but no new poll is scheduled.
			if (mUserId == userId && !isBlack) {
				boolean status = param.getBoolean("status");
				if (status) {
					navBarLayout.setSubTitle(R.string.general_online);
				} else {
					long datetime = param.getLong("datetime");
					if (datetime > 0) {
						navBarLayout.setSubTitle(getString(R.string.general_lastseen,TimeUtils.formatDatetime4OnLine(this, mAppLocale, datetime, true)));
					} else {
						navBarLayout.setSubTitle(0);
					}
				}
			}
		} else if ("NOTIFY_FREE_SMS_QUOTA".equals(action)) {
			showOrHideFreeSmsTipsLayout();
		} else if ("NOTIFY_VOICE_PLAY_MODE_CHANGE".equals(action)) {
			setTitleListener();
		}else if("NOTIFY_NEW_USER_ACTIVATE".equals(action)){
			mInputFragment.freeSmsMode(true);
		}else if(action.equals("NOTIFY_SESSION_NEW_BURN_MESSAGE_IN_SESSION")){
			String sessionId = param.getString("session_id");
			// A burn message for this session shows the notice only while viewing the normal,
			// non-burn session.
			if(mSession != null && mSession.getSessionId().equals(sessionId) && !mSession.isBurnSession()){
				mBurnMsgNotifyPanel.setVisibility(View.VISIBLE);
			}
		} else if ("NOTIFY_SOCIAL_DELETE_FRIEND".equals(action)) {
			if (nResult == 1048579) {
				finish();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 刷新联系人状态.<br>
	 */
	private void refreshContactStatus() {
		// isBlack changes only when a contact is present; a null contact keeps the old value and
		// is treated as a stranger. A stranger is any contact that is not a system contact.
		if (mContact != null) {
			isBlack = (mContact.isBlack());
			isStrange = !mContact.isSysContact();
		} else {
			isStrange = true;
		}
	}

	/**
	 * 刷新提示面板.<br>
	 */
	private void refreshPromptPanel() {
		// The listener is reset first so taps match the new isBlack value.
		setPromptPanelClickListener();
		
		if (isBlack) {
			mPromptPanel.setVisibility(View.VISIBLE);
			mPromptSaveBtn.setVisibility(View.GONE);
			mPromptTipsView.setText(R.string.tips_blacklist);
		} 
		else {
			// Non-blacklisted peers get the whole panel hidden.
			mPromptPanel.setVisibility(View.GONE);
		}
	}



	private View.OnClickListener mPromptGotoBackContactListClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		}
	};

	private View.OnClickListener mPromptSaveContactClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		}
	};

	/**
	 * Counts one-second ticks since the last typing event.
	 */
	private int mNotTypingCount = 0;
	private Runnable mTyingCountDownRunnable = new Runnable() {

		@Override
		public void run() {
			// Stops once the count passes 6. After a typing event it runs at 1s through 7s,
			// raising the count to 7, and the run at 8s posts nothing.
			if (mNotTypingCount <= 6) {
				mNotTypingCount++;
				mHandler.postDelayed(this, 1000);
			} 
		}

	};
	
	private Runnable mAskOnlineRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};
	
	/**
	 * Replaces the nav bar menu with one "more" item. Selecting it opens SingleChatSettingActivity
	 * with user_id, session_id when a session exists, and isActive under "KEY", using request code
	 * 11. Returning false leaves the selection unconsumed.
	 */
	private void setTitleListener() {
		navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {

			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem item) {
				int index = item.getItemId();
				if (index == R.id.menu_one) {
					Intent intent = new Intent();
					intent.setClass(SingleChatActivity.this, SingleChatSettingActivity.class);
					intent.putExtra("user_id", mUserId);
					if (mSession != null) {
						intent.putExtra("session_id", mSession.getSessionId());
					}
					intent.putExtra("KEY", isActive);
					
					startActivityForResult(intent, 11);
				}
				return false;
			}

			@Override
			public NavBarMenu onCreateOptionsMenu() {
				NavBarMenu item = new NavBarMenu();
				item.addItem(R.id.menu_one, R.drawable.obvalin_more_btn, 0, true);
				return item;
			}

			@Override
			public void onPrepareOptionsMenu(NavBarMenu menu) {
				
			}
		});
	}

	
	

	@Override
	protected void onResume() {
		super.onResume();
		// The burn notice shows only for a normal session with unread burn messages.
		if (mSession != null && !mSession.isBurnSession() && mSession.getBurnUnreadCount() > 0) {
			mBurnMsgNotifyPanel.setVisibility(View.VISIBLE);
		} else {
			mBurnMsgNotifyPanel.setVisibility(View.GONE);
		}
		if(mContact == null){
			return;
		}
		// Uses the cached contact; if it is blacklisted, the screen closes on every resume.
		if(mContact.isBlack()){
			finish();
			return;
		}
	}

	@Override
	protected void clearCurrentSession() {
		// Mirrors setupCurrentSession, removing the same mUserId entry.
		IMControl.inst().removeCurrentSession(mUserId, null);
	}
	
	@Override
	protected void createSession() {

	}
	
	@Override
	protected void sendMessage(MessageBase msg) {
		
	}
	
	
	
	private View mBurnMsgNotifyPanel = null;

	@Override
	public void showUnReadMsgPanel(int count) {
		mUnReadMsgPanel.setVisibility(View.VISIBLE);
		
		// Counts above 999 show as "999+". For example, 1200 gives "999+", while 42 is passed as
		// the number itself.
		String txt = String.format(getResources().getString(R.string.unread_msg_count), count > 999 ? "999+" : count);
		
		mUnReadCountTv.setText(txt);
	}
	
	@Override
	protected void onVoiceCall() {
		// Differs from onVOIPCall only in the flag given to AVProxy.startSingleCall: true here,
		// false there.
		AVProxy.startSingleCall(this, mUserId, true);
	}

	@Override
	protected void onVOIPCall() {
		AVProxy.startSingleCall(this, mUserId, false);
	}
	
	@Override
	protected List<Integer> getPanelItemTypes(){
		List<Integer> list = super.getPanelItemTypes();
		// Reloads the contact by id here instead of using mContact.
		boolean isMy = ifMy(Contacts.inst().get_contact_detail(mUserId));
		if(isMy){
			// chatting with oneself: drop panel item types 2 and 3
			for(Iterator<Integer> itor = list.iterator();itor.hasNext();){
				Integer integer = itor.next();
				if(integer.intValue() == 2 || integer.intValue() == 3){
					// Removing through the iterator lets the list shrink safely during the loop.
					itor.remove();
				}
			}
		}
		return list;
	}
	
	/**
	 * Compares user ids. With no personal card the result is false. A null contact or id 0 is
	 * compared as 0, so it matches only if the own card id is also 0. For example, own id 1001 and
	 * contact id 1001 give true.
	 */
	private boolean ifMy(TContact contact){
		TContact myCard = Contacts.inst().get_personal_card();
		if (myCard == null) {
			return false;
		}
		long myPhoneNumber = myCard.getUserId();
		long oPhoneNumber = 0;
		if (contact != null && contact.getUserId() != 0) {
			oPhoneNumber = contact.getUserId();
		}
		return myPhoneNumber == oPhoneNumber;
	}
}
