/*
 * Binds chat rows for messages holding several images, cast to MessageImages, onto a layout with a
 * left and a right variant. initView inflates the layout and passes both panel ids to setupView.
 * setupLeftView and setupRightView fill the leftView and rightView holders with view references,
 * and setUpLeft or setUpRight then fill those views for one message. Both bind paths run in the
 * same order: the common header via showView, the image count, a caption cut at 140 characters, a
 * thumbnail from the adapter's shared CacheModule, then progress and status. Thumbnails are cached
 * under their file path, and the shared placeholder under the string of the context's Resources
 * object.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.ui.fragments.chat.adapters.SessionBoxMananger;
import com.bratarex.library.utils.CacheModule;

import java.io.File;

public class MessageItemHolder_TYPE_MULTI_IMAGE extends BaseMessageItemHolder {

	/**
	 * View references for the left variant, looked up once in setupLeftView and reused each time
	 * setUpLeft binds a message.
	 */
	public static class leftView {
		View panel;
		ImageView contextView;
		TextView nameView;
		TextView textView;
		TextView checkView;
		ProgressBar progressView;
		TextView read;
		TextView imgCountTextView;
	}

	/**
	 * View references for the right variant; besides the left-side fields it holds the upload mask
	 * (makePanel, processMake, processValue) and the send-status icon and spinner.
	 */
	public static class rightView {
		View panel;
		View makePanel;
		TextView processMake;
		TextView processValue;
		ImageView contextView;
		TextView textView;
		TextView checkView;
		TextView imgCountTextView;

		ImageView statusView;
		ProgressBar statusProgress;
		TextView read;
	}

	leftView mLeft = new leftView();
	rightView mRight = new rightView();

	@Override
	public View initView(Activity activity, SessionAdapter adapter) {
		// The adapter is stored in the inherited mAdapter field before the views are set up.
		mAdapter = adapter;

		View v = activity.getLayoutInflater().inflate(
				R.layout.obvalin_layout_session_item_multi_image, null);
		// Passes the ids of both panels inside the inflated row; setupLeftView and setupRightView
		// then search mLeftView and mRightView, which are inherited rather than declared here.
		setupView(v, R.id.session_left_multi_image,
				R.id.session_right_multi_image);
		return v;
	}

	@Override
	protected void setupLeftView() {
		mLeft.panel = mLeftView
				.findViewById(R.id.session_item_image_left_context_panel);
		mLeft.nameView = (TextView) mLeftView
				.findViewById(R.id.session_item_image_left_buddy_name);
		mLeft.imgCountTextView = (TextView) mLeftView
				.findViewById(R.id.session_item_image_left_textcount);
		mLeft.textView = (TextView) mLeftView
				.findViewById(R.id.session_item_image_left_text);
		mLeft.checkView = (TextView) mLeftView
				.findViewById(R.id.session_item_image_left_check);
		mLeft.contextView = (ImageView) mLeftView
				.findViewById(R.id.session_item_image_left_context);
		mLeft.progressView = (ProgressBar) mLeftView
				.findViewById(R.id.session_item_image_left_progressbar);
		mLeft.read = (TextView) mLeftView
				.findViewById(R.id.read);
	}

	@Override
	protected void setupRightView() {
		mRight.panel = mRightView
				.findViewById(R.id.session_item_image_right_context_panel);
		mRight.makePanel = mRightView
				.findViewById(R.id.session_item_multimage_right_process_panel);

		mRight.processMake = (TextView) mRightView
				.findViewById(R.id.session_item_multimage_right_process_make);
		mRight.processValue = (TextView) mRightView
				.findViewById(R.id.session_item_multimage_right_process_text);

		mRight.imgCountTextView = (TextView) mRightView
				.findViewById(R.id.session_item_image_right_textcount);
		mRight.textView = (TextView) mRightView
				.findViewById(R.id.session_item_image_right_text);
		mRight.checkView = (TextView) mRightView
				.findViewById(R.id.session_item_image_right_check);
		mRight.contextView = (ImageView) mRightView
				.findViewById(R.id.session_item_image_right_context);
		mRight.statusView = (ImageView) mRightView
				.findViewById(R.id.session_item_right_message_status);
		mRight.statusProgress = (ProgressBar) mRightView
				.findViewById(R.id.session_item_right_message_status_progress_bar);
		mRight.read = (TextView) mRightView
				.findViewById(R.id.read);
	}

	@Override
	protected void setUpLeft(MessageBase itemData, SessionAdapter adapter) {
		CacheModule mCacheModule = null;
		MessageImages imageMessage = (MessageImages) itemData;
		Bitmap bmp = null;
		String idString = String.valueOf(itemData.getMessageId());

		showView(mLeftView, mLeft.panel, mLeft.nameView, itemData, adapter);
		// A tap on the panel goes to the manager's shared image listener; a long caption below
		// removes this listener again.
		mLeft.panel
				.setOnClickListener(adapter.mSessionBoxMananger.imageOnClickListener);
		mLeft.imgCountTextView.setText(String.valueOf(imageMessage
				.getTotalCount()));
		
		// An empty or null caption hides both the text and the check link, and only the thumbnail
		// is tagged with the message.
		if (TextUtils.isEmpty(imageMessage.getContent())) {
			mLeft.textView.setVisibility(View.GONE);
			mLeft.checkView.setVisibility(View.GONE);
			mLeft.contextView.setTag(imageMessage);
		} else {
			mLeft.textView.setVisibility(View.VISIBLE);

			String text = imageMessage.getContent();
			int length = text.trim().length();
			// Captions longer than 140 characters after trimming are cut to 140 by subTextContent
			// and get an underlined blue check link. The panel listener is cleared, and the
			// message is set as the tag of the thumbnail, text and check views. The length test
			// uses the trimmed text, but the untrimmed text is what gets cut.
			if (length > 140) {
				mLeft.checkView.setVisibility(View.VISIBLE);
				mLeft.checkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				mLeft.checkView
						.setTextColor(Color.BLUE);
				text = SessionBoxMananger.subTextContent(text, 140);
				mLeft.panel.setOnClickListener(null);

				mLeft.contextView.setTag(imageMessage);
				mLeft.textView.setTag(imageMessage);
				mLeft.checkView.setTag(imageMessage);
			} else {
				// Short captions show in full with no check link, and the text and check views are
				// made non-clickable.
				mLeft.checkView.setVisibility(View.GONE);
				mLeft.contextView.setTag(imageMessage);
				mLeft.textView.setClickable(false);
				mLeft.checkView.setClickable(false);
			}
			mLeft.textView.setText(text);
		}
		mCacheModule = adapter.mSessionBoxMananger.cache;

		// Placeholder path: there are no image infos, or the first thumbnail path is empty.
		// default_msg_image is decoded once and stored under the Resources object's toString key,
		// so every row bound with this adapter's context shares one placeholder bitmap.
		if (imageMessage == null || imageMessage.getImgInfos().size() <= 0 || TextUtils.isEmpty(imageMessage.getImgInfos().get(0).getThumbPath())) {
			if (mCacheModule.getObjectFromMenory(adapter.mContext
					.getResources().toString()) != null
					&& mCacheModule.getObjectFromMenory(adapter.mContext
							.getResources().toString()) != null) {// 当缓存缓存管理器
				// 中存在这个对象的绑定的bitmap，直接取缓存中的值
				bmp = (Bitmap) mCacheModule.getObjectFromMenory(adapter.mContext
						.getResources().toString());
			} else {// 缓存管理其中不存在，将值重新取一次，将其添加的缓存管理器中
				bmp = BitmapFactory.decodeResource(adapter.mContext
						.getResources(),
						R.drawable.default_msg_image,
						BitmapUtils.getBitmapOptions());
				mCacheModule.putObjectToMemory(adapter.mContext
						.getResources().toString(), bmp);
			}
		} else {
			// Only the first image's thumbnail is shown. A file on disk is decoded once and then
			// served from memory with its path as the key.
			if (new File(imageMessage.getImgInfos().get(0).getThumbPath()).exists()) {
				if (mCacheModule.getObjectFromMenory(imageMessage.getImgInfos().get(0)
						.getThumbPath()) != null
						&& mCacheModule.getObjectFromMenory(imageMessage.getImgInfos().get(0)
								.getThumbPath()) != null) {
					bmp = (Bitmap) mCacheModule.getObjectFromMenory(imageMessage.getImgInfos().get(0)
							.getThumbPath());
				} else {
					bmp = BitmapFactory.decodeFile(imageMessage.getImgInfos().get(0)
							.getThumbPath(),
							BitmapUtils.getBitmapOptions());
					mCacheModule.putObjectToMemory(imageMessage.getImgInfos().get(0)
							.getThumbPath(), bmp);
				}
			} else {//缺省样式，请求下载图片
				if (mCacheModule.getObjectFromMenory(adapter.mContext
						.getResources().toString()) != null
						&& mCacheModule.getObjectFromMenory(adapter.mContext
								.getResources().toString()) != null) {// 当缓存缓存管理器
					// 中存在这个对象的绑定的bitmap，直接取缓存中的值
					bmp = (Bitmap) mCacheModule.getObjectFromMenory(adapter.mContext
							.getResources().toString());
				} else {// 缓存管理其中不存在，将值重新取一次，将其添加的缓存管理器中
					bmp = BitmapFactory.decodeResource(adapter.mContext
							.getResources(),
							R.drawable.default_msg_image,
							BitmapUtils.getBitmapOptions());
					mCacheModule.putObjectToMemory(adapter.mContext
							.getResources().toString(), bmp);
				}
				// The download of thumbnail 0 is requested after the placeholder is chosen; once
				// the file exists, a later bind takes the decode branch instead.
				imageMessage.requestDownloadThumb(0);
			}
		}
		mLeft.contextView.setImageBitmap(bmp);
		// The manager builds the layout params from the chosen bitmap; the left side adds a rule
		// placing the image below the buddy name view.
		RelativeLayout.LayoutParams imageLayoutParams = adapter.mSessionBoxMananger.getImageLayoutParams(bmp);
		imageLayoutParams.addRule(RelativeLayout.BELOW, R.id.session_item_image_left_buddy_name);
		mLeft.contextView.setLayoutParams(imageLayoutParams);
		// File status 2 drives a percentage, finishValue*100/totalLength in int arithmetic, which
		// stays 0 when totalLength is 0 so nothing divides by zero. For example, 512 of 2048 gives
		// 25.
		if (imageMessage.getFileStatus() == 2) {
			mLeft.progressView.setVisibility(View.VISIBLE);
			int totalLength = imageMessage.getTotalLength();
			int finishValue = imageMessage.getCurrentSize(imageMessage.pos, imageMessage.size);
			int progress = 0;
			if (totalLength != 0)
				progress = (finishValue * 100) / (totalLength);
			mLeft.progressView.setProgress(progress);
		} else {
			mLeft.progressView.setVisibility(View.GONE);
		}
		
		// Whichever branch ran above, the bar is hidden here before the burn status is updated.
		mLeft.progressView.setVisibility(View.GONE);
		updateBurnStatus(itemData, mLeft.read);
	}

	@Override
	protected void setUpRight(MessageBase itemData, SessionAdapter adapter) {
		MessageImages imageMessage = (MessageImages) itemData;
		CacheModule mCacheModule = adapter.mSessionBoxMananger.cache;
		Bitmap bmp = null;
		String idString = String.valueOf(itemData.getMessageId());

		// Right-side rows pass null as the name view, so no sender name is filled in here.
		showView(mRightView, mRight.panel, null, itemData, adapter);
		mRight.panel
				.setOnClickListener(adapter.mSessionBoxMananger.imageOnClickListener);
		mRight.imgCountTextView.setText(imageMessage.getTotalCount() + "");
		
		if (TextUtils.isEmpty(imageMessage.getContent())) {
			mRight.textView.setVisibility(View.GONE);
			mRight.checkView.setVisibility(View.GONE);
			mRight.contextView.setTag(imageMessage);
		} else {
			mRight.textView.setVisibility(View.VISIBLE);

			String text = imageMessage.getContent();
			int length = text.trim().length();
			if (length > 140) {
				mRight.checkView.setVisibility(View.VISIBLE);
				mRight.checkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				mRight.checkView
						.setTextColor(Color.BLUE);
				// The same 140-character rule as on the left applies, with the same listener
				// removal and tagging.
				text = SessionBoxMananger.subTextContent(text, 140);
				mRight.panel.setOnClickListener(null);
				mRight.contextView.setTag(imageMessage);
				mRight.textView.setTag(imageMessage);
				mRight.checkView.setTag(imageMessage);
			} else {
				mRight.checkView.setVisibility(View.GONE);
				mRight.contextView.setTag(imageMessage);
				mRight.textView.setClickable(false);
				mRight.checkView.setClickable(false);
			}
			mRight.textView.setText(text);
		}
		
		if (imageMessage == null || imageMessage.getImgInfos().size() <= 0 || TextUtils.isEmpty(imageMessage.getImgInfos().get(0).getThumbPath())) {
			if (mCacheModule.getObjectFromMenory(adapter.mContext
					.getResources().toString()) != null
					&& mCacheModule.getObjectFromMenory(adapter.mContext
							.getResources().toString()) != null) {// 当缓存缓存管理器
				// 中存在这个对象的绑定的bitmap，直接取缓存中的值
				bmp = (Bitmap) mCacheModule.getObjectFromMenory(adapter.mContext
						.getResources().toString());
			} else {// 缓存管理其中不存在，将值重新取一次，将其添加的缓存管理器中
				bmp = BitmapFactory.decodeResource(adapter.mContext
						.getResources(),
						R.drawable.default_msg_image,
						BitmapUtils.getBitmapOptions());
				mCacheModule.putObjectToMemory(adapter.mContext
						.getResources().toString(), bmp);
			}
		} else {
			if (new File(imageMessage.getImgInfos().get(0).getThumbPath()).exists()) {
				if (mCacheModule.getObjectFromMenory(imageMessage.getImgInfos().get(0)
						.getThumbPath()) != null
						&& mCacheModule.getObjectFromMenory(imageMessage.getImgInfos().get(0)
								.getThumbPath()) != null) {
					bmp = (Bitmap) mCacheModule.getObjectFromMenory(imageMessage.getImgInfos().get(0)
							.getThumbPath());
				} else {
					bmp = BitmapFactory.decodeFile(imageMessage.getImgInfos().get(0)
							.getThumbPath(),
							BitmapUtils.getBitmapOptions());
					mCacheModule.putObjectToMemory(imageMessage.getImgInfos().get(0)
							.getThumbPath(), bmp);
				}
			} else {//缺省样式，请求下载图片
				// On this side the download request is sent before the placeholder is fetched; on
				// the left it comes after.
				imageMessage.requestDownloadThumb(0);
				if (mCacheModule.getObjectFromMenory(adapter.mContext
						.getResources().toString()) != null
						&& mCacheModule.getObjectFromMenory(adapter.mContext
								.getResources().toString()) != null) {// 当缓存缓存管理器
					// 中存在这个对象的绑定的bitmap，直接取缓存中的值
					bmp = (Bitmap) mCacheModule.getObjectFromMenory(adapter.mContext
							.getResources().toString());
				} else {// 缓存管理其中不存在，将值重新取一次，将其添加的缓存管理器中
					bmp = BitmapFactory.decodeResource(adapter.mContext
							.getResources(),
							R.drawable.default_msg_image,
							BitmapUtils.getBitmapOptions());
					mCacheModule.putObjectToMemory(adapter.mContext
							.getResources().toString(), bmp);
				}
			}
		}
		mRight.contextView.setImageBitmap(bmp);
		// Unlike on the left, no BELOW rule is added to these layout params.
		mRight.contextView.setLayoutParams(adapter.mSessionBoxMananger.getImageLayoutParams(bmp));
		// while uploading, the mask over the thumbnail shrinks as progress grows
		if (imageMessage.getMsgStatus() == 5) {
			// The mask height follows the thumbnail's layout height, raised to at least 80 so a
			// small image still gets a usable mask; for example, a height of 50 becomes 80.
			int height = mRight.contextView.getLayoutParams().height;
			if (height < 80) {
				height = 80;
			}
			int totalLength = imageMessage.getTotalLength();
			int finishValue = imageMessage.getCurrentSize(imageMessage.pos,
					imageMessage.size);
			int progress = 0;
			if (totalLength != 0)
				progress = (finishValue * 100) / (totalLength);
			// height1 is the uploaded share of that height, and processMake, the covering part,
			// gets the rest. With height 200 and progress 30, height1 is 60 and the mask is 140
			// tall; it shrinks to 0 at 100 percent.
			int height1 = (int) (float) (height * (progress / 100.0));

			if (progress == 0) {
				mRight.processMake.getLayoutParams().height = height;
			}

			// The mask panel spans the full thumbnail height, and the percentage text shows the
			// same progress value.
			mRight.makePanel.getLayoutParams().height = height;

			mRight.processValue.setText(progress + "%");
			mRight.processMake.getLayoutParams().height = height - height1;
			mRight.makePanel.setVisibility(View.VISIBLE);

		} else {
			// Any other message status clears the percentage and hides the mask.
			mRight.processValue.setText("");
			mRight.makePanel.setVisibility(View.GONE);

		}
		// Base-class helpers then apply the send status, read marker and burn status; the status
		// spinner is hidden after messageStatus runs.
		messageStatus(imageMessage, mRight.statusView, mRight.statusProgress,
				adapter);
		setReadStatus(itemData, mRight.read);
		mRight.statusProgress.setVisibility(View.GONE);
		updateBurnStatus(itemData, mRight.read);
	}

}
