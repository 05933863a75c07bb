/*
 * Binds system notification rows. initView inflates the notification layout and passes the notify
 * panel as the left side, with 0 as the right id. setupLeftView finds the single text view, and
 * setUpLeft makes the panel visible and shows the message content; the right-side methods do
 * nothing.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;

public class MessageItemHolder_TYPE_NOTIFICATION extends BaseMessageItemHolder {
	/**
	 * Holds the one text view filled on each bind; the right holder's panel is never assigned in
	 * this class.
	 */
	public static class leftView {
		TextView contextView;
	}

	public static class rightView {
		View panel;
	}

	leftView mLeft = new leftView();
	rightView mRight = new rightView();

	@Override
	public View initView(Activity activity, SessionAdapter adapter) {
		mAdapter = adapter;

		View v = activity.getLayoutInflater().inflate(
				R.layout.obvalin_layout_session_item_sysnotify, null);
		setupView(v, R.id.session_item_sys_notify_panel, 0);

		return v;
	}

	@Override
	protected void setupLeftView() {
		mLeft.contextView = (TextView) mLeftView
				.findViewById(R.id.session_item_sys_notify_context);
	}

	@Override
	protected void setupRightView() {

	}

	@Override
	protected void setUpLeft(MessageBase itemData, SessionAdapter adapter) {
		mLeftView.setVisibility(View.VISIBLE);
		mLeft.contextView.setText(itemData.getContent());
	}

	@Override
	protected void setUpRight(MessageBase itemData, SessionAdapter adapter) {

	}

}
