/*
 * Shows an organize's announcement and lets its creator or admin edit and publish it. initDate
 * takes the text from the intent, loads the organize by group_id and decides isCreatorOrAdmin. It
 * starts read-only when text exists and directly in edit mode when it is empty. The single menu
 * item first switches to edit mode; a second tap confirms and sends the change through
 * change_organize_info with key 2. When the matching NOTIFY_ORGANIZE_INFO_UPDATE broadcast arrives
 * from the current user, the screen sends an @-all message with the new text, shows a toast and
 * closes. isEdit decides whether back and home ask before leaving.
 */
package com.bratarex.library.ui.activitys.organize;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Organizes;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.ToastUtils;

import java.util.List;

public class OrganizeAnnouncementActivity extends BaseActivity {

	private EditText mOrganizeAnnouncementTextEdit;
	private TextView mInputMonitorTextView;
	/**
	 * True while the text is editable. It is set by the menu tap or by initDate when there is no
	 * announcement, and read by the back and home handlers.
	 */
	private boolean isEdit;
	/**
	 * Character limit shown in the counter; it stays 0 until initEditTextContent sets it to 80.
	 */
	private int mMaxWord = 0;
	private long mGroupId;
	private boolean isCreatorOrAdmin;
	private TContact self;
	private String mInitTextValue;
	private String mAnnouncement;
	private Organize mOrganize;

	TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Enter arriving with a key event is reported as handled. Editor actions without a key
			// event return false and keep their default handling.
			return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
		}
	};

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("NOTIFY_ORGANIZE_INFO_UPDATE");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle data) {
		if ("NOTIFY_ORGANIZE_INFO_UPDATE".equals(action)) {
			// The progress dialog closes for every update of this kind, but the rest runs only for
			// result code 1048577, KEY 2, this organize and a change made by the current user.
			dismissProgressDialog();
			if (resultCode == 1048577) {
				int key = data.getInt("KEY");
				long groupId = data.getLong("organize_id");
				if (groupId == mOrganize.groupId) {
					if (key == 2) {
						long updateId = data.getLong("user_id");
						long id = Contacts.inst().get_personal_card()
								.getUserId();
						if (id == updateId) {
							atAll(groupId);
							ToastUtils
									.showShortToast(
											this,
											getString(R.string.obvalin_str_save_organize_announcement_success));
							finish();
						}
					}
				}
			}
		}
	}

	/**
	 * Reloads the organize, then joins every member's user id with commas and sends the trimmed
	 * announcement as an @ message to those ids. For example, ids 5 and 9 build "5,9," and the
	 * trailing comma is dropped to give "5,9". Nothing is sent when there are no members.
	 */
	private void atAll(long groupId) {
		mOrganize = Organizes.inst().get_detail_by_organize_id(groupId);
		StringBuilder stringBuilder = new StringBuilder();
		List<TContact> members = Organizes.inst().get_Organize_members(
				mOrganize);
		if (members != null && members.size() > 0) {
			for (TContact contact : members) {
				stringBuilder.append(contact.getUserId()).append(",");
			}
			if (stringBuilder.length() > 1
					&& stringBuilder.charAt(stringBuilder.length() - 1) == ',') {
				stringBuilder.deleteCharAt(stringBuilder.length() - 1);
			}
			IMControl
					.inst()
					.organize_send_txt_message_at(
							mOrganize,
							getApplicationContext()
									.getString(
											R.string.obvalin_str_at_all_menmebers,
											mOrganizeAnnouncementTextEdit
													.getText().toString()
													.trim()),
							stringBuilder.toString(),
							getString(R.string.obvalin_str_all_members));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_organize_announcement;
	}

	@Override
	protected void findViewById() {
		mOrganizeAnnouncementTextEdit = (EditText) findViewById(R.id.organize_announcement_text_edit);
		mInputMonitorTextView = (TextView) findViewById(R.id.personal_card_text_edit_count);
		mOrganizeAnnouncementTextEdit.setOnEditorActionListener(mEditorListener);
	}

	@Override
	protected void initTitle(NavBarLayout layout) {
		layout.setHomeAsUp(this);
		layout.setTitle(R.string.organize_announcement);
		layout.setNavBarMenuListener(new onNavBarMenuListener() {

			@Override
			public void onPrepareOptionsMenu(NavBarMenu menu) {
			}

			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem item) {
				if (item.getItemId() == R.id.menu_one) {
					// Users who are not creator or admin get only a toast. For a creator or admin,
					// the first tap enters edit mode and retitles the item to done, and a later
					// tap hides the keyboard and asks to save.
					if (isCreatorOrAdmin) {
						if (!isEdit) {
							item.setTitle(R.string.general_done);
							mInputMonitorTextView.setVisibility(View.VISIBLE);
							mOrganizeAnnouncementTextEdit.setFocusable(true);
							mOrganizeAnnouncementTextEdit
									.setFocusableInTouchMode(true);
							mOrganizeAnnouncementTextEdit.requestFocus();
							// The field is cleared and then refilled with the original text
							// through initEditTextContent, which selects all of it so typing
							// replaces it. Save stays disabled until the watcher sees a change.
							mOrganizeAnnouncementTextEdit.setText("");
							initEditTextContent(false, mInitTextValue, 80);
							isEdit = true;
							showSoftKeyBoard();
							refreshBtnClickAble(false);
							mOrganizeAnnouncementTextEdit
									.addTextChangedListener(watcher);
						} else {
							hideSoftKeyBoard();
							saveAnnouncement();
						}
					} else {
						ToastUtils
								.showShortToast(
										OrganizeAnnouncementActivity.this,
										R.string.set_organize_name_toast);
					}
					return true;
				}
				return false;
			}

			@Override
			public NavBarMenu onCreateOptionsMenu() {
				NavBarMenu menu = new NavBarMenu();
				menu.addItem(R.id.menu_one, 0, R.string.edit, true, 1);
				return menu;
			}
		});
		layout.setHomeBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEdit) {
					backPressed();
				} else {
					finish();
				}
			}
		});
		if (!isEdit) {
			refreshBtnClickAble(true);
		} else {
			refreshBtnClickAble(false);
		}
		// With an existing announcement, other users lose the menu item entirely. With none, the
		// item starts as done and disabled, which matches the edit mode initDate enters.
		if (!TextUtils.isEmpty(mInitTextValue)) {
			if (!isCreatorOrAdmin) {
				layout.getMenuItem(R.id.menu_one).setVisible(View.GONE);
			}
		} else {
			layout.getMenuItem(R.id.menu_one).setTitle(R.string.general_done);
			refreshBtnClickAble(false);
		}
	}

	@Override
	protected void initDate(Bundle bundle) {
		Intent intent = getIntent();
		mInitTextValue = intent.getStringExtra("name");
		mGroupId = intent.getLongExtra("group_id", 0);
		mOrganize = Organizes.inst().get_detail_by_organize_id(mGroupId);
		self = Contacts.inst().get_personal_card();

		// Closes the screen before isCreatorOrAdmin and the text setup read the organize.
		if (mOrganize == null) {
			finish();
			return;
		}
		// The creator or the user whose id equals mOrganize.admin may edit.
		isCreatorOrAdmin = mOrganize.isSelfCreator()
				|| (mOrganize.admin == self.getUserId());
		if (!TextUtils.isEmpty(mInitTextValue)) {
			mOrganizeAnnouncementTextEdit.setText(mInitTextValue);
			mOrganizeAnnouncementTextEdit.setFocusable(false);
			mOrganizeAnnouncementTextEdit.setFocusableInTouchMode(false);
			mInputMonitorTextView.setVisibility(View.GONE);
		} else {
			mOrganizeAnnouncementTextEdit.setFocusable(true);
			mOrganizeAnnouncementTextEdit.setFocusableInTouchMode(true);
			isEdit = true;
			showSoftKeyBoard();
			mOrganizeAnnouncementTextEdit.addTextChangedListener(watcher);
		}

		initEditTextContent(false, mInitTextValue, 80);
		// Starts the counter at the initial text's length, or at 0 when there is none.
		updateInputCount(mInitTextValue == null ? 0 : mInitTextValue.length());

	}

	/**
	 * Caps only the shown count at mMaxWord. For example, 95 characters with a limit of 80 show
	 * "80/80"; the text itself is left as it is.
	 */
	private void updateInputCount(int inputCount) {
		inputCount = inputCount >= mMaxWord ? mMaxWord : inputCount;
		mInputMonitorTextView.setText(inputCount + "/" + mMaxWord);
	}

	/**
	 * Stores the character limit and, for non-empty text, puts the text in the field with all of
	 * it selected.
	 */
	private void initEditTextContent(boolean unusing, String txtLen,
			int charMaxNum) {
		mMaxWord = charMaxNum;
		specifyUsingEditText(unusing, txtLen);
	}

	private void specifyUsingEditText(boolean unusing, String text) {
		if (!TextUtils.isEmpty(text)) {
			mOrganizeAnnouncementTextEdit.setText(text);
			mOrganizeAnnouncementTextEdit.selectAll();
		}
	}

	/**
	 * Asks before sending. On OK it trims the text and resends the organize's current name,
	 * portrait and introduction unchanged, with key 2 so that onReceive recognises the update. The
	 * progress dialog stays up until that broadcast arrives.
	 */
	private void saveAnnouncement() {
		DialogFactory.createWarningDialog(this, 0, null,
				getString(R.string.send_announcement),
				getString(R.string.sends), getString(R.string.common_cancel),
				0, new DialogFactory.WarningDialogListener() {

					@Override
					public void onWarningDialogOK(int which) {
						mAnnouncement = mOrganizeAnnouncementTextEdit.getText()
								.toString().trim();
						showProgressDialog(0, 0, true, false, null);
						Organizes.inst().change_organize_info(mOrganize,
								mOrganize.groupName,
								mOrganize.groupPortraitid, mAnnouncement,
								mOrganize.groupIntroduction, 2);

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
	public void onBackPressed() {
		if (isEdit) {
			backPressed();
		} else {
			finish();
		}
	}

	/**
	 * Shown only while editing. The OK button hides the keyboard and closes the screen; the cancel
	 * button keeps editing.
	 */
	private void backPressed() {
		DialogFactory.createWarningDialog(this, 0, null,
				getString(R.string.quit_edit),
				getString(R.string.cake_exit_string),
				getString(R.string.continue_edit), 0,
				new DialogFactory.WarningDialogListener() {

					@Override
					public void onWarningDialogOK(int which) {

						hideSoftKeyBoard();
						finish();
					}

					@Override
					public void onWarningDialogMiddle(int which) {

					}

					@Override
					public void onWarningDialogCancel(int which) {

					}
				});

	}

	private void hideSoftKeyBoard() {
		InputMethodManager inputMethodManager = (InputMethodManager) mOrganizeAnnouncementTextEdit
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				mOrganizeAnnouncementTextEdit.getWindowToken(), 0);
	}

	private void showSoftKeyBoard() {
		InputMethodManager inputMethodManager = (InputMethodManager) mOrganizeAnnouncementTextEdit
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(mOrganizeAnnouncementTextEdit, 0);
	}

	private void refreshBtnClickAble(boolean clickable) {
		// The only menu item doubles as the save button while editing, so this switches whether it
		// can be tapped.
		navBarLayout.getMenuItem(R.id.menu_one).setEnable(clickable);
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// With an existing announcement, save is enabled whenever the raw text differs from
			// it. For example, "Hi" edited to "Hi " enables save even though the saved text is
			// trimmed back to "Hi". With no announcement, save needs some non-blank text.
			if (!TextUtils.isEmpty(mInitTextValue)) {
				if (!s.toString().equals(mInitTextValue)) {
					refreshBtnClickAble(true);
				} else {
					refreshBtnClickAble(false);
				}
			} else {
				if (!s.toString().trim().equals("")) {
					refreshBtnClickAble(true);
				} else {
					refreshBtnClickAble(false);
				}
			}
			// Counts the raw length, spaces included, before updateInputCount caps it.
			updateInputCount(s.length());
		}
	};
}
