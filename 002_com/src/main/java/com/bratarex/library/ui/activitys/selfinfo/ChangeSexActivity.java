/*
 * Lets the user pick male or female and uploads the choice at once, without a Save step. The two
 * rows are matched against the localized sex_man_str and sex_woman_str strings: the incoming "sex"
 * extra preselects the matching button. A click stores that label in sexstr, shows a progress
 * dialog and calls upload_personal_data with 1 for male or 0 for female as the last argument. A
 * "NOTIFY_UPDATE_SELF_CARD" notification with status 1048579 closes the screen after 800 ms and
 * returns the choice as a code. Leaving by back is refused with a notice while no choice is known.
 */
package com.bratarex.library.ui.activitys.selfinfo;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.ToastUtils;

// 修改性别
public class ChangeSexActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv1, tv2;
	private Button auto_check_btn, english_check_btn;
	private LinearLayout auto_check_layout, english_check_layout;

	/**
	 * The currently chosen label, compared against sexManStr and sexWomanStr. It is null when the
	 * "sex" extra is missing, because init overwrites this initial "".
	 */
	private String sexstr = "";
	private String sexWomanStr = "";
	private String sexManStr = "";

	@Override
	public void onBackPressed() {
		back();
	}

	public void back() {

		// Back only closes the screen once sexstr holds a label; null or empty shows a one-button
		// notice instead, and no result is set on this path.
		if (sexstr == null || sexstr.equals("")) {
			DialogFactory.createYesNoWarningDialog(
					ChangeSexActivity.this, 0, null, getString(R.string.obvalin_str_please_choose_gender), getString(R.string.i_know), "", 0,
					null);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.auto_check_layout
				|| v.getId() == R.id.auto_check_btn) {

			showProgressDialog(0, 0, true, false, null);
			// sexstr is updated before the upload result is known, so a later back press is
			// allowed even if the upload then fails.
			sexstr = sexManStr;
			if (!auto_check_btn.isSelected()) {
				auto_check_btn.setSelected(true);
				english_check_btn.setSelected(false);
			}
			// The male row sends 1 as the last argument; the other data slots are null or -1.
			Contacts.inst().upload_personal_data(null, null, -1, 1);

		} else if (v.getId() == R.id.english_check_layout
				|| v.getId() == R.id.english_check_btn) {
			showProgressDialog(0, 0, true, false, null);
			sexstr = sexWomanStr;
			if (!english_check_btn.isSelected()) {
				english_check_btn.setSelected(true);
				auto_check_btn.setSelected(false);
			}
			// The female row sends 0 in the same slot the male row uses for 1.
			Contacts.inst().upload_personal_data(null, null, -1, 0);

		}
	}

	private void init() {
		tv1 = (TextView) findViewById(R.id.language_text1);
		tv2 = (TextView) findViewById(R.id.language_text2);
		auto_check_btn = (Button) findViewById(R.id.auto_check_btn);
		english_check_btn = (Button) findViewById(R.id.english_check_btn);

		auto_check_layout = (LinearLayout) findViewById(R.id.auto_check_layout);
		english_check_layout = (LinearLayout) findViewById(R.id.english_check_layout);

		auto_check_layout.setOnClickListener(this);
		english_check_layout.setOnClickListener(this);
		auto_check_btn.setOnClickListener(this);
		english_check_btn.setOnClickListener(this);

		tv1.setText(R.string.sex_man_str);
		tv2.setText(R.string.sex_woman_str);

		sexstr = getIntent().getStringExtra("sex");

		// The comparison labels are loaded from resources, so the "sex" extra must carry the same
		// localized text; any other value leaves both buttons unselected.
		sexWomanStr = getResources().getString(R.string.sex_woman_str);
		sexManStr = getResources().getString(R.string.sex_man_str);

		if (sexstr != null) {
			if (sexstr.equals(sexManStr)) {
				auto_check_btn.setSelected(true);
				english_check_btn.setSelected(false);
			} else if (sexstr.equals(sexWomanStr)) {
				auto_check_btn.setSelected(false);
				english_check_btn.setSelected(true);
			} else {
				auto_check_btn.setSelected(false);
				english_check_btn.setSelected(false);
			}
		} else {
			auto_check_btn.setSelected(false);
			english_check_btn.setSelected(false);

		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_language;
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
		navBarLayout.setTitle(R.string.change_sex);
		navBarLayout.setHomeBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		filter.addAction("NOTIFY_UPDATE_SELF_CARD");
	}

	@Override
	public void onReceive(String from, int status, Bundle extras) {
		if (from.equals("NOTIFY_UPDATE_SELF_CARD")) {
			if (status == 1048579) {
				dismissProgressDialog();
				// The no-argument Handler posts to the looper of the thread calling onReceive. The
				// finish is delayed 800 ms after the dialog is dismissed.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						// Maps the label back to a code: sex_man_str gives "1", sex_woman_str
						// gives "0", and null or any other text gives "".
						if (sexstr != null) {
							if (sexstr.equals(sexManStr)) {
								intent.putExtra("sex", "1");
							} else if (sexstr.equals(sexWomanStr)) {
								intent.putExtra("sex", "0");
							} else {
								intent.putExtra("sex", "");
							}
						} else {
							intent.putExtra("sex", "");
						}
						setResult(RESULT_OK, intent);
						finish();
					}
				}, 800);

			} else {
				dismissProgressDialog();
				ToastUtils.showShortToast(this, getString(R.string.save_fail));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
