/*
 * Shows an emoticon package's description text and description image, with the package name as the
 * title. init displays the image at once when a local file of the expected size exists. Otherwise
 * it asks the AIDL manager to download the image and leaves the loading layout showing until a
 * NOTIFY_EMOTICON_GET_IMAGE broadcast for this package reaches onReceive. A failed download shows
 * a failure image that restarts the request when tapped. setEmoticonPackage must be called before
 * init and initTitle, and createView must run before init, because they read the package and views
 * with no null checks.
 */
package com.bratarex.library.ui.fragments.emoticon;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.BaseFragment;
import com.bratarex.library.ui.navigation.NavBarLayout;

import java.io.File;

public class EmoticonDetailImageFragment extends BaseFragment{

    private TextView mEmoticonDescription;

    private ImageView mEmoticonDescImg;

    // 加载失败的时候显示
    private ImageView mEmoticonFailedImg;
    // 加载中显示
    private View mProgressView;

    private RelativeLayout mDescImgLoadingLayout;

    /**
     * Package being shown; every callback below reads it without a null check.
     */
    private EmoticonPackageBean mEmoticonPackage;
    @Override
    public int getLayoutId() {
        return R.layout.obvalin_fragment_emoticon_detail_image;
    }

    public void setEmoticonPackage(EmoticonPackageBean mEmoticonPackage) {
        this.mEmoticonPackage = mEmoticonPackage;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        mEmoticonDescImg = (ImageView) view.findViewById(R.id.emoticon_package_description_img);
        mEmoticonDescription = (TextView) view.findViewById(R.id.emoticon_package_description_text);
        mDescImgLoadingLayout= (RelativeLayout) view.findViewById(R.id.descimg_loading_layout);
        mEmoticonFailedImg = (ImageView) view.findViewById(R.id.emoticon_package_descimg_failed);
        mProgressView = view.findViewById(R.id.emoticon_package_descimg_loading);

        // Tapping the failure image is the only way to retry after a download fails.
        mEmoticonFailedImg.setOnClickListener(mRefreshImageFragment);
    }

    @Override
    public void init(Bundle savedInstanceState) {

        mEmoticonDescription.setText(mEmoticonPackage.getDescription().trim());
        String filePath = mEmoticonPackage.getDescImgPath();
        File file = new File(filePath);
        // 判断本地是否已有该表情描述图片文件
        if(file.exists() && (file.length() == mEmoticonPackage.getDescImageSize())) {
            mDescImgLoadingLayout.setVisibility(View.GONE);
            mEmoticonDescImg.setVisibility(View.VISIBLE);
            mEmoticonDescImg.setImageBitmap(BitmapUtils.loadBitmap(filePath));
        } else {
            // The outcome comes back asynchronously through onReceive, which then loads from the
            // same getDescImgPath.
            RCSAppContext.getInstance().getAidlManager().downloadEmoticon
            (4, mEmoticonPackage.getPackageId(),
                    mEmoticonPackage.getDescImageId(), mEmoticonPackage.getDescImageSize(), null);
        }
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NOTIFY_EMOTICON_GET_IMAGE");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle resultData) {
        if(action.equals("NOTIFY_EMOTICON_GET_IMAGE")) {
            // The package id travels under "KEY"; notifications for other packages are ignored.
            long emoticonPacketId = resultData.getLong("KEY");
            // 该广播是该表情详情界面需要的
            if(emoticonPacketId == mEmoticonPackage.getPackageId()) {
                // Only result code 1048579 counts as success; any other code swaps the spinner for
                // the tappable failure image.
                if (resultCode == 1048579) {
                    mDescImgLoadingLayout.setVisibility(View.GONE);
                    mEmoticonDescImg.setVisibility(View.VISIBLE);
                    mEmoticonDescImg.setImageBitmap(BitmapUtils.loadBitmap(mEmoticonPackage.getDescImgPath()));
                } else {
                    mEmoticonFailedImg.setVisibility(View.VISIBLE);
                    mProgressView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Puts the spinner back, hides the failure and description images, and repeats the same
     * download request that init makes.
     */
    private View.OnClickListener mRefreshImageFragment  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressView.setVisibility(View.VISIBLE);
            mEmoticonFailedImg.setVisibility(View.GONE);
            mEmoticonDescImg.setVisibility(View.GONE);
            RCSAppContext.getInstance().getAidlManager().downloadEmoticon
            (4, mEmoticonPackage.getPackageId(),
                    mEmoticonPackage.getDescImageId(),
                    mEmoticonPackage.getDescImageSize(), null);
            }
    };

    @Override
    public void initTitle(NavBarLayout navigationBar) {
        navigationBar.setTitle(mEmoticonPackage.getPackageName());
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }
}
