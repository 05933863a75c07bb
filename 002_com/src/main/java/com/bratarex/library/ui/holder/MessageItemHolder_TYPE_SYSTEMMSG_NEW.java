/*
 * Shows a system notice card with a title, sender name, time, description and up to ten "key :
 * value" rows taken from the message's content map. Tapping the card opens its URL. Both sides
 * share one set of views: setupRightView repeats setupLeftView, setUpRight draws through
 * setUpLeft, and no portrait is shown on either side.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.chat.MessagePublicEmail;
import com.bratarex.library.BaseActivityBridge;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.utils.ActivityJumper;
import com.bratarex.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageItemHolder_TYPE_SYSTEMMSG_NEW extends BaseMessageItemHolder {

	// 上面的发件人和下面的主体
	View panel;
	// 标题
	TextView titleView;
	// 发送人
	TextView unameView;
	// 发送时间
	TextView datetimeView;
	// 发送的主体
	TextView contentView;
	TextView titleView1;
	TextView titleView2;
	TextView titleView3;
	TextView titleView4;
	TextView titleView5;
	TextView titleView6;
	TextView titleView7;
	TextView titleView8;
	TextView titleView9;
	TextView titleView10;
	ImageView imageView;
	/**
	 * Holds the ten row views in display order. resetContent indexes into it, so setupLeftView
	 * must fill it first.
	 */
	private List<TextView> view_titles = new ArrayList<TextView>();

	/**
	 * Shows the first size rows and hides the rest, then writes the map entries in the map's
	 * iteration order and stops at ten. The count comes from the caller, while the entries are
	 * read from messageBase, so both must describe the same message. For example, a map of 3
	 * entries shows rows 1 to 3 and hides rows 4 to 10. A map of 12 fills all ten rows and leaves
	 * out its last two entries in iteration order.
	 */
	private void resetContent(int size) {
		int count = 0;
		for (int i = 0; i < size && i < view_titles.size(); i++) {
			view_titles.get(i).setVisibility(View.VISIBLE);
		}
		for (int i = size; i < view_titles.size(); i++) {
			view_titles.get(i).setVisibility(View.GONE);
		}
		for (String key : ((MessagePublicEmail) messageBase).getContent_m().keySet()) {
			if (count >= view_titles.size()) {
				break;
			}
			view_titles.get(count).setText(key + " : " + ((MessagePublicEmail) messageBase).getContent_m().get(key));
			count++;
		}
	}

	@Override
	public View initView(Activity activity, SessionAdapter adapter) {

		View view = activity.getLayoutInflater().inflate(R.layout.obvalin_layout_session_item_email_tips, null);

		// The card panel id is passed as the left container and 0 as the right one.
		setupView(view, R.id.session_item_public_text_context_panel, 0);

		return view;
	}

	@Override
	protected void setupLeftView() {
		panel = mLeftView.findViewById(R.id.session_item_public_text_context_panel);
		titleView = (TextView) mLeftView.findViewById(R.id.session_item_public_text_title);
		unameView = (TextView) mLeftView.findViewById(R.id.session_item_public_text_uname);
		datetimeView = (TextView) mLeftView.findViewById(R.id.session_item_public_text_datetime);
		contentView = (TextView) mLeftView.findViewById(R.id.session_item_public_text_content);
		imageView = (ImageView) mLeftView.findViewById(R.id.public_email_tips_fujian);

		titleView1 = (TextView) mLeftView.findViewById(R.id.session_item_public_text_title1);
		titleView2 = (TextView) mLeftView.findViewById(R.id.session_item_public_text_title2);
		titleView3 = (TextView) mLeftView.findViewById(R.id.session_item_public_text_title3);
		titleView4 = (TextView) mLeftView.findViewById(R.id.session_item_public_text_title4);
		titleView5 = (TextView) mLeftView.findViewById(R.id.session_item_public_text_title5);
		titleView6 = (TextView) mLeftView.findViewById(R.id.session_item_public_text_title6);
		titleView7 = (TextView) mLeftView.findViewById(R.id.session_item_public_text_title7);
		titleView8 = (TextView) mLeftView.findViewById(R.id.session_item_public_text_title8);
		titleView9 = (TextView) mLeftView.findViewById(R.id.session_item_public_text_title9);
		titleView10 = (TextView) mLeftView.findViewById(R.id.session_item_public_text_title10);
		// setupRightView runs this again for the same views; the list keeps each row once.
		view_titles.clear();
		view_titles.add(titleView1);
		view_titles.add(titleView2);
		view_titles.add(titleView3);
		view_titles.add(titleView4);
		view_titles.add(titleView5);
		view_titles.add(titleView6);
		view_titles.add(titleView7);
		view_titles.add(titleView8);
		view_titles.add(titleView9);
		view_titles.add(titleView10);
	}

	@Override
	protected void setupRightView() {
		setupLeftView();
	}

	@Override
	boolean isShowLeftPortrait(MessageBase mMessage) {
		return false;
	}

	@Override
	boolean isShowRightPortrait(MessageBase mMessage) {
		return false;
	}

	@Override
	protected void setUpRight(MessageBase item, SessionAdapter mAdapter) {
		setUpLeft(item, mAdapter);
	}

	@Override
	protected void setUpLeft(MessageBase item, final SessionAdapter mAdapter) {

		final MessagePublicEmail msgText = (MessagePublicEmail) item;

		// Rows are sized and filled before the header texts and the click handler are set.
		resetContent(msgText.getContent_m().size());

		mLeftView.setVisibility(View.VISIBLE);

		if (null != msgText) {
			titleView.setText(msgText.getTitle());
			unameView.setText(msgText.getName());
			datetimeView.setText(TimeUtils.yyyy_MM_DD_HH_mm_format(msgText.getDateTime()));
			contentView.setText(msgText.getDescription());
			panel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The prefix test ignores case. URLs with that scheme go to the in-app URL
					// handler, and all others open in a web view.
					if (msgText.getUrl().toLowerCase().startsWith("cmbmobileoa://")) {
						BaseActivityBridge.URLJump(mAdapter.mContext, msgText.getUrl());

					} else {
						ActivityJumper.intoWebViewActivity(mAdapter.mContext, msgText.getUrl());
					}
				}
			});
			// The card also gets a context menu from the hosting activity.
			mAdapter.mContext.registerForContextMenu(panel);
		}
	}

}
