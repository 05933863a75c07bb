/*
 * Lays out up to nine topic images in a three-by-three grid and downloads each thumbnail into its
 * cell. Bind shows the second and third rows only when the image count needs them. Each cell
 * stores its 0-based index as a tag in setView; clicks and the favorite menu item read it to know
 * which image was pressed. Download callbacks check each cell's thumbnail tag, so results for a
 * recycled row are dropped. onCache blanks all nine cells.
 */
package com.bratarex.library.ui.activitys.social.tags;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalkavsdk.FavoriteMsgs;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.bratarex.library.R;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.utils.CakeImageLoader;

import java.util.ArrayList;

public class Image6ViewTag extends ContentViewTag {
	ArrayList<ImageView> mImgs = new ArrayList<ImageView>();
	View mL2, mL3;
	SocialTopicInfo mTopic;
	boolean mDownloadImg;

	@Override
	public void setView(View v) {
		// Array order maps list index i to grid cell i, row by row.
		int[] ft = new int[] { R.id.img1, R.id.img2, R.id.img3, R.id.img4,
				R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9 };
		for (int i = 0; i < 9; i++) {
			final int position = i;
			ImageView imgView = (ImageView) v.findViewById(ft[i]);
			mImgs.add(imgView);
			// The index stored here is read back in onContextItemSelected to pick the image to
			// save.
			mImgs.get(i).setTag(R.id.portrait_user_id, i);
			registContextMenu(mImgs.get(i), true, mTopic, 3);
			mImgs.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position + 1 turns the 0-based cell index into the 1-based string the
					// callback receives.
					mCB.onClickTopicPic(v, mTopic.imageInfos,
							String.valueOf(position + 1), mTopic);
				}
			});
		}
		mL2 = v.findViewById(R.id.l2);
		mL3 = v.findViewById(R.id.l3);
	}

	@Override
	public void Bind(Object data) {
		int size;
		mTopic = (SocialTopicInfo) data;
		size = mTopic.imageInfos.size();
		mL2.setVisibility(size > 3 ? View.VISIBLE : View.GONE);
		mL3.setVisibility(size > 6 ? View.VISIBLE : View.GONE);
		// Rounds up to a whole row, e.g. 5 images gives 6: cells 0-4 are VISIBLE and cell 5 is
		// INVISIBLE, so it keeps its space in the row; cells 6-8 sit in the row hidden above.
		size = size > 6 ? 9 : (size > 3 ? 6 : 3);
		for (int i = 0; i < size; i++) {
			mImgs.get(i).setVisibility(
					i < mTopic.imageInfos.size() ? View.VISIBLE : View.INVISIBLE);
		}
		mDownloadImg = false;
		bindBMP(mTopic);
	}

	private void bindBMP(SocialTopicInfo mTopic){
		int sizeB = mTopic.imageInfos.size();
		// Caps at the nine cells, so images past the ninth are not shown.
		if (sizeB > mImgs.size())
			sizeB = mImgs.size();

		for (int i = 0; i < sizeB; i++) {
			final ImageInfo image=mTopic.imageInfos.get(i);
			final String fileImg=image.thumbId+".jpg";
			final ImageView mImg=mImgs.get(i);
			// Tag each cell with its own thumbnail id before its download begins, so its callback
			// can tell a stale result.
			mImg.setTag(R.id.imageview_tag, image.thumbId);
			FileTransferUtils.downloadFile(image.thumbId, fileImg, image.thumbSize, DirectoryBuilder.DIR_SOCIAL_IMG, new FileTransferUtils.OnTransferResult() {
				@Override
				public void onProgress(String file_id, int progress) {
					// While the transfer for this same thumbnail is still under 100 percent, the
					// placeholder image is shown.
					if (file_id.equals(mImg.getTag(R.id.imageview_tag))&&progress<100){
						CakeImageLoader.getInstance().loadImage(getContext(), mImg,R.drawable.default_msg_image);
					}
				}

				@Override
				public void onResult(String file_id,String fileurl) {

					if (file_id.equals(mImg.getTag(R.id.imageview_tag))) {
						if (!TextUtils.isEmpty(fileurl)){
							CakeImageLoader.getInstance().loadImage(getContext(), mImg,fileurl);

						}else{
							CakeImageLoader.getInstance().loadImage(getContext(), mImg,R.drawable.default_msg_image);
						}
					}


				}});
		}
	}

	@Override
	public int getLayout() {
		return R.layout.obvalin_listitem_social_topic_6imgs;
	}

	@Override
	public void onCache() {
		mTopic = null;
		for (int i = 0; i < mImgs.size(); i++) {
			mImgs.get(i).setImageBitmap(null);
		}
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
			// Unboxes the Integer index tag that setView put on the pressed cell.
			int index = (Integer) v.getTag(R.id.portrait_user_id);
			collectImg(index);
		}
	}

	@Override
	protected Context getContext() {
		return mL2.getContext();
	}

	/**
	 * 收藏图片
	 *
	 * @param index
	 */
	protected void collectImg(int index) {
		// Only the pressed image is saved, wrapped in a one-element list.
		ArrayList<ImageInfo> imgs = new ArrayList<ImageInfo>();
		imgs.add(mTopic.imageInfos.get(index));
		FavoriteMsgs.inst().addToFavoriteImage(mTopic,imgs, new FavoriteMsgs.onAddToFavorite() {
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
