/*
 * Binds a chat row for a voice or video call notice (types 21 and 22) and can turn a tap on it
 * into a new one-to-one call. initView inflates the row and passes the left and right container
 * ids to setupView, and setupLeftView and setupRightView cache child views in mLeft and mRight.
 * setUpLeft or setUpRight then fills those views for one message. When the current session has
 * session type 0, both sides also tag the panel with the message and share one click listener.
 * That listener clears the left side's unheard flag, then dials unless the network is down or
 * AVProxy reports a call in progress.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.database.dao.MessageDAO;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.proxy.AVProxy;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.utils.NetworkUtils;
import com.bratarex.library.utils.ToastUtils;

/**
 * 音视频回复提醒消息显示
 * 
 */
public class MessageItemHolder_TYPE_AV extends BaseMessageItemHolder {// 语音

	/**
	 * Set in initView and read by the click listener for the network check, the toast and starting
	 * calls, so initView must run before any tap.
	 */
	protected Context mContext;
	leftView mLeft = new leftView();
	rightView mRight = new rightView();

	public View initView(Activity context, SessionAdapter adapter) {
		mContext = context;
		mAdapter = adapter;
		LayoutInflater inflater = context.getLayoutInflater();
		// Inflating with a null parent means the root's XML layout params are not applied until
		// the row is attached to a list.
		View view = inflater.inflate(R.layout.obvalin_layout_session_item_av, null);
		setupView(view, R.id.session_left_av, R.id.session_right_av);
		return view;
	}

	/**
	 * Left-side views; listen is the only indicator the shared click listener can hide.
	 */
	public static class leftView {
		View panel;
		TextView nameView;
		TextView contextView;
		TextView checkView;
		ImageView imageView;
		ImageView listen;// 表示有未接语音或视频

	}

	public static class rightView {
		View panel;
		TextView contextView;
		TextView checkView;
		ImageView statusView;
		View read;
		ImageView imageView;
	}

	@Override
	protected void setupLeftView() {
		// Looks up children of mLeftView, so that container must already be set when this runs.
		mLeft.panel = mLeftView.findViewById(R.id.session_item_text_left_context_panel);
		mLeft.nameView = (TextView) mLeftView.findViewById(R.id.session_item_text_left_buddy_name);
		mLeft.contextView = (TextView) mLeftView.findViewById(R.id.session_item_text_left_context);
		mLeft.checkView = (TextView) mLeftView.findViewById(R.id.session_item_text_left_check);
		mLeft.imageView = (ImageView) mLeftView.findViewById(R.id.session_item_av_left_img);
		mLeft.listen = (ImageView) mLeftView.findViewById(R.id.session_item_voice_left_is_listen);
	}

	@Override
	protected void setupRightView() {
		mRight.panel = mRightView.findViewById(R.id.session_item_text_right_context_panel);
		mRight.contextView = (TextView) mRightView.findViewById(R.id.session_item_text_right_context);
		mRight.statusView = (ImageView) mRightView.findViewById(R.id.session_item_right_message_status);
		mRight.checkView = (TextView) mRightView.findViewById(R.id.session_item_text_right_check);
		mRight.imageView = (ImageView) mRightView.findViewById(R.id.session_item_av_right_img);
		mRight.read = mRightView.findViewById(R.id.read);
	}

	@Override
	protected void setUpRight(MessageBase base, SessionAdapter adapter) {
		showView(mRightView, mRight.panel, null, base, adapter);
		// Null content is shown as an empty string, and other content has its surrounding
		// whitespace trimmed.
		String context = base.getContent() == null ? "" : base.getContent().trim();
		mRight.contextView.setText(context);
		// Any type other than 21 or 22 sets no image, so the view keeps whatever drawable it last
		// showed.
		if (base.getType() == 21) {// 语音
			mRight.imageView.setImageResource(R.drawable.img_audio_called);
		} else if (base.getType() == 22) {// 视频
			mRight.imageView.setImageResource(R.drawable.img_video_called);
		}

		// Taps are wired only when a current session exists and its session type is 0; otherwise
		// this bind adds no tag and no listener.
		if (IMControl.inst().getCurrentSession() != null && IMControl.inst().getCurrentSession().getSessionType() == 0) {
			mRight.panel.setTag(base);
			mRight.panel.setOnClickListener(voiceOrVideoOnClickListener);
		}
	}

	@Override
	protected void setUpLeft(MessageBase base, SessionAdapter adapter) {
		showView(mLeftView, mLeft.panel, mLeft.nameView, base, adapter);
		String context = base.getContent() == null ? "" : base.getContent().trim();
		mLeft.contextView.setText(context);
		if (base.getType() == 21) {// 语音
			mLeft.imageView.setImageResource(R.drawable.img_audio_caller);
		} else if (base.getType() == 22) {// 视频
			mLeft.imageView.setImageResource(R.drawable.img_video_caller);
		}

		// Both branches set visibility because the same views are rebound for different messages.
		if (base.isListen()) {
			mLeft.listen.setVisibility(View.VISIBLE);
		} else {
			mLeft.listen.setVisibility(View.GONE);
		}

		if (IMControl.inst().getCurrentSession() != null && IMControl.inst().getCurrentSession().getSessionType() == 0) {
			mLeft.panel.setTag(base);
			// The keyed tag hands the listen indicator to the shared listener; the right panel
			// never gets this tag, so taps there skip the unheard-flag update.
			mLeft.panel.setTag(R.id.session_item_voice_left_is_listen, mLeft.listen);
			mLeft.panel.setOnClickListener(voiceOrVideoOnClickListener);
		}
	}

	public View.OnClickListener voiceOrVideoOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads back the message that setUpLeft or setUpRight stored on the panel.
			MessageBase msg = (MessageBase) v.getTag();
			View listen = (View) v.getTag(R.id.session_item_voice_left_is_listen);
			// Clears the flag once, saves it through MessageDAO under the current session id and
			// hides the indicator. This runs before the network check, so it happens even when no
			// call is placed.
			if (listen != null && msg.isListen()) {
				msg.setListen(false);
				MessageDAO.update(null, msg, IMControl.inst().getCurrentSession().getSessionId());
				listen.setVisibility(View.GONE);
			}

			if (NetworkUtils.isNetworkAvailable(mContext)) {
				// A nonzero result from isCalling ends the tap silently, with no toast.
				if (AVProxy.isCalling(mContext) != 0) {
					return;
				}
				if (msg.getType() == 21) {
					// Direction 1 dials getFrom(), and any other direction dials getTo(). For
					// example, a voice notice with direction 1 from user 1001 calls 1001.
					if (msg.getDirection() == 1) {
						onVoiceCall(mContext, msg.getFrom());// 打语音电话
					} else {
						onVoiceCall(mContext, msg.getTo());// 打语音电话
					}

				} else if (msg.getType() == 22) {
					if (msg.getDirection() == 1) {
						onVOIPCall(mContext, msg.getFrom());// 打视频电话
					} else {
						onVOIPCall(mContext, msg.getTo());// 打视频电话
					}
				}
			} else {
				ToastUtils.showShortToast(mContext, R.string.network_hint_no);
			}
		}
	};

	/**
	 * 打语音电话
	 * 
	 * @param uiContext
	 * @param userId
	 */
	void onVoiceCall(Context uiContext, long userId) {
		// The true flag here, with false in onVOIPCall, is the only thing that separates a voice
		// call from a video call.
		AVProxy.startSingleCall(uiContext, userId, true);
	}

	/**
	 * 打视频电话
	 * 
	 * @param uiContext
	 * @param userId
	 */
	void onVOIPCall(Context uiContext, long userId) {
		AVProxy.startSingleCall(uiContext, userId, false);
	}

}
