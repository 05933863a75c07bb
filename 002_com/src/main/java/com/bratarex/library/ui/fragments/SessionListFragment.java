/*
 * Shows the chat session list, loaded off the UI thread by an AsyncTaskLoader that folds every
 * public-account session (types 5 and 6) into one merged row and computes an unread total. Each
 * load result lands in onLoadFinished, which refills mSessionList in place and either shows it or
 * reapplies the current search, then passes the unread count to an optional OnUnReadCountChange
 * listener. Broadcasts reach the fragment through its base-class filter and through
 * mSessionsRecver, which is registered only between onResume and onPause; they refresh rows and
 * the network hint. The loader's own receiver marks its cache stale and triggers a reload. Taps
 * open a chat or screen by session type, long-press deletes, and a group picked in
 * onActivityResult is created by createRCSGroup and opened when NOTIFY_GROUP_CREATED arrives.
 */
package com.bratarex.library.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.api.utils.FinLog;
import com.obvalin.teatalk.model.ContactItemViewModel;
import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.PinyinUtils;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.SDKReceiver;
import com.bratarex.library.BaseActivityBridge;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.activitys.publicaccount.PublicPlatformMsgAct;
import com.bratarex.library.ui.fragments.chat.adapters.SessionListAdapter;
import com.bratarex.library.ui.fragments.model.SessionData;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.ClikableSpanTextView;
import com.bratarex.library.utils.ActivityJumper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 说明：会话列表
 *
 */
public class SessionListFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<SessionData> {
	private static final String TAG = SessionListFragment.class.getSimpleName();
	/**
	 * Static, so it is shared by every sessionLoader instance; loadInBackground sets it when
	 * registering sessionChangeReceiver and onReset clears it, so the receiver is registered once
	 * per load/reset cycle.
	 */
	private static boolean isInited = false;

	/**
	 * Request code handled in onActivityResult for the result that carries group member ids and a
	 * group name.
	 */
	private static final int REQUEST_CODE_GROUPCHAT_NAME = 16;

	private static final int LOADER_ID = 1;

	private ListView mSessionListView;
	private SessionListAdapter mAdapter;
	/**
	 * The full, unfiltered list from the last load; it is always refilled in place, so the adapter
	 * can hold this same instance while doSearch sometimes hands it a filtered copy instead.
	 */
	private List<RCSSession> mSessionList = new ArrayList<RCSSession>();
	private static final int MENU_DELETE = android.view.Menu.FIRST;

	/**
	 * Filled once in onResume from the signed-in user's card, and only while still null.
	 */
	private TContact groupCreater;

	/**
	 * Member ids from the group-name result; refilled on each such result and cleared once the
	 * created group is opened.
	 */
	private ArrayList<Long> mGroupChatUserIdList = new ArrayList<Long>();
	private long mGroupId;
	/**
	 * Set by cancelling the progress dialog in createRCSGroup; with isCreate it decides whether
	 * NOTIFY_GROUP_CREATED opens the new group chat.
	 */
	private boolean mIsCancelCreateGroup = false;
	private boolean isCreate;
	private View mEmptyView; // 无会话
	private ImageView mEmptyIcon;
	private TextView mEmptyTip;
	private TextView mSearchContent;
	private ImageView mSearchButton;
	private TextView mSearchCancleButton;
	private View searchView;
	private InputMethodManager mInputMethodManager;
	private OnUnReadCountChange mOnUnReadCountChange;

	/**
	 * Second receiver for session-refresh and contact-change actions that forwards to the
	 * fragment's onReceive; onResume registers it and onPause unregisters it.
	 */
	private SDKReceiver mSessionsRecver = new SDKReceiver() {

		@Override
		public void onAddAction(IntentFilter intentFilter) {
			intentFilter.addAction("NOTIFY_SESSION_LIST_REFRESH");
			intentFilter.addAction("NOTIFY_SDK_CONTACTS_LIST_CHANGED");
		}

		@Override
		public void onReceive(String action, int errCode, Bundle bundle) {
			SessionListFragment.this.onReceive(action, errCode, bundle);
		}
	};

	@Override
	public Loader<SessionData> onCreateLoader(int id, Bundle args) {
		// The loader is a static nested class that takes only the activity context, so it keeps no
		// reference to the fragment.
		return new sessionLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<SessionData> loader, SessionData data) {
		Trace.T("fuck xyz onLoadFinished");
		// Cleared and refilled rather than replaced, because createView gave this same list object
		// to the adapter.
		mSessionList.clear();
		if (data.sessionList != null) {
			mSessionList.addAll(data.sessionList);
		}
		if (mAdapter != null) {
			// Trimmed, so a search box holding only spaces counts as empty and the whole list is
			// shown.
			if (TextUtils.isEmpty(mSearchContent.getText().toString().trim())) {
				mAdapter.setData(mSessionList);
				mAdapter.notifyDataSetChanged();
			} else {
				doSearch(mSearchContent.getText().toString());
			}
		}
		if (mOnUnReadCountChange != null) {
			// data.unreadCount is the total set in loadInBackground, or 0 when the session fetch
			// returned null.
			mOnUnReadCountChange.onUnReadCountChange(data.unreadCount);
		}
		Trace.T("fuck xyz onLoadFinished end");
	}

	@Override
	public void onLoaderReset(Loader<SessionData> loader) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses an existing loader with LOADER_ID instead of creating a new one, so a
		// cached result can be delivered without a fresh load.
		getLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@Override
	public void onReceive(String action, int errCode, Bundle bundle) {
		// With errCode 1048577 this only redraws rows and updates the unread count, and the
		// loader's receiver ignores that exact combination, so the list is not reloaded; any other
		// code on this action makes the loader reload.
		if ("NOTIFY_SESSION_LIST_REFRESH".equals(action)) {
			if (errCode == 1048577) {
				if (mOnUnReadCountChange != null) {
					int count = IMControl.inst().getAllUnreadMessageCount();
					mOnUnReadCountChange.onUnReadCountChange(count);
				}

				mAdapter.notifyDataSetChanged();
			}
		} else if ("NOTIFY_SDK_CONTACTS_LIST_CHANGED".equals(action)) {
			mAdapter.notifyDataSetChanged();
		} else if ("NOTIFY_GROUP_LIST_REFRESH_UI".equals(action)
				|| "NOTIFY_GET_CARD".equals(action)
				|| "NOTIFY_ORGANIZE_LIST_REFRESH_UI".equals(action)) {
			if (errCode == 1048577) {
				mAdapter.notifyDataSetChanged();
			}
		} else if ("NOTIFY_CINCLIENT_LOGON".equals(action)) {
			if (errCode == 1048579) {
				updateNetView();
			}
		} else if ("NOTIFY_ACTIVITY_USER_INIT".equals(action)) {
			updateNetView();
		} else if ("NOTIFY_LOG_OFF".equals(action)) {
			updateNetView();
		} else if ("NOTIFY_GROUP_CREATED".equals(action)) {
			// The dialog is dismissed for every NOTIFY_GROUP_CREATED, whatever the errCode; only
			// code 1048579 reads the group id.
			dismissProgressDialog();
			if (errCode == 1048579) {
				mGroupId = bundle.getLong("group_id");

				// The chat opens only if this fragment started the creation and the user did not
				// cancel the dialog; isCreate is then reset so a later broadcast does not open it
				// again.
				if (!mIsCancelCreateGroup && this.isCreate) {
					mGroupChatUserIdList.clear();
					SDKApi.inst().intoGroupChat(getActivity(), mGroupId);
				}
				this.isCreate = false;
			}
		}
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		intentFilter.addAction("NOTIFY_GROUP_CREATED");
		intentFilter.addAction("NOTIFY_SET_DND_RESULT");
		intentFilter.addAction("NOTIFY_CINCLIENT_LOGON");
		intentFilter.addAction("NOTIFY_ACTIVITY_USER_INIT");
		intentFilter.addAction("NOTIFY_LOG_OFF");
		intentFilter.addAction("NOTIFY_GET_CARD");
		intentFilter.addAction("NOTIFY_GROUP_LIST_REFRESH_UI");
		intentFilter.addAction("NOTIFY_ORGANIZE_LIST_REFRESH_UI");
		intentFilter.addAction("NOTIFY_SDK_CONTACTS_LIST_CHANGED");
		intentFilter.addAction("NOTIFY_SESSION_LIST_REFRESH");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.layout.obvalin_fragment_session_list;
	}

	@Override
	public void initTitle(NavBarLayout navigationbar) {

	}

	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row positions index the adapter directly, which may hold a filtered search result
			// rather than mSessionList.
			RCSSession session = mAdapter.getItem(position);
			if (session == null) {
				return;
			}
			// Types 4 and 9 open the notifications screen even when the peer id is -1; every other
			// type needs a real peer id, so a tap on a row with peerId -1 does nothing.
			if ((session.getSessionType() == 4)
					|| (session.getSessionType() == 9)) {
				// 系统消息
				ActivityJumper.intoEUTNotificationsActivity(getActivity(),
						session.getPeerId(), session.getSessionId(), 0);
			} else {
				if (session.getPeerId() != -1) {
					if (session.getSessionType() == 6) {// 公众平台
						Intent intent = new Intent(getActivity(),
								PublicPlatformMsgAct.class);
						getActivity().startActivity(intent);
					} 
					else if (session.getSessionType() == 7) {// 公共账号聊天
						SDKApi.inst().intoPublicChat(getActivity(),
								session.getPeerId());
					} else if (session.getSessionType() == 2) {// 群聊天
						SDKApi.inst().intoGroupChat(getActivity(),
								session.getPeerId());
					} else if (session.getSessionType() == 8) {// 企业聊天
						SDKApi.inst().intoOrganizeChat(getActivity(),
								session.getPeerId());
					} else if (session.getSessionType() == 5) {// 客服公共账号
						// sessionFilter gives the merged public-account row type 5, so tapping
						// that row ends here.
						Intent intent = new Intent(getActivity(),
								PublicPlatformMsgAct.class);
						getActivity().startActivity(intent);
					} else if (session.getSessionType() == 1) {// 企业商旅信息
						ActivityJumper.intoMultipleList(getActivity(), null);
					} else {
						// Every type not matched above is treated as a one-to-one chat; if the
						// contact has no local detail (null), the chat still opens, and only a
						// blacklisted contact is blocked with a toast.
						TContact personal_card = Contacts.inst()
								.get_contact_detail(session.getPeerId());
						if (personal_card != null && personal_card.isBlack()) {
							Toast.makeText(getActivity(),
									R.string.back_nosession, Toast.LENGTH_SHORT)
									.show();
							return;
						}
						SDKApi.inst().intoChatById(getActivity(),
								session.getPeerId());
					}
				}
			}
		}
	};

	@Override
	public void createView(LayoutInflater factory, ViewGroup parent,
			View itemView, Bundle savedInstanceState) {

		mEmptyView = itemView.findViewById(R.id.list_empty_panel);
		mEmptyIcon = (ImageView) itemView.findViewById(R.id.list_empty_icon);
		mEmptyIcon.setBackgroundResource(R.drawable.common_empty_view);

		mSessionListView = (ListView) itemView.findViewById(R.id.session_list);
		// Binds mSearchContent and the search buttons, which init, onLoadFinished and doSearch
		// later read, so this must run before them.
		addSearchHeaderView();

		mEmptyTip = (TextView) itemView.findViewById(R.id.list_empty_tip);
		mInputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The network hint views are looked up in parentView, not in itemView.
		initNetView();
		mEmptyTip.setVisibility(View.GONE);

		mAdapter = new SessionListAdapter(getActivity(), mSessionListView);
		// Shares mSessionList with the adapter, so a later load only needs notifyDataSetChanged.
		mAdapter.setData(mSessionList);
		mSessionListView.setAdapter(mAdapter);
		mSessionListView
				.setOnCreateContextMenuListener(contextMenuListener);
		mSessionListView.setOnItemClickListener(listViewItemClickListener);
	}

	private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			// Every row gets the same single Delete entry; onContextItemSelected decides what it
			// removes.
			menu.add(0, MENU_DELETE, 0, R.string.delete);
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_DELETE:
			AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			RCSSession session = mAdapter.getItem(menuinfo.position);
			if (session != null) {
				// Public-account sessions appear as one merged row, so deleting that row removes
				// all public sessions, not only the one that was cloned for it.
				if ((session.getSessionType() == 6)
						|| (session.getSessionType() == 5)) {
					IMControl.inst().deleteAllPublicSession();
				} else {
					IMControl.inst().deleteSession(session);
				}
			}
			// Returns true even when no session was found at that position, so the menu event is
			// always consumed here.
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	private void addSearchHeaderView() {
		searchView = LayoutInflater.from(getActivity()).inflate(
				R.layout.obvalin_headerview_session_list, null);
		mSessionListView.setFocusableInTouchMode(true);
		mSessionListView.requestFocus();
		mSearchContent = (TextView) searchView
				.findViewById(R.id.publicaccount_search_edittext);
		mSearchButton = (ImageView) searchView
				.findViewById(R.id.publicaccount_search_button);
		mSearchCancleButton = (TextView) searchView
				.findViewById(R.id.publicaccount_search_cancel);

		View edittextweight = searchView.findViewById(R.id.search_edit_frame);
		// Setting a listener, even an empty one, makes the frame clickable, so it consumes taps on
		// itself.
		edittextweight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void onReconnect() {
		// Reconnecting does nothing when already logged in or when there is no network; otherwise
		// it logs in again and refreshes the hint.
		if (SDKApp.app().is_logined()) {
			Trace.T("error logined already");
			return;
		}

		if (!NetworkState.isNetworkAvailable(getActivity())) {
			Trace.T("error net no available");
			return;
		}
		BaseActivityBridge.reLogin(getActivity());
		updateNetView();
	}

	private void initNetView() {
		mNetView = parentView.findViewById(R.id.layout_network_hint);
		mStateView = (ClikableSpanTextView) mNetView
				.findViewById(R.id.layout_network_hint_state);
		mImg_connecting = (ImageView) mNetView
				.findViewById(R.id.img_network_connecting);
		// Loads the rotate animation into the base-class mAnimation field, next to the connecting
		// icon.
		mAnimation = AnimationUtils
				.loadAnimation(getActivity(), R.anim.rotate);
		// The whole hint bar is clickable and starts a reconnect attempt.
		mNetView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onReconnect();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mSessionsRecver.regReceiver();
		if (Contacts.inst() != null && this.groupCreater == null) {
			this.groupCreater = Contacts.inst().get_personal_card();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		// Unregisters before super.onPause, the reverse of the order used in onResume.
		mSessionsRecver.unregReceiver();
		super.onPause();
	}

	@Override
	public void init(Bundle savedInstanceState) {
		FinLog.d("test", "init");
		mSearchContent.addTextChangedListener(mSearchWatch);
		mSearchCancleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSessionListView.setVisibility(View.VISIBLE);
				// Clearing the text fires mSearchWatch, whose empty-text branch shows the full
				// list again.
				mSearchContent.setText("");
				closeSoftKeyboard();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private TextWatcher mSearchWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text hides the empty panel, makes the list visible, reattaches the adapter and
			// shows mSessionList; doSearch below then runs with empty text and sets the same full
			// list.
			if (s.length() == 0) {
				mEmptyView.setVisibility(View.GONE);
				if (mSessionList != null && mAdapter != null) {
					mSessionListView.setVisibility(View.VISIBLE);
					mAdapter.setData(mSessionList);
					mSessionListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}

			}
			doSearch(s.toString());
		}

	};

	private void closeSoftKeyboard() {
		// Hides the keyboard only when the input method is active, using the search field's window
		// token.
		if (mInputMethodManager != null && mInputMethodManager.isActive()) {
			mInputMethodManager.hideSoftInputFromWindow(
					mSearchContent.getWindowToken(), 0);
		}
	}

	private void doSearch(String tag) {
		String searchText = "";
		// The argument is only checked for null; the text actually matched is read again from
		// mSearchContent and trimmed.
		if (tag != null) {
			searchText = mSearchContent.getText().toString().trim();
		}
		List<RCSSession> data = new ArrayList<RCSSession>();
		if (TextUtils.isEmpty(searchText)) {
			// With empty search text the adapter gets mSessionList itself, not a copy.
			data = mSessionList;
		} else {
			data.clear();
			for (int index = 0; index < mSessionList.size(); index++) {
				RCSSession rcsSession = mSessionList.get(index);
				String name = mAdapter.getSessionName(rcsSession);
				// A name matches if it contains the text as a case-sensitive substring, or if its
				// pinyin starts with it; for example, with "group" typed, a session named "Tea
				// group" matches through indexOf.
				if (name.indexOf(searchText) != -1
						|| PinyinUtils.getPingYin(name).startsWith(searchText)) {
					data.add(rcsSession);
				}
			}
		}
		if (data != null) {
			if (data.size() == 0) {
				// No matches: the empty panel and tip are shown and the list is hidden.
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyTip.setVisibility(View.VISIBLE);
				mSessionListView.setVisibility(View.GONE);
			}
		}
		if (mAdapter != null) {
			mAdapter.setData(data);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are ignored unless RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GROUPCHAT_NAME: {
				// 选择联系人之后，输入群主题，创建群调用
				if (data != null) {
					mGroupChatUserIdList.clear();
					long[] group_member = data.getLongArrayExtra("group_member");
					if (group_member != null) {
						for (int i = 0; i < group_member.length; i++) {
							mGroupChatUserIdList.add(group_member[i]);
						}
						// Two or more members create a group with the returned name, one member
						// opens a one-to-one chat, and zero does nothing; for example, [12, 34]
						// with a name calls createRCSGroup, while [12] calls intoChat with 12.
						if (group_member.length > 1) {
							String group_name = data.getStringExtra("name");
							if (null != group_name) {
								ArrayList<Long> memberIds = mGroupChatUserIdList;
								this.createRCSGroup(memberIds, group_name);
							}
						} else if (group_member.length == 1) {
							SDKApi.inst().intoChat(getActivity(),
									group_member[0]);

						}
					}
				}
			}
				break;
			case 4097: // single chat contact picked
				if (data != null) {
					ArrayList<ContactItemViewModel> selects = (ArrayList<ContactItemViewModel>) data
							.getSerializableExtra("data");
					if (selects != null && selects.size() > 0) {
						// Only the first selected contact is used to open the chat.
						ContactItemViewModel info = selects.get(0);
						FinLog.d(TAG, "SingleChat UserId : " + info.id + " and UserName : " + info.name);
						long modelType = info.modelType;
						int chatType = modelType < 1L ? -1 : modelType == 1L ? 0 : 1;
						SDKApi.inst().intoChat(getActivity(), info.id);
					}
				}
				break;
			case 4099: { // group chat contacts picked
				ArrayList<ContactItemViewModel> selects = (ArrayList<ContactItemViewModel>) data
						.getSerializableExtra("data");
				ArrayList<Long> contacts = new ArrayList<Long>();
				ArrayList<String> numbers = new ArrayList<String>();
				if (selects != null && selects.size() > 0) {
					// Selections are split: a positive id goes to contacts, otherwise a non-empty
					// phone number goes to numbers, and an entry with neither is dropped.
					for (int i = 0; i < selects.size(); i++) {
						ContactItemViewModel viewModel = selects.get(i);
						if (viewModel.id > 0L) {
							contacts.add(viewModel.id);
						} else if (!TextUtils.isEmpty(viewModel.telnum)) {
							numbers.add(viewModel.telnum);
						}
					}
				}
			}
				break;
			case 4100: { // broadcast contacts picked
				ArrayList<ContactItemViewModel> selects = (ArrayList<ContactItemViewModel>) data
						.getSerializableExtra("data");
				if (selects != null && selects.size() > 0) {
					ArrayList<String> phoneNumbers = new ArrayList<String>();
					ArrayList<String> selectUsernames = new ArrayList<String>();
					for (int i = 0; i < selects.size(); i++) {
						ContactItemViewModel viewModel = selects.get(i);
						// Only selections with a non-empty phone number are collected.
						if (viewModel != null && !TextUtils.isEmpty(viewModel.telnum)) {
							phoneNumbers.add(viewModel.telnum);
						}
					}
					int size = selects.size();
				}
			}
				break;

			default:
				break;
			}

		}
	}

	private void createRCSGroup(List<Long> memberIds, String name) {
		// The cancel flag is reset and isCreate set before creation starts, so onReceive can tell
		// that this fragment started the group.
		mIsCancelCreateGroup = false;

		this.isCreate = true;
		createGroup(memberIds, name);
		
		// Cancelling the dialog only sets the flag; creation still goes on, but onReceive will
		// then not open the chat.
		showProgressDialog(0, 0, true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mIsCancelCreateGroup = true;
			}
		});
	}
	
	/**
	 * Builds the member list from locally cached contacts and fetches the rest asynchronously; ids
	 * still being fetched are kept in fetching, and the group is created once that list is empty.
	 * Ids that are not positive are skipped. Example: ids [5, 7] with both cached creates the
	 * group at i == 1; if 5 is not cached, 5 goes into fetching, 7 is added and skipped, and
	 * onCard for 5 empties fetching and creates the group.
	 */
	private void createGroup(List<Long> ids, final String _name){
		final List<Long> fetching = new ArrayList<Long>();
		final List<TContact> contacts = new ArrayList<TContact>();
		for (int i=0; i<ids.size(); ++i) {
			final long id = ids.get(i);
			if (id>0) {
				final TContact contact = Contacts.inst().get_contact_detail(id);
				if (contact!=null) {
					contacts.add(contact);
					if (fetching.isEmpty() && i==ids.size()-1) { //every member was found locally
						Groups.inst().create_group(_name, contacts);
						return;
					}
					continue;
				}
				fetching.add(id);
				Contacts.inst().fetch_contact_detail(id, new Contacts.GetCardResult(){
					@Override
					public void onCard(TContact card) {
						// Long.valueOf picks List.remove(Object) rather than remove(int index), so
						// the id itself is removed, not the element at that position.
						fetching.remove(Long.valueOf(id));
						contacts.add(card);
						if (fetching.isEmpty()) {
							Groups.inst().create_group(_name, contacts);
						}
					}
					@Override
					public void onFailed(int code) {
						Trace.T("非法用户ID "+ id);
						Toast.makeText(getActivity(), getString(R.string.Illegal_user_ID) + id, Toast.LENGTH_LONG).show();
						fetching.remove(Long.valueOf(id));
						if (fetching.isEmpty()) {
							Groups.inst().create_group(_name, contacts);
						}
					}
				});
			}
		}
	}	

	@Override
	protected void showConnecting() {
		Trace.T("");
		mNetView.setVisibility(View.VISIBLE);
		mStateView.setText(getString(R.string.general_connecting));
	}

	@Override
	protected void showUnconnect() {
		Trace.T("");
		mNetView.setVisibility(View.VISIBLE);
		mStateView.setText(getString(R.string.general_login_failed));
	}

	@Override
	protected void showNoNet() {
		Trace.T("");
		mNetView.setVisibility(View.VISIBLE);
		mStateView.setText(getString(R.string.network_hint_no));
		// The network-settings part of the text is a clickable span that opens the system settings
		// screen.
		mStateView.setSpanText(getString(R.string.network_hint_no),
				new String[] { getString(R.string.network_setting) },
				new ClikableSpanTextView.ClickableSpanListner() {
					@Override
					public void onClick(int index) {
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void showConnected() {
		Trace.T("");
		// Once connected, the hint bar is hidden entirely.
		mNetView.setVisibility(View.GONE);
	}

	/**
	 * Keeps the last SessionData as a cache; a null sessionList in it means the data is stale,
	 * which onStartLoading treats as a reason to load.
	 */
	private static class sessionLoader extends
			AsyncTaskLoader<SessionData> {
		private SessionData data = new SessionData();

		public sessionLoader(Context context) {
			super(context);
		}

		@Override
		protected void onStartLoading() {
			Trace.T("fuck xyz onStartLoading");
			// A cached list is delivered at once; a missing one forces a background load, so each
			// start gives exactly one of the two.
			if (data.sessionList != null) {
				deliverResult(data);
			}

			if (data.sessionList == null) {
				forceLoad();
			}
		}

		@Override
		protected void onStopLoading() {
		}

		@Override
		public SessionData loadInBackground() {
			Trace.T("fuck xyz loadInBackground");
			List<RCSSession> sessionList = IMControl.inst()
					.fetch_session_list();
			// A fresh object each time; if the fetch returns null, sessionList stays null,
			// onLoadFinished shows an empty list, and the next start loads again.
			data = new SessionData();
			if (sessionList != null) {
				data.sessionList = sessionFilter(sessionList);
				// sessionFilter also writes data.unreadCount, but this line runs after it and
				// replaces that value with the IMControl total.
				data.unreadCount = IMControl.inst().getAllUnreadMessageCount();
			}

			// Registers sessionChangeReceiver on the first load after a reset, guarded by the
			// static flag.
			if (isInited == false) {
				isInited = true;
				sessionChangeReceiver.regReceiver();
			}
			Trace.T("fuck xyz loadInBackground end");
			return data;
		}

		@Override
		protected void onReset() {
			onStopLoading();
			// Dropping the cache means the next onStartLoading forces a new load.
			if (data.sessionList != null) {
				data.sessionList = null;
				data.unreadCount = 0;
			}
			sessionChangeReceiver.unregReceiver();
			isInited = false;
		}

		/**
		 * Merges all public account sessions into one entry placed where the
		 * first of them was, and counts the total unread messages.
		 */
		private List<RCSSession> sessionFilter(List<RCSSession> sessionList) {
			// Removes public sessions in place with the iterator. index counts only the rows that
			// stay, so pos is where the first public session sits in the shortened list. Example:
			// [A, P1, B, P2] gives pos 1 and leaves [A, B], then the merged row goes back in at 1,
			// giving [A, Merged, B]. If clone throws, no merged row is added.
			if (sessionList == null) {
				return null;
			}
			int totalUnReadNum = 0;
			boolean mFirstPublicCount = true;
			int pos = 0;
			int count = 0;
			int index = 0;
			RCSSession publicSession = null;
			Iterator<RCSSession> it = sessionList.iterator();
			while (it.hasNext()) {
				RCSSession item = it.next();
				if ((item.getSessionType() == 5)
						|| (item.getSessionType() == 6)) {
					if (mFirstPublicCount) {
						try {
							publicSession = item.clone();
							publicSession.setSessionType(5);
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}

						mFirstPublicCount = false;
						pos = index;
					}

					int unReadNum = IMControl.inst().getSessionUnReadNum(
							item.getSessionId());
					totalUnReadNum += unReadNum;
					// totalUnReadNum sums every public count for the merged row, while count takes
					// only positive ones, plus each kept row's unread and burn-after-reading
					// unread counts.
					if (unReadNum > 0) {
						count += unReadNum;
					}

					it.remove();
					continue;
				}
				count = count + item.getUnreadCount() + item.getBurnUnreadCount();
				index++;
			}

			if (publicSession != null) {
				publicSession.setName(getContext().getResources().getString(
						R.string.public_contact));
				publicSession.setUnreadCount(totalUnReadNum);
				sessionList.add(pos, publicSession);
			}

			data.unreadCount = count;
			return sessionList;
		}

		private SDKReceiver sessionChangeReceiver = new SDKReceiver() {

			@Override
			public void onAddAction(IntentFilter intentFilter) {
				intentFilter.addAction("NOTIFY_SESSION_LIST_REFRESH");
			}

			@Override
			public void onReceive(String action, int errCode, Bundle bundle) {
				Trace.T("fuck xyz onReceive" + action);
				// Only this action is registered, so in practice a refresh with any errCode other
				// than 1048577 cancels the running load, marks the cache stale and calls
				// onContentChanged, which reloads now if the loader is started or at its next
				// start.
				if ("NOTIFY_SESSION_LIST_REFRESH".equals(action) && errCode == 1048577) {
					// do nothing
				} else {
					cancelLoad();
					data.sessionList = null;
					onContentChanged();
				}
			}
		};

	}


	public void setOnUnReadCountChange(OnUnReadCountChange onUnReadCountChange) {
		mOnUnReadCountChange = onUnReadCountChange;
	}

	/**
	 * Forwards a count to the listener when one is set.
	 */
	private void OnUnReadCountChange(int count) {
		if (mOnUnReadCountChange != null) {
			mOnUnReadCountChange.onUnReadCountChange(count);
		}
	}

	/**
	 * Implemented by the host to receive unread totals from each load and from session-refresh
	 * broadcasts.
	 */
	public interface OnUnReadCountChange {
		public void onUnReadCountChange(int unReadCount);
	}
}
