/*
 * Shows a topic with one or more images: its text cut to about two lines, a total picture count,
 * up to four thumbnails, a marker for some visibility types and the location address. initView
 * measures the screen once to set the text width. Bind runs the text, count, picture and marker
 * steps in that order, and each thumbnail starts its own download whose callback checks the view's
 * tag. Taps on the text or a thumbnail reach the delegate's onClickImg with a picture index.
 */
package com.bratarex.library.ui.activitys.social.personal.tags;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.utils.CakeImageLoader;

public class ImgsTag extends PersonalTag implements View.OnClickListener {

    ImageView mLook;

    ImageView mImg1, mImg2, mImg3, mImg4;

    TextView mText;

    TextView mNums;

    View mC1, mC2;

    SocialTopicInfo mTopic;

    boolean mDownloadImg;

    /**
     * Screen width less 135dp, in pixels. bindText allows twice this value, minus 60.
     */
    private int mTitleLength;

    TextView mLocation;

    @Override
    public int getLayout() {
        return R.layout.obvalin_listitem_social_personal_imgs;
    }

    @Override
    public void initView(View v) {
        mImg1 = (ImageView) v.findViewById(R.id.img1);
        mImg2 = (ImageView) v.findViewById(R.id.img2);
        mImg3 = (ImageView) v.findViewById(R.id.img3);
        mImg4 = (ImageView) v.findViewById(R.id.img4);
        mLook = (ImageView) v.findViewById(R.id.look);
        mText = (TextView) v.findViewById(R.id.txt);
        mNums = (TextView) v.findViewById(R.id.nums);
        mC1 = v.findViewById(R.id.ll1);
        mC2 = v.findViewById(R.id.ll2);
        mText.setOnClickListener(this);
        mImg1.setOnClickListener(this);
        mImg2.setOnClickListener(this);
        mImg3.setOnClickListener(this);
        mImg4.setOnClickListener(this);
        mLocation = (TextView) v.findViewById(R.id.location);
        WindowManager winManager = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        int lenth = winManager.getDefaultDisplay().getWidth();
        // Example: on a 1080 px wide screen at density 3, 135dp is 405 px, so mTitleLength is 675
        // and the text is cut at 1290 px.
        mTitleLength = lenth - DipPixUtil.dip2px(v.getContext(), 135);
    }

    @Override
    public void Bind(Object object) {
        mTopic = (SocialTopicInfo) object;
        mDownloadImg = false;
        bindText();
        bindPicNum();
        bindPics();
        setLook(mTopic);
        // The location text is the address, or empty when there is no location or no address.
        RCSLocation rcsLocation = mTopic.location;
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

    }

    void bindText() {
        if (!TextUtils.isEmpty(mTopic.content)) {
            String content = mTopic.content;
            CharSequence contentStr = IMControl.inst().getSmileyCharSequence(content, (int) mText.getTextSize(), true);
            // Limit the text to about two lines of the available width
            CharSequence charSequence = TextUtils.ellipsize(contentStr, mText.getPaint(),
                    mTitleLength * 2 - 60, TextUtils.TruncateAt.END);
            mText.setText(charSequence);
            mText.setVisibility(View.VISIBLE);
        } else {
            mText.setVisibility(View.GONE);
        }
    }

    void bindPicNum() {
        // A single picture needs no count, so the label is made invisible but keeps its space. Two
        // or more pictures show the total from the pic_nums string, even past four.
        if (mTopic.imageInfos.size() < 2) {
            mNums.setVisibility(View.INVISIBLE);
        } else {
            mNums.setVisibility(View.VISIBLE);
            String num = mText.getContext().getString(R.string.pic_nums, mTopic.imageInfos.size());
            mNums.setText(num);
        }
    }

    void bindPics() {
        // ItemTag only routes topics with at least one image here, so get(0) has an entry. Indexes
        // map to views as 0 to mImg1 and 1 to mImg3. Index 2 goes to mImg4 for three pictures, or
        // to mImg2 for four or more, in which case 3 goes to mImg4. From five pictures on, only
        // the first four are shown.
        int count = mTopic.imageInfos.size();
        switch (count) {
            case 1:
                mImg2.setVisibility(View.GONE);
                mC2.setVisibility(View.GONE);
                bindImgView(mImg1, 0);
                break;
            case 2:
                mImg2.setVisibility(View.GONE);
                mImg4.setVisibility(View.GONE);
                mC2.setVisibility(View.VISIBLE);
                bindImgView(mImg1, 0);
                bindImgView(mImg3, 1);
                break;
            case 3:
                mImg2.setVisibility(View.GONE);
                mImg4.setVisibility(View.VISIBLE);
                mC2.setVisibility(View.VISIBLE);
                bindImgView(mImg1, 0);
                bindImgView(mImg3, 1);
                bindImgView(mImg4, 2);
                break;
            default:
                mImg2.setVisibility(View.VISIBLE);
                mImg4.setVisibility(View.VISIBLE);
                mC2.setVisibility(View.VISIBLE);
                bindImgView(mImg1, 0);
                bindImgView(mImg3, 1);
                bindImgView(mImg2, 2);
                bindImgView(mImg4, 3);
                break;
        }
    }

    void bindImgView(final ImageView img, int position) {
        // The position tag is read back in onClick to tell the delegate which picture was tapped.
        img.setTag(R.id.id_position, position);
        ImageInfo imageInfo = mTopic.imageInfos.get(position);
        String imgName = imageInfo.thumbId + ".jpg";
        // The thumbnail id tag lets each callback ignore results meant for an earlier topic once
        // this view is recycled.
        img.setTag(R.id.imageview_tag, imageInfo.thumbId);
        FileTransferUtils.downloadFile(imageInfo.thumbId, imgName, imageInfo.thumbSize, DirectoryBuilder.DIR_SOCIAL_IMG,
                new FileTransferUtils.OnTransferResult() {
                    @Override
                    public void onResult(String id, String path) {
                        if (id.equals(img.getTag(R.id.imageview_tag))) {
                            if (!TextUtils.isEmpty(path)) {
                                CakeImageLoader.getInstance().loadImage(img.getContext(), img, path);
                            } else {
                                CakeImageLoader.getInstance().loadImage(img.getContext(), img,
                                        R.drawable.default_msg_image);
                            }
                        }
                    }

                    @Override
                    public void onProgress(String id, int progress) {
                        // While a matching download is below 100 percent, the default image is
                        // shown as a placeholder.
                        if (id.equals(img.getTag(R.id.imageview_tag)) && progress < 100) {
                            CakeImageLoader.getInstance().loadImage(img.getContext(), img, R.drawable.default_msg_image);
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int position = 0;
        // The text view has no position tag and counts as index 0. Each thumbnail passes the index
        // that bindImgView stored.
        if (id != R.id.txt) {
            position = (Integer) v.getTag(R.id.id_position);
        }
        mDele.get().onClickImg(mTopic, position);
    }

    private void setLook(SocialTopicInfo mTopic) {
        // A visibleType of 2 or 3 shows the mLook image; every other value hides it.
        if (mTopic.visibleType == 2 || mTopic.visibleType == 3) {
            mLook.setVisibility(View.VISIBLE);
        } else {
            mLook.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCache() {

    }

}
