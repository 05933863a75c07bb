/*
 * Shows pictures in a swipeable full-screen pager where the user marks pictures as selected and as
 * original-size, then hands the selected ones back to the caller. onCreate first reads the launch
 * extras and picks the picture list, then binds the views, then loads the pager, and each step
 * reads fields that the step before it set. The list lives in the static mPictureList, and its
 * PictureInfo objects are changed in place, so a caller sharing the same list sees every toggle
 * even after a cancel. finishActivity builds the result, which is RESULT_OK only when the send
 * button was used, and closes the screen.
 */
package com.bratarex.library.ui.activitys.image;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obvalin.teatalk.model.ImageAndVideoData;
import com.obvalin.teatalk.model.PictureInfo;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.social.SocialBaseActivity;
import com.bratarex.library.ui.adapters.image.PreviewPictureAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.GalleryViewPager;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.bratarex.library.utils.FileUtils;
import com.bratarex.library.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class PreviewPictureActivity extends SocialBaseActivity {

    private Button mSend;
    private CheckBox mSelected;
    private CheckBox mOriginal;
    private TextView mTitle;
    private View mTopPanel;
    private View mBottomPanel;
    private View mSelectedPanel;
    private GalleryViewPager mViewPager;
    private TextView mSelectCountView;

    private PreviewPictureAdapter mAdapter;

    /**
     * Index of the page on screen; onPageSelected keeps it in step with the pager, and every
     * handler uses it to find its PictureInfo.
     */
    private int mCurrentPosition;
    /**
     * Number of pictures now marked selected; it starts from the caller's count, each toggle here
     * raises or lowers it, and it is returned as total_count.
     */
    private int mSelectedCount;
    /**
     * Most pictures that may be selected; a tap that would push the count past it is refused with
     * a toast.
     */
    private int mSelectTotalCount;
    private ArrayList<PictureInfo> mSelectedList;
    private boolean isFromCamera;

    private boolean mHideOriginOptions;
    private boolean fromSocial;
    private float pictureSize;
    private boolean isMax;
    /**
     * List that every handler indexes into; it is static and public, so it outlives this screen
     * and holds the same objects as the list it was taken from.
     */
    public static ArrayList<PictureInfo> mPictureList;
    /**
     * List stored under the PhotoPickerActivity key in the ImageAndVideoData holder; it replaces
     * the passed list when the status extra is set and the list is not empty.
     */
    private static ArrayList<PictureInfo> mMaxList;
    private int type;
    /**
     * Path of the camera picture, set only when the launch extra is 1; a cancelled exit deletes
     * this file.
     */
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initParams must come first because initCtrls reads isFromCamera, mHideOriginOptions and
        // fromSocial, and initData needs the views and adapter that initCtrls creates.
        initParams();
        initCtrls();
        initData();
    }

    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // 默认显示图片的位置
            mCurrentPosition = intent.getIntExtra("POSITION", 0);
            // 已选择数量
            mSelectedCount = intent.getIntExtra("total_count", 0);
            fromSocial = getIntent().getBooleanExtra("FROM_SOCIAL", false);
            mHideOriginOptions = intent.getBooleanExtra("KEY", false);
            // 可选择的数量
            mSelectTotalCount = intent.getIntExtra("index", 0);
            // 判断是否是拍照所得的图片
            isFromCamera = intent.getBooleanExtra("from_camera", false);
            // 获得已选的图片集合
            mSelectedList = intent.getParcelableArrayListExtra("list");
            isMax = intent.getBooleanExtra("status", false);
            mMaxList = (ArrayList<PictureInfo>) ImageAndVideoData
                    .getInstance().retrieve("PhotoPickerActivity");
            // 判断是超过最大数量选取后的图片全选还是普通情况下的全选
            if (isMax && null != mMaxList && mMaxList.size() > 0) {
                mSelectedList = mMaxList;
            }
            // A passed or max list wins; a camera launch builds a one-item list; otherwise the
            // shared BaseActivity list is shown as it is.
            if (null != mSelectedList) {
                PreviewPictureActivity.mPictureList = mSelectedList;
            } else if (isFromCamera) {
                // 判断图片是否是拍照得到的图片
                setPictureInfo();
                // 拍照所得的图片已经被选中
                mSelectedCount = 1;
                // The camera picture is the only item, so the cap is 1 and the pager opens at page
                // 0.
                mSelectTotalCount = 1;
                mCurrentPosition = 0;
                PreviewPictureActivity.mPictureList = BaseActivity.piceureInfoList;

            } else {
                PreviewPictureActivity.mPictureList = BaseActivity.piceureInfoList;
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_preview_picture;
    }

    @Override
    protected void initTitle(NavBarLayout titleBar) {
        titleBar.hide();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    protected void initCtrls() {
        View view = findViewById(R.id.preview_picture_top_back);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity(false);
            }
        });
        mSelectCountView = (TextView) findViewById(R.id.select_count_tv);
        mTopPanel = findViewById(R.id.preview_picture_top_panel);
        mBottomPanel = findViewById(R.id.preview_picture_bottom_panel);
        mSelectedPanel = findViewById(R.id.preview_picture_top_selected_panel);
        mSend = (Button) findViewById(R.id.preview_picture_bottom_send);
        mTitle = (TextView) findViewById(R.id.preview_picture_top_title);
        mSelected = (CheckBox) findViewById(R.id.preview_picture_top_selected);
        // A camera picture is always selected, so its selection box is hidden.
        mSelected.setVisibility(isFromCamera ? View.GONE : View.VISIBLE);
        mOriginal = (CheckBox) findViewById(R.id.preview_picture_bottom_original);
        mViewPager = (GalleryViewPager) findViewById(R.id.preview_picture_viewpager);
        mSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sending with nothing selected marks the page on screen, so the returned list
                // holds at least that picture.
                if (mSelectedCount == 0) {
                    mPictureList.get(mCurrentPosition).isSelected = true;
                }
                finishActivity(true);
            }
        });
        mSelectedPanel.setOnClickListener(mSelectedPanelClickListener);
        mOriginal.setOnCheckedChangeListener(mOriginalCheckChangeListener);
        mAdapter = new PreviewPictureAdapter(PreviewPictureActivity.this);

        if (mHideOriginOptions) {
            mOriginal.setVisibility(View.GONE);
        }
        // 微聊加号界面的发送按钮的文字显示为确定(图片预览界面)
        if (fromSocial) {
            mSend.setText(getString(R.string.general_ok));
        }
    }

    /**
     * Replaces the shared BaseActivity list with a new one-item list built from the file behind
     * the entirePath URI, already marked selected; File.length gives 0 when the file is missing.
     */
    private void setPictureInfo() {
        PictureInfo info;
        BaseActivity.piceureInfoList = new ArrayList<PictureInfo>();
        Uri uri = Uri.parse(getIntent().getStringExtra("entirePath"));
        String picturePath = uri.getPath();
        File file = new File(picturePath);
        info = new PictureInfo();
        info.size = (int) (file.length());
        info.path = file.getPath();
        info.name = file.getName();
        info.isSelected = true;
        type = getIntent().getIntExtra("launch", 0);
        // Only launch type 1 keeps the path, and that is what lets a cancel delete the captured
        // file.
        if (type == 1) {
            mPath = picturePath;
        }
        BaseActivity.piceureInfoList.add(info);
    }

    protected void initData() {
        mAdapter.setData(mPictureList);
        mAdapter.setOnPhotoTapListener(mPhotoTapListener);
        mViewPager.setAdapter(mAdapter);
        // The page is set before the page listener is attached, so onPageSelected does not fill in
        // the first page; the code below does it instead.
        mViewPager.setCurrentItem(mCurrentPosition);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        mViewPager.setOffscreenPageLimit(1);

        // The count label shows selected over cap, so 2 of 9 reads 2/9, and it is hidden while
        // nothing is selected.
        if (mSelectedCount == 0) {
            if (fromSocial) {
                mSend.setText(R.string.general_ok);
            } else {
                mSend.setText(R.string.general_send);
            }
            mSelectCountView.setVisibility(View.GONE);
        } else {
            if (fromSocial) {
                mSend.setText(getString(R.string.general_ok));
            } else {
                mSend.setText(getString(R.string.general_send));
            }
            mSelectCountView.setVisibility(View.VISIBLE);
            mSelectCountView.setText(String.valueOf(mSelectedCount) + "/"
                    + mSelectTotalCount);
        }

        PictureInfo info = mPictureList.get(mCurrentPosition);
        mSelected.setChecked(info.isSelected);

        // mOriginal already has its change listener, so this setChecked can fire it when the
        // stored flag is true, and that runs the same checks as a tap.
        mOriginal.setChecked(info.isOrigin);
        File file = new File(info.path);
        if (file.exists()) {
            // When the file exists the label adds its size as FileUtils formats it; otherwise it
            // shows only the plain text.
            mOriginal.setText(getString(R.string.chat_picture_original)
                    + "(" + FileUtils.getFileSize(file.length()) + ")");
        } else {
            mOriginal.setText(R.string.chat_picture_original);
        }

        // The title counts pages from 1, so index 2 of 5 pictures reads (3/5).
        mTitle.setText(getString(R.string.general_preview) + "("
                + String.valueOf(mCurrentPosition + 1) + "/"
                + String.valueOf(mPictureList.size()) + ")");
    }

    /**
     * Keeps the selection box, the original box with its size label, and the title in step with
     * the page that came into view.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;

            PictureInfo info = mPictureList.get(mCurrentPosition);
            mSelected.setChecked(info.isSelected);

            // As in initData, this setChecked can fire the original-box listener.
            mOriginal.setChecked(info.isOrigin);
            File file = new File(info.path);
            if (file.exists()) {
                mOriginal.setText(getString(R.string.chat_picture_original)
                        + "(" + FileUtils.getFileSize(file.length()) + ")");
            } else {
                mOriginal.setText(R.string.chat_picture_original);
            }
            mTitle.setText(getString(R.string.general_preview) + "("
                    + String.valueOf(mCurrentPosition + 1) + "/"
                    + String.valueOf(mPictureList.size()) + ")");

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * A tap on the photo shows or hides both panels together, based on the top panel's state.
     */
    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            if (mTopPanel.getVisibility() == View.VISIBLE) {
                mTopPanel.setVisibility(View.GONE);
                mBottomPanel.setVisibility(View.GONE);
            } else {
                mTopPanel.setVisibility(View.VISIBLE);
                mBottomPanel.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Toggles selection of the page on screen. Selecting is refused at the cap, but unselecting is
     * always allowed: with 9 of 9 chosen, a tap on an unselected picture only shows the toast, and
     * a tap on a selected one drops the count to 8.
     */
    private View.OnClickListener mSelectedPanelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            PictureInfo info = mPictureList.get(mCurrentPosition);
            boolean status = info.isSelected;

            if (mSelectedCount >= mSelectTotalCount && !status) {
                ToastUtils.showShortToast(PreviewPictureActivity.this,
                        getString(R.string.chat_selectpicture_limit, mSelectTotalCount));
                return;
            }
            info.isSelected = !info.isSelected;
            if (info.isSelected) {
                mSelectedCount++;
            } else {
                mSelectedCount--;
                // 取消选中时,置原图按钮flag为false
                if (info.isOrigin) {
                    info.isOrigin = false;
                    // setChecked(false) fires the original listener with false, which writes the
                    // cleared flag again.
                    mOriginal.setChecked(false);
                }
            }
            mSelected.setChecked(info.isSelected);

            if (mSelectedCount == 0) {
                if (fromSocial) {
                    mSend.setText(getString(R.string.general_ok));
                } else {
                    mSend.setText(getString(R.string.general_send));
                }
                mSelectCountView.setVisibility(View.GONE);
            } else {
                if (fromSocial) {
                    mSend.setText(getString(R.string.general_ok));
                } else {
                    mSend.setText(getString(R.string.general_send));
                }
                mSelectCountView.setVisibility(View.VISIBLE);
                mSelectCountView.setText(String.valueOf(mSelectedCount) + "/"
                        + mSelectTotalCount);
            }
        }
    };

    /**
     * Rejects ticking original for pictures of 10 MB or more, refuses a picture that would push
     * the selection past the cap, and otherwise records the flag through setPicInfoStatus, which
     * may also select the picture.
     */
    private CompoundButton.OnCheckedChangeListener mOriginalCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton button,
                                     boolean isOriginal) {
            PictureInfo info = mPictureList.get(mCurrentPosition);
            int size = (int) info.size;

            // Converts bytes to megabytes: 15,728,640 bytes gives 15.0, which is over the limit
            // when ticking.
            pictureSize = size / (1024 * 1024f);
            if (pictureSize >= 10 && isOriginal) {
                ToastUtils.showShortToast(getApplicationContext(), R.string.picture_preview);
                // Unticking here calls this listener again with false, which clears the flag
                // through setPicInfoStatus.
                mOriginal.setChecked(false);
                return;
            }
            if (isOriginal && mSelectedCount >= mSelectTotalCount) {// 选中,如果全部已经选中就不设置中原图,并提示
                // Only an unselected picture is refused, since ticking original would also select
                // it; a picture that is already selected adds nothing to the count.
                if (null != info && !info.isSelected) {
                    mOriginal.setChecked(false);
                    ToastUtils
                            .showShortToast(PreviewPictureActivity.this,
                                    getString(R.string.chat_selectpicture_limit,
                                            mSelectTotalCount));
                } else {
                    setPicInfoStatus(info, isOriginal);
                }
            } else {
                setPicInfoStatus(info, isOriginal);
            }

        }
    };

    // 重写返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through finishActivity(false), so the caller still gets the selected list,
        // with a cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity(false);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Collects the pictures flagged selected, in list order, into a new list and returns it with
     * the count and the send flag; the result is RESULT_OK only when isChoosePhto is true. The
     * pager and adapter are then detached and set to null before finish.
     */
    private void finishActivity(boolean isChoosePhto) {
        ArrayList<PictureInfo> list = new ArrayList<PictureInfo>();
        for (PictureInfo info : mPictureList) {
            if (info.isSelected) {
                list.add(info);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("total_count", mSelectedCount);
        intent.putExtra("list", list);
        intent.putExtra("send", isChoosePhto);
        setResult(isChoosePhto ? RESULT_OK : RESULT_CANCELED, intent);

        if (null != mViewPager) {
            mViewPager.setAdapter(null);
            mViewPager = null;
        }
        if (null != mAdapter) {
            mAdapter.setData(null);
            mAdapter.setOnPhotoTapListener(null);
            mAdapter = null;
        }
        // 未发送而退出时删除已拍摄的图片文件
        if (!isChoosePhto && !TextUtils.isEmpty(mPath)) {
            File file = new File(mPath);
            if (file.exists()) {
                file.delete();
            }
        }
        finish();
    }

    /**
     * Stores the original flag; turning it on for an unselected picture also selects it and raises
     * the count, so 3/9 becomes 4/9. Its caller checks the cap first, so this method does not test
     * it.
     */
    private void setPicInfoStatus(PictureInfo info, boolean isOriginal) {
        if (null == info) {
            return;
        }
        info.isOrigin = isOriginal;// 原图状态要在选中状态前判断，否则选中状态会被直接置为true
        if (info.isOrigin && !info.isSelected) {
            info.isSelected = true;
            mSelected.setChecked(info.isSelected);
            mSelectedCount++;
            if (fromSocial) {
                mSend.setText(getString(R.string.general_ok));
            } else {
                mSend.setText(getString(R.string.general_send));
            }
            mSelectCountView.setVisibility(View.VISIBLE);
            mSelectCountView.setText(String.valueOf(mSelectedCount) + "/"
                    + mSelectTotalCount);
        }
    }

    // 不保存状态
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Returns false to the base class's receiver hook, and the filter hook adds nothing.
     */
    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

}
