/*
 * Supplies the rows of a list of queued upload tasks. For each UploadBean it shows a relative send
 * time, then parses messageJson with Gson into a feed bean or a comment bean, chosen by the
 * messageType string, to fill the type label and the content text. The messageStatus value picks
 * the status icon and text. When the host context is a SendingActivity, each bound row also turns
 * list clicks off or on in that activity.
 */
package com.cydetia.view.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.setting.ui.SendingActivity;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

/**
 * 上传任务适配器类
 */
public class UploadAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * The caller's list is stored by reference, so getCount and getView always read its current
	 * contents.
	 */
	private List<UploadBean> mUploadBeanList;

	/**
	 * A single Gson instance is created once and reused to parse every row's JSON.
	 */
	private Gson gson;

	public UploadAdapter(Context context, List<UploadBean> mUploadBeanList) {
		this.mContext = context;
		this.mUploadBeanList = mUploadBeanList;
		gson = new Gson();
	}

	@Override
	public int getCount() {
		return mUploadBeanList.size();
	}

	@Override
	public Object getItem(int position) {

		return mUploadBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row IDs are the positions themselves, so they are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// This is the view holder pattern: the layout is inflated and its views looked up only for
		// a new row, then cached in the tag so recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_upload, null);
			viewHolder.upload_message_type = (TextView) convertView.findViewById(R.id.upload_message_type);
			viewHolder.upload_message_time = (TextView) convertView.findViewById(R.id.upload_message_time);
			viewHolder.upload_content = (TextView) convertView.findViewById(R.id.upload_content);
			viewHolder.upload_message_ll = (TextView) convertView.findViewById(R.id.upload_message_ll);
			viewHolder.upload_message_image = (ImageView) convertView.findViewById(R.id.upload_message_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UploadBean uploadBean = mUploadBeanList.get(position);
		// messageTime holds epoch milliseconds as a string, for example "1500000000000".
		// Long.parseLong throws on non-numeric text, and an empty or missing value clears the time
		// instead.
		if (!StringUtil.isEmpty(uploadBean.messageTime)) {
			viewHolder.upload_message_time.setText(DateUtil.getDateFot(new Date(), new Date(Long.parseLong(uploadBean.messageTime))));
		} else {
			viewHolder.upload_message_time.setText("");
		}
		// Using the constant's equals means a null messageType falls through to the final else
		// branch without a NullPointerException.
		if ("0".equals(uploadBean.messageType)) { // 0 写说说
			UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
			MFeed mFeed = uploadFeedBean.feed;
			if (mFeed != null) {
				// An empty forward ID gives the plain message label, and a non-empty one gives the
				// forward label.
				if (StringUtil.isEmpty(mFeed.getFeedIDFwd())) {
					viewHolder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_msg));
				} else {
					viewHolder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_forward));
				}
				// For infoType "13" the row shows the title of the text object, not the content,
				// and it is cleared when that object is null.
				if ("13".equals(mFeed.getInfoType())) {
					if (mFeed.getText() != null) {
						viewHolder.upload_content.setText(mFeed.getText().getTitle());
					} else {
						viewHolder.upload_content.setText(null);
					}
				} else {
					// SpannableUtil turns the raw content into a styled string before it is shown.
					viewHolder.upload_content.setText(SpannableUtil.getSpannableString(mContext, mFeed.getContent()));
				}
			}
		} else if ("1".equals(uploadBean.messageType)) { // 1 评论
			UploadCommentBean uploadCommentBean = gson.fromJson(uploadBean.messageJson, UploadCommentBean.class);
			MComment mComment = uploadCommentBean.comment;
			if (mComment != null) {
				viewHolder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_recommend));
				viewHolder.upload_content.setText(SpannableUtil.getSpannableString(mContext, mComment.getMessage()));
			}
		} else if ("2".equals(uploadBean.messageType)) {
			// Type "2" is parsed into the same comment bean as type "1" and differs only in its
			// label, btn_instructions.
			UploadCommentBean uploadCommentBean = gson.fromJson(uploadBean.messageJson, UploadCommentBean.class);
			MComment mComment = uploadCommentBean.comment;
			if (mComment != null) {
				viewHolder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_instructions));
				viewHolder.upload_content.setText(SpannableUtil.getSpannableString(mContext, mComment.getMessage()));
			}
		} else {// 其他
			viewHolder.upload_message_type.setText("");
			viewHolder.upload_content.setText("");
		}
		// Only statuses 1 and 2 change the icon and status text: 1 pairs the success icon with
		// processing_sending, and 2 pairs the error icon with upload_send_failed.
		if (uploadBean.messageStatus == 1) {
			viewHolder.upload_message_image.setImageResource(R.drawable.upload_success_icon);
			viewHolder.upload_message_ll.setText(mContext.getResources().getString(R.string.processing_sending));
			// getView runs for each visible row, so the row bound last decides whether the
			// activity's list clicks end up on or off.
			if (mContext instanceof SendingActivity) {
				((SendingActivity) mContext).cancelListViewClick();
			}
		} else if (uploadBean.messageStatus == 2) {
			viewHolder.upload_message_image.setImageResource(R.drawable.upload_error_icon);
			viewHolder.upload_message_ll.setText(mContext.getResources().getString(R.string.upload_send_failed));
			if (mContext instanceof SendingActivity) {
				((SendingActivity) mContext).addListViewClick();
			}
		}
		
		return convertView;
	}

	/**
	 * 存放View
	 */
	private class ViewHolder {
		TextView upload_message_type;// 事件类型
		TextView upload_message_time;// 事件时间
		TextView upload_content;// 任务内容
		/**
		 * Shows the status text for the upload.
		 */
		TextView upload_message_ll;
		/**
		 * Shows the status icon.
		 */
		ImageView upload_message_image;
	}
}
