/*
 * Binds a chat row for a file message, showing name, size, a type icon and either transfer
 * progress or a status. initView inflates the file layout and passes both container ids to
 * setupView, and setupLeftView and setupRightView cache the children in mLeft and mRight. Binding
 * casts the message to MessageMultiple and chooses a progress-and-cancel layout or a status layout
 * from numeric status codes. Taps are routed to the adapter's mSessionBoxMananger: the panel goes
 * to fileOnClickListener with the cancel view as a keyed tag, and the cancel view goes to
 * mCancelSendListener with the message as its tag.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.utils.FileBrowserUtils;
import com.bratarex.library.utils.FileUtils;

import java.io.File;

/**
 * 多媒体文件
 */
public class MessageItemHolder_TYPE_FILE extends BaseMessageItemHolder {

	leftView mLeft = new leftView();
	rightView mRight = new rightView();

	public View initView(Activity context, SessionAdapter adapter) {
		mAdapter = adapter;
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.obvalin_layout_session_item_file, null);
		setupView(view, R.id.session_left_file, R.id.session_right_file);
		return view;
	}

	public static class leftView {
		View panel;
		TextView nameView;
		TextView fileNameView;
		TextView fileSizeView;
		ImageView iconView;
		ImageView cancleIcon;
		ProgressBar progressView;
		TextView downloadStatus;
	}

	public static class rightView {
		View panel;
		TextView fileNameView;
		TextView fileSizeView;
		ImageView iconView;
		ImageView statusView;
		ProgressBar statusProgress;
		ProgressBar progressView;
		ImageView cancelBtn;
		TextView downloadStatus;
		View read;
	}

	@Override
	protected void setupLeftView() {
		mLeft.panel = mLeftView.findViewById(R.id.session_item_file_left_context_panel);
		mLeft.nameView = (TextView) mLeftView.findViewById(R.id.session_item_file_left_buddy_name);
		mLeft.fileNameView = (TextView) mLeftView.findViewById(R.id.session_item_file_left_context_name);
		mLeft.fileSizeView = (TextView) mLeftView.findViewById(R.id.session_item_file_left_context_size);
		mLeft.iconView = (ImageView) mLeftView.findViewById(R.id.session_item_file_left_context_icon);
		mLeft.cancleIcon = (ImageView) mLeftView.findViewById(R.id.session_item_file_left_download_cancel);
		mLeft.progressView = (ProgressBar) mLeftView.findViewById(R.id.session_item_file_left_progressbar);
		mLeft.downloadStatus = (TextView) mLeftView.findViewById(R.id.download_status);
	}

	@Override
	protected void setupRightView() {
		mRight.panel = mRightView.findViewById(R.id.session_item_file_right_context_panel);
		mRight.fileNameView = (TextView) mRightView.findViewById(R.id.session_item_file_right_context_name);
		mRight.fileSizeView = (TextView) mRightView.findViewById(R.id.session_item_file_right_context_size);
		mRight.iconView = (ImageView) mRightView.findViewById(R.id.session_item_file_right_context_icon);
		mRight.statusView = (ImageView) mRightView.findViewById(R.id.session_item_right_message_status);
		mRight.statusProgress = (ProgressBar) mRightView
				.findViewById(R.id.session_item_right_message_status_progress_bar);
		mRight.progressView = (ProgressBar) mRightView.findViewById(R.id.session_item_file_right_progressbar);
		mRight.cancelBtn = (ImageView) mRightView.findViewById(R.id.session_item_file_right_send_cancel);
		mRight.downloadStatus = (TextView) mRightView.findViewById(R.id.download_status);
		mRight.read = mRightView.findViewById(R.id.read);
	}

	@Override
	protected void setUpRight(MessageBase base, SessionAdapter adapter) {
		// The cast throws ClassCastException unless base is a MessageMultiple, so only file
		// messages may be routed to this holder.
		MessageMultiple msg = (MessageMultiple) base;
		String clientMsgId = String.valueOf(base.getMessageId());
		showView(mRightView, mRight.panel, null, base, adapter);

		// The shown name is the last segment of the local path; for example,
		// "/sdcard/docs/report.pdf" shows as "report.pdf".
		File file = new File(msg.getFilePath());
		mRight.fileNameView.setText(file.getName());
		mRight.fileSizeView.setText(FileUtils.getFileSize(msg.getFileSize()));
		// This side picks the icon from the file path, while the left side picks it from
		// getFileName().
		mRight.iconView.setImageResource(FileBrowserUtils.getResId(msg.getFilePath()));

		// Message status 5 or file status 2 selects the progress-and-cancel layout. messageStatus
		// runs first, so the GONE that follows overrides whatever it set on statusView.
		if (msg.getMsgStatus() == 5 || msg.getFileStatus() == 2) {
			messageStatus(msg, mRight.statusView, mRight.statusProgress, adapter);
			mRight.statusView.setVisibility(View.GONE);
			mRight.cancelBtn.setVisibility(View.VISIBLE);
			mRight.progressView.setVisibility(View.VISIBLE);
			// Bar position comes from calcProgress() on the message.
			mRight.progressView.setProgress(msg.calcProgress());
			mRight.downloadStatus.setVisibility(View.GONE);
		} else {
			// statusView is made visible before messageStatus runs, so messageStatus has the final
			// say in this branch.
			mRight.statusView.setVisibility(View.VISIBLE);
			mRight.cancelBtn.setVisibility(View.GONE);
			mRight.progressView.setVisibility(View.GONE);
			messageStatus(msg, mRight.statusView, mRight.statusProgress, adapter);
		}
		// Hides the small status spinner after either branch, overriding any visibility
		// messageStatus gave it.
		mRight.statusProgress.setVisibility(View.GONE);
		setReadStatus(base, mRight.read);
		// The keyed tag lets fileOnClickListener reach this row's cancel button from the tapped
		// panel.
		mRight.panel.setTag(R.id.cancel_btn_tag, mRight.cancelBtn);
		mRight.panel.setOnClickListener(adapter.mSessionBoxMananger.fileOnClickListener);
		mRight.cancelBtn.setTag(base);
		mRight.cancelBtn.setOnClickListener(adapter.mSessionBoxMananger.mCancelSendListener);
	}

	@Override
	protected void setUpLeft(MessageBase base, SessionAdapter adapter) {
		MessageMultiple msg = (MessageMultiple) base;
		String clientMsgId = String.valueOf(base.getMessageId());
		showView(mLeftView, mLeft.panel, mLeft.nameView, base, adapter);
		mLeft.fileNameView.setText(msg.getFileName());
		mLeft.fileSizeView.setText(FileUtils.getFileSize(msg.getFileSize()));
		mLeft.iconView.setImageResource(FileBrowserUtils.getResId(msg.getFileName()));
		// The left side checks only file status 2. Otherwise it shows a text label instead of
		// progress.
		if (msg.getFileStatus() == 2) {
			mLeft.progressView.setVisibility(View.VISIBLE);
			mLeft.cancleIcon.setVisibility(View.VISIBLE);
			mLeft.progressView.setProgress(msg.calcProgress());
			mLeft.downloadStatus.setVisibility(View.GONE);
		} else {
			mLeft.cancleIcon.setVisibility(View.GONE);
			mLeft.progressView.setVisibility(View.GONE);
			mLeft.downloadStatus.setVisibility(View.VISIBLE);
			// A file that is ready shows the downloaded label in grey; otherwise it shows the
			// download label in blue.
			if (msg.isFileReady()) {
				mLeft.downloadStatus.setText(adapter.mContext.getString(R.string.obvalin_str_downloaded));// 已下载
				mLeft.downloadStatus.setTextColor(mLeft.downloadStatus.getContext().getResources().getColor(R.color.grey_light));
			} else {
				mLeft.downloadStatus.setText(adapter.mContext.getString(R.string.obvalin_str_download));// 下载
				mLeft.downloadStatus.setTextColor(mLeft.downloadStatus.getContext().getResources().getColor(R.color.tag_blue));
			}
		}
		// Tags and listeners are set in every state, even when the cancel icon is hidden.
		mLeft.cancleIcon.setTag(msg);
		mLeft.cancleIcon.setOnClickListener(adapter.mSessionBoxMananger.mCancelSendListener);
		mLeft.panel.setTag(R.id.cancel_btn_tag, mLeft.cancleIcon);
		mLeft.panel.setOnClickListener(adapter.mSessionBoxMananger.fileOnClickListener);
	}
}
