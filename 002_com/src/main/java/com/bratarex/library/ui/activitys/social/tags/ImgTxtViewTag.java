/*
 * Shows a shared forwarded message as a thumbnail with its title. A tap on the row passes the
 * forward to the callback's onUrl. Bind tags the thumbnail view with the image id before
 * downloading, so a late result for a recycled row is ignored. A long press adds a favorite item
 * that saves the whole forward rather than just its image.
 */
package com.bratarex.library.ui.activitys.social.tags;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalkavsdk.FavoriteMsgs;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.bratarex.library.R;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.utils.CakeImageLoader;

public class ImgTxtViewTag extends ContentViewTag {
	ImageView mImg;
	TextView mText;
	View mRoot;
	SocialTopicInfo mTopic;
	boolean mDownloadImg;

	@Override
	public void setView(View v) {
		mImg = (ImageView) v.findViewById(R.id.img_thumb);
		mText = (TextView) v.findViewById(R.id.img_txt_content);
		mRoot = v.findViewById(R.id.img_txt);
		// The whole item view, not only the thumbnail, gets the context menu.
		registContextMenu(v, true, mTopic, 5);
	}

	@Override
	public void Bind(Object data) {
		final SocialTopicInfo topic = (SocialTopicInfo) data;
		mTopic = topic;
		mDownloadImg = false;
		mText.setText(mTopic.messageForward.getTitle());
		// The tag is set before the download starts so onResult can compare ids.
		mImg.setTag(R.id.imageview_tag, mTopic.messageForward.getImageId());


		// The forward's image size is cast to int for downloadFile; the file is saved under the
		// image id plus ".jpg".
		FileTransferUtils.downloadFile(mTopic.messageForward.getImageId(), mTopic.messageForward.getImageId()+ ".jpg", (int) mTopic.messageForward.getImageSize(), DirectoryBuilder.DIR_SOCIAL_IMG, new FileTransferUtils.OnTransferResult() {
			@Override
			public void onProgress(String s, int i) {

			}

			@Override
			public void onResult(String file_id,String fileurl) {

				// A different tag means the row now shows another topic, so the result is dropped.
				if (file_id.equals(mImg.getTag(R.id.imageview_tag))) {
					if (!TextUtils.isEmpty(fileurl)){
						CakeImageLoader.getInstance().loadImage(getContext(), mImg, fileurl);
					}else{
						CakeImageLoader.getInstance().loadImage(getContext(), mImg, R.drawable.default_msg_image);
					}
				}
			}
		});

		// The listener is set again on each Bind and captures the final local topic, so a click
		// uses the topic from this bind even after onCache sets mTopic to null.
		mRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCB.onUrl(topic.messageForward);
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.obvalin_listitem_social_topic_imgtxt;
	}

	@Override
	public void onCache() {
		mTopic = null;
		mImg.setImageBitmap(null);
	}

	@Override
	public void onCreateContextMenu(NavBarMenu cm, View v) {
		super.onCreateContextMenu(cm, v);
		cm.addItem(104, 0, R.string.general_favorite, false);
	}

	@Override
	public void onContextItemSelected(NavBarMenuItem item, View v, int resId) {
		int itemId = item.getItemId();
		 if (itemId == 104) {
			collectImgTxt();
		}
	}

	@Override
	protected Context getContext() {
		return mImg.getContext();
	}

	/**
	 * 收藏图文分享信息
	 */
	protected void collectImgTxt() {
		// On failure the error code is passed to onErr.
		FavoriteMsgs.inst().addToFavoriteForward(mTopic, mTopic.messageForward, new FavoriteMsgs.onAddToFavorite() {
			@Override
			public void onResult(boolean success, int error) {
				if (success) {
					onCollected();
				} else {
					onErr(error);
				}
			}
		});
	}

}
