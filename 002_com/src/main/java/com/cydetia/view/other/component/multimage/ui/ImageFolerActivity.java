/*
 * Shows the device's image folders and hands the chosen pictures, or a new camera shot, back to
 * the calling screen. On layout it reads how many images the caller already holds, wires the views
 * and starts an asynchronous scan whose ImageGroup list fills the folder list. Tapping a folder
 * opens ImageListActivity. The selection made there is kept in a store read through Util, which
 * drives the send and preview labels here and is cleared when this activity is destroyed. Send
 * compresses the stored selection and returns paths and file URIs, and results from child screens
 * are forwarded through onActivityResult and end this screen.
 */
package com.cydetia.view.other.component.multimage.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.multimage.adapter.ImageGroupAdapter;
import com.cydetia.view.other.component.multimage.listener.OnTaskResultListener;
import com.cydetia.view.other.component.multimage.model.ImageGroup;
import com.cydetia.view.other.component.multimage.task.ImageLoadTask;
import com.cydetia.view.other.component.multimage.util.MultImageUtils;
import com.cydetia.view.other.component.multimage.util.SDcardUtil;
import com.cydetia.view.other.component.multimage.util.TaskUtil;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.component.multimage.widget.LoadingLayout;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageFolerActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra key under which the compressed file paths are returned; ImageListActivity uses the
     * same key, so the caller reads one key from either screen.
     */
    public static final String IMAGE_PATHS = "image_paths";
    /**
     * Request code for a folder's image list; the preview also starts with 2, so both results
     * arrive under one code and are told apart only by result code.
     */
    public static final int REQUEST_CODE = 2;
    /**
     * Used only as the denominator of the "n/9" send label; no code in this class stops the count
     * from passing it.
     */
    public static final int IMAGE_COUNT = 9;
    /**
     * Target file of the current camera shot, set just before the camera starts and read back when
     * its result arrives; kept across recreation through the instance state.
     */
    public File capturePath = null;
    private LoadingLayout mLoadingLayout = null;
    private ListView mGroupImagesLv = null;
    private ImageGroupAdapter mGroupAdapter = null;
    private ImageLoadTask mLoadTask = null;
    private LinearLayout ll_camera;
    private RelativeLayout topbar;
    private TrackBackGroundButton btnSend;
    private TextView tvPreview;
    private LinearLayout llReturn;
    private TextView tvCancel;
    /**
     * Number of images the caller held before this picker opened, added to this session's count in
     * the labels and passed on to the list screen.
     */
    private int haveSelectedCount;

    @Override
    protected void findView() {
    }

    @Override
    protected void loadLayout() {
        // The count must be read before initView, because initView calls showImageCount, which
        // adds it to the label.
        Intent intent = getIntent();
        haveSelectedCount = intent.getIntExtra("haveSelectedCount", 0);
        setContentView(R.layout.activity_image_folder);
        initView();
        // Scanning starts only after initView, since loadImages uses the loading layout and list
        // view found there.
        loadImages();
    }

    private void initView() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mGroupImagesLv = (ListView) findViewById(R.id.images_lv);
        btnSend = (TrackBackGroundButton) findViewById(R.id.btn_send);
        tvPreview = (TextView) findViewById(R.id.tv_preview);
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        ll_camera = ((LinearLayout) findViewById(R.id.ll_camera));
        ll_camera.setVisibility(View.VISIBLE);
        showImageCount();
        // Clicks go to the base activity's listener, which dispatches them to onClickEvent.
        tvCancel.setOnClickListener(this);
        llReturn.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        ll_camera.setOnClickListener(this);
        tvPreview.setText(R.string.btn_preview);
    }

    /**
     * The persisted selection drives the labels. With 2 held and 3 picked, send reads "5/9" and
     * preview reads 3; with none picked, the plain labels are restored.
     */
    private void showImageCount() {
        int seletedImages = Util.getSeletedImages(this).size();
        if (seletedImages > 0) {
            btnSend.getLeftText().setText(
                    getString(R.string.btn_send_pic_1,
                            (haveSelectedCount + seletedImages) + "/" + IMAGE_COUNT));
            tvPreview.setText(getString(R.string.btn_preview_1, seletedImages));
        } else {
            btnSend.getLeftText().setText(R.string.btn_send_pic);
            tvPreview.setText(R.string.btn_preview);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.ll_return:
                onBackPressed();
                break;
            case R.id.btn_send:
                // The send source is the persisted selection, not a list held by this screen.
                final ArrayList<String> mSeletedImages = Util.getSeletedImages(ImageFolerActivity.this);
                if (mSeletedImages == null || mSeletedImages.size() == 0) {
                    ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_choose_pic));
                    return;
                } else {
                    // The dialog is modal; it is hidden inside the compress callback just before
                    // this screen finishes.
                    progressShow(getResources().getString(R.string.processing_image_manage), false);
                    MultImageUtils.compressImage(mSeletedImages, new MultImageUtils.CompressListener() {
                        @Override
                        public void onCompressFinish(ArrayList<String> paths) {
                            progressHide();
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra(IMAGE_PATHS, paths);
                            ArrayList<Uri> uris = new ArrayList<>();
                            for (int i = 0;i < paths.size();i++) {
                                uris.add(Uri.parse("file://" + paths.get(i)));
                            }
                            intent.putExtra(Intent.EXTRA_RETURN_RESULT, uris);
                            setResult(RESULT_OK, intent);
                            ImageFolerActivity.this.finish();
                        }
                    });
                }
                break;
            case R.id.tv_preview:
                ArrayList<String> selectedImags = Util
                        .getSeletedImages(ImageFolerActivity.this);
                // With nothing selected the preview button does nothing.
                if (selectedImags.size() > 0) {
                    startToPriview(selectedImags, 0, getString(R.string.title_local_picture));
                }
                break;
            case R.id.ll_camera:
                // 判断sdcard是否可用
                if (!SDCardUtil.checkSDCardState()) {
                    DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.text_sd_unusable));
                    return;
                }
                //判断是否授权
                if (!PermissionUtil.verifyCameraPermission((Activity) mContext)) {
                    // The toast explaining how to enable the camera appears only when the system
                    // would not show a rationale, which covers a first request and a permanently
                    // refused one.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, android.Manifest.permission.CAMERA)) {
                        ToastUtil.showMessage(mContext, mContext.getString(R.string.prompt_no_camera) + "\n" + mContext.getString(R.string.prompt_open_camera), 0);
                    }
                    // The camera opens later only if this callback reports a grant; a denial is
                    // ignored and the screen stays as it is.
                    PermissionUtil.registerPermissionsCallBack(new PermissionUtil.onRequestPermissionsResultCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms,
                                                         boolean isAllGranted) {
                            getCapturePhoto();
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms,
                                                        boolean isAllDenied) {

                        }
                    });
                    return;
                } else {
                    getCapturePhoto();
                }
                break;
        }

    }

    private void getCapturePhoto() {
        // The action is the standard image-capture action, and "output" is the key under which the
        // camera writes the full-size picture to the given URI.
        Intent capIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        capturePath = FileUtil.findUploadPicture(FileUtil.createPictureName());
        Uri u;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            u = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", capturePath);
            capIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            u = Uri.fromFile(capturePath);
        }
        capIntent.putExtra("output", u);
        // 8193 marks the camera request; onActivityResult checks it to tell camera results from
        // those of the child screens.
        startActivityForResult(capIntent, 8193);
    }

    @Override
    public String getPageID() {
        return null;
    }

    private void loadImages() {
        // The loading indicator is shown before the storage check, which then replaces it with the
        // empty message.
        mLoadingLayout.showLoading(true);
        if (!SDcardUtil.hasExternalStorage()) {
            mLoadingLayout.showEmpty(getString(R.string.donot_has_sdcard));
            return;
        }
        // Only a task still RUNNING blocks a new scan; a finished or pending one is replaced.
        if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        mLoadTask = new ImageLoadTask(this, new OnTaskResultListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResult(boolean success, String resultMsg, Object data) {
                mLoadingLayout.showLoading(false);
                // This guards the unchecked cast below: anything but a successful, non-null
                // ArrayList shows the failure message instead.
                if (!success || (data == null) || !(data instanceof ArrayList<?>)) {
                    mLoadingLayout.showFailed(getString(R.string.loaded_fail));
                    return;
                }
                setImageAdapter((ArrayList<ImageGroup>) data);
            }
        });
        TaskUtil.execute(mLoadTask, new Void[0]);
    }

    private void setImageAdapter(ArrayList<ImageGroup> data) {
        // An empty or missing list shows the no-images message; the adapter is built in either
        // case.
        if (data == null || data.size() == 0) {
            mLoadingLayout.showEmpty(getString(R.string.no_images));
        }
        mGroupAdapter = new ImageGroupAdapter(this, data, mGroupImagesLv);
        mGroupImagesLv.setAdapter(mGroupAdapter);
        mGroupImagesLv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item for the tapped position is ignored.
        ImageGroup group = (ImageGroup) mGroupAdapter.getItem(position);
        if (group == null) {
            return;
        }
        ArrayList<String> imags = group.getImages();
        Intent mIntent = new Intent(this, ImageListActivity.class);
        mIntent.putExtra(ImageListActivity.EXTRA_TITLE, group.getDirName());
        // The held count is forwarded so the list screen computes the same "n/9" label.
        mIntent.putExtra("haveSelectedCount", haveSelectedCount);
        mIntent.putStringArrayListExtra(ImageListActivity.EXTRA_IMAGES_DATAS, imags);
        startActivityForResult(mIntent, REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {
        // The result is set before the superclass finishes the activity, so the caller sees a
        // cancel on back.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera app can run long enough for this activity to be destroyed and recreated;
        // keeping the target path lets the result handler still report where the photo went.
        super.onSaveInstanceState(outState);
        if (capturePath != null) {
            outState.putString("capturePath", capturePath.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("capturePath");
        if (path != null) {
            capturePath = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dispatched on result code first, and only then on request code.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 8193) {
                    Intent takePhotoData = new Intent();
                    // A camera shot returns only its file path under "capturePath"; it is not
                    // compressed and not added to the selection.
                    takePhotoData.putExtra("capturePath", capturePath.toString());

                    setResult(RESULT_OK, takePhotoData);
                    finish();
                } else {
                    // An OK from the list or preview already carries the compressed paths, so it
                    // is passed through unchanged.
                    setResult(RESULT_OK, data);
                    finish();
                }

                break;

            case RESULT_CANCELED:
                // A cancel from a child screen closes this screen too, while a cancelled camera
                // shot leaves it open.
                if (!(requestCode == 8193)) {
                    onBackPressed();
                }
                break;

            // 1 is RESULT_FIRST_USER, which ImageListActivity sets on back after saving its
            // selection, so the labels are recomputed from the updated store.
            case 1:
                // As in showImageCount, the "n/9" label appears only when this session has picked
                // at least one image.
                int seletedImages = Util.getSeletedImages(this).size();
                if (seletedImages > 0) {
                    btnSend.getLeftText().setText(
                            getString(R.string.btn_send_pic_1, (haveSelectedCount + seletedImages) + "/" + IMAGE_COUNT));
                    tvPreview.setText(getString(R.string.btn_preview_1, seletedImages));
                } else {
                    btnSend.getLeftText().setText(R.string.btn_send_pic);
                    tvPreview.setText(R.string.btn_preview);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Clearing the persisted selection here means a later picker starts with nothing chosen.
        Util.clearSelectedImages(this);
        super.onDestroy();
    }

    private void startToPriview(ArrayList<String> images2, int position2, String title) {
        Intent intent = new Intent(this, ImageBrowseActivity.class);
        // The same list is passed as both the images to browse and the selected ones, starting at
        // the first image.
        intent.putExtra("extra_images", images2);
        intent.putExtra("extra_selected_images", images2);
        intent.putExtra("extra_index", position2);
        intent.putExtra("extra_title", title);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();

        // The top bar and send button are registered with the theme's "titleColor", falling back
        // to topbar_blue.
        customViews.add(new CustomView(topbar, 0,
                ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
        customViews.add(new CustomView(btnSend, 0,
                ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));

    }
}
