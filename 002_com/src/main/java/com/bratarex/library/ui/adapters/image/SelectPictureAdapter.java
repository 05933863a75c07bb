/*
 * Backs a three-column picture grid with multi-selection capped at a maximum count and thumbnails
 * loaded lazily. Selection lives on each PictureInfo's isSelected flag, while mSelectedCount
 * tracks the total, changed by the click listener, recomputed by refreshAdapter and reported to
 * SelectedListener. Thumbnails flow from getView into a queue of pending paths, through one
 * ThumbnailGetter at a time, into a path-keyed cache of soft references, after which the grid is
 * refreshed and getView finds the bitmap. clean recycles the cached bitmaps.
 */
package com.bratarex.library.ui.adapters.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.model.PictureInfo;
import com.bratarex.library.R;
import com.bratarex.library.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片多选的Adapter
 */
public class SelectPictureAdapter extends BaseAdapter {

    private int mSelectTotalCount;
    /**
     * Starts at 0 whatever isSelected values the data passed to setData carries; only clicks and
     * refreshAdapter change it.
     */
    private int mSelectedCount;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PictureInfo> mList = new ArrayList<>();
    private SelectedListener mListener;

    /**
     * Paths still waiting for a thumbnail, oldest at the head; capped at 30 in getView.
     */
    private LinkedList<String> mPendingThumbnailRequests = new LinkedList<>();
    /**
     * Soft references let the garbage collector reclaim thumbnails, so every read checks for a
     * cleared or recycled bitmap.
     */
    private HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<>();
    /**
     * At most one task runs at a time: getView starts one only when none exists or the last has
     * finished, and each finished task starts the next.
     */
    private ThumbnailGetter mThmGetter;

    /**
     * @param totalCount 最大选择数
     */
    public SelectPictureAdapter(Context context, int totalCount, SelectedListener listener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mListener = listener;
        this.mSelectTotalCount = totalCount;
    }

    public void setData(List<PictureInfo> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PictureInfo getItem(int position) {
        if (position >= 0 && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * 获取用户选择的图片
     */
    public ArrayList<PictureInfo> getSelectedPicture() {
        // Selected pictures are returned in the order they appear in the list.
        ArrayList<PictureInfo> list = new ArrayList<>();
        PictureInfo picInfoTemp = null;
        for (int i = 0; i < mList.size(); i++) {
            picInfoTemp = mList.get(i);
            if (picInfoTemp.isSelected) {
                list.add(picInfoTemp);
            }
        }
        return list;
    }

    /**
     * 获取第一条被选中图片的位置
     */
    public int getSelectedPictureFirst() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelected) {
                return i;
            }
        }
        // Returns 0 both when the first selected picture is at index 0 and when nothing is
        // selected.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.obvalin_grid_item_select_picture, parent, false);
            holder = new ViewHolder();
            holder.checkPanel = (View) convertView.findViewById(R.id.item_select_picture_selected_panel);
            holder.image = (ImageView) convertView.findViewById(R.id.item_select_picture_imageview);
            holder.selectedFlag = (TextView) convertView.findViewById(R.id.item_select_picture_selected);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            // Each cell is a third of the parent width minus one pixel, e.g. 720 px wide gives 239
            // by 239; recycled views are resized too, so they follow the current parent width.
            params.width = parent.getWidth() / 3 - 1;
            params.height = parent.getWidth() / 3 - 1;
            convertView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            params.width = parent.getWidth() / 3 - 1;
            params.height = parent.getWidth() / 3 - 1;
            convertView.setLayoutParams(params);
        }
        holder.picture = getItem(position);

        // The panel carries the PictureInfo and the flag TextView as tags, so the shared listener
        // can act on any cell without a holder.
        holder.checkPanel.setOnClickListener(mCheckedChangeListener);
        holder.checkPanel.setTag(holder.picture);
        holder.checkPanel.setTag(R.id.item_select_picture_selected, holder.selectedFlag);
        holder.selectedFlag.setSelected(holder.picture.isSelected);

        // A cache hit needs an entry whose soft reference is still set and whose bitmap has not
        // been recycled.
        if (mCache != null && mCache.containsKey(holder.picture.path) && mCache.get(holder.picture.path) != null && mCache.get(holder.picture.path).get() != null && !mCache.get(holder.picture.path).get().isRecycled()) {
            Bitmap bitmap = mCache.get(holder.picture.path).get();
            holder.image.setImageBitmap(bitmap);
        } else {
            synchronized (mCache) {
                // A stale entry is dropped so the path can be queued for a new thumbnail while the
                // placeholder shows.
                mCache.remove(holder.picture.path);
            }
            holder.image.setImageResource(R.drawable.file_loading_icon);
            if (!mPendingThumbnailRequests.contains(holder.picture.path)) {
                // Once 30 paths are pending, the oldest is dropped before the newest is added,
                // e.g. the 31st path pushes out the first.
                if (mPendingThumbnailRequests.size() >= 30) {
                    //如果有等待下载的图片超过30个,就只保存最近的30个
                    mPendingThumbnailRequests.poll();
                }
                mPendingThumbnailRequests.offer(holder.picture.path);
                if (mThmGetter == null || mThmGetter.getStatus() == AsyncTask.Status.FINISHED) {
                    mThmGetter = new ThumbnailGetter(parent.getContext());
                    // The task takes the head of the queue, which may be an older path than the
                    // one just added.
                    mThmGetter.execute(mPendingThumbnailRequests.poll());
                }
            }
        }
        return convertView;
    }

    private View.OnClickListener mCheckedChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView selectedFlag = (TextView) v.getTag(R.id.item_select_picture_selected);
            boolean isChecked = selectedFlag.isSelected();
            // At the limit, only unselecting is allowed, e.g. with a limit of 9 and 9 selected,
            // tapping an unselected cell only shows the toast.
            if (mSelectedCount >= mSelectTotalCount && !isChecked) {
                ToastUtils.showShortToast(mContext, mContext.getString(R.string.chat_selectpicture_limit, mSelectTotalCount));
                return;
            }
            PictureInfo item = (PictureInfo) v.getTag();
            if (isChecked) {
                mSelectedCount--;
                // Unselecting a picture also clears its isOrigin flag.
                if (item.isOrigin) {
                    item.isOrigin = false;
                }
            } else {
                mSelectedCount++;
            }
            item.isSelected = !isChecked;
            selectedFlag.setSelected(item.isSelected);
            if (mListener != null) {
                mListener.onSelectedCountChange(mSelectedCount);
            }
        }
    };

    /**
     * Items are matched by path; those not in select become unselected. mSelectedCount counts
     * the entries of select whose isSelected is true, including those whose path is absent
     * here.
     */
    public void refreshAdapter(List<PictureInfo> select) {
        HashMap<String, PictureInfo> map = new HashMap<>();
        for (PictureInfo info : select) {
            // If select holds the same path twice, the later entry wins.
            map.put(info.path, info);
        }
        for (int i = 0; i < mList.size(); i++) {
            PictureInfo info = mList.get(i);
            if (map.containsKey(info.path)) {
                PictureInfo pic = map.get(info.path);
                if (pic.isSelected) {
                    info.isSelected = true;
                } else {
                    info.isSelected = false;
                }
            } else {
                info.isSelected = false;
            }
        }
        int count = 0;
        // Counting over the map's values means a duplicated path is counted once.
        for (PictureInfo pic : map.values()) {
            if (pic.isSelected) {
                count++;
            }
        }
        mSelectedCount = count;
        notifyDataSetChanged();
    }

    /**
     * 创建一个用于显示缩略图的异步任务
     */
    private class ThumbnailGetter extends AsyncTask<String, Integer, byte[]> {
        private Context mContext;
        private String mPath = null;
        private int maxWidth = 0;

        public ThumbnailGetter(Context activity) {
            mContext = activity;
            WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // Thumbnails are a third of the display width, but never less than 300, e.g. 720 gives
            // 240 and becomes 300, while 1080 gives 360.
            maxWidth = (manager.getDefaultDisplay().getWidth()) / 3;
            if (maxWidth < 300) {
                maxWidth = 300;
            }
        }

        @Override
        protected byte[] doInBackground(String... path) {
            // Kept so onPostExecute knows which path the result belongs to.
            mPath = path[0];
            // 先从缓存中获取
            Bitmap cached = null;
            synchronized (mCache) {
                SoftReference<Bitmap> ref = mCache.get(mPath);
                if (ref != null) {
                    cached = ref.get();
                }
            }
            // A cached bitmap is re-encoded as JPEG at quality 100 because the task returns bytes,
            // which update decodes again.
            if (cached != null && !cached.isRecycled()) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                cached.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                return baos.toByteArray();
            } else {
                byte[] data;
                // 拍照路径判断是否旋转
                int rotating = BitmapUtils.readPictureDegree(mPath);
                // Both branches ask for an image bounded by maxWidth on each side; only a nonzero
                // degree goes through the orientation-correcting call.
                if (rotating != 0) {
                    // 图片需要旋转的回到旋转后的正常图，不需要的按照缩放处理
                    data = BitmapUtils.getOrientationImageForShow(mContext, mPath, maxWidth, maxWidth, true, 90, rotating);
                } else {
                    data = BitmapUtils.getResizedImageData(mContext, Uri.fromFile(new File(mPath)), 90, maxWidth, maxWidth);
                }

                return data;
            }
        }

        @Override
        protected void onPostExecute(byte[] result) {
            // Runs on the main thread, so the cache update, the grid refresh and the start of the
            // next queued task all happen there.
            super.onPostExecute(result);
            update(mPath, result);
            if (!mPendingThumbnailRequests.isEmpty()) {
                mThmGetter = new ThumbnailGetter(mContext);
                mThmGetter.execute(mPendingThumbnailRequests.poll());
            }
        }
    }

    private void update(String path, byte[] data) {
        // A failed load stores nothing, so the next getView for that path queues it again.
        if (path == null || data == null) {
            return;
        }
        Bitmap bitmap = BitmapUtils.loadBitmap(data);
        SoftReference<Bitmap> softReference = new SoftReference<>(bitmap);
        synchronized (mCache) {
            mCache.put(path, softReference);
        }
        // The grid rebinds, and getView now finds the new bitmap in the cache.
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView image;
        View checkPanel;
        PictureInfo picture;
        TextView selectedFlag;
    }

    public void clean() {
        // Recycled bitmaps stay in the map, but getView's isRecycled check treats them as misses
        // and reloads them.
        if (mCache != null) {
            Collection<SoftReference<Bitmap>> set = mCache.values();
            Bitmap bitmap = null;
            for (SoftReference<Bitmap> data : set) {
                bitmap = data.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Called with the new selected count after every click that changes the selection.
     */
    public interface SelectedListener {

        /**
         * 用户选择的图片数量发生改变
         */
        void onSelectedCountChange(int count);
    }
}
