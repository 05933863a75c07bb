package com.bratarex.library.ui.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.api.utils.bitmap.BitmapUtils;
import com.bratarex.library.R;
import com.bratarex.library.ui.photopicker.utils.PhotoAndVideoUtils;
import com.bratarex.library.utils.CakeFileProvider;
import com.bratarex.library.utils.FileUtils;
import com.bratarex.library.utils.ToastUtils;
import com.obvalin.teatalk.config.DirectoryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures (and videos) from the device's media store, newest first.
 * Extras: "select_mode" 0 = one item (a tap returns it), 1 = several; "max_num" the most items in
 * multi mode (default 9); "is_show_camera" adds a first cell that takes a new photo. The result
 * (RESULT_OK) holds "picker_result", the chosen file paths, and "original_result", those of them to
 * be sent in original quality (all of them when "original" is ticked, none otherwise).
 */
public class PhotoPickerActivity extends Activity {

    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_MAX_NUM = "max_num";
    public static final String EXTRA_SHOW_CAMERA = "is_show_camera";
    public static final String KEY_RESULT = "picker_result";
    public static final String KEY_ORIGINAL = "original_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final int REQ_CAMERA = 1;

    private final List<String> mPaths = new ArrayList<String>();
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private int mMode;
    private int mMax;
    private boolean mShowCamera;
    private String mCameraPath;
    private Button mDone;
    private CheckBox mOriginal;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_SINGLE);
        mMax = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_NUM, 9));
        mShowCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        if (savedInstanceState != null) {
            mCameraPath = savedInstanceState.getString("camera_path");
        }
        setTitle(R.string.photo_picker_title);
        loadMedia();
        setContentView(buildContent());
        updateDone();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", mCameraPath);
    }

    private void loadMedia() {
        mPaths.clear();
        Uri files = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.MediaColumns.DATA};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        Cursor c = null;
        try {
            c = getContentResolver().query(files, projection, selection, args,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).isFile()) {
                    mPaths.add(path);
                }
            }
        } catch (RuntimeException e) {
            ToastUtils.showShortToast(this, R.string.photo_picker_load_failed);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mOriginal = new CheckBox(this);
        mOriginal.setText(R.string.chat_picture_original);
        bar.addView(mOriginal, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mDone = new Button(this);
        mDone.setOnClickListener(v -> finishWith(mSelected));
        bar.addView(mDone);
        if (mMode == MODE_MULTI) {
            root.addView(bar);
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        mAdapter = new GridAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onCellClicked(position));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void onCellClicked(int position) {
        if (mShowCamera && position == 0) {
            takePhoto();
            return;
        }
        String path = mPaths.get(position - (mShowCamera ? 1 : 0));
        if (mMode == MODE_SINGLE) {
            ArrayList<String> one = new ArrayList<String>();
            one.add(path);
            finishWith(one);
            return;
        }
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMax) {
            ToastUtils.showShortToast(this, getString(R.string.photo_picker_max, mMax));
        } else {
            mSelected.add(path);
        }
        updateDone();
        mAdapter.notifyDataSetChanged();
    }

    private void updateDone() {
        if (mDone != null) {
            mDone.setText(getString(R.string.photo_picker_done, mSelected.size(), mMax));
            mDone.setEnabled(!mSelected.isEmpty());
        }
    }

    private void finishWith(List<String> paths) {
        Intent data = new Intent();
        ArrayList<String> result = new ArrayList<String>(paths);
        ArrayList<String> original = new ArrayList<String>();
        if (mOriginal != null && mOriginal.isChecked()) {
            original.addAll(result);
        }
        data.putStringArrayListExtra(KEY_RESULT, result);
        data.putStringArrayListExtra(KEY_ORIGINAL, original);
        setResult(RESULT_OK, data);
        finish();
    }

    private void takePhoto() {
        File dir = DirectoryBuilder.DIR_IMAGE != null ? new File(DirectoryBuilder.DIR_IMAGE) : getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        mCameraPath = file.getAbsolutePath();
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? CakeFileProvider.getUriForFile(this, FileUtils.getFileProviderAuthority(this), file)
                : Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQ_CAMERA);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.showShortToast(this, R.string.camera_not_available);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_CAMERA || mCameraPath == null) {
            return;
        }
        File file = new File(mCameraPath);
        if (resultCode == RESULT_OK && file.isFile() && file.length() > 0) {
            FileUtils.refreshAlbum(this, file);
            ArrayList<String> one = new ArrayList<String>();
            one.add(mCameraPath);
            finishWith(one);
        } else {
            file.delete();
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPaths.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return mShowCamera && position == 0 ? null : mPaths.get(position - (mShowCamera ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = (parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels) / 3;
            FrameLayout cell = new FrameLayout(PhotoPickerActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            if (mShowCamera && position == 0) {
                TextView camera = new TextView(PhotoPickerActivity.this);
                camera.setText(R.string.camera_take_photo);
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                cell.addView(camera, new FrameLayout.LayoutParams(size, size));
                return cell;
            }
            String path = (String) getItem(position);
            ImageView image = new ImageView(PhotoPickerActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap thumb = PhotoAndVideoUtils.isVideoPath(path)
                    ? BitmapUtils.loadThumbnail(new File(path).getName(), PhotoPickerActivity.this)
                    : BitmapUtils.loadBitmap(BitmapUtils.getOrientationImageForShow(PhotoPickerActivity.this,
                    path, 200, 200, true, 80, BitmapUtils.readPictureDegree(path)));
            image.setImageBitmap(thumb);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            if (PhotoAndVideoUtils.isVideoPath(path)) {
                TextView mark = new TextView(PhotoPickerActivity.this);
                mark.setText("\u25B6");
                mark.setTextColor(Color.WHITE);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            }
            if (mMode == MODE_MULTI) {
                int index = mSelected.indexOf(path);
                TextView check = new TextView(PhotoPickerActivity.this);
                check.setGravity(Gravity.CENTER);
                check.setTextColor(Color.WHITE);
                check.setBackgroundColor(index >= 0 ? 0xFF1E88E5 : 0x66000000);
                check.setText(index >= 0 ? String.valueOf(index + 1) : "");
                int d = (int) (24 * getResources().getDisplayMetrics().density);
                cell.addView(check, new FrameLayout.LayoutParams(d, d, Gravity.TOP | Gravity.END));
            }
            return cell;
        }
    }
}
