/*
 * A grid adapter that shows either plain emoticons, given as an array of drawable resource ids in
 * 32dp cells, or downloadable emoticons, given as a list of EmoticonBean in 56dp cells. The
 * isGifEmoticon flag, set by initData or initList, decides which source counting, item lookup and
 * binding read. Ready thumbnails are decoded from their icon path and kept in a soft-reference map
 * keyed by file id. Missing thumbnails show a default image and ask the AIDL manager to download
 * them. Each cell is tagged with an EmoticonModel, and closeEmoticon recycles the cached bitmaps.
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

import com.android.api.utils.FinLog;
import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.EmoticonModel;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.bratarex.library.R;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class EmoticonAdater extends BaseAdapter {

	/**
	 * Cell size, rebuilt by initData and initList; it is applied only when a cell is first
	 * inflated, so recycled cells keep the size they were created with.
	 */
	AbsListView.LayoutParams glp = null;
	int[] data;
	/**
	 * Maps file id to decoded thumbnail; soft references let the collector drop bitmaps under
	 * memory pressure, and getView decodes again when a reference has been cleared.
	 */
	private HashMap<String, SoftReference<Drawable>> mEmoticonCache = null;
	List<EmoticonBean> list = null;
	private boolean isGifEmoticon = false;
	private  Context mContext = null ;
	private LayoutInflater mInflager  = null ;

	public EmoticonAdater(Context context, List<EmoticonBean> list) {
		mEmoticonCache = new HashMap<String, SoftReference<Drawable>>();
		mContext = context;
		mInflager = LayoutInflater.from(context);

		initList(list);
	}

	public EmoticonAdater(Context context, int[] data) {
		mEmoticonCache = new HashMap<String, SoftReference<Drawable>>();
		mContext = context;
		mInflager = LayoutInflater.from(context);
		initData(data);
	}

	public void setData(int[] data) {
		initData(data);
	}

	public void setList(List<EmoticonBean> list) {
		initList(list);
	}
	
	/**
	 * Recycles the cached bitmaps first, then drops the array and empties the list in place, which
	 * is the caller's own list object since initList keeps the reference.
	 */
	public void clear(){
		this.closeEmoticon();
		data = null;
		if(list != null){
			list.clear();
		}
	}
	
	private void initData(int[] data) {
		this.isGifEmoticon = false;
		this.data = data;
		glp = new AbsListView.LayoutParams(DipPixUtil.dip2px(mContext, 32), DipPixUtil.dip2px(mContext, 32));
	}

	private void initList(List<EmoticonBean> list) {
		this.isGifEmoticon = true;
		this.list = list;
		glp = new AbsListView.LayoutParams(DipPixUtil.dip2px(mContext, 56), DipPixUtil.dip2px(mContext, 56));
	}

	@Override
	public int getCount() {
		// Counts whichever source the last init call chose; for example, after setData with three
		// ids it returns 3 even if an older list is still held.
		return isGifEmoticon ? list.size() : data.length;
	}

	@Override
	public Object getItem(int position) {
		return isGifEmoticon ? list.get(position) : data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflager.inflate(R.layout.obvalin_grid_item_emoticon, null);
			convertView.setLayoutParams(glp);
			((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		EmoticonModel model;
		if (isGifEmoticon) {
			EmoticonBean bean = list.get(position);
			if (bean.isThumbReady()) {
				// Reuses the cached drawable while its soft reference still holds; otherwise the
				// icon file is decoded and stored under the file id, so the lookup below finds an
				// entry for this bean.
				if(mEmoticonCache.get(bean.getFileId())!=null && mEmoticonCache.get(bean.getFileId()).get()!=null){
					Drawable bitmapCache=mEmoticonCache.get(bean.getFileId()).get();
				}else{
					mEmoticonCache.put(bean.getFileId(), new SoftReference<Drawable>(BitmapDrawable.createFromPath(bean.getIconPath())));
					Drawable bitmapCache=BitmapDrawable.createFromPath(bean.getIconPath());
				}
				FinLog.d("ttt", "-----------------------bitch ficccc--");
				convertView.setBackgroundDrawable(mEmoticonCache.get(bean.getFileId()).get());
			} else {
				convertView.setBackgroundResource(R.drawable.emoticon_panel_thumb_default);
				// Until the thumbnail exists the default image is shown and a download of the icon
				// to its icon path is requested with the bean's package id, icon id and size.
				RCSAppContext.getInstance().getAidlManager().downloadEmoticon(6, bean.getPackageId(), bean.getIconId(), bean.getIconSize(), bean.getIconPath());
			}
			model = new EmoticonModel(bean.getFileSize(), bean.getFileId(), bean.getPackageToken());
		} else {
			convertView.setBackgroundResource(data[position]);
			model = new EmoticonModel(data[position]);
		}
		// The tag carries the EmoticonModel for the cell, so code holding the view can read which
		// emoticon it shows.
		convertView.setTag(model);
		return convertView;
	}
	
	public void closeEmoticon(){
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
