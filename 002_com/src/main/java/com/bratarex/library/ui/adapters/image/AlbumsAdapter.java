/*
 * Shows picture folders as album tiles, each with the folder name, its picture count and a
 * thumbnail of its first picture. setData makes one AlbumsModel per non-empty folder. When getView
 * finds no cached thumbnail, it queues the path for ThumbnailGetter, an AsyncTask that decodes a
 * resized, orientation-corrected image in the background. Each finished task puts the bitmap into
 * a soft-reference cache through update, which refreshes the list, and then starts the next queued
 * path, so thumbnails load one after another. clean recycles every bitmap the cache still holds
 * but does not remove the cache entries.
 */
package com.bratarex.library.ui.adapters.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.model.PictureInfo;
import com.bratarex.library.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlbumsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private Context mContext;

    private List<AlbumsModel> mList;

    /**
     * Paths waiting for a loader. getView keeps at most one path waiting here.
     */
    private LinkedList<String> mPendingThumbnailRequests = new LinkedList<String>();

    private ThumbnailGetter mThmGetter;

    /**
     * Soft references let the collector free thumbnails under memory pressure. A cleared entry is
     * treated as a cache miss.
     */
    private HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

    static class Holder {
        TextView name;

        ImageView thumb;

        View frame;
    }

    public class AlbumsModel {
        public int count;

        public String folder;

        public String thumbPath;

        public AlbumsModel(int c, String name, String path) {
            count = c;
            folder = name;
            thumbPath = path;
        }

    }

    public AlbumsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = new ArrayList<AlbumsModel>();
    }

    /**
     * A null map is ignored and the old albums stay. Tiles follow the HashMap's iteration order,
     * so their order is not fixed.
     */
    public void setData(HashMap<String, ArrayList<PictureInfo>> datas) {
        if (datas == null) {
            return;
        }

        mList.clear();
        for (Map.Entry<String, ArrayList<PictureInfo>> entry : datas.entrySet()) {
            // Folders with no pictures get no tile.
            if (entry == null || entry.getValue() == null || entry.getValue().size() == 0) {
                continue;
            }
            // The thumbnail is taken from the folder's first picture.
            mList.add(new AlbumsModel(entry.getValue().size(), entry.getKey(), entry.getValue()
                    .get(0).path));
        }
        notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public AlbumsModel getItem(int position) {
        if (position >= 0 && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.obvalin_list_item_albums, null);

            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.alubms_item_name);
            holder.thumb = (ImageView) convertView.findViewById(R.id.alubms_item_thumb);
            holder.frame = (View) convertView.findViewById(R.id.frame);

            // Makes a square frame one third of the parent's width, less one pixel. For a parent
            // 721 wide: 721 / 3 = 240, minus 1 = 239.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.frame
                    .getLayoutParams();
            params.width = parent.getWidth() / 3 - 1;
            params.height = parent.getWidth() / 3 - 1;
            holder.frame.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // Recycled views are sized again, because the parent's width may have changed since
            // they were created.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.frame
                    .getLayoutParams();
            params.width = parent.getWidth() / 3 - 1;
            params.height = parent.getWidth() / 3 - 1;
            holder.frame.setLayoutParams(params);
        }

        AlbumsModel model = getItem(position);

        holder.name.setText(model.folder + " (" + model.count + ")");

        if (mCache.containsKey(model.thumbPath) && mCache.get(model.thumbPath).get() != null) {
            holder.thumb.setImageBitmap(mCache.get(model.thumbPath).get());
        } else {
            synchronized (mCache) {
                // Removes the stale entry whose bitmap the collector has freed.
                mCache.remove(model.thumbPath);
            }
            holder.thumb.setImageResource(R.drawable.file_loading_icon);
            // Polling before offering drops the path that was waiting, so the newest miss wins.
            // Example: while A loads, B and then C miss; C replaces B, and B is queued again the
            // next time it is drawn, for instance after the notifyDataSetChanged that follows A's
            // load.
            if (!mPendingThumbnailRequests.contains(model.thumbPath)) {
                mPendingThumbnailRequests.poll();
                mPendingThumbnailRequests.offer(model.thumbPath);
                // A new loader is started only when none exists or the last one has finished.
                // Otherwise the path waits for onPostExecute.
                if (mThmGetter == null || mThmGetter.getStatus() == AsyncTask.Status.FINISHED) {
                    mThmGetter = new ThumbnailGetter();
                    mThmGetter.execute(mPendingThumbnailRequests.poll());
                }
            }

        }
        return convertView;
    }

    /**
     * If no bytes were produced, nothing is cached, the tile keeps its placeholder and is
     * requested again on its next draw.
     */
    private void update(String path, byte[] bytes) {
        if (path == null || bytes == null) {
            return;
        }

        Bitmap bm = BitmapUtils.loadBitmap(bytes);
        synchronized (mCache) {
            mCache.put(path, new SoftReference<Bitmap>(bm));
        }
        notifyDataSetChanged();
    }

    /**
     * Recycles all cached thumbnails.
     */
    public void clean() {
        if (mCache != null) {
            Collection<SoftReference<Bitmap>> collection = mCache.values();
            for (SoftReference<Bitmap> ref : collection) {
                Bitmap bm = ref.get();
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
        }
    }

    private class ThumbnailGetter extends AsyncTask<String, Integer, byte[]> {

        private String mPath = null;

        @Override
        protected byte[] doInBackground(String... params) {
            mPath = params[0];
            byte[] bytes = null;
            int degree;

            Bitmap cached;
            // If the path is already cached, for example because it was queued again while it was
            // loading, the cached bitmap is re-encoded as JPEG at quality 100 instead of decoding
            // the file again.
            synchronized (mCache) {
                SoftReference<Bitmap> ref = mCache.get(mPath);
                cached = ref != null ? ref.get() : null;
            }
            if (cached != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                cached.compress(Bitmap.CompressFormat.JPEG, 100, os);
                return os.toByteArray();
            }

            // A picture with a non-zero stored rotation goes through the orientation-correcting
            // helper. Other pictures are only resized.
            degree = BitmapUtils.readPictureDegree(mPath);
            if (degree != 0) {
                bytes = BitmapUtils.getOrientationImageForShow(mContext, mPath, 300, 300, true, 90,
                        degree);
            } else {
                bytes = BitmapUtils.getResizedImageData(mContext,
                        Uri.fromFile(new File(mPath)), 90, 300, 300);
            }
            return bytes;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread, so update and the queue access here do not
            // overlap with getView.
            update(mPath, result);

            // Chains the next waiting path, keeping the loads one at a time.
            if (!mPendingThumbnailRequests.isEmpty()) {
                mThmGetter = new ThumbnailGetter();
                mThmGetter.execute(mPendingThumbnailRequests.poll());
            }
        }
    }
}
