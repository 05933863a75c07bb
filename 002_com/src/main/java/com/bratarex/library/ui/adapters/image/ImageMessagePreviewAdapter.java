/*
 * Pages through chat images, with one ImagePreviewView per page. instantiateItem inflates a new
 * page, sets the tap, long-click and preview listeners on it and stores it in a SparseArray keyed
 * by position. destroyItem removes that entry, so only pages the pager currently holds can be
 * reached by position. The update methods write download state or progress into the ImageInfo at a
 * position and ask that page to redraw if it is alive. Listener setters affect only pages created
 * after they are called.
 */
package com.bratarex.library.ui.adapters.image;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalin.teatalk.model.chat.ImageInfo;
import com.bratarex.library.R;
import com.bratarex.library.ui.viewsupport.ImagePreviewView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class ImageMessagePreviewAdapter extends PagerAdapter {
    private LayoutInflater mInflater;

    private List<ImageInfo> mList = new ArrayList<ImageInfo>();

    private Context mContext;

    private PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener;
    private View.OnLongClickListener mLongClickListener;
    private SparseArray<ImagePreviewView> mPreviewViewArray = new SparseArray<ImagePreviewView>();

    private ImagePreviewView.ImagePreviewListener mImagePreviewListener;

    public ImageMessagePreviewAdapter(Context context, ImagePreviewView.ImagePreviewListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImagePreviewListener = listener;
    }

    /**
     * Keeps the caller's list object and does not notify the pager, so the caller must call
     * notifyDataSetChanged. A null list is ignored.
     */
    public void setData(List<ImageInfo> data) {
        if (data == null) {
            return;
        }

        mList = data;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public ImageInfo getItem(int position) {
        if (position >= 0 && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing identities is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImagePreviewView view = (ImagePreviewView) mInflater.inflate(
                R.layout.obvalin_list_item_image_preview, null);
        // A listener set after this page was built is not applied to it.
        if (mOnPhotoTapListener != null) {
            view.setOnPhotoTapListener(mOnPhotoTapListener);
        }

        view.setListener(mImagePreviewListener);

        if (mLongClickListener != null) {
            view.setOnLongClickListener(mLongClickListener);
        }
        view.setImage(getItem(position));
        container.addView(view);
        // This entry lets the update methods and imageResize reach the live page for a position.
        mPreviewViewArray.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImagePreviewView) object);
        // After this, updates for that position change only the data, and the page shows them when
        // it is rebuilt.
        mPreviewViewArray.remove(position);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mOnPhotoTapListener = listener;
    }

    /**
     * Returns null when the pager does not currently hold a page for that position.
     */
    public Object getItemView(int position) {
        return mPreviewViewArray.get(position);
    }

    public void imageResize(int position) {
        ImagePreviewView view = mPreviewViewArray.get(position);
        if (view != null) {
            view.imageResize();
        }
    }

    /**
     * Sets the new status, then lays the page out again so it reflects that status.
     */
    public void updateStatus(String packId, int id, int status) {
        int index = indexOf(packId, id);
        if (index >= 0) {
            getItem(index).fileStatus = status;
            ImagePreviewView view = mPreviewViewArray.get(index);
            if (view != null) {
                view.layout();
            }
        }
    }

    /**
     * Stores the progress in currentSize, then refreshes the page's normal progress display.
     */
    public void updateProcess(String packId, int id, int process) {
        int index = indexOf(packId, id);
        if (index >= 0) {
            getItem(index).currentSize = process;
            ImagePreviewView view = mPreviewViewArray.get(index);
            if (view != null) {
                view.updateProcess();
            }
        }
    }

    /**
     * Writes the same currentSize field as updateProcess, but refreshes the page's original-image
     * progress display instead.
     */
    public void updateOriginProcess(String packId, int id, int process) {
        int index = indexOf(packId, id);
        if (index >= 0) {
            getItem(index).currentSize = process;
            ImagePreviewView view = mPreviewViewArray.get(index);
            if (view != null) {
                view.updateOriginProcess();
            }
        }
    }

    // The given id is used directly as the list index.
    private int indexOf(String packId, int id) {
        return id;
    }

    /**
     * The pager is not notified here, and page entries keep their old position keys. The caller
     * must call notifyDataSetChanged.
     */
    public void remove(int index) {
        mList.remove(index);
    }

    public void setOnPhotoViewLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }
}
