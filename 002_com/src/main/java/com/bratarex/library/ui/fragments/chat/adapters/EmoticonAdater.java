/*
 * Supplies emoticon cells to a grid in one of two modes: a plain int array of drawable resources,
 * or a list of EmoticonBean entries. Whichever of setData or setList ran last sets isGifEmoticon,
 * and getCount, getItem and getView all branch on it. Each cell is tagged with an EmoticonModel
 * describing what it shows. Thumbnails decoded from disk sit in a soft-reference cache keyed by
 * file id, and closeEmoticon recycles their bitmaps and empties that cache.
 */
package com.bratarex.library.ui.fragments.chat.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.api.utils.FinLog;
import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.EmoticonModel;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.bratarex.library.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class EmoticonAdater extends BaseAdapter {

    /**
     * Resource ids, read only while isGifEmoticon is false.
     */
    int[] data;
    List<EmoticonBean> list = null;
    private boolean isGifEmoticon = false;
    private boolean isCollection = false;

    /**
     * Soft values let the system reclaim thumbnails under memory pressure, so every lookup must
     * also check that get() is not null.
     */
    private HashMap<String, SoftReference<Drawable>> mEmoticonCache = null;
    private Context mContext = null;

    public EmoticonAdater(Context c, List<EmoticonBean> emoticonDataList, boolean isCollection) {
        mEmoticonCache = new HashMap<String, SoftReference<Drawable>>();
        mContext = c;
        initList(emoticonDataList, isCollection);
    }

    public EmoticonAdater(Context c, int[] data) {
        mEmoticonCache = new HashMap<String, SoftReference<Drawable>>();
        mContext = c;
        initData(data);
    }

    public void setData(int[] data) {
        initData(data);
    }

    public void setList(List<EmoticonBean> emoticonDataList, boolean isCollection) {
        initList(emoticonDataList, isCollection);
    }

    public void clear() {
        closeEmoticon();
        data = null;
        // The list is held by reference, since initList assigns it directly, so this empties the
        // caller's own list object.
        if (list != null) {
            list.clear();
        }
    }

    private void initData(int[] data) {
        isGifEmoticon = false;
        this.data = data;
    }

    private void initList(List<EmoticonBean> emoticonDataList, boolean isCollection) {
        isGifEmoticon = true;
        this.isCollection = isCollection;
        list = emoticonDataList;
    }

    public int getCount() {
        return isGifEmoticon ? list.size() : data.length;
    }

    public Object getItem(int position) {
        return isGifEmoticon ? list.get(position) : data[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The size is set only at inflation: 56dp in list mode and 32dp in resource mode. The
        // casts require the layout root to be an ImageView and the parent to be an AbsListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.obvalin_grid_item_emoticon, parent, false);
            AbsListView.LayoutParams layoutParam = (AbsListView.LayoutParams) convertView.getLayoutParams();
            int size = isGifEmoticon ? DipPixUtil.dip2px(mContext, 56.0F) : DipPixUtil.dip2px(mContext, 32.0F);
            layoutParam.width = size;
            layoutParam.height = size;
            convertView.setLayoutParams(layoutParam);
            ((ImageView)convertView).setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        EmoticonModel bean = null;
        if (isGifEmoticon) {
            EmoticonBean data = list.get(position);

            // Checks run in order. A package token of "add" shows the edit tile even in collection
            // mode. Collected emoticons come from the emoticon manager, not this cache. Other
            // entries use the cache only once their thumbnail is ready, and fall back to a default
            // placeholder otherwise.
            if (null != data.getPackageToken() && data.getPackageToken().equals("add")) {
                ((ImageView) convertView).setImageDrawable(mContext.getResources().getDrawable(R.drawable.chat_emotion_collect_edit_new));
            } else if (isCollection) {
                ((ImageView) convertView).setImageDrawable(RCSAppContext.getInstance().getEmoticonManager()
                        .getCollectEmoticonDrawable(parent.getContext(), data.getFileId(), R.drawable.emoticon_panel_thumb_default));
            } else if (data.isThumbReady()) {
                Drawable drawable;
                // A hit needs both a map entry and a referent that has not been cleared. On a miss
                // the thumbnail is decoded from getIconPath and the entry is replaced.
                if (mEmoticonCache.get(data.getFileId()) != null && mEmoticonCache.get(data.getFileId()).get() != null) {
                    drawable = mEmoticonCache.get(data.getFileId()).get();
                } else {
                    drawable = BitmapDrawable.createFromPath(data.getIconPath());
                    mEmoticonCache.put(data.getFileId(), new SoftReference<Drawable>(drawable));
                }
                ((ImageView) convertView).setImageDrawable(drawable);
            } else {
                ((ImageView) convertView).setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.emoticon_panel_thumb_default));
            }

            // The tag carries the size, file id and package token, so whoever reads it can
            // identify the tapped emoticon.
            bean = new EmoticonModel(data.getFileSize(), data.getFileId(), data.getPackageToken());
        } else {
            // Resource mode draws the emoticon as the cell background, not as its image.
            convertView.setBackgroundResource(data[position]);
            bean = new EmoticonModel(data[position]);
        }

        convertView.setTag(bean);
        return convertView;
    }

    /**
     * This recycles each cached bitmap whose reference is still live, then empties the map. Any
     * cell still showing one of those drawables then holds a recycled bitmap, so call it only when
     * the grid is being torn down, as clear() does.
     */
    public void closeEmoticon() {
        FinLog.d("ttt", "bm-------------in--------");
        if (mEmoticonCache != null) {
            for (SoftReference<Drawable> emoticonDrawable : mEmoticonCache.values()) {
                BitmapDrawable drawable = (BitmapDrawable) emoticonDrawable.get();
                // the soft reference may already have been cleared
                if (drawable != null) {
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        FinLog.d("ttt", "bm-------------isRecycled--------");
                        bitmap.recycle();
                    }
                }
            }
            mEmoticonCache.clear();
        }
    }
}
