/*
 * Shows a topic that forwards another message as a card with the poster's text, the forwarded
 * message's title and image, and the location address. Bind fills the views from a
 * SocialTopicInfo. It then starts an image download whose callback checks the view tag before
 * loading. The topic is kept so that a tap on the root can be passed to the delegate's
 * onClickImgTxt. onCache drops the bitmap before the view is reused.
 */
package com.bratarex.library.ui.activitys.social.personal.tags;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.utils.CakeImageLoader;

public class ImgTxtTag extends PersonalTag implements View.OnClickListener {
    ImageView mImg;

    TextView mTitle;

    TextView mText;

    SocialTopicInfo mTopic;

    TextView mLocation;

    boolean mDownloadImg;

    /**
     * Clearing the image before reuse stops the previous topic's picture from showing while the
     * next download runs.
     */
    @Override
    public void onCache() {
        mImg.setImageBitmap(null);
    }

    @Override
    public int getLayout() {
        return R.layout.obvalin_listitem_social_personal_imgtxt;
    }

    @Override
    public void initView(View v) {
        mTitle = (TextView) v.findViewById(R.id.it_title);
        mText = (TextView) v.findViewById(R.id.it_txt);
        mImg = (ImageView) v.findViewById(R.id.it_img);
        mLocation = (TextView) v.findViewById(R.id.location);
        v.findViewById(R.id.root).setOnClickListener(this);
    }

    @Override
    public void Bind(Object object) {
        mTopic = (SocialTopicInfo) object;
        mDownloadImg = false;
        RCSLocation rcsLocation = mTopic.location;
        // The location text is written from the address when a location exists. Without one, the
        // text is cleared.
        if (rcsLocation != null) {
            String address = rcsLocation.address;
            if (!TextUtils.isEmpty(address)) {
                mLocation.setText(address);
            } else {
                mLocation.setText("");
            }
        } else {
            mLocation.setText("");
        }
        // The content runs through the smiley converter at the title's text size. The title is
        // hidden when either the content or the converted text is empty.
        if (!TextUtils.isEmpty(mTopic.content)) {
            String content = mTopic.content;
            CharSequence charSequence = IMControl.inst().getSmileyCharSequence(content, (int)mTitle.getTextSize(), true);
            if (!TextUtils.isEmpty(charSequence)) {
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(charSequence);
            } else {
                mTitle.setVisibility(View.GONE);
            }
        } else {
            mTitle.setVisibility(View.GONE);
        }

        mText.setText(mTopic.messageForward.getTitle());
        // The image id is stored as a tag so the download callback can tell whether this view
        // still shows the same forwarded message after it has been recycled.
        mImg.setTag(R.id.imageview_tag, mTopic.messageForward.getImageId());
        // The file is saved under the image id plus ".jpg" in the social image directory. The long
        // image size is cast to int for the call.
        FileTransferUtils.downloadFile(mTopic.messageForward.getImageId(), mTopic.messageForward.getImageId() + ".jpg",
                (int) mTopic.messageForward.getImageSize(), DirectoryBuilder.DIR_SOCIAL_IMG, new FileTransferUtils.OnTransferResult() {
                    @Override
                    public void onResult(String id, String path) {
                        if (id.equals(mImg.getTag(R.id.imageview_tag))) {
                            // An empty path falls back to the default message image.
                            if (!TextUtils.isEmpty(path)) {
                                CakeImageLoader.getInstance().loadImage(mImg.getContext(), mImg, path);
                            } else {
                                CakeImageLoader.getInstance().loadImage(mImg.getContext(), mImg,
                                        R.drawable.default_msg_image);
                            }
                        }
                    }

                    @Override
                    public void onProgress(String id, int progress) {

                    }
                });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root) {
            mDele.get().onClickImgTxt(mTopic);
        }
    }

}
