/*
 * Lists the members of the group behind a chat session, lets the user tick any of them, and hands
 * the ticked contacts back to the caller as the activity result. initDate resolves the session id
 * from the intent to a group, creates the adapter, then loads members on a background thread whose
 * callbacks refill mGroupMembers through the application handler. Typing in the search box swaps
 * the adapter's list for a filtered one, and an empty box restores the full list. Ticks live in
 * mSelsectedGroupMembers and survive filtering, and group kick and invite broadcasts edit or
 * reload the member list.
 */
package com.bratarex.library.ui.activitys.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupAtSomebodyActivity extends BaseActivity {

	private EditText mSearchEdt;
	private ListView mListView;
	private String sessionId;
	private RCSGroup mGroup;
	/**
	 * Full member list. It is refilled in place by the load callbacks, so the adapter can keep
	 * holding this same list object.
	 */
	private List<TContact> mGroupMembers = new ArrayList<TContact>();
	/**
	 * Contacts the user has ticked. It is returned in the result, and its entries are matched to
	 * rows by user id.
	 */
	private List<TContact> mSelsectedGroupMembers = new ArrayList<TContact>();
	private TContactAdapter mAdapter;
	/**
	 * Item id of the finish menu entry. Choosing it returns the selection exactly like the add
	 * button does.
	 */
	private final static int MENU_ADD = 2;

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The back button finishes without calling setResult, so the caller gets
			// RESULT_CANCELED and no contacts.
			if (v.getId() == R.id.back_btn) {
				finish();
			} else if (v.getId() == R.id.add_btn) {
				activityBack();
			}
		}

	};

	private TextWatcher mTextWatcher = new TextWatcher() {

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

			// An empty box shows the full list again. Any other text builds a fresh filtered list,
			// so mGroupMembers itself is never shrunk by a search.
			if (s.length() == 0) {
				mAdapter.setData(mGroupMembers);
				mAdapter.notifyDataSetChanged();
			} else {
				String str = mSearchEdt.getEditableText().toString();
				doSearch(str);
			}
		}

	};

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_at_somebody;
	}

	@Override
	protected void findViewById() {
		mListView = (ListView) findViewById(R.id.listview);
		mSearchEdt = (EditText) findViewById(R.id.publicaccount_search_edittext);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void initTitle(NavBarLayout mNavBar) {
		mNavBar.setTitle(getString(R.string.select_person_at));
		mNavBar.setHomeAsUp(this);
		NavBarMenuListener navBarMenuListener = new NavBarMenuListener();
		mNavBar.setNavBarMenuListener(navBarMenuListener);
	}

	/**
	 * Order matters here: the adapter must exist before members load and before the watcher is
	 * added, because both the load callbacks and afterTextChanged call mAdapter.
	 */
	@Override
	protected void initDate(Bundle savedInstanceState) {
		if (getIntent() != null) {
			sessionId = getIntent().getStringExtra("session_id");

		}

		// Members are looked up through the session's peer id. If no group comes back, the list
		// stays empty and no load starts.
		RCSSession session = IMControl.inst().getSessionById(sessionId);

		mGroup = Groups.inst().get_detail_by_group_id(session.getPeerId());

		initListView();

		if (mGroup != null) {

			initGroupMembers(mGroup);
		}
		mSearchEdt.addTextChangedListener(mTextWatcher);
	}

	private class NavBarMenuListener implements onNavBarMenuListener {

		@Override
		public NavBarMenu onCreateOptionsMenu() {
			NavBarMenu menu = new NavBarMenu();
			menu.addItem(MENU_ADD, 0, R.string.general_finish, true, 1);
			return menu;
		}

		@Override
		public void onPrepareOptionsMenu(NavBarMenu menu) {
		}

		@Override
		public boolean onOptionsItemSelected(NavBarMenuItem item) {
			switch (item.getItemId()) {
			case MENU_ADD:
				activityBack();
				break;

			default:
				break;
			}
			return false;
		}
	}

	private void initListView() {
		mAdapter = new TContactAdapter(this, mGroupMembers);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The item comes from the adapter's current list, so a tap during a search picks
				// from the filtered rows.
				final TContact contact = (TContact) mAdapter.getItem(position);

				if (contact != null) {

					// Ticking toggles the selection and repaints only the tapped row's checkbox,
					// so no adapter refresh is needed.
					if (isSelectedMember(contact)) {
						mSelsectedGroupMembers.remove(contact);
						ImageView imageView_checked = (ImageView) view.findViewById(R.id.checkbox_at);
						imageView_checked.setImageResource(R.drawable.remind_normal);
					} else {
						mSelsectedGroupMembers.add(contact);
						ImageView imageView_checked = (ImageView) view
								.findViewById(R.id.checkbox_at);
						imageView_checked.setImageResource(R.drawable.remind_selected);
					}
				}

			}

		});

	}

	/**
	 * Selection is matched by user id rather than by object. A row rebuilt from a fresh member
	 * list therefore still shows as ticked.
	 */
	private boolean isSelectedMember(TContact contact) {
		for (TContact tContact : mSelsectedGroupMembers) {
			if (tContact != null && tContact.getUserId() == contact.getUserId()) {
				return true;
			}
		}
		return false;
	}

	private void doSearch(String search) {
		List<TContact> list = new ArrayList<TContact>();
		// The display name is matched against the search text as typed. Pinyin and initials are
		// compared in lower case, so searching "zs" finds a contact whose pinyin is "ZhangSan"
		// through its initials.
		String lowerSearch = search.toLowerCase();
		for (TContact tContact : mGroupMembers) {
			if (tContact != null) {
				String name = tContact.getDisplayName();
				if (name != null) {
					if ((name.indexOf(search) != -1)
							|| tContact.getPinyin().toLowerCase()
									.contains(lowerSearch)
							|| getAllFirstLetter(tContact).toLowerCase()
									.contains(lowerSearch)) {
						list.add(tContact);
					}
				}
			}
		}
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();
	}
	
	// Keeps every pinyin character that is not a lowercase letter, i.e. the initials
	private String getAllFirstLetter(TContact tContact) {
		StringBuilder sb = new StringBuilder();
		String str = tContact.getPinyin();
		// Worked example: for pinyin "ZhangSan", 'Z' and 'S' are kept and every lowercase letter
		// is dropped, giving "ZS".
		for (int i = 0; i < str.length();i++) {
			String tmp = str.substring(i,i+1);
            if(!tmp.matches("[a-z]")) {
            	sb.append(tmp);
            }
		}
		return sb.toString();
	}

	private void initGroupMembers(final RCSGroup group) {

		// The member query runs off the UI thread. Its callbacks only copy the collection, and all
		// changes to mGroupMembers and the adapter happen in the posted runnables.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				Groups.inst().get_group_members(group, true, new Groups.on_group_members() {

					@Override
					public void onMembersUpdate(RCSGroup group, List<TContact> collection) {
						// Results that arrive after the activity started finishing are dropped, so
						// nothing touches the list or adapter at that point.
						if (isFinishing()) {
							return;
						}

						final List<TContact> members = new ArrayList<TContact>(collection);
						// The list is refilled and the adapter refreshed through the application
						// handler. The refresh resets the adapter to the full list, which clears
						// any search filter in effect.
						RCSAppContext.getInstance().mHandler.post(new Runnable() {

							@Override
							public void run() {
								mGroupMembers.clear();
								mGroupMembers.addAll(members);
								mAdapter.setData(mGroupMembers);
								mAdapter.notifyDataSetChanged();
							}
						});
					}
					
					@Override
					public void onMembers(RCSGroup group, List<TContact> collection) {
						if (isFinishing()) {
							return;
						}

						// Same handling as onMembersUpdate: the collection is copied into a new
						// list before it is posted, and the posted runnable replaces the full
						// list.
						final List<TContact> members = new ArrayList<TContact>(collection);
						RCSAppContext.getInstance().mHandler.post(new Runnable() {

							@Override
							public void run() {
								mGroupMembers.clear();
								mGroupMembers.addAll(members);
								mAdapter.setData(mGroupMembers);
								mAdapter.notifyDataSetChanged();
							}
						});
					}
				});
			}
		});

		thread.start();
	}

	/**
	 * Builds a row from mGroupMembers by position rather than from the adapter's current list. The
	 * item layout is inflated with no parent.
	 */
	protected View buildView(int position, View convertView, ViewGroup parent){
		
		ViewTag tag = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.obvalin_list_item_at_somebody, null);
			tag = new ViewTag(convertView);
			convertView.setTag(tag);
		} else {
			tag = (ViewTag) convertView.getTag();
		}
		
		tag.bind(mGroupMembers.get(position), position);
		return convertView;
	}
	
	/**
	 * Displays whichever list was last passed in. It keeps the reference it is given rather than a
	 * copy, so later changes to that list appear after notifyDataSetChanged.
	 */
	private class TContactAdapter extends BaseAdapter {

		private Context mContext;
		private List<TContact> mShowTcontacts = new ArrayList<TContact>();

		public TContactAdapter(Context context, List<TContact> menbers) {
			this.mContext = context;
			this.mShowTcontacts = menbers;
		}

		public void setData(List<TContact> menbers) {
			this.mShowTcontacts = menbers;
		}

		@Override
		public int getCount() {
			return mShowTcontacts.size();
		}

		@Override
		public Object getItem(int position) {
			return mShowTcontacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, so an id is valid only for the list that is currently
			// shown.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return buildView(position, convertView, parent);
		}
		
		protected View buildView(int position, View convertView, ViewGroup parent){
			
			ViewTag tag = null;
			// Recycled views that carry a tag reuse their ViewTag. Otherwise a fresh row is
			// inflated and its views are looked up once.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.obvalin_list_item_at_somebody, null);
				tag = new ViewTag(convertView);
				convertView.setTag(tag);
			} else {
				tag = (ViewTag) convertView.getTag();
			}
			
			tag.bind(mShowTcontacts.get(position), position);
			return convertView;
		}

		protected class ViewTag {
			RelativeLayout layout_root;
			ImageView mContactHeaderView;
			TextView mTextView;
			ImageView mCreatorIcon;
			ImageView mImageView_checked;

			public ViewTag(View convertView) {
				layout_root = (RelativeLayout) convertView.findViewById(R.id.layout_root);
				mContactHeaderView = (ImageView) convertView.findViewById(R.id.contact_header);
				mTextView = (TextView) convertView.findViewById(R.id.contact_name);
				mCreatorIcon = (ImageView) convertView.findViewById(R.id.group_member_item_creater_icon);
				mImageView_checked = (ImageView) convertView.findViewById(R.id.checkbox_at);
			}

			/**
			 * A null contact only resets the checkbox. For a real contact, the tick image is taken
			 * from the selection by user id, so ticks carry over between filtered and full lists.
			 */
			public void bind(TContact contact, int position) {
				if (contact == null) {
					mImageView_checked.setImageResource(R.drawable.remind_normal);
					return;
				}
				mTextView.setText(contact.getDisplayName());
				setContactPortrait(mContactHeaderView, contact, R.drawable.default_portrait);
				if(isSelectedMember(mShowTcontacts.get(position))){
					mImageView_checked.setImageResource(R.drawable.remind_selected);
				}else{
					mImageView_checked.setImageResource(R.drawable.remind_normal);
				}
					
			}
		}

	}
	
	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		intentFilter.addAction("NOTIFY_GROUP_KICK_USER");
		intentFilter.addAction("NOTIFY_GROUP_MEMBER_INVITE");
	}

	@Override
	public void onReceive(String action, int result, Bundle bundle) {
		if (action.equals("NOTIFY_GROUP_KICK_USER")) {
			switch (result) {
			// On this result, the kicked user ids in the bundle are removed from mGroupMembers and
			// the progress dialog is closed.
			case 1048579:
				List<Long> users = (ArrayList<Long>) bundle.getSerializable("user_id");
				Iterator<TContact> it = mGroupMembers.iterator();
				// The iterator allows removing the current member safely. Each matched id is also
				// taken out of users so later members scan fewer ids, and the break leaves the
				// index loop right after that removal.
				while (it.hasNext()) {
					int len = users.size();
					TContact tContact = it.next();
					for (int i = 0; i < len; i++) {
						Long ll = users.get(i);
						if (tContact.getUserId() == ll) {
							it.remove();
							users.remove(i);
							break;
						}
					}
				}
				mAdapter.notifyDataSetChanged();
				dismissProgressDialog();
				break;

			// On this result the members stay as they are, and the user sees a failure toast.
			case 1048580:
				dismissProgressDialog();
				ToastUtils.showShortToast(this, R.string.general_operate_failed);
				break;
			}
		}else if("NOTIFY_GROUP_MEMBER_INVITE".equals(action)){
			long groupid =  bundle.getLong("group_id");        
			// Invite events for other groups are ignored. For this group, the dialog closes, and
			// on result 1048579 the full member list is fetched again on a new thread.
			if(mGroup != null && groupid == mGroup.groupId){
				dismissProgressDialog();
				switch(result){
				case 1048579:
					initGroupMembers(mGroup);
					break;
				case 1048580:
					break;
				}
			}
		}
	}
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}

	void setContactPortrait(final ImageView contactHeader, TContact contact, int resoureId) {
		PortraitUtils.showPortrait(contactHeader, contact, resoureId);
	}

	private void activityBack(){
		Intent intent = new Intent();

		// The cast holds because the selection field is created as an ArrayList. The result
		// carries the picked contacts under "contacts" with RESULT_OK.
		intent.putParcelableArrayListExtra("contacts", (ArrayList<? extends Parcelable>) mSelsectedGroupMembers);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Row holder for the activity-level buildView. It checks ticks with contains on mGroupMembers
	 * at the row position, so it relies on TContact equality rather than user id.
	 */
	protected class ViewTag {
		RelativeLayout layout_root;
		ImageView mContactHeaderView;
		TextView mTextView;
		ImageView mCreatorIcon;
		ImageView mImageView_checked;

		public ViewTag(View convertView) {
			layout_root = (RelativeLayout) convertView.findViewById(R.id.layout_root);
			mContactHeaderView = (ImageView) convertView.findViewById(R.id.contact_header);
			mTextView = (TextView) convertView.findViewById(R.id.contact_name);
			mCreatorIcon = (ImageView) convertView.findViewById(R.id.group_member_item_creater_icon);
			mImageView_checked = (ImageView) convertView.findViewById(R.id.checkbox_at);
		}

		public void bind(TContact contact, int position) {
			if (contact == null) {
				return;
			}
			mTextView.setText(contact.getDisplayName());
			setContactPortrait(mContactHeaderView, contact, R.drawable.default_portrait);
			if(mSelsectedGroupMembers.contains(mGroupMembers.get(position))){
				mImageView_checked.setImageResource(R.drawable.remind_selected);
			}else{
				mImageView_checked.setImageResource(R.drawable.remind_normal);
			}
		}
	}
	
}
