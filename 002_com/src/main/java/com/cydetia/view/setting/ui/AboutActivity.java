package com.cydetia.view.setting.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.PhoneUtil;

public class AboutActivity extends BaseTopActivity {

	private TextView copyRight;
	private TextView app_name;
	private TextView app_version;
	private RelativeLayout update_rl;
	private RelativeLayout service_agreement_rl;

	@Override
	protected void loadLayout() {
		// findView looks up views in this layout, so the content view has to be set before it
		// runs.
		setContentView(R.layout.activity_about);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_about);
	}

	@Override
	protected void findView() {
		app_name = (TextView) findViewById(R.id.app_name);
		copyRight = (TextView) findViewById(R.id.copyRight);
		app_version = (TextView) findViewById(R.id.app_version);
		update_rl = (RelativeLayout) findViewById(R.id.update_rl);
		service_agreement_rl = (RelativeLayout) findViewById(R.id.service_agreement_rl);
	}

	@Override
	protected void setListener() {
		// The activity itself is the listener, so clicks on the back button and both rows all
		// arrive in onClickEvent.
		topbarView.setLeftClickListener(this);
		update_rl.setOnClickListener(this);
		service_agreement_rl.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		// Only the service agreement branch uses the intent.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.update_rl:
			// Any state other than ExpStateNo shows the prompt_nologin toast and returns without
			// checking for updates.
			if(Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){
				DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
				return;
			}
			// After an install the listener exits the whole app through mApplication.exitApp, and
			// onFinish does nothing.
			UpdateManager.getUpdateManager(new UpdateManager.OnOperateListener() {
				@Override
				public void onInstall() {
					mApplication.exitApp(null);
				}

				@Override
				public void onFinish() {

				}
			}, false).checkAppUpdate(mContext, true);
			break;
		case R.id.service_agreement_rl:
			intent = new Intent(mContext, WebActivity.class);
			// Category 15, the localized title and the agreement URL built by Configuration are
			// handed to WebActivity as extras.
			intent.putExtra("category", 15);
			intent.putExtra("title",
					mContext.getResources().getString(R.string.btn_services_agreement));
			intent.putExtra("web_url",
					Configuration.getWebUrl(mContext, R.string.services_agreement_path));
			startActivity(intent);
			break;
		}
	}

	/**
	 * The current version is passed as a format argument into the title_version_name string.
	 */
	@Override
	protected void processLogic() {
		if (Configuration.isCustomization(mContext)) {
			copyRight.setVisibility(View.INVISIBLE);
		}
		// 版本
		app_version.setText(getResources().getString(R.string.title_version_name, PhoneUtil.getCurrentVersion(mContext)));
		// The name comes from com.ralmetra.R rather than this app's R.
		app_name.setText(getResources().getString(com.ralmetra.R.string.app_name));
	}
	
	@Override
	public String getPageID() {
		// This fixed string identifies the page as "About".
		return "About";
	}
}
