/*
 * Lets the user edit their own nickname and upload it. init fills a ClearEditText from the
 * "nickname" extra. A TextWatcher strips every character outside ASCII letters, digits and the
 * U+4E00–U+9FA5 range, and enables Save only while the text is non-empty. Save hides the keyboard,
 * shows a progress dialog and calls Contacts.inst().upload_personal_data; the outcome arrives
 * later through onReceive for "NOTIFY_UPDATE_SELF_CARD". Both the hardware back key and the
 * toolbar back arrow go through backPressed, which asks for confirmation before closing.
 */
package com.bratarex.library.ui.activitys.selfinfo;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.android.api.utils.InputMethodUtil;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.ClearEditText;
import com.bratarex.library.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

// 修改个人昵称界面
public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText change_name_edit;
	// 收到Activity传来的新昵称值
	private Intent intent = null;

	/**
	 * Holds the incoming "nickname" extra; it stays "" when the extra is absent and is only used
	 * to seed the edit box.
	 */
	private String nickName = "";

	private ImageView clear_name_btn;

	@Override
	public void onClick(View v) {
		// Clearing the text fires the watcher, whose afterTextChanged then disables Save because
		// the length becomes 0.
		if (v.getId() == R.id.clear_name_btn) {// 点击清除
			change_name_edit.setText("");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_change_name;
	}

	@Override
	protected void findViewById() {
		init();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {

	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setTitle(R.string.change_nickname1);
		navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {

			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem menuItem) {
				if (menuItem.getItemId() == R.id.menu_one) {
					// The keyboard is hidden before the progress dialog appears, so it does not
					// stay over the dialog while the upload runs.
					InputMethodUtil.hideInputMethod(change_name_edit);

					showProgressDialog(0, 0, true, false, null);
					// The trimmed nickname goes in the first argument, with null and -1 in the
					// other slots; the result is not handled here but in onReceive.
					Contacts.inst().upload_personal_data(change_name_edit.getText().toString().trim(), null, -1, -1);

					return true;
				}
				return false;
			}

			@Override
			public void onPrepareOptionsMenu(NavBarMenu menu) {
			}

			@Override
			public NavBarMenu onCreateOptionsMenu() {
				NavBarMenu menu = new NavBarMenu();
				menu.addItem(R.id.menu_one, 0, R.string.save, true, 1);
				return menu;
			}
		});
		navBarLayout.setHomeBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backPressed();
			}
		});
		// Save starts disabled and is enabled only by the watcher's afterTextChanged, so the user
		// must edit the text before saving.
		navBarLayout.getMenuItem(R.id.menu_one).setEnable(false);
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("NOTIFY_UPDATE_SELF_CARD");
	}

	@Override
	public void onReceive(String from, int status, Bundle extras) {
		// The progress dialog is dismissed for every status of this action; only status 1048579
		// takes the success path, and any other value shows the failure toast and keeps the screen
		// open.
		if (from.equals("NOTIFY_UPDATE_SELF_CARD")) {
			dismissProgressDialog();
			if (status == 1048579) {
				ToastUtils.showShortToast(this, getString(R.string.save_suc));
				Intent mIntent = new Intent();
				// 获取要编辑的昵称
				String change_name = change_name_edit.getText().toString().trim();
				// The edit box is read again here rather than reusing the uploaded value, so the
				// returned nickname is whatever the box holds when the notification arrives.
				Trace.T("change_name_edit=" + change_name);
				mIntent.putExtra("nickname", change_name);
				setResult(RESULT_OK, mIntent);
				finish();
			} else {
				ToastUtils.showShortToast(this, getString(R.string.save_fail));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		clear_name_btn = (ImageView) findViewById(R.id.clear_name_btn);

		change_name_edit = (ClearEditText) findViewById(R.id.change_name_edit);
		clear_name_btn.setOnClickListener(this);
		intent = getIntent();
		// 获取当前昵称
		if (intent.getStringExtra("nickname") != null) {
			nickName = intent.getStringExtra("nickname");
			change_name_edit.setText(nickName);
			if (nickName != null && nickName.length() > 0) {
				// Places the cursor at the end of the loaded nickname but never past index 20; for
				// example, a 25-character nickname puts the cursor at 20 and a 6-character one
				// puts it at 6.
				change_name_edit.setSelection(nickName.length() > 20 ? 20 : nickName.length());
			}
		}
		// Sets the clear icon for the loaded text once, because the watcher that normally updates
		// it is not attached yet.
		isPasswordShowDelIcon();
		// The watcher is attached after the initial setText, so loading the current nickname
		// neither runs the filter on it nor enables Save.
		change_name_edit.addTextChangedListener(mTextWatcher);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Filters the whole text on every change. If anything was removed, setText triggers
			// this callback again, but the second pass sees already-filtered text and stops. For
			// example, typing "Ab c_1!" leaves "Abc1", with the cursor at the end.
			String nickName = change_name_edit.getText().toString();
			String str = stringFilter(nickName);
			if (!nickName.equals(str)) {
				change_name_edit.setText(str);
				change_name_edit.setSelection(str.length());
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Enables Save only for non-empty text. The clear icon is re-evaluated here too, since
			// it depends on both length and focus.
			navBarLayout.getMenuItem(R.id.menu_one).setEnable(s.length() > 0);
			isPasswordShowDelIcon();
		}
	};

	/**
	 * 只允许字母、数字、中文
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
		// The character class matches anything that is not an ASCII letter, a digit or in
		// U+4E00–U+9FA5. Spaces are removed by the replacement itself, so the final trim only acts
		// on what is left.
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	private void isPasswordShowDelIcon() {
		// The clear icon shows only while the box has focus and contains text; without focus it is
		// always hidden.
		if (change_name_edit.hasFocus()) {
			change_name_edit.setClearIconVisible(change_name_edit.getText().length() > 0);
		} else {
			change_name_edit.setClearIconVisible(false);
		}
	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	private void backPressed() {
		// Finishing happens only from the OK callback. The middle and cancel callbacks do nothing,
		// which leaves the user on the edit screen.
		DialogFactory.createWarningDialog(ChangeNickNameActivity.this, 0, null, getString(R.string.quit_edit), getString(R.string.cake_exit_string), getString(R.string.continue_edit), 0,
				new DialogFactory.WarningDialogListener() {
					@Override
					public void onWarningDialogOK(int id) {
						InputMethodUtil.hideInputMethod(change_name_edit);
						finish();
					}

					@Override
					public void onWarningDialogMiddle(int id) {

					}

					@Override
					public void onWarningDialogCancel(int id) {

					}
				});
	}

}
