/*
 * Lists the device's images grouped by folder in a grid and lets the user open one folder to pick
 * pictures. During initDate, getPictures reads every MediaStore image row through
 * createPictureInfo and builds a map from folder name to that folder's images, and the adapter
 * displays it. Tapping a folder starts SelectPictureActivity with the folder name, the caller's
 * flags and the remaining pick allowance. When that activity returns OK with "send" set, its
 * intent is handed back to this activity's caller and this screen finishes.
 */
package com.bratarex.library.ui.activitys.image;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obvalin.teatalk.model.PictureInfo;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.adapters.image.AlbumsAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册显示
 */
public class AlbumsActivity extends BaseActivity {

    /**
     * Request code for the folder picker; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_CODE_SELECT = 0;

    private GridView mGridView;
    private AlbumsAdapter mAdapter;
    /**
     * Maps folder display name to that folder's images, filled once by getPictures; clicks look
     * lists up here by the adapter item's folder.
     */
    private HashMap<String, ArrayList<PictureInfo>> mPictureMap;
    private boolean mHideOriginOptions;
    /**
     * Remaining number of pictures the user may pick; initDate replaces it with "max_count" minus
     * "total_count", e.g. 9 - 3 = 6.
     */
    private int mSelectTotalCount = 9;
    private boolean fromSocial;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_albums;
    }

    @Override
    protected void findViewById() {
        mGridView = (GridView) findViewById(R.id.albums_gridview);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.chat_album);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        mAdapter = new AlbumsAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mItemClickListener);
        // The map is built before the intent extras are read; this order is harmless because the
        // extras are only used when a folder is clicked.
        mPictureMap = getPictures();
        mAdapter.setData(mPictureMap);

        Intent intent = getIntent();
        if (intent != null){
            fromSocial = intent.getBooleanExtra("FROM_SOCIAL", false);
            mHideOriginOptions = intent.getBooleanExtra("KEY", false);
            mSelectTotalCount = intent.getIntExtra("max_count", 9);
            int total_count = intent.getIntExtra("total_count", 0);
            mSelectTotalCount = mSelectTotalCount - total_count;
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Keeps the clicked folder's list in piceureInfoList, which onDestroy sets back to
            // null.
            piceureInfoList = mPictureMap.get(mAdapter.getItem(position).folder);
            Intent intent = new Intent();
            intent.setClass(AlbumsActivity.this, SelectPictureActivity.class);
            intent.putExtra("name", mAdapter.getItem(position).folder);
            intent.putExtra("FROM_SOCIAL", fromSocial);
            intent.putExtra("KEY", mHideOriginOptions);
            // The remaining allowance is sent under the key "total_count", not "max_count", so the
            // picker receives a count left rather than a count used.
            intent.putExtra("total_count", mSelectTotalCount);
            AlbumsActivity.this.startActivityForResult(intent, REQUEST_CODE_SELECT);
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_SELECT) {
            // A missing "send" extra counts as false, so an OK result without it leaves this
            // screen open.
            boolean isSend = data.getBooleanExtra("send", false);
            if (isSend) {
                // The picker's intent is passed on as it is, so the caller reads the same extras
                // the picker set.
                setResult(RESULT_OK, data);
                this.finish();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            //必须先清除adapter内image的引用，再null掉data
            mAdapter.clean();
            mAdapter.setData(null);
        }
        if (mGridView != null) {
            mGridView.setAdapter(null);
            mGridView.setOnItemClickListener(null);
        }
        piceureInfoList = null;
    }
    
    private HashMap<String, ArrayList<PictureInfo>> getPictures() {
        Cursor cursor = null;
        // HashMap accepts a null key, so images whose bucket name is null are collected under one
        // null entry.
        HashMap<String, ArrayList<PictureInfo>> folders = new HashMap<String, ArrayList<PictureInfo>>();
        try {
            // A null projection and null sort order fetch all columns in the provider's default
            // order.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, null);
            if (cursor != null) {
                PictureInfo info;
                while (cursor.moveToNext()) {
                    info = createPictureInfo(cursor);

                    if (folders.containsKey(info.folder)) {
                        // 过滤一些大小为0的文件
                        if (info.size > 0){
                            // Inserting at index 0 puts each later row first, so each folder's
                            // list is in reverse cursor order.
                            folders.get(info.folder).add(0, info);
                        }
                    } else {
                        ArrayList<PictureInfo> pictures = new ArrayList<PictureInfo>();
                        // 过滤一些大小为0的文件
                        if (info.size > 0){
                            // When a folder's first row has size 0 the folder is still stored,
                            // with an empty list, and can later receive non-empty images.
                            pictures.add(0, info);
                        }
                        folders.put(info.folder, pictures);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a NumberFormatException from createPictureInfo, ends the
            // scan; folders gathered so far are still returned and the cursor is closed in
            // finally.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return folders;
    }
    
    /**
     * Reads the row at the cursor's current position without moving it, looking up each column
     * index by name on every call.
     */
    public static PictureInfo createPictureInfo(Cursor cursor) {
        PictureInfo info = new PictureInfo();
        // 文件大小
        info.size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        info.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        info.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        info.folder = cursor.getString(cursor
                .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        // 获取图片的类型
        info.mimeType = cursor
                .getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        // 获取图片的显示方向
        String orientation = cursor.getString(cursor
                .getColumnIndex(MediaStore.Images.Media.ORIENTATION));
        // A null or empty orientation leaves degree at PictureInfo's default; other non-numeric
        // text makes parseInt throw.
        if (orientation != null && !orientation.equals("")) {
            info.degree = Integer.parseInt(orientation);
        }
        return info;
    }
}
