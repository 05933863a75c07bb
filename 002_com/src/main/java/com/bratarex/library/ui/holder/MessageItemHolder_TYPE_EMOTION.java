/*
 * Binds a chat row for an emoticon message. Apart from the shared work in showView, all drawing is
 * left to the adapter's mSessionBoxMananger. initView inflates the emoticon layout and gives
 * setupView both container ids. The setup methods cache only each panel and the left name view,
 * and each bind passes the whole side container on.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;

/**
 * 表情
 */
public class MessageItemHolder_TYPE_EMOTION extends BaseMessageItemHolder {// 表情

	/**
	 * Unlike the other holders, this one sets no mContext, because binding here never needs one.
	 */
	public View initView(Activity context, SessionAdapter adapter) {
		mAdapter = adapter;
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.obvalin_layout_session_item_emoticon, null);
		setupView(view, R.id.session_left_emoticon, R.id.session_right_emoticon);
		return view;
	}

	public static class leftView {
		View panel;
		TextView nameView;
	}

	public static class rightView {
		View panel;
	}

	leftView mLeft = new leftView();
	rightView mRight = new rightView();

	@Override
	protected void setupLeftView() {
		mLeft.panel = mLeftView.findViewById(R.id.session_item_emoticon_left_context_panel);
		mLeft.nameView = (TextView) mLeftView.findViewById(R.id.session_item_emoticon_left_buddy_name);
	}

	@Override
	protected void setupRightView() {
		mRight.panel = mRightView.findViewById(R.id.session_item_emoticon_right_context_panel);
	}

	@Override
	protected void setUpRight(MessageBase base, SessionAdapter adapter) {
		// showView runs before the delegate, so the delegate draws into a row that has already
		// been prepared.
		showView(mRightView, mRight.panel, null, base, adapter);
		adapter.mSessionBoxMananger.setUpRightEmoticon(base, mRightView);
	}

	@Override
	protected void setUpLeft(MessageBase base, SessionAdapter adapter) {
		showView(mLeftView, mLeft.panel, mLeft.nameView, base, adapter);
		adapter.mSessionBoxMananger.setUpLeftEmoticon(base, mLeftView);
	}

}
