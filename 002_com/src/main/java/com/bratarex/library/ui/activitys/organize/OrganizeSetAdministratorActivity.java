/*
 * Lets a user make one member of an organize its administrator, or remove the current one.
 * initDate finds the organize from the session named in the intent. initOrganizeMembers then fills
 * the shared mOrganizeMembers list with the user and the members, sorted, and the adapter shows
 * that list while the sidebar letters index it. Typing in the search box narrows the list through
 * filterSessionData, and clearing the box rebuilds it. Tapping a row opens a confirm dialog whose
 * OK sends upDateAdmin requests; only when the NOTIFY_ORGANIZE_UPDATE_ADMIN broadcast comes back
 * does onReceive update mAdministratorId, mOrganize.admin and the row badges.
 */
package com.bratarex.library.ui.activitys.organize;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.utils.android.ToastUtils;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.PinyinUtils;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Organizes;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contact.selector.ContactComparatorContact;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.ClearEditText;
import com.bratarex.library.ui.viewsupport.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrganizeSetAdministratorActivity extends BaseActivity
{
	private ClearEditText       mMemberSearchEdittext;
	private ListView            mMemberListView;
	private View                mListEmptyTip;
	private String              mSearchTxt;
	private Button              mCancel;
	private SideBar                mSidebar;
	private TextView                dialog;
	private Organize                mOrganize;
	/**
	 * The same list instance is handed to the adapter in initDate, so initOrganizeMembers refills
	 * what the adapter shows; filtering points the adapter at a separate list instead.
	 */
	private List<TContact>      mOrganizeMembers = new ArrayList<TContact>();
	private String                  sessionId;
	private TContact                mCreatorTContact;
	private OrganizeSetAdministratorAdapter mOrganizeSetAdministratorAdapter;
	private TContact            mSelfContact;
	/**
	 * User id of the current administrator, 0 when there is none; it decides whether a tap offers
	 * set or cancel, and whether setting must first remove someone.
	 */
	private long                mAdministratorId;

	@Override
	protected int getLayoutId()
	{
		return R.layout.obvalin_activity_organize_set_administrator;
	}

	@Override
	protected void findViewById()
	{
		mMemberSearchEdittext = (ClearEditText) findViewById(R.id.member_search_edittext);
		mMemberListView = (ListView) findViewById(R.id.member_listview);
		mListEmptyTip = (View) findViewById(R.id.list_empty_tip);
		mCancel = (Button) findViewById(R.id.cancel);
		mSidebar = (SideBar) findViewById(R.id.sidebar);
		dialog = (TextView) findViewById(R.id.dialog);
		mSidebar.setTextView(dialog);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout)
	{
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle(R.string.set_administrator);
	}

	@Override
	protected void initDate(Bundle savedInstanceState)
	{
		if (getIntent() != null)
			sessionId = getIntent().getStringExtra("session_id");

		// The session's peer id is used as the organize id to look up the organize details.
		final RCSSession curSession = IMControl.inst().getSessionById(sessionId);
		mOrganize = Organizes.inst().get_detail_by_organize_id(curSession.getPeerId());

		if (mOrganize != null)
		{
			mCreatorTContact = mOrganize.getCreator();
			mAdministratorId = mOrganize.admin;
			mSelfContact = Contacts.inst().get_personal_card();
			// Members are loaded before the adapter is built below, so the adapter starts with the
			// filled list.
			initOrganizeMembers(mOrganize);
		}

		mOrganizeSetAdministratorAdapter = new OrganizeSetAdministratorAdapter(OrganizeSetAdministratorActivity.this, mOrganizeMembers, mOrganize);
		mMemberListView.setAdapter(mOrganizeSetAdministratorAdapter);
		mMemberListView.setEmptyView(findViewById(R.id.list_empty_panel));
		mMemberListView.setOnItemClickListener(mItemClickListener);
		mMemberSearchEdittext.addTextChangedListener(mSearchWatch);
		/**
		 * 设置字母导航触摸监听
		 */
		mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
		{
			@Override
			public void onTouchingLetterChanged(String s)
			{
				// Finds the first row whose pinyin initial matches the touched letter; -1 means no
				// member is under that letter, so the list does not scroll.
				int position = mOrganizeSetAdministratorAdapter.getPositionForSelection(s.charAt(0));
				if (position != -1)
				{
					mMemberListView.setSelection(position);
				}
			}
		});
	}

	/**
	 * Builds a new list of members whose lowercased display name contains the lowercased filter,
	 * or whose pinyin of that name starts with it; for example, filter "NN" matches a member named
	 * "Anna". An empty filter reuses mOrganizeMembers itself. The empty tip and the sidebar are
	 * toggled as matches are found, and then the adapter and the sidebar letters switch to the
	 * result.
	 */
	private void filterSessionData(String filterStr)
	{
		List<TContact> filterDateList = new ArrayList<TContact>();
		if (TextUtils.isEmpty(filterStr))
		{
			filterDateList = mOrganizeMembers;
		} else
		{
			filterDateList.clear();
			for (int i = 0; i < mOrganizeMembers.size(); i++)
			{
				TContact contact = mOrganizeMembers.get(i);
				String name = contact.getDisplayName().toLowerCase();
				String lowerFilterStr = filterStr.toLowerCase();
				if (name != null)
				{
					if (name.indexOf(lowerFilterStr) != -1 || PinyinUtils.getPingYin(name).startsWith(lowerFilterStr))
					{
						filterDateList.add(contact);
						mListEmptyTip.setVisibility(View.GONE);
						mSidebar.setVisibility(View.VISIBLE);
					}
				}
				if (name != null)
				{
					if (filterDateList.isEmpty())
					{
						mListEmptyTip.setVisibility(View.VISIBLE);
						mSidebar.setVisibility(View.GONE);
						mOrganizeSetAdministratorAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		// 根据过滤结果生成侧边栏字母
		List<String> listArry = new ArrayList<String>();
		// Letters are collected in list order with duplicates and "#" left out, so with sorted
		// input the sidebar follows the list order.
		for (int i = 0; i < filterDateList.size(); i++)
		{
			TContact contact = filterDateList.get(i);
			if (!listArry.contains(contact.getFirstPinYin()) && !"#".equals(contact.getFirstPinYin()))
			{
				listArry.add(contact.getFirstPinYin());
			}
		}
		mSidebar.setCharArray(listArry);
		mOrganizeSetAdministratorAdapter.updateListView(filterDateList);
	}

	private TextWatcher mSearchWatch = new TextWatcher()
	{
		public void afterTextChanged(Editable s)
		{
			mSearchTxt = s.toString().trim();
			// An empty box fetches the members from Organizes again rather than reusing the last
			// list, then points the adapter back at mOrganizeMembers.
			if (s.length() == 0)
			{
				mListEmptyTip.setVisibility(View.GONE);
				mSidebar.setVisibility(View.VISIBLE);
				initOrganizeMembers(mOrganize);
				mOrganizeSetAdministratorAdapter.updateListView(mOrganizeMembers);
			} else
			{
				mSearchTxt = mMemberSearchEdittext.getText() == null ? "" : mMemberSearchEdittext.getText().toString().trim();
				filterSessionData(mSearchTxt);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			TContact saleTContact = (TContact) mOrganizeSetAdministratorAdapter.getItem(position);
			// The creator's row ignores taps, so the creator can never be made or unmade
			// administrator here.
			if (mCreatorTContact.getUserId() == saleTContact.getUserId())
			{
				return;
			}
			// Tapping the current administrator offers removal; any other member is offered
			// promotion.
			if (mAdministratorId == saleTContact.getUserId())
			{
				showCancelAdministratorDialog(saleTContact.getDisplayName());
			} else
			{
				showSetAdministratorDialog(saleTContact.getDisplayName(), saleTContact.getUserId());
			}

		}
	};

	@Override
	protected boolean registerReceiver()
	{
		return true;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter)
	{
		// This is the only action that onReceive handles.
		intentFilter.addAction("NOTIFY_ORGANIZE_UPDATE_ADMIN");
	}

	@Override
	public void onReceive(String action, int code, final Bundle bundle)
	{
		if ("NOTIFY_ORGANIZE_UPDATE_ADMIN".equals(action))
		{
			// 1048579: 更新成功, 1048580: 更新失败
			if (code == 1048579)
			{
				// Status 0 carries the new administrator in user_id and status 1 clears the
				// administrator, matching the flags the dialogs pass to upDateAdmin.
				byte flag = bundle.getByte("status");
				if (0 == flag)
				{
					mAdministratorId = bundle.getLong("user_id");
					mOrganize.admin = mAdministratorId;
				} else if (1 == flag)
				{
					mOrganize.admin = 0;
					mAdministratorId = 0;
				}
				// The adapter reads admin from mOrganize to place the administrator badge, so it
				// gets the updated organize before redrawing.
				mOrganizeSetAdministratorAdapter.setOrganize(mOrganize);
				mOrganizeSetAdministratorAdapter.notifyDataSetChanged();
				ToastUtils.showShortToast(this, getString(R.string.obvalin_str_change_administrator_success));
			} else if (code == 1048580)
			{
				ToastUtils.showShortToast(this, getString(R.string.obvalin_str_group_name_failed_to_save));
			}
		}
	}

	private void initOrganizeMembers(Organize organize)
	{
		mOrganizeMembers.clear();
		// The current user is added first, then the sort moves them into name order among the
		// fetched members.
		mOrganizeMembers.add(mSelfContact);

		List<TContact> memberList = Organizes.inst().get_Organize_members(organize);
		mOrganizeMembers.addAll(memberList);

		Collections.sort(mOrganizeMembers, new ContactComparatorContact());
		List<String> listArry = new ArrayList<String>();
		for (int i = 0; i < mOrganizeMembers.size(); i++)
		{
			TContact contact = mOrganizeMembers.get(i);
			if (!listArry.contains(contact.getFirstPinYin()) && !"#".equals(contact.getFirstPinYin()))
			{
				listArry.add(contact.getFirstPinYin());
			}
		}
		mSidebar.setCharArray(listArry);
	}

	private void showSetAdministratorDialog(final String displayName, final long userId)
	{
		String title = getString(R.string.organize_set_administrator, displayName);

		DialogFactory.createWarningDialog(this, 0, null, title, getString(R.string.common_ok), getString(R.string.common_cancel), 0, new DialogFactory.WarningDialogListener()
		{

			@Override
			public void onWarningDialogOK(int which)
			{
				// Only one administrator is kept: an existing one is first removed with flag 1,
				// then the chosen user is set with flag 0. Local state changes only when the
				// broadcast arrives.
				if (mAdministratorId > 0)
				{
					Organizes.inst().upDateAdmin(mOrganize, mAdministratorId, (byte) 1);
				}
				Organizes.inst().upDateAdmin(mOrganize, userId, (byte) 0);
			}

			@Override
			public void onWarningDialogMiddle(int which)
			{

			}

			@Override
			public void onWarningDialogCancel(int which)
			{

			}
		});
	}

	private void showCancelAdministratorDialog(final String displayName)
	{
		String title = getString(R.string.organize_cancel_administrator, displayName);

		DialogFactory.createWarningDialog(this, 0, null, title, getString(R.string.common_ok), getString(R.string.common_cancel), 0, new DialogFactory.WarningDialogListener()
		{

			@Override
			public void onWarningDialogOK(int which)
			{
				// Removes whoever mAdministratorId holds, which the tap handler has already
				// matched to the tapped member.
				Organizes.inst().upDateAdmin(mOrganize, mAdministratorId, (byte) 1);
			}

			@Override
			public void onWarningDialogMiddle(int which)
			{

			}

			@Override
			public void onWarningDialogCancel(int which)
			{

			}
		});
	}

}
