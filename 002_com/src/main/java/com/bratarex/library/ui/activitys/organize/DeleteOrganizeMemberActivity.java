/*
 * Shows the members of one organize as a checkable list and removes the checked ones after a
 * confirmation. initDate reads the member list and the organize id from the launching intent and
 * loads the organize from Organizes. showListView builds or refreshes one BaseAdapter, and ViewTag
 * binds each row. Checking a row moves its contact between mSelectMembers and mNoSelectMembers and
 * enables the delete menu item while at least one contact is selected. The removal result comes
 * back as a broadcast to onReceive, and later list-refresh and admin broadcasts update the shared
 * members list and the admin badge.
 */
package com.bratarex.library.ui.activitys.organize;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.teatalk.model.EnterpriseInfo;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.obvalin.teatalkavsdk.Organizes;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteOrganizeMemberActivity extends BaseActivity {

	private ListView mListView;
	/**
	 * Backing list for the adapter. The adapter reads this field on every call, so the list
	 * assigned in initDate is still seen, and refresh broadcasts refill it in place.
	 */
	private List<TContact> members = new ArrayList<TContact>();
	/**
	 * Contacts that are checked now, passed to remove_organize_member on confirm; add, remove and
	 * contains depend on how TContact defines equality.
	 */
	private List<TContact> mSelectMembers = new ArrayList<TContact>();
	private BaseAdapter mAdapter;
	private Organize mOrganize;
	private long mOrganizeId;

	private boolean cancle;
	// 记录所有的非选择
	List<TContact> mNoSelectMembers = new ArrayList<TContact>();

	@Override
	protected int getLayoutId() {
		
		return R.layout.obvalin_activity_delete_tag_member;
	}

	@Override
	protected void findViewById() {
		mListView = (ListView) findViewById(R.id.listview);
		// showListView is called here and again from initDate; whichever call comes first creates
		// the adapter, and the second only notifies it.
		this.showListView();
	}

	@Override
	protected void initTitle(NavBarLayout layout) {
		layout.setHomeAsUp(this);
		layout.setTitle(R.string.delete_member);
		layout.setNavBarMenuListener(new onNavBarMenuListener() {

			@Override
			public void onPrepareOptionsMenu(NavBarMenu menu) {

			}

			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem item) {
				if (item.getItemId() == R.id.menu_one) {
					deleteMember();
					return true;
				}
				return false;
			}

			@Override
			public NavBarMenu onCreateOptionsMenu() {
				NavBarMenu menu = new NavBarMenu();
				menu.addItem(R.id.menu_one, 0, R.string.delete, true, 1);
				return menu;
			}
		});
		// The delete item starts disabled, and the checkbox listener in ViewTag.bind enables it
		// once any member is checked.
		layout.getMenuItem(R.id.menu_one).setEnable(false);
	}

	@Override
	protected void initDate(Bundle bundle) {
		if (getIntent() != null) {
			// The launching intent must carry a "members" list, because the next line copies it
			// into mNoSelectMembers.
			this.members = (List<TContact>) getIntent().getSerializableExtra(
					"members");
			this.mNoSelectMembers.addAll(this.members);
			// Defaults to 0 when the "id" extra is absent, and that 0 is what the organize lookup
			// then receives.
			mOrganizeId = getIntent().getLongExtra("id", 0);
			mOrganize = Organizes.inst().get_detail_by_organize_id(mOrganizeId);
			this.showListView();
		}
	}

	/**
	 * Asks for confirmation first. On OK it shows a progress dialog and asks Organizes to remove
	 * the selected contacts; the outcome arrives later as a NOTIFY_ORGANIZE_KICK_USER broadcast.
	 */
	private void deleteMember() {
		DialogFactory.createWarningDialog(this, 0, null,
				getString(R.string.delete_organize_member_confirm),
				getString(R.string.common_ok),
				getString(R.string.common_cancel), 0,
				new DialogFactory.WarningDialogListener() {

					@Override
					public void onWarningDialogOK(int which) {
						showProgressDialog(0, 0, true, false, null);
						Organizes.inst().remove_organize_member(mOrganize,
								mSelectMembers);
					}

					@Override
					public void onWarningDialogMiddle(int which) {
					}

					@Override
					public void onWarningDialogCancel(int which) {
					}
				});
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// Each action added here has a matching branch in onReceive, so dropping one would stop
		// that branch from ever running.
		filter.addAction("NOTIFY_ORGANIZE_KICK_USER");
		filter.addAction("NOTIFY_ORGANIZE_LIST_REFRESH_UI");
		filter.addAction("NOTIFY_ORGANIZE_UPDATE_ADMIN");
		filter.addAction("NOTIFY_ORGANIZE_UPDATA_ADMIN_RECEIVED");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle data) {
		super.onReceive(action, resultCode, data);
		if ("NOTIFY_ORGANIZE_KICK_USER".equals(action)) {
			dismissProgressDialog();
			// Only result code 1048579 closes the screen; any other code keeps it open and shows a
			// failure toast.
			if (resultCode == 1048579) {
				finish();
			} else {
				ToastUtils.showLongToast(this,
						getString(R.string.obvalin_str_delete_member_failed));
			}
		} else if ("NOTIFY_ORGANIZE_LIST_REFRESH_UI"
				.equals(action)) {
			members.clear();
			// Refills the list from Organizes rather than trimming the selection. An empty result
			// closes the screen because nothing is left to delete.
			members.addAll(Organizes.inst().get_Organize_members(mOrganize));
			if (members.size() == 0) {
				finish();
			} else {
				mAdapter.notifyDataSetChanged();
			}
		} else if ("NOTIFY_ORGANIZE_UPDATE_ADMIN".equals(action)
				|| "NOTIFY_ORGANIZE_UPDATA_ADMIN_RECEIVED"
						.equals(action)) {
			if (resultCode == 1048579) {
				long organizeId = data.getLong("organize_id");
				// Only updates for this organize are applied. A status other than 0 or 1 leaves
				// admin unchanged but still redraws the rows.
				if (organizeId == mOrganize.groupId) {
					// status 0: admin set, 1: admin removed
					if (data.getByte("status") == 0) {
						mOrganize.admin = data.getLong("user_id");
					} else if (1 == data
							.getByte("status")) {
						mOrganize.admin = 0L;
					}
					mAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	private void showListView() {
		// Reuses the adapter already attached to the list, so repeated calls never create a second
		// one.
		if (mListView.getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
		} else {
			mAdapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					return buildView(position, convertView, parent);
				}

				@Override
				public Object getItem(int position) {
					return members.get(position);
				}

				@Override
				public int getCount() {
					return members.size();
				}

				@Override
				public long getItemId(int position) {
					return position;
				}
			};
			mListView.setAdapter(mAdapter);
		}
	}

	protected View buildView(int position, View convertView, ViewGroup parent) {
		ViewTag viewTag = null;
		// Reuses a recycled row only when it carries a ViewTag; otherwise it inflates a new row
		// and attaches a ViewTag, so later bindings skip the view lookups.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(this).inflate(
					R.layout.obvalin_delete_member_item, null);
			viewTag = new ViewTag(convertView);
			convertView.setTag(viewTag);
		} else {
			viewTag = (ViewTag) convertView.getTag();
		}

		viewTag.bind(members.get(position));
		return convertView;
	}

	protected class ViewTag {

		TextView mTextView;
		ImageView mContactHeaderView;
		TextView dutyText;
		CheckBox mCheckBox;
		ImageView mAdministratorIcon;

		public ViewTag(View view) {
			mContactHeaderView = (ImageView) view.findViewById(R.id.item_head);
			mTextView = (TextView) view.findViewById(R.id.item_name);
			dutyText = (TextView) view.findViewById(R.id.item_duty);
			mCheckBox = (CheckBox) view
					.findViewById(R.id.add_tag_member_checkbox);
			mAdministratorIcon = (ImageView) view
					.findViewById(R.id.item_administrator_icon);
		}

		/**
		 * Fills a row with the name, the enterprise position (or empty text when the user is not
		 * an enterprise user or has no info), the portrait and an admin icon when the contact's id
		 * equals mOrganize.admin. It also wires the checkbox to the shared selection lists.
		 */
		public void bind(final TContact mOrganizeMember) {

			if (mOrganizeMember == null) {
				return;
			}
			mTextView.setText(mOrganizeMember.getDisplayName());
			if (NewEnterpriseManager.isEnterpriseUser()) {
				EnterpriseInfo enterpriseInfo = NewEnterpriseManager
						.getEnterpriseInfo(mOrganizeMember.getUserId());
				if (enterpriseInfo != null) {
					dutyText.setText(enterpriseInfo.position);
				} else {
					dutyText.setText("");
				}
			} else {
				dutyText.setText("");
			}
			setContactPortrait(mContactHeaderView, mOrganizeMember,
					R.drawable.default_portrait);

			if (mOrganizeMember.getUserId() == mOrganize.admin) {
				mAdministratorIcon.setVisibility(View.VISIBLE);
			} else {
				mAdministratorIcon.setVisibility(View.GONE);
			}

			// Rows are recycled, so the old listener must go before the checked state is set.
			// Otherwise setChecked would fire the previous contact's listener and change the wrong
			// member.
			mCheckBox.setOnCheckedChangeListener(null);
			if (cancle) {
				mCheckBox.setChecked(false);
			} else {
				mCheckBox.setChecked(mCheckBox.isChecked());
			}
			// The final checked state comes from mSelectMembers, so a recycled row shows the
			// selection of the contact it now displays.
			mCheckBox.setChecked(mSelectMembers.contains(mOrganizeMember));
			mCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton button,
								boolean check) {
							if (check) {
								mSelectMembers.add(mOrganizeMember);
								mNoSelectMembers.remove(mOrganizeMember);
							} else {
								mSelectMembers.remove(mOrganizeMember);
								mNoSelectMembers.add(mOrganizeMember);
							}
							// Enabled exactly while the selection is non-empty. For example, after
							// checking two rows, unchecking one keeps it enabled and unchecking
							// the second disables it.
							navBarLayout.getMenuItem(R.id.menu_one).setEnable(
									!mSelectMembers.isEmpty());
						}
					});
		}

		void setContactPortrait(ImageView imageView, TContact contact,
				int replaceId) {
			PortraitUtils.showPortrait(imageView, contact, replaceId);
		}

	}
}
