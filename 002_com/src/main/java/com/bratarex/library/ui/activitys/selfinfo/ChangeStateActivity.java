/*
 * Lets the user set their online status, sending each choice at once with no Save step. Three rows
 * are matched against the localized state_on_line, state_busy_line and state_off_line strings. The
 * incoming "state" extra preselects the matching button. A click stores that label in sexstr,
 * shows a progress dialog and calls OnlineStatus.inst().changeSelfOnlineStatus with byte 3, 4 or
 * 5. A "NOTIFY_CHANGE_SELF_ONLINE_STATUS" notification with status 1048579 closes the screen after
 * 800 ms without setting a result; other statuses show a failure toast. Back is refused while no
 * state is known.
 */
package com.bratarex.library.ui.activitys.selfinfo;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.teatalkavsdk.OnlineStatus;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.ToastUtils;

/* 修改在线状态*/
public class ChangeStateActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv1, tv2, tv3;
	private Button auto_check_btn, english_check_btn, state_check_btn;
	private LinearLayout auto_check_layout, english_check_layout, state_check_layout;

	/**
	 * Holds the chosen state label despite its name. It starts from the "state" extra, which makes
	 * it null when that extra is missing.
	 */
	private String sexstr = "";
	/**
	 * sexWomanStr holds the busy label, sexManStr the online label and sexState the offline label.
	 */
	private String sexWomanStr = "";
	private String sexManStr = "";
	private String sexState = "";

	@Override
	public void onBackPressed() {
		back();
	}

	public void back() {

		// Back only finishes once sexstr holds a label; otherwise a one-button notice asks the
		// user to choose.
		if (sexstr == null || sexstr.equals("")) {
			DialogFactory.createYesNoWarningDialog(ChangeStateActivity.this, 0, null, getString(R.string.obvalin_str_select_the_online_status), getString(R.string.i_know), "", 0, null);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.auto_check_layout || v.getId() == R.id.auto_check_btn) {

			showProgressDialog(0, 0, true, false, null);
			// The first row maps to the online label and byte 3. Selection only changes when this
			// button was not already selected, but the request is sent even on a repeat click.
			sexstr = sexManStr;
			if (!auto_check_btn.isSelected()) {
				auto_check_btn.setSelected(true);
				english_check_btn.setSelected(false);
				state_check_btn.setSelected(false);
			}
			// 在线
			OnlineStatus.inst().changeSelfOnlineStatus((byte) 3);
		} else if (v.getId() == R.id.english_check_layout || v.getId() == R.id.english_check_btn) {
			showProgressDialog(0, 0, true, false, null);
			// The second row maps to the busy label and byte 4; the selection logic matches the
			// first row.
			sexstr = sexWomanStr;
			if (!english_check_btn.isSelected()) {
				english_check_btn.setSelected(true);
				auto_check_btn.setSelected(false);
				state_check_btn.setSelected(false);
			}
			// 忙碌
			OnlineStatus.inst().changeSelfOnlineStatus((byte) 4);
		}else if(v.getId() == R.id.state_check_layout || v.getId() == R.id.state_check_btn){
			showProgressDialog(0, 0, true, false, null);
			// The third row maps to the offline label and byte 5; the selection logic matches the
			// first row.
			sexstr = sexState;
			if (!state_check_btn.isSelected()) {
				state_check_btn.setSelected(true);
				auto_check_btn.setSelected(false);
				english_check_btn.setSelected(false);
			}
			// 离线
			OnlineStatus.inst().changeSelfOnlineStatus((byte) 5);
		}
	}

	private void init() {
		tv1 = (TextView) findViewById(R.id.language_text1);
		tv2 = (TextView) findViewById(R.id.language_text2);
		tv3 = (TextView) findViewById(R.id.language_text3);
		auto_check_btn = (Button) findViewById(R.id.auto_check_btn);
		english_check_btn = (Button) findViewById(R.id.english_check_btn);
		state_check_btn = (Button) findViewById(R.id.state_check_btn);

		auto_check_layout = (LinearLayout) findViewById(R.id.auto_check_layout);
		english_check_layout = (LinearLayout) findViewById(R.id.english_check_layout);
		state_check_layout = (LinearLayout) findViewById(R.id.state_check_layout);

		auto_check_layout.setOnClickListener(this);
		english_check_layout.setOnClickListener(this);
		state_check_layout.setOnClickListener(this);
		
		auto_check_btn.setOnClickListener(this);
		english_check_btn.setOnClickListener(this);
		state_check_btn.setOnClickListener(this);

		tv1.setText(R.string.state_on_line);
		tv2.setText(R.string.state_busy_line);
		tv3.setText(R.string.state_off_line);

		// The labels below come from the same resources used for the row texts, so the extra must
		// match them exactly to preselect a button.
		sexstr = getIntent().getStringExtra("state");

		sexWomanStr = getResources().getString(R.string.state_busy_line);
		sexManStr = getResources().getString(R.string.state_on_line);
		sexState = getResources().getString(R.string.state_off_line);

		// At most one button ends up selected; a null or unknown state leaves all three
		// unselected, which also keeps back blocked.
		if (sexstr != null) {
			if (sexstr.equals(sexManStr)) {
				auto_check_btn.setSelected(true);
				english_check_btn.setSelected(false);
				state_check_btn.setSelected(false);
			} else if (sexstr.equals(sexWomanStr)) {
				state_check_btn.setSelected(false);
				auto_check_btn.setSelected(false);
				english_check_btn.setSelected(true);
			} else if(sexstr.equals(sexState)){
				state_check_btn.setSelected(true);
				auto_check_btn.setSelected(false);
				english_check_btn.setSelected(false);
			}else {
				auto_check_btn.setSelected(false);
				english_check_btn.setSelected(false);
				state_check_btn.setSelected(false);
			}
		} else {
			auto_check_btn.setSelected(false);
			english_check_btn.setSelected(false);
			state_check_btn.setSelected(false);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_on_line_change;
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
		navBarLayout.setTitle(R.string.change_state);
		navBarLayout.setHomeBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		// Only online-status notifications are received, not the profile notification used by the
		// other edit screens.
		filter.addAction("NOTIFY_CHANGE_SELF_ONLINE_STATUS");
	}

	@Override
	public void onReceive(String from, int status, Bundle extras) {
		if (from.equals("NOTIFY_CHANGE_SELF_ONLINE_STATUS")) {
			dismissProgressDialog();
			// On success the screen closes 800 ms later via a Handler tied to the calling thread's
			// looper, and no result intent is set.
			if (status == 1048579) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 800);

			} else {
				// On failure the button selection and sexstr keep the clicked choice.
				ToastUtils.showShortToast(this, getString(R.string.save_fail));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
