/*
 * Shows the first image of a social topic as one picture in a list row, sized to the downloaded
 * thumbnail's own dimensions. setView must run before Bind, because Bind writes to mImg. Bind tags
 * the ImageView with the thumbnail id before it starts the download, so a result that arrives
 * after the row has been rebound to another topic is dropped. A long-press menu adds a favorite
 * item that saves the topic's images, and onCache clears the topic and the shown bitmap.
 */
package com.bratarex.library.ui.activitys.social.tags;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalkavsdk.FavoriteMsgs;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionBoxMananger;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.utils.CakeImageLoader;

public class Image1ViewTag extends ContentViewTag {
	int mWidth, mHeight;
	ImageView mImg;
	SocialTopicInfo mTopic;
	boolean mDownloadImg;

	@Override
	@SuppressWarnings("deprecation")
	public void setView(View v) {
		mImg = (ImageView)v.findViewById(R.id.img);
		registContextMenu(mImg, true, mTopic, 2);
		mImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// "1" is the 1-based index of the clicked image, the same form Image6ViewTag sends
				// for its first cell.
				mCB.onClickTopicPic(v,mTopic.imageInfos,"1",mTopic);
			}
		});
	}

	@Override
	public void Bind(Object data) {
		mTopic = (SocialTopicInfo)data;
		mDownloadImg = false;
		// Only the first entry is used, so an empty imageInfos list throws
		// IndexOutOfBoundsException here.
		final ImageInfo image=mTopic.imageInfos.get(0);
		final String fileImg=image.thumbId+".jpg";
		// The tag must be set before the download starts, since the callback compares against it.
		mImg.setTag(R.id.imageview_tag, image.thumbId);

		FileTransferUtils.downloadFile(image.thumbId, fileImg, image.thumbSize, DirectoryBuilder.DIR_SOCIAL_IMG, new FileTransferUtils.OnTransferResult() {
			@Override
			public void onProgress(String file_id, int progress) {

			}

			@Override
			public void onResult(String file_id,String fileurl) {

				// If the row was rebound meanwhile, the tag holds another thumbnail id and this
				// stale result is ignored.
				if (file_id.equals(mImg.getTag(R.id.imageview_tag))) {
					if (!TextUtils.isEmpty(fileurl)){
						BitmapFactory.Options option = new BitmapFactory.Options();
						// inJustDecodeBounds makes decodeFile fill only outWidth/outHeight without
						// allocating pixels, which is enough to size the view.
						option.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(fileurl, option);
						android.widget.LinearLayout.LayoutParams lp=SessionBoxMananger.getImageLinearLayoutParams(mImg.getContext(),option.outWidth,option.outHeight);
						mImg.setLayoutParams(lp);
						CakeImageLoader.getInstance().loadImage(getContext(), mImg, fileurl);

					}else{
						// An empty path means no file came back, so the default message image is
						// shown instead.
						CakeImageLoader.getInstance().loadImage(getContext(), mImg,R.drawable.default_msg_image);
					}
				}


			}});

	}

	@Override
	public int getLayout() {
		return R.layout.obvalin_listitem_social_topic_1img;
	}

	@Override
	protected Context getContext() {
		return mImg.getContext();
	}

	@Override
	public void onCreateContextMenu(NavBarMenu cm, View v) {
		super.onCreateContextMenu(cm, v);
		// Id 104 is the one onContextItemSelected matches to start the favorite.
		cm.addItem(104, 0, R.string.general_favorite, false);
	}

	@Override
	public void onContextItemSelected(NavBarMenuItem item, View v, int resId) {
		int itemId = item.getItemId();
		if (itemId == 104) {
			collectImg();
		}
	}

	private void collectImg() {

		// Saves the whole imageInfos list; on failure the error code goes to onErr.
		FavoriteMsgs.inst().addToFavoriteImage(mTopic, mTopic.imageInfos, new FavoriteMsgs.onAddToFavorite() {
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

	@Override
	public void onCache() {
		mTopic = null;
		mImg.setImageBitmap(null);
	}
}
