/*
 * Binds a chat row that shows a shared card, either a public account card or a contact card, and
 * opens a detail screen when it is tapped. initView inflates the card layout and gives setupView
 * both container ids, and setupLeftView and setupRightView cache the children in mLeftHolder and
 * mRightHolder. setUpLeft and setUpRight act only on MessageText messages. Each takes the type
 * label, name padding, info line, portrait placeholder and tap target from isPublicCard(). Only
 * the right side also shows send status and the read marker.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.chat.MessageText;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicAccountCardActivity;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.utils.PortraitUtils;

public class MessageItemHolder_TYPE_CARD extends BaseMessageItemHolder {

	/**
	 * Set in initView and used for strings, screen density and starting activities; before
	 * initView it is still null.
	 */
	protected Context mContext;

	/**
	 * Cached left-side views, filled once by setupLeftView and reused on every bind.
	 */
	leftHolder mLeftHolder = new leftHolder();
	rightHolder mRightHolder = new rightHolder();

	@Override
	public View initView(Activity context, SessionAdapter adapter) {
		mContext = context;
		mAdapter = adapter;
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(
				R.layout.obvalin_layout_session_item_card, null);
		setupView(view, R.id.session_left_card, R.id.session_right_card);

		return view;
	}

	@Override
	protected void setupLeftView() {
		// Reads children of mLeftView, so that container must already exist when this runs.
		mLeftHolder.session_left_card = mLeftView
				.findViewById(R.id.session_item_card_left_context_panel);
		mLeftHolder.leftName = (TextView) mLeftView
				.findViewById(R.id.session_item_card_left_buddy_name);

		mLeftHolder.cardTypeName = (TextView) mLeftView
				.findViewById(R.id.tv_left_card_type_name);
		mLeftHolder.cardHead = (ImageView) mLeftView
				.findViewById(R.id.imageview_left_head);
		mLeftHolder.cardName = (TextView) mLeftView
				.findViewById(R.id.tv_left_card_name);
		mLeftHolder.cardInfo = (TextView) mLeftView
				.findViewById(R.id.tv_left_card_info);

	}

	@Override
	protected void setupRightView() {

		mRightHolder.rightCard = mRightView
				.findViewById(R.id.ll_message_right_card);
		mRightHolder.progress = (ProgressBar) mRightView
				.findViewById(R.id.session_item_right_message_status_progress_bar);
		mRightHolder.statusView = (ImageView) mRightView
				.findViewById(R.id.session_item_right_message_status);
		mRightHolder.cardTypeName = (TextView) mRightView
				.findViewById(R.id.tv_right_card_type_name);
		mRightHolder.cardName = (TextView) mRightView
				.findViewById(R.id.tv_right_card_name);
		mRightHolder.cardHead = (ImageView) mRightView
				.findViewById(R.id.imageview_right_card_head);
		mRightHolder.cardInfo = (TextView) mRightView
				.findViewById(R.id.tv_right_card_info);
		// 已读未读
		mRightHolder.read = mRightView.findViewById(R.id.read);
	}

	@Override
	protected void setUpRight(MessageBase base, SessionAdapter adapter) {
		// Messages of any other class are skipped without touching the views, so the row keeps its
		// earlier content.
		if (base instanceof MessageText) {
			final MessageText msgText = (MessageText) base;
			showView(mRightView, mRightHolder.rightCard, null, msgText, adapter);
			// Visibility is forced on at every bind so the row does not keep a state left from an
			// earlier bind of the same views.
			mRightHolder.rightCard.setVisibility(View.VISIBLE);
			mRightHolder.cardTypeName.setVisibility(View.VISIBLE);
			mRightHolder.cardName.setVisibility(View.VISIBLE);
			if (msgText.isPublicCard()) {
				mRightHolder.cardInfo.setVisibility(View.GONE);
				// Converts 13.5 dp to pixels, rounded by adding 0.5 before truncating: density 2.0
				// gives 27.5, stored as 27, and density 3.0 gives 41.0, stored as 41.
				float density = mContext.getResources().getDisplayMetrics().density;
				mRightHolder.cardName.setPadding(0, (int) (13.5 * density + 0.5), 0, 0);
				mRightHolder.cardTypeName.setText(mContext
						.getString(R.string.message_card_type_public_name));

			} else {
				// Padding is reset to zero so a public card's top padding does not stay when these
				// views later show a contact card.
				mRightHolder.cardName.setPadding(0, 0, 0, 0);
				mRightHolder.cardTypeName.setText(mContext
						.getString(R.string.message_card_type_contack_name));
				mRightHolder.cardInfo.setVisibility(View.VISIBLE);
				// Only contact cards show the department line; public cards hide it.
				mRightHolder.cardInfo.setText(msgText.getDepartment());
			}
			mRightHolder.cardName.setText(msgText.getName());
			// Send status and the read marker are bound only on this side; setUpLeft never calls
			// either.
			messageStatus(msgText, mRightHolder.statusView, mRightHolder.progress, adapter);
			setReadStatus(base, mRightHolder.read);
			setHead(msgText, mRightHolder.cardHead, adapter);
			// A new listener is created at each bind and captures this message, so a tap always
			// uses the card bound most recently.
			mRightHolder.rightCard.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// A public card opens PublicAccountCardActivity with the user id as "publicId"
					// and "type" set to 2. A contact card opens OthersDataActivity with "userId".
					// Both use getUserId().
					if (msgText.isPublicCard()) {
						intent.setClass(mContext, PublicAccountCardActivity.class);
						intent.putExtra("publicId", msgText.getUserId());
						intent.putExtra("type", 2);
						mContext.startActivity(intent);
					} else {
						Intent intentt = new Intent();
						intentt.setClass(mContext, OthersDataActivity.class);
						intentt.putExtra("userId", msgText.getUserId());
						mContext.startActivity(intentt);
					}

				}
			});
		}
	}

	@Override
	protected void setUpLeft(MessageBase base, SessionAdapter adapter) {
		// Same MessageText guard as setUpRight; for other classes nothing is bound.
		if (base instanceof MessageText) {
			final MessageText msgText = (MessageText) base;
			showView(mLeftView, mLeftHolder.session_left_card, mLeftHolder.leftName, msgText,
				adapter);
			mLeftHolder.session_left_card.setVisibility(View.VISIBLE);
			mLeftHolder.cardHead.setVisibility(View.VISIBLE);
			mLeftHolder.cardName.setVisibility(View.VISIBLE);
			mLeftHolder.cardTypeName.setVisibility(View.VISIBLE);
			if (msgText.isPublicCard()) {
				mLeftHolder.cardTypeName.setText(mContext
						.getString(R.string.message_card_type_public_name));

				mLeftHolder.cardInfo.setVisibility(View.GONE);
				float density = mContext.getResources().getDisplayMetrics().density;
				mLeftHolder.cardName.setPadding(0, (int) (13.5 * density + 0.5), 0, 0);
			} else {
				mLeftHolder.cardName.setPadding(0, 0, 0, 0);
				mLeftHolder.cardTypeName.setText(mContext
						.getString(R.string.message_card_type_contack_name));
				mLeftHolder.cardInfo.setVisibility(View.VISIBLE);
				mLeftHolder.cardInfo.setText(msgText.getDepartment());
			}

			mLeftHolder.cardName.setText(msgText.getName());
			// The portrait is the last step on this side; there is no status or read marker as on
			// the right.
			setHead(msgText, mLeftHolder.cardHead, adapter);

			mLeftHolder.session_left_card.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					if (msgText.isPublicCard()) {
						intent.setClass(mContext, PublicAccountCardActivity.class);
						intent.putExtra("publicId", msgText.getUserId());
						intent.putExtra("type", 2);
						mContext.startActivity(intent);
					} else {
						Intent intentt = new Intent();
						intentt.setClass(mContext, OthersDataActivity.class);
						intentt.putExtra("userId", msgText.getUserId());
						mContext.startActivity(intentt);
					}

				}
			});

		}
	}

	/**
	 * Loads the portrait for the card's user id, with public_card or default_portrait as the
	 * fallback image depending on the card kind.
	 */
	private void setHead(MessageText msg, ImageView cardHead, SessionAdapter adapter) {
		if (msg.isPublicCard()) {
			PortraitUtils.showPortrait(cardHead, msg.getUserId(), R.drawable.public_card);
		} else {
			PortraitUtils.showPortrait(cardHead, msg.getUserId(), R.drawable.default_portrait);
		}
	}

	/**
	 * Returns true only when a personal card is loaded and its user id equals userId; with no
	 * personal card it returns false.
	 */
	private boolean isSelf(long userId) {
		TContact p = Contacts.inst().get_personal_card();
		if (p == null) {
			return false;
		}
		if (userId == p.getUserId()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Left-side views cached by setupLeftView.
	 */
	public static class leftHolder {
		View session_left_card;
		TextView leftName;
		TextView cardName, cardInfo, cardTypeName;
		ImageView cardHead;
	}

	/**
	 * Right-side views cached by setupRightView, including the send progress, status icon and read
	 * marker.
	 */
	public static class rightHolder {
		View rightCard;
		ProgressBar progress;
		ImageView statusView;
		TextView cardName, cardInfo, cardTypeName;
		ImageView cardHead;
		View read;
	}

}
