/*
 * Lets the user edit their personal signature and upload it. init loads the "sign" extra into the
 * EditText, shows a character counter against 30 and selects all the text. A TextWatcher enables
 * Save on any edit and refreshes the counter. Save hides the keyboard, shows a progress dialog and
 * sends the trimmed text through upload_personal_data. A "NOTIFY_UPDATE_SELF_CARD" notification
 * with status 1048579 returns the text and finishes; other statuses show a failure toast. Back
 * asks for confirmation first.
 */
package com.bratarex.library.ui.activitys.selfinfo;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.bratarex.library.utils.ToastUtils;

// 修改个性签名
public class ChangeSignActivity extends BaseActivity {
	private EditText mSignText;
	/**
	 * Stays "" when the "sign" extra is absent; a blank or whitespace-only value is not copied
	 * into the edit box.
	 */
	private String mSign = "";

	private TextView countText;
	private Intent intent;
	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_change_sign;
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
		navBarLayout.setTitle(R.string.personal_sign);
		navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {
			
			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem menuItem) {
				if (menuItem.getItemId() == R.id.menu_one) {
					
					hideSoftKeyBoard();

					showProgressDialog(0, 0, true, false, null);
					// The signature goes in the second argument; the first slot is null and the
					// last two are -1.
					Contacts.inst().upload_personal_data(null, mSignText.getText().toString().trim(), -1, -1);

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
		// Save stays disabled until afterTextChanged runs for a user edit.
		navBarLayout.getMenuItem(R.id.menu_one).setEnable(false);
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("NOTIFY_UPDATE_SELF_CARD");
	}

	@Override
	public void onReceive(String from, int status, Bundle extras) {
		if (from.equals("NOTIFY_UPDATE_SELF_CARD")) {
			dismissProgressDialog();
			// Any status other than 1048579 keeps the screen open so the user can retry, and the
			// progress dialog is dismissed either way.
			if (status == 1048579) {
				ToastUtils.showShortToast(this, getString(R.string.save_suc));

				Intent mIntent = new Intent();
				// 获取编辑后的个性签名
				String change_sign = mSignText.getText().toString().trim();
				Trace.T("mSignText=" + change_sign);
				// The edited signature is returned under the "nickname" key, so the caller must
				// read that key.
				mIntent.putExtra("nickname", change_sign);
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
		intent = getIntent();
		// 获取当前签名
		if (intent.getStringExtra("sign")!=null) {
			mSign = intent.getStringExtra("sign");
		}
		
		mSignText = (EditText) findViewById(R.id.et_sign);

		if (mSign != null && !mSign.trim().equals("")) {
			mSignText.setText(mSign);
		}
		// The watcher is added after the initial setText, so loading the saved signature does not
		// enable Save, and the counter has to be set explicitly below.
		mSignText.addTextChangedListener(mTextWatcher);

		countText = (TextView) findViewById(R.id.cur_count);
		// Shows the length over 30, for example "12/30" for a 12-character signature. Nothing in
		// this class limits the length to 30.
		countText.setText(mSignText.getText().toString().length() + "/30");

		// Selecting all the text lets the first keystroke replace the whole old signature.
		mSignText.selectAll();
	}
	

	private TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			// Unlike the nickname screen, Save is enabled on every change, including one that
			// empties the text.
			navBarLayout.getMenuItem(R.id.menu_one).setEnable(true);
			countText.setText(s.length () + "/30");
		}
	};

	@Override
	public void onBackPressed() {
		backPressed();
	}

	private void backPressed() {
		DialogFactory.createWarningDialog(ChangeSignActivity.this, 0, null, getString(R.string.quit_edit), getString(R.string.cake_exit_string), getString(R.string.continue_edit), 0,
				new DialogFactory.WarningDialogListener() {
					@Override
					public void onWarningDialogOK(int id) {
						hideSoftKeyBoard();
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
	
	private void hideSoftKeyBoard() {
		InputMethodUtil.hideInputMethod(mSignText);
	}
}
