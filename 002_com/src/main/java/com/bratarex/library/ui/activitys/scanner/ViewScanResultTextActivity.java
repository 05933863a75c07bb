/*
 * Shows the text from the launching intent's "TEXT_TYPE" extra in one TextView, under a navigation
 * bar with a title and an up button, and takes no broadcasts.
 */
package com.bratarex.library.ui.activitys.scanner;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;

/**
 * Description got from scan barcode
 * 
 */
public class ViewScanResultTextActivity extends BaseActivity {
	
	TextView mScanResultText;
	
	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_scan_result_text;
	}

	@Override
	protected void findViewById() {
		mScanResultText = (TextView) findViewById(R.id.scan_result_view_text);
	}

	@Override
	protected void initTitle(NavBarLayout navBar) {
		navBar.setTitle(R.string.scan_result);
		navBar.setHomeAsUp(this);
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// If the extra is missing, getStringExtra returns null and the TextView stays empty.
		mScanResultText.setText(getIntent().getStringExtra("TEXT_TYPE"));
	}
	
	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
		
	}
}
