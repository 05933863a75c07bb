/*
 * A grid adapter for recently used emoticons, each given as an EmoticonModel and shown in a 56dp
 * cell. Downloadable emoticons are looked up by file id through the emoticon manager, and their
 * thumbnail is decoded from the icon path. A soft-reference cache keyed by icon path holds at most
 * 20 of these thumbnails. Smileys get a drawable resource from the smiley manager. The icon is
 * centred and sized 56dp or 32dp by kind, and clear empties the list and recycles the cached
 * bitmaps.
 */
package com.bratarex.library.ui.adapters.emoticon;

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
import android.widget.RelativeLayout;

import com.android.api.utils.FinLog;
import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.EmoticonModel;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.bratarex.library.R;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmoticonRecentAdater extends BaseAdapter {
    List<EmoticonModel> list = null;
    private HashMap<String, SoftReference<Drawable>> mEmoticonCache = null;
    private  Context mContext = null ;
    private LayoutInflater mInflager  = null ;
    private AbsListView.LayoutParams glp = null;

    public EmoticonRecentAdater(Context context){
        mContext = context ;
        // The LinkedHashMap keeps insertion order, so once a put makes it 21 entries the earliest
        // inserted one is evicted.
        mEmoticonCache = new LinkedHashMap<String, SoftReference<Drawable>>() {

            private static final long serialVersionUID = 2L;
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Drawable>> eldest) {
                return size() > 20;
            }
        };
        mInflager = LayoutInflater.from(context);
        glp = new AbsListView.LayoutParams(DipPixUtil.dip2px(mContext, 56), DipPixUtil.dip2px(mContext, 56));
    }

    /**
     * The list is kept, not copied, and must be set before the grid asks for the count, which
     * reads it directly.
     */
    public void setList(List<EmoticonModel> list){
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end instead of throwing; a negative position still reaches
        // list.get.
        if(position < list.size()){
            return list.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflager.inflate(R.layout.obvalin_grid_item_emoticon_recent,null);
            convertView.setLayoutParams(glp);
        }

        // The icon view is looked up on every bind since no holder is kept.
        ImageView iv = (ImageView) convertView.findViewById(R.id.emoticon_recent_icon);

        EmoticonModel model = list.get(position);


        RelativeLayout.LayoutParams rlp = null ;

        if(model.isGifEmoticon ){
            rlp = new RelativeLayout.LayoutParams(DipPixUtil.dip2px(mContext, 56), DipPixUtil.dip2px(mContext, 56));
            EmoticonBean bean = RCSAppContext.getInstance().getEmoticonManager().getEmoticonBean( model.fileId);
            if (bean.isThumbReady()) {
                Drawable bitmapCache = null;
                // Cached drawables are reused while their soft reference holds; on a miss the icon
                // file is decoded for display and decoded once more for the cache entry.
                if(mEmoticonCache.get(bean.getIconPath()) != null && mEmoticonCache.get(bean.getIconPath()).get() != null) {
                    bitmapCache = mEmoticonCache.get(bean.getIconPath()).get();
                } else {
                    bitmapCache = BitmapDrawable.createFromPath(bean.getIconPath());
                    mEmoticonCache.put(bean.getIconPath(), new SoftReference<Drawable>(BitmapDrawable.createFromPath(bean.getIconPath())));
                }
                FinLog.d("ttt", "-----------------------bitch ficccc--");
                iv.setBackgroundDrawable(bitmapCache);
            } else {
                // With no thumbnail the background is cleared and, unlike EmoticonAdater, no
                // download is requested.
                iv.setBackgroundDrawable(null);
            }
        }else{
            rlp = new RelativeLayout.LayoutParams(DipPixUtil.dip2px(mContext, 32), DipPixUtil.dip2px(mContext, 32));
            iv.setBackgroundResource(RCSAppContext.getInstance().getSmileyManager().getSmileyResId(model.smileyCode));
        }

        // -1 is RelativeLayout.TRUE, which turns on centring in the cell.
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        iv.setLayoutParams(rlp);
        convertView.setTag(model);
        return convertView;
    }
    /**
     * Empties the list in place, which is the caller's list since setList keeps the reference. It
     * then recycles each cached bitmap that is still reachable and not yet recycled, and empties
     * the cache.
     */
    public void clear(){

        if(list != null){
            list.clear();
        }
        FinLog.d("ttt", "bm-------------in--------");
        if (mEmoticonCache!=null) {
            Collection<SoftReference<Drawable>> set = mEmoticonCache.values();
            for (SoftReference<Drawable> item : set) {
                BitmapDrawable bitmaptemp=(BitmapDrawable)item.get();
                if(bitmaptemp!=null){
                    Bitmap bitm=bitmaptemp.getBitmap();
                    if(bitm!=null && !bitm.isRecycled()){
                        FinLog.d("ttt", "bm-------------isRecycled--------");
                        bitm.recycle();
                    }
                }
            }
            mEmoticonCache.clear();
        }
    }

}
