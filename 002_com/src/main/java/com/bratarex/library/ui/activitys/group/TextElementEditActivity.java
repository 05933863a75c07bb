/*
 * Lets the user edit one text value: a contact name, a mood line, a group name, a group name
 * during group creation, or a group nickname, chosen by the "type" extra. initDate sets the title,
 * picks the single-line or multi-line field and sets its length limit. A shared TextWatcher strips
 * line breaks, caps the length and updates the counter. The Done menu item checks the input and
 * calls onSaving, which sends the change through Groups. Outcomes arrive either as broadcasts
 * handled in onReceive or through a callback, and success returns RESULT_OK with the new text in
 * the "name" extra.
 */
package com.bratarex.library.ui.activitys.group;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.SDKApp;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入文本框界面（备注名、个性签名、群组自定义名称）
 * 
 */
public class TextElementEditActivity extends BaseActivity {
	/** 备注名 INTENT_TYPE */
	public static final int EDIT_ELEMENT_NAME = 0x1001;
	/** 个性签名 INTENT_TYPE */
	public static final int EDIT_ELEMENT_MOOD = 0x1002;
	/** 编辑群组名 **/
	public static final int EDIT_GROUP_NAME = 0x1003;
	/** 创建群组时编辑群组名 **/
	public static final int EDIT_GROUP_NAME_CREATE = 0x1004;
	/** 编辑群组昵称 **/
	public static final int EDIT_GROUP_NICKNAME = 0x1005;
	/** 显示文面最大长度 **/
	private int mMaxWord = 0;
	/** 输入框类型 **/
	private int mInputContentType = 1;
	/** 创建群组时成员Id组 **/
	private ArrayList<Long> mGroupChatUserIdList;
	/**
	 * Shown as the navigation title, and joined with "不能为空" to form the warning shown when Done is
	 * pressed with empty input.
	 */
	private String mTitle = "";

	private EditText mSinglelineEditText;
	private EditText mMultilineEditText;
	private TextView mInputMonitorTextView;
	private TextView mHintTextView;
	/**
	 * Read from the "name" extra; when non-empty it pre-fills the field and sets the starting
	 * counter value.
	 */
	private String mInitTextValue;
	/**
	 * Holds the trimmed value last submitted; on a successful group rename it is put back into the
	 * result intent.
	 */
	private String mNewTextValue;
	/**
	 * Set by specifyUsingEditText to whichever field is visible; the keyboard helpers, the
	 * watcher's rewrite and onSaving all act on it, so initDate must set it before any of them
	 * run.
	 */
	private EditText mCurrentEditText;
	private long mGroupId;
	/**
	 * Set to true when the user cancels the rename progress dialog, so a late NOTIFY_GROUP_UPDATE
	 * is then ignored; onSaving resets it on each rename.
	 */
	private boolean mIsCancelReName;
	private Pattern mEmojiPattern;

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_personal_text_edit;
	}

	// 是否有表情
	private boolean isContainEmoji(String source) {
		// Compiled on first use, reused afterwards and dropped in onDestroy.
		if (null == mEmojiPattern) {
			mEmojiPattern = Pattern
					.compile(
							"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
							Pattern.UNICODE_CASE
									| Pattern.CASE_INSENSITIVE);
		}

		// A single match anywhere is enough; for example, any character from U+2600 to U+27FF, or
		// a surrogate pair in the listed ranges, makes the whole string count as containing an
		// emoji.
		Matcher matcher = mEmojiPattern.matcher(source);
		if (matcher.find()) {
			return true;
		}

		return false;
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEmojiPattern = null;
	}

	@Override
	protected void findViewById() {
		mSinglelineEditText = (EditText) findViewById(R.id.personal_card_text_edit_single);
		mMultilineEditText = (EditText) findViewById(R.id.personal_card_text_edit_multi);
		mInputMonitorTextView = (TextView) findViewById(R.id.personal_card_text_edit_count);
		mHintTextView = (TextView) findViewById(R.id.hint_text_view);

		// Both fields share one watcher, but it reads and rewrites mCurrentEditText, so only the
		// visible field is expected to change.
		mSinglelineEditText.addTextChangedListener(watcher);
		mMultilineEditText.addTextChangedListener(watcher);

		// Only the multi-line field gets this listener, because the single-line field cannot take
		// a line break anyway.
		mMultilineEditText.setOnEditorActionListener(mEditorListener);

	}

	@Override
	protected void initTitle(NavBarLayout navBarGroup) {
		navBarGroup.setTitle(mTitle);

		navBarGroup.setNavBarMenuListener(new onNavBarMenuListener() {

			@Override
			public void onPrepareOptionsMenu(NavBarMenu menu) {

			}

			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem item) {
				if (item.getItemId() == R.id.menu_one) {
					hideSoftKeyBoard();
					String currentContent;
					if (mInputContentType == EDIT_GROUP_NICKNAME) {
						currentContent = mSinglelineEditText.getText()
								.toString().trim();
					} else {
						currentContent = mMultilineEditText.getText()
								.toString().trim();
					}
					// The check runs on trimmed text, so input made only of spaces is rejected the
					// same way as an empty field.
					if (TextUtils.isEmpty(currentContent)) {
						DialogFactory.createYesNoWarningDialog(
								TextElementEditActivity.this, 0, null, mTitle
										+ "不能为空", getString(R.string.i_know), "",
								0, null);
					} else {
						// The save starts only when get_connect_state() returns 2; in any other
						// state a failure toast is shown and the input stays in the field.
						if (SDKApp.app().get_connect_state() == 2) {
							onSaving();
						} else {
							ToastUtils.showShortToast(
									TextElementEditActivity.this,
									R.string.public_add_find_failure);
						}
					}
					return true;
				}
				return false;
			}

			@Override
			public NavBarMenu onCreateOptionsMenu() {
				NavBarMenu navBarMenu = new NavBarMenu();

				navBarMenu.addItem(R.id.menu_one, 0, R.string.general_done,
						true, 1);

				return navBarMenu;
			}
		});

		navBarGroup.setHomeBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyBoard();
				// The back arrow and the hardware back key both ask for confirmation in creation
				// mode, so leaving never drops the chosen members silently.
				if (mInputContentType == EDIT_GROUP_NAME_CREATE) {
					showCancelCreateGroupDialog();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected void initDate(Bundle savedInstance) {
		Intent intent = this.getIntent();
		// A missing extra gives -1, which matches no case below, so the title, the field and the
		// limit stay unset.
		mInputContentType = intent.getIntExtra("type", -1);

		mInitTextValue = intent.getStringExtra("name");

		switch (mInputContentType) {
		case EDIT_ELEMENT_NAME:
			mTitle = getString(R.string.profile_name);
			// Each case sets a limit: 50 for a name, 85 for a mood, 50 for a group name and 20 for
			// a nickname. Only the nickname uses the single-line field.
			initEditTextContent(false, mInitTextValue, 50);
			break;
		case EDIT_ELEMENT_MOOD:
			mTitle = getString(R.string.profile_impresa);
			initEditTextContent(false, mInitTextValue, 85);
			break;
		case EDIT_GROUP_NAME:
			mTitle = getString(R.string.general_groupname);
			mGroupId = intent.getLongExtra("group_id", 0);
			initEditTextContent(false, mInitTextValue, 50);
			break;
		case EDIT_GROUP_NAME_CREATE:
			mTitle = getString(R.string.general_groupname);
			initEditTextContent(false, mInitTextValue, 50);
			mGroupChatUserIdList = (ArrayList<Long>) getIntent()
					.getSerializableExtra("list");
			break;
		case EDIT_GROUP_NICKNAME:
			mTitle = getString(R.string.general_group_nick_name);
			mHintTextView.setVisibility(View.VISIBLE);
			mGroupId = intent.getLongExtra("group_id", 0);
			initEditTextContent(true, mInitTextValue, 20);
			break;
		}
		// Starts the counter from the initial text; updateInputCount clamps it, so a 60-character
		// name under the 50 limit shows "50/50".
		updateInputCount(TextUtils.isEmpty(mInitTextValue) ? 0
				: mInitTextValue.length());
		showSoftKeyBoard();
	}

	private void createRCSGroup(List<Long> userIds, String name) {
		DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		};
		// The progress dialog stays up until onReceive gets NOTIFY_GROUP_CREATED.
		showProgressDialog(0, 0, true, true, listener);
		List<TContact> contacts = new ArrayList<TContact>();
		// Each id becomes a TContact with only its user id set.
		for (int i = 0; i < userIds.size(); i++) {
			TContact tContact = new TContact();
			tContact.setUserId(userIds.get(i));
			contacts.add(tContact);
		}
		Groups.inst().create_group(name, contacts);

	}

	@Override
	public void onBackPressed() {
		hideSoftKeyBoard();
		if (mInputContentType == EDIT_GROUP_NAME_CREATE) {
			showCancelCreateGroupDialog();
		} else {
			super.onBackPressed();
		}
	}

	private void showCancelCreateGroupDialog() {
		DialogFactory.WarningDialogListener listener = new DialogFactory.WarningDialogListener() {

			@Override
			public void onWarningDialogOK(int action) {
				// Empties the member list before closing, the same step a successful creation
				// takes.
				if (mGroupChatUserIdList != null) {
					mGroupChatUserIdList.clear();
				}
				TextElementEditActivity.this.finish();
			}

			@Override
			public void onWarningDialogMiddle(int id) {
			}

			@Override
			public void onWarningDialogCancel(int action) {
			}
		};
		Dialog dialog = DialogFactory.createWarningDialog(this, 0, "",
				getString(R.string.general_group_abandon),
				getString(R.string.common_ok),
				getString(R.string.common_cancel), null, 0, listener, true);
		dialog.show();
	}

	/**
	 * 初始化EDIT内容
	 * 
	 * @param isSingle 是否是单行
	 * @param text 初始文本
	 * @param value 最大字数
	 */
	private void initEditTextContent(boolean isSingle, String text, int value) {
		mMaxWord = value;
		specifyUsingEditText(isSingle, text);
	}

	/**
	 * 指定单行 or 多行
	 * 
	 * @param isSingle
	 */
	private void specifyUsingEditText(boolean isSingle, String text) {
		mSinglelineEditText.setVisibility(isSingle ? View.VISIBLE : View.GONE);
		mMultilineEditText.setVisibility(isSingle ? View.GONE : View.VISIBLE);

		mCurrentEditText = isSingle ? mSinglelineEditText : mMultilineEditText;

		// An empty initial value leaves the field blank. Otherwise all text is selected, so the
		// first keystroke replaces it.
		if (!TextUtils.isEmpty(text)) {
			mCurrentEditText.setText(text);
			mCurrentEditText.selectAll();
		}
	}

	/**
	 * 显示软键盘
	 */
	private void showSoftKeyBoard() {
		// The field is made focusable first so that requestFocus can succeed and the keyboard
		// attaches to it.
		mCurrentEditText.setFocusable(true);
		mCurrentEditText.setFocusableInTouchMode(true);
		mCurrentEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) mCurrentEditText
				.getContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mCurrentEditText, 0);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) mCurrentEditText
				.getContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mCurrentEditText.getWindowToken(), 0);
	}

	/**
	 * 更新EDITTEXT内容字数
	 * 
	 * @param count
	 */
	private void updateInputCount(int count) {
		// Clamps the display to the limit; for example, count 23 with mMaxWord 20 shows "20/20".
		count = count >= mMaxWord ? mMaxWord : count;
		mInputMonitorTextView.setText(Integer.toString(count) + "/"
				+ Integer.toString(mMaxWord));
	}

	private TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// 支持回车事件，禁止回车符的插入
			if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
				return true;
			}

			return false;
		}
	};

	/** 输入内容监听 **/
	private TextWatcher watcher = new TextWatcher() {

		private CharSequence inputString;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Keeps the whole current text, which afterTextChanged reads.
			inputString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int before) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			String str = inputString.toString();

			CharSequence newString = filterString(str);

			// At or past the limit, or when line breaks were stripped, the field is rewritten with
			// the newline-stripped text cut to at most mMaxWord.
			if (newString.length() >= mMaxWord || newString.length() != str.length()) {

				// Example with mMaxWord 20: pasting "ab\ncd" gives "abcd", whose length 4 differs
				// from 5, so the field becomes "abcd" with the cursor at 4. A 25-character paste
				// is cut to its first 20 characters.
				CharSequence newText = newString.subSequence(0, Math.min(newString.length(), mMaxWord));
				int selEndIndex = newText.length();

				// The watcher is detached during setText so the rewrite does not call it again and
				// loop.
				mCurrentEditText.removeTextChangedListener(this);
				mCurrentEditText.setText(newText);
				mCurrentEditText.setSelection(selEndIndex);
				mCurrentEditText.addTextChangedListener(this);
				// Keeps inputString in step with the rewritten text so the counter below uses the
				// final length.
				inputString = newText;
			}

			updateInputCount(inputString.length() >= mMaxWord ? mMaxWord
					: inputString.length());
		}
	};

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
		// These three actions are the ones that reach onReceive.
		intentFilter.addAction("NOTIFY_GROUP_UPDATE");
		intentFilter.addAction("NOTIFY_UPDATE_SELF_CARD");
		intentFilter.addAction("NOTIFY_GROUP_CREATED");
	}

	/**
	 * 存储按顺序进行操作项
	 */
	List<Integer> mOperatingList = new ArrayList<Integer>();

	@Override
	public void onReceive(String action, int requestId, Bundle data) {
		// requestId: 1048579 成功, 1048580 失败
		if ("NOTIFY_GROUP_UPDATE".equals(action)) {
			// Creation uses NOTIFY_GROUP_CREATED instead, so group updates are ignored in that
			// mode.
			if (mInputContentType == EDIT_GROUP_NAME_CREATE) {
				return;
			}
			if (mIsCancelReName) {
				return;
			}
			long groupId = data.getLong("group_id");
			// Updates for other groups are skipped so they do not close this screen.
			if (groupId != mGroupId) {
				return;
			}
			if (requestId == 1048579) {
				hideSoftKeyBoard();
				Intent intent = this.getIntent();
				intent.putExtra("name", mNewTextValue);
				this.setResult(RESULT_OK, intent);
				TextElementEditActivity.this.finish();
			}
			// The progress dialog is closed for any requestId, but the screen closes only on
			// success.
			dismissProgressDialog();
		} else if ("NOTIFY_GROUP_CREATED".equals(action)) {
			long groupId = data.getLong("group_id");
			if (requestId == 1048579) {
				hideSoftKeyBoard();
				if (mGroupChatUserIdList != null) {
					mGroupChatUserIdList.clear();
				}
				// After a successful creation the new group's chat is opened, then this screen
				// closes.
				SDKApi.inst().intoGroupChat(this, groupId);
				dismissProgressDialog();
				TextElementEditActivity.this.finish();
			} else if (requestId == 1048580) {
				ToastUtils.showShortToast(this, R.string.create_group_failed);
				dismissProgressDialog();
			}

		} else if ("NOTIFY_UPDATE_SELF_CARD".equals(action)) {
			// Acts only when the first stored item is positive; with an empty list every self-card
			// update is ignored.
			if (mOperatingList.size() <= 0) {
				return;
			}
			int tId = mOperatingList.get(0);
			if (tId <= 0) {
				return;
			}
			dismissWaitingDialog();
			if (requestId == 1048579) {
				finish();
			}
		}
	}

	/**
	 * 保存输入内容
	 */
	private void onSaving() {

		String newValue;

		if (mCurrentEditText.getText() == null) {
			newValue = null;
		} else {
			newValue = mCurrentEditText.getText().toString().trim();
		}
		// Emoji input is rejected for every type before the branch below, and nothing is sent.
		if (!TextUtils.isEmpty(newValue) && isContainEmoji(newValue)) {
			Toast.makeText(this, R.string.unsupport_group_name,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (mInputContentType == EDIT_GROUP_NAME) {
			mIsCancelReName = false;
			mNewTextValue = newValue;
			if (!TextUtils.isEmpty(newValue)) {
				DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mIsCancelReName = true;
					}
				};
				showProgressDialog(0, 0, true, true, listener);
				// The rename needs the group's stored details, looked up by mGroupId.
				RCSGroup group = Groups.inst().get_detail_by_group_id(mGroupId);
				Groups.inst().change_group_name(group, mNewTextValue);
			}
		} else if (mInputContentType == EDIT_GROUP_NAME_CREATE) {
			mNewTextValue = newValue;

			if (!TextUtils.isEmpty(newValue)) {
				hideSoftKeyBoard();
				List<Long> userIdList = new ArrayList<Long>();
				if (mGroupChatUserIdList != null) {
					// Removes duplicates but keeps the first-seen order; for example, [5, 7, 5]
					// becomes [5, 7].
					for (Long userId : mGroupChatUserIdList) {
						if (!userIdList.contains(userId)) {
							userIdList.add(userId);
						}
					}
				}
				createRCSGroup(userIdList, mNewTextValue);
			}
		} else if (mInputContentType == EDIT_GROUP_NICKNAME) {
			mNewTextValue = newValue;
			// A nickname change reports back through this callback, not a broadcast. On failure
			// nothing happens and the screen stays open.
			Groups.inst().change_group_nick_name(mGroupId, mNewTextValue,
					new Groups.ChangeNickNameResult() {

						@Override
						public void onResult(boolean isSucess,
								String nickName) {
							if (isSucess) {
								hideSoftKeyBoard();
								Intent intent = TextElementEditActivity.this
										.getIntent();
								intent.putExtra("name", nickName);
								TextElementEditActivity.this.setResult(
										RESULT_OK, intent);
								TextElementEditActivity.this.finish();
							}
						}
					});
		} else {
			// For the name and mood types, saving only hides the keyboard.
			hideSoftKeyBoard();
		}
	}

	private String filterString(String str) {
		if (!TextUtils.isEmpty(str)) {
			// Removes every CR and LF character. Null or empty input is returned unchanged.
			Pattern p = Pattern.compile("\r|\n");
			Matcher m = p.matcher(str);
			str = m.replaceAll("");
		}
		return str;
	}

	private Dialog mSaveProgressDialog;

	/**
	 * 关闭等待框
	 */
	private void dismissWaitingDialog() {
		// Closes the dialog only when it exists and is showing.
		if ((mSaveProgressDialog != null) && mSaveProgressDialog.isShowing()) {
			mSaveProgressDialog.dismiss();
		}
	}
}
