/*
 * Shows one folder's images in a grid and lets the user pick them, reporting the choice to
 * ImageFolerActivity. loadLayout reads the held count, title and image paths from the intent and
 * builds the adapter, which calls onImageSeleted on each toggle to refresh the send and preview
 * labels. Back saves the adapter's selection into the store shared with the folder screen and
 * returns RESULT_FIRST_USER so that screen refreshes its labels. Send compresses the selection and
 * returns RESULT_OK with paths and file URIs, while cancel returns RESULT_CANCELED, which closes
 * the folder screen as well.
 */
package com.cydetia.view.other.component.multimage.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.multimage.adapter.ImageListAdapter;
import com.cydetia.view.other.component.multimage.listener.OnImageSelectedListener;
import com.cydetia.view.other.component.multimage.util.MultImageUtils;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.TrackBackGroundButton;

import java.util.ArrayList;

public class ImageListActivity extends CydetiaBaseActivity implements OnImageSelectedListener {
    /**
     * These keys match the extras ImageFolerActivity puts into the launch intent.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_IMAGES_DATAS = "extra_images";
    private GridView mImagesGv = null;
    /**
     * Starts empty and is replaced by the extra's list when present; a copy of it feeds the grid
     * refresh after a preview.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    private ImageListAdapter mImageAdapter = null;
    private TextView tvTitle;
    private String title;
    private RelativeLayout topbar;
    private TrackBackGroundButton btnSend;
    private TextView tvPreview;
    private LinearLayout llReturn;
    private TextView tvCancel;
    /**
     * Images the caller held before the picker opened, added to this screen's count in the labels
     * and handed to the adapter and preview.
     */
    private int haveSelectedCount;

    @Override
    protected void findView() {

    }


    private void initView() {
        mImagesGv = (GridView) findViewById(R.id.images_gv);
        tvTitle = (TextView) findViewById(com.ralmetra.R.id.tv_title);
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        btnSend = (TrackBackGroundButton) findViewById(R.id.btn_send);
        tvPreview = (TextView) findViewById(R.id.tv_preview);
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        llReturn.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        // Theme colors are applied directly here, falling back to topbar_blue.
        topbar.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        btnSend.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
    }

    private void setAdapter(ArrayList<String> images) {
        mImageAdapter = new ImageListAdapter(this, images, mImagesGv, haveSelectedCount);
        mImagesGv.setAdapter(mImageAdapter);
        mImageAdapter.setImageSelectedListener(this);
    }


    @Override
    public void onBackPressed() {
        // Even when saving throws, the finally block still hides the dialog and sets
        // RESULT_FIRST_USER.
        try {
            if(mImageAdapter!=null){
                // Only a built adapter has a selection to save; without the images extra nothing
                // is stored.
                Util.saveSelectedImags(ImageListActivity.this, mImageAdapter.getSelectedImgs());
            }
        } finally {
            progressHide();
            setResult(RESULT_FIRST_USER);
        }
        super.onBackPressed();
    }

    @Override
    public void onImageSeleted(String path, boolean checked) {
        // Counts come from the adapter's live selection, so each toggle updates the labels at
        // once; with 1 held and 2 toggled on, send reads "3/9".
        int seletedImages = mImageAdapter.getSelectedImgs().size();
        if (seletedImages > 0) {
            btnSend.getLeftText().setText(
                    getString(R.string.btn_send_pic_1, (haveSelectedCount + seletedImages) + "/" + ImageFolerActivity.IMAGE_COUNT));
            tvPreview.setText(getString(R.string.btn_preview_1, seletedImages));
        } else {
            btnSend.getLeftText().setText(R.string.btn_send_pic);
            tvPreview.setText(R.string.btn_preview);
        }
    }

    private void showImageCount() {
        // Unlike onImageSeleted, this reads the persisted store, which is what the screen shows on
        // entry and after a preview.
        int seletedImages = Util.getSeletedImages(this).size();
        if (seletedImages > 0) {
            btnSend.getLeftText().setText(
                    getString(R.string.btn_send_pic_1, (haveSelectedCount + seletedImages) + "/" + ImageFolerActivity.IMAGE_COUNT));
            tvPreview.setText(getString(R.string.btn_preview_1, seletedImages));
        } else {
            btnSend.getLeftText().setText(R.string.btn_send_pic);
            tvPreview.setText(R.string.btn_preview);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // The preview's OK result carries the final paths, so it is passed on and this
                // screen closes; ImageFolerActivity then forwards it in turn.
                setResult(RESULT_OK, data);
                finish();
                break;
            // Finishing with RESULT_CANCELED makes ImageFolerActivity close as well.
            case RESULT_CANCELED:
                setResult(RESULT_CANCELED);//从ImageBrowseActivity返回
                finish();
                break;

            case RESULT_FIRST_USER:
                // After a preview returns, the labels are re-read from the store and the grid is
                // refreshed with a fresh copy of mImages.
                showImageCount();
                ArrayList<String> images = new ArrayList<>(mImages);
                mImageAdapter.refreshListAdapter(ImageListActivity.this, images);
                break;
            default:
                break;
        }
    }

    private void startToPriview(ArrayList<String> images2, int position2, String title) {
        Intent intent = new Intent(this, ImageBrowseActivity.class);
        intent.putExtra("extra_images", images2);
        // Unlike the folder screen's preview, this one also passes the held count.
        intent.putExtra("haveSelectedCount",haveSelectedCount);
        intent.putExtra("extra_selected_images", images2);
        intent.putExtra("extra_index", position2);
        intent.putExtra("extra_title", title);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_image_list);
        Intent intent = getIntent();
        haveSelectedCount = intent.getIntExtra("haveSelectedCount", 0);
        initView();
        // An empty or missing title leaves the layout's own title text.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // Without the images extra no adapter exists, and the send and preview buttons then do
        // nothing.
        if(getIntent().hasExtra(EXTRA_IMAGES_DATAS)){
            mImages = getIntent().getStringArrayListExtra(EXTRA_IMAGES_DATAS);
            setAdapter(mImages);
        }
        // Called after the adapter is set, so images picked earlier already count in the labels on
        // entry.
        showImageCount();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public String getPageID() {

        return null;
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                // Return goes through onBackPressed so the selection is saved; the cancel button
                // skips that and ends the whole picker.
                onBackPressed();
                break;
            case R.id.btn_send:
                if (mImageAdapter != null) {
                    if (mImageAdapter.getSelectedImgs() == null || mImageAdapter.getSelectedImgs().size() == 0) {
                        ToastUtil.showMessage(this, getResources().getString(R.string.tips_no_choose_pic));
                        return;
                    } else {
                        progressShow(getResources().getString(R.string.processing_image_manage), false);
                        // The adapter's current selection is compressed directly, without first
                        // saving it to the store.
                        MultImageUtils.compressImage(mImageAdapter.getSelectedImgs(), new MultImageUtils.CompressListener() {
                            @Override
                            public void onCompressFinish(ArrayList<String> paths) {
                                progressHide();
                                Intent intent = new Intent();
                                intent.putStringArrayListExtra(ImageFolerActivity.IMAGE_PATHS, paths);
                                ArrayList<Uri> uris = new ArrayList<>();
                                for (int i = 0;i < paths.size();i++) {
                                    uris.add(Uri.parse("file://" + paths.get(i)));
                                }
                                intent.putExtra(Intent.EXTRA_RETURN_RESULT, uris);
                                setResult(RESULT_OK, intent);
                                ImageListActivity.this.finish();
                            }
                        });
                    }
                }
                break;
            case R.id.tv_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_preview:
                if (mImageAdapter == null) {
                    break;
                }
                ArrayList<String> selectedImgs = mImageAdapter.getSelectedImgs();
                if (selectedImgs.size() > 0) {
                    startToPriview(selectedImgs, 0, title);
                }
                break;
        }
    }

}
