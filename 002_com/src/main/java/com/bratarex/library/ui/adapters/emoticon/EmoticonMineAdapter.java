/*
 * A list adapter for the user's emoticon packages, built on the item access, inflater and context
 * of EmoticonShopBaseAdapter. initItemView binds one row per package: its name, a thumbnail
 * decoded from the thumb path with a default image as fallback, and a status text from
 * getStatusStr. It also sets a right-hand icon that edit and complete switch between a manage icon
 * and an arrow. resetIndex writes each package's current position into its local sequence.
 */
package com.bratarex.library.ui.adapters.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.bratarex.library.R;

public class EmoticonMineAdapter extends EmoticonShopBaseAdapter {

    /**
     * Only the right-hand icon depends on this flag; edit and complete flip it and request a
     * redraw.
     */
    private boolean isEdit = false;
    private String mHasDownload = null;
    private String mNeedUpdate = null;
    private String mIsDownloading = null;
    private String mIsPaused = null;
    private String mPriceFree = null;
    private String mPurchased = null;

    /**
     * Localized strings are looked up once here; getStatusStr uses mHasDownload for status 8.
     */
    public EmoticonMineAdapter(Context context) {
        super(context);
        mIsDownloading = context.getString(R.string.emoticon_downloading);
        mIsPaused = context.getString(R.string.emoticon_download_pause);
        mPurchased = context.getString(R.string.chat_stickerstore_purchase);
        mPriceFree = context.getString(R.string.chat_stickerstore_free);
        mHasDownload = context.getString(R.string.chat_stickerstore_download);
        mNeedUpdate = "";
    }

    @Override
    protected View initItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores its views in a ViewHolder tag; a recycled row takes them back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.obvalin_item_my_emoticon, null);
            holder.name = (TextView) convertView.findViewById(R.id.item_emoticon_name);
            holder.developer = (TextView) convertView.findViewById(R.id.item_emoticon_developer);
            holder.status = (TextView) convertView.findViewById(R.id.item_emoticon_status);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_emoticon_icon);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.item_emoticon_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EmoticonPackageBean bean = getItem(position);
        holder.name.setText(bean.getPackageName());
        // The thumbnail is decoded on each bind; an empty path or a failed decode falls back to
        // the default image.
        if (!TextUtils.isEmpty(bean.getThumbPath())) {
            Bitmap bm = BitmapUtils.createBitmapByPath(getContext(), bean.getThumbPath());
            if (bm != null) {
                holder.icon.setBackgroundDrawable(new BitmapDrawable(bm));
            } else {
                holder.icon.setBackgroundResource(R.drawable.item_emoticon_default_img);
            }
        } else {
            holder.icon.setBackgroundResource(R.drawable.item_emoticon_default_img);
        }

        // The status text goes into the developer TextView; the holder's status view is not
        // written here.
        holder.developer.setText(getStatusStr(RCSAppContext.getInstance().getContext(), bean.getCurrentStatus()));
        if (isEdit) {
            holder.rightIcon.setImageResource(R.drawable.item_emoticon_manage);
        } else {
            holder.rightIcon.setImageResource(R.drawable.emoticon_list_arrow);
        }
        return convertView;
    }

    /**
     * Maps a package status code to display text. Codes 4 and 7 share one string, 8 returns the
     * string cached in the constructor, and 6 or any code not listed returns the empty string. For
     * example, status 3 gives the download-paused text.
     */
    public String getStatusStr(Context context, int pStatus) {
        String result = "";
        switch (pStatus) {
        case 1:
            result = context.getString(R.string.emoticon_download_wait);
            break;
        case 2:
            result = context.getString(R.string.emoticon_downloading);
            break;
        case 3:
            result = context.getString(R.string.emoticon_download_pause);
            break;
        case 4:
        case 7:
            result = context.getString(R.string.chat_sticker_details_installing);
            break;
        case 5:
            result = context.getString(R.string.general_toast_downloadfailed);
            break;
        case 8:
            result = mHasDownload;
            break;
        case 9:
            result = context.getString(R.string.chat_sticker_details_failed);
            break;

        default:
            break;
        }
        return result;
    }

    public void edit() {
        isEdit = true;
        notifyDataSetChanged();
    }

    public void complete() {
        isEdit = false;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * 重置列表下标
     */
    public void resetIndex() {
        // Numbers the packages by their current order, so item i gets local sequence i, for
        // example 0, 1, 2 for three items; no redraw is requested.
        for (int i = 0; i < getCount(); i++) {
            EmoticonPackageBean bean = getItem(i);
            bean.setLocalSequence(i);
        }
    }

    class ViewHolder {
        public TextView name;
        public TextView developer;
        public TextView status;
        public ImageView icon;
        public ImageView rightIcon;
        public ImageView delete;
    }

}
