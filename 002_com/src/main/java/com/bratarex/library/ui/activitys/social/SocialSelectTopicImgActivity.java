/*
 * Lets the user pick up to a capped number of device images from MediaStore in a grid and returns
 * their file paths to the caller, or reports that the camera was chosen instead. onCreate reads
 * the cap, wires the bottom controls, builds the grid adapter (slot 0 is a camera tile), then
 * loads images on a background thread whose result is posted back through mHandler. Selection
 * state lives only in each PictureInfo's isSelected flag inside mImgs, and the counter, preview
 * and done controls recompute from it. Preview opens PreviewPictureActivity with a window of at
 * most mMaxTransCount images and merges its returned selection back.
 */
package com.bratarex.library.ui.activitys.social;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.teatalk.model.PictureInfo;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.image.PreviewPictureActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.CakeImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SocialSelectTopicImgActivity extends SocialBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the selection cap; getParams_2 falls back to 9 when the extra is
     * absent.
     */
    public static final String PARAM_MAX_NUM="PARAM_MAX_NUM";//选择最大照片数

    /**
     * RESULT_IMG carries the String[] of selected paths set by onDone; RESULT_SEL is set to
     * "CAMERA" when the camera tile is chosen and the permission is granted.
     */
    public static final String RESULT_IMG = "result-img";
    public static final String RESULT_SEL = "result-sel";

    /**
     * Grid data, replaced as a whole on the main thread once loading finishes; each item's
     * isSelected flag is the only record of what is checked.
     */
    private ArrayList<PictureInfo> mImgs = new ArrayList<PictureInfo>();

    /**
     * Camera tile, inflated once in initGrids and returned for grid position 0 every time.
     */
    private ImageView mCamera;
    private GridView mGridView;

    private TextView mPreview;
    private TextView mSelectNum;
    private View mDone;

    /**
     * Built with the looper of the thread constructing the activity, which lets loadImageBack hand
     * its list to the UI thread.
     */
    private Handler mHandler = new Handler();
    private BaseAdapter mAdapter;

    private static final int REQUEST_CODE_PREVIEW = 1;

    private int mMaxSelectNum;

    /**
     * Cap on how many PictureInfo go into the preview intent; getLimitImgs and getFixPosition cut
     * a window of this size around the tapped image.
     */
    private int mMaxTransCount = 500;

    /**
     * Caller reads RESULT_IMG or RESULT_SEL from the returned intent in its onActivityResult.
     */
    public static void show(Activity act, int maxSelectNum, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(act, SocialSelectTopicImgActivity.class);
        intent.putExtra(PARAM_MAX_NUM, maxSelectNum);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initCtrls must run before updatePreview, which uses mPreview and mDone,
        // and initGrids before loadImages, whose posted runnable calls
        // mAdapter.notifyDataSetChanged.
        getParams_2();
        initCtrls();
        initGrids();
        loadImages();
        updatePreview();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_social_select_topic_img;
    }

    @Override
    protected void initTitle(NavBarLayout navbar) {
        navbar.setHomeAsUp(this);
        navbar.setTitle(R.string.message_type_image);
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }
    private void getParams_2() {

        mMaxSelectNum=getIntent().getIntExtra(PARAM_MAX_NUM, 9);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initCtrls() {

        mSelectNum = (TextView)findViewById(R.id.select_num);

        mPreview = (TextView) findViewById(R.id.preview);

        mDone = (View) findViewById(R.id.done);

        mPreview.setOnClickListener(this);
        mDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The camera tile also registers this listener, so its clicks reach onCamera only through
        // the from_camera id check.
        final long res = v.getId();
        if (res == R.id.from_camera) {
            onCamera();
        } else if (res == R.id.done) {
            onDone();
        } else if (res == R.id.preview) {
            // The preview button opens the preview at index 0 of the whole list, not at the first
            // selected image.
            onPreview(0);
        }
    }

    private void onCamera() {
        // Only on grant does the activity finish with RESULT_SEL "CAMERA"; on denial it stays open
        // and shows a toast.
        requestRuntimePermission(new String[]{"android.permission.CAMERA"}, new BaseActivity.PermissionListener() {
            @Override
            public void granted() {
                Intent data = new Intent();
                data.putExtra(RESULT_SEL, "CAMERA");
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void denied(List<String> deniedList) {
                Toast.makeText(SocialSelectTopicImgActivity.this, getString(R.string.obvalin_str_permission_denied), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initGrids() {
        mCamera = (ImageView)LayoutInflater.from(this).inflate(R.layout.obvalin_griditem_social_select_topic_img_capture, null);
        mCamera.setOnClickListener(this);

        mGridView = (GridView)findViewById(R.id.gridview);
        mAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // One extra slot for the camera tile at position 0.
                return mImgs.size()+1;
            }

            @Override
            public Object getItem(int position) {
                return mImgs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Position 0 is always the camera tile; a recycled convertView that is the camera
                // tile is dropped so it is never rebound as an image cell, and the position is
                // shifted down by one to index mImgs.
                if (position == 0) {
                    return mCamera;
                }
                View view = convertView == mCamera ? null : convertView;
                position--;
                view = bindImgeView(position, view, parent);
                return view;
            }
        };
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Inflates a new cell and caches its child views in an ImgViewTag when view is null. Both
     * branches size the cell to a quarter of the parent width minus one pixel, e.g. a 1080 px
     * parent gives 1080/4-1 = 269 px square cells.
     */
    private View bindImgeView(final int position, View view, ViewGroup parent) {
        ImgViewTag tag = null;
        if (view == null) {
            view = LayoutInflater.from(this).inflate(R.layout.obvalin_griditem_social_check_img, parent, false);
            tag = new ImgViewTag(view);

            AbsListView.LayoutParams param = (AbsListView.LayoutParams) view.getLayoutParams();
            param.width = parent.getWidth() / 4 - 1;
            param.height =  parent.getWidth() / 4 - 1;
            view.setLayoutParams(param);

            view.setTag(tag);
        } else {
            tag = (ImgViewTag) view.getTag();

            AbsListView.LayoutParams param = (AbsListView.LayoutParams) view.getLayoutParams();
            param.width = parent.getWidth() / 4 - 1;
            param.height = parent.getWidth() / 4 - 1;
            view.setLayoutParams(param);
        }

        final PictureInfo img = mImgs.get(position);
        // Listeners are attached again on each bind so a recycled cell acts on the image it now
        // shows.
        CakeImageLoader.getInstance().loadImage(this, tag.mImg, img.path);
        tag.mChecked.setSelected(img.isSelected);
        final ImgViewTag checked = tag;
        tag.mChecked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCheckImg(checked, img);
            }
        });
        tag.mImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPreview(position);
            }
        });
        return view;
    }


    private void loadImages()  {
        // The MediaStore query runs on a plain thread to keep it off the UI thread; results reach
        // the UI only through mHandler.
        new Thread() {
            public void run() {
                loadImageBack();
            }
        }.start();
    }

    /**
     * 生成图片对象
     */
    public PictureInfo createPictureInfo(final Cursor data) {
        // Columns are looked up by name; ORIENTATION is parsed only when non-null and non-empty,
        // otherwise degree keeps its default value.
        final PictureInfo picture = new PictureInfo();

        picture.size = data.getInt(data.getColumnIndex(MediaStore.Images.Media.SIZE));
        picture.path = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
        picture.name = data.getString(data
                .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        picture.folder = data
                .getString(data.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        picture.mimeType = data.getString(data.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        String degree = data.getString(data.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
        if (degree != null && !"".equals(degree))
            picture.degree = Integer.parseInt(degree);
        return picture;
    }

    /**
     * Collects every row whose size is above zero. If the query returns null it returns quietly,
     * leaving the grid showing just the camera tile.
     */
    private void loadImageBack() {
        ArrayList<PictureInfo> allImgs = new ArrayList<PictureInfo>();

        // 获取所有图像列表请求
        Cursor data = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (data == null) {
            return;
        }

        while (data.moveToNext()) {
            PictureInfo picture = createPictureInfo(data);
            if (picture.size > 0) {
                allImgs.add(picture);
            }
        }

        data.close();

        // The list is swapped in on the main thread, so the adapter never sees it while it is
        // still being filled.
        final ArrayList<PictureInfo> tmp = allImgs;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mImgs = tmp;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Linear scan on each call; the update methods and onCheckImg all recount this way instead of
     * keeping a counter.
     */
    private int getCheckedNum() {
        int num = 0;
        final int count = mImgs.size();
        for (int i = 0; i < count; i++) {
            PictureInfo img = mImgs.get(i);
            if (img.isSelected) {
                ++num;
            }
        }
        return num;
    }

    private void onCheckImg(ImgViewTag view, PictureInfo img) {
        final boolean isChecked = !img.isSelected;
        final int checkedNum = getCheckedNum();
        // Checking is refused once the count equals the cap, while unchecking is always allowed;
        // e.g. with cap 9 and 9 selected, tapping an unselected image only shows the toast.
        if (isChecked && checkedNum == mMaxSelectNum) {
            Toast.makeText(SocialSelectTopicImgActivity.this,getString(R.string.select_max_img,mMaxSelectNum),Toast.LENGTH_SHORT).show();
            return;
        }

        // Updates the tapped tile directly instead of refreshing the whole adapter.
        view.mChecked.setSelected(isChecked);
        img.isSelected = isChecked;

        updateSelectNum();
        updatePreview();
    }

    private void updateSelectNum() {
        int checkedNum = getCheckedNum();
        // Hidden at zero, otherwise shows "count/max", e.g. "3/9".
        mSelectNum.setVisibility(checkedNum == 0 ? View.GONE : View.VISIBLE);
        if(checkedNum>0){
            StringBuffer sfBuffer=new StringBuffer();
            sfBuffer.append(checkedNum);
            sfBuffer.append("/");
            sfBuffer.append(mMaxSelectNum);
            mSelectNum.setText(sfBuffer.toString());
        }
    }

    private void updatePreview() {
        int checkedNum = getCheckedNum();
        // Preview and done are enabled only while at least one image is selected.
        mPreview.setEnabled(checkedNum > 0);
        mDone.setEnabled(checkedNum > 0);
    }

    private void onDone() {
        Intent data = new Intent();
        data.putExtra(RESULT_IMG, getSelectedImg());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The array is sized by getCheckedNum, so j fills each slot once, in list order.
     */
    private String[] getSelectedImg() {
        int count = getCheckedNum();
        int imgCount = mImgs.size();
        String[] images = new String[count];
        for (int i = 0, j = 0; i < imgCount; i++) {
            final PictureInfo img = mImgs.get(i);
            if (img.isSelected) {
                images[j++] = img.path;
            }
        }
        return images;
    }

    private void onPreview(int index) {
        Intent data = new Intent();
        data.setClass(this, PreviewPictureActivity.class);

        // "total_count" carries the current selected count and "index" carries the selection cap.
        data.putExtra("POSITION", getFixPosition(mImgs, index));
        data.putExtra("total_count", getCheckedNum());
        data.putExtra("KEY", true);
        data.putExtra("FROM_SOCIAL", true);
        data.putExtra("index", mMaxSelectNum);
        // getLimitImgs returns mImgs itself under the cap, otherwise a new list holding the
        // window.
        data.putExtra("list", (ArrayList<PictureInfo>)getLimitImgs(mImgs, index));

        startActivityForResult(data, REQUEST_CODE_PREVIEW);
    }

    /**
     * 根据处理后传入的list生成新的pos
     */
    private int getFixPosition(final List<PictureInfo> img, int pos){
        // Maps the tapped index into the window getLimitImgs builds, with half = 250: under 500
        // images pos is kept; with at least 250 on both sides it becomes 250; near the end, e.g.
        // 600 images and pos 500, size-pos = 100 gives 500-100 = 400, matching a window of items
        // 100..599; near the start pos is kept.
        if(img!=null){
            if(img.size() < mMaxTransCount){
                return pos;
            }else if (pos >= mMaxTransCount/2 && img.size()-pos>=mMaxTransCount/2){
                return mMaxTransCount/2;
            }
            else if(pos > mMaxTransCount/2 && img.size() - pos < mMaxTransCount/2){
                return mMaxTransCount - (img.size() - pos);
            }
            else if (pos < mMaxTransCount/2 && img.size() - pos > mMaxTransCount/2){
                return pos;
            }
        }
        return 0;
    }

    /**
     * 根据当前position返回相应的list
     */
    private List<PictureInfo> getLimitImgs(final List<PictureInfo> lists, int position) {
        // Same branch rules as getFixPosition: under 500 the input list is returned itself; the
        // middle case copies [position-250, position+250); the tail case copies the last 500; the
        // head case copies the first 500. E.g. 1000 images and position 400 copy items 150..649.
        List<PictureInfo> limitImgs = new ArrayList<>();
        if (lists != null) {
            if (lists.size() < mMaxTransCount) {
                return lists;
            } else if (position >= mMaxTransCount / 2 && lists.size() - position >= mMaxTransCount / 2) {
                //中间
                for (int i = position - mMaxTransCount / 2; i < position + mMaxTransCount / 2; i++) {
                    limitImgs.add(lists.get(i));
                }
                return limitImgs;
            } else {
                if (position > mMaxTransCount / 2 && lists.size() - position < mMaxTransCount / 2) {
                    //右侧
                    for (int i = lists.size() - mMaxTransCount; i < lists.size(); i++) {
                        limitImgs.add(lists.get(i));
                    }
                } else if (position < mMaxTransCount / 2 && lists.size() - position > mMaxTransCount / 2) {

                    for (int i = 0; i < mMaxTransCount; i++) {
                        limitImgs.add(lists.get(i));
                    }
                }
            }
        }
        return limitImgs;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the preview request is routed; resultCode is not checked before reading the
        // returned extras.
        if (requestCode == REQUEST_CODE_PREVIEW) {
            onPreviewResult(data);
        }
    }

    /**
     * Each image in mImgs becomes selected exactly when its path matches a path in the returned
     * "list", compared pairwise; images outside the preview window end up deselected unless that
     * list contains them.
     */
    private void getSelectedImgsFromPreview(Intent data) {
        final ArrayList<PictureInfo> images = (ArrayList<PictureInfo>) data.getSerializableExtra("list");
        final int maxCount = mImgs.size();
        final int count = images.size();
        for (int i = 0; i < maxCount; i++) {
            final PictureInfo img = mImgs.get(i);
            int j = 0;
            for (; j < count; j++) {
                if (img.path.equals(images.get(j).path)) {
                    break;
                }
            }
            img.isSelected = j < count;
        }
    }

    private void onPreviewResult(Intent data) {
        // "send" true finishes at once with the merged selection; otherwise the grid, counter and
        // buttons are refreshed.
        boolean done = data.getBooleanExtra("send", false);
        getSelectedImgsFromPreview(data);
        if (done) {
            onDone();
            return;
        }
        mAdapter.notifyDataSetChanged();
        updateSelectNum();
        updatePreview();
    }

    /**
     * Holder for a cell's thumbnail and check-mark views, stored as the cell view's tag so
     * recycled cells skip the lookups.
     */
    private class ImgViewTag {
        ImageView mImg;
        ImageView mChecked;

        public ImgViewTag(View view) {
            mImg = (ImageView)view.findViewById(R.id.img);
            mChecked = (ImageView)view.findViewById(R.id.checked);
        }

    }
}
