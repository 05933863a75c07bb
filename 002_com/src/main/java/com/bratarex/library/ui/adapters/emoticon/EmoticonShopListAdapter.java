/*
 * Shows each emoticon package in the store list as a thumbnail and a name, and opens the package
 * detail screen when the thumbnail is tapped. Rows are recycled through a ViewHolder kept as the
 * view tag. The package bean is set as the tag of both child views, which lets the one shared
 * click listener find out which package was tapped. If a thumbnail is not on disk yet, the row
 * asks the application's AIDL manager to download it and shows a placeholder until a later redraw
 * finds the file.
 */
package com.bratarex.library.ui.adapters.emoticon;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.emoticon.EmoticonDetailActivity;

import java.io.File;

public class EmoticonShopListAdapter extends EmoticonShopBaseAdapter {
    public static final String FREE_STR = "0";

    private String mHasDownload = null;

    private String mNeedUpdate = null;

    private String mIsDownloading = null;

    private String mIsPaused = null;

    private String mPriceFree = null;

    private String mPurchased = null;

    public EmoticonShopListAdapter(Context context) {
        super(context);

        mHasDownload = context.getString(R.string.chat_stickerstore_download);
        mNeedUpdate = "";
        mIsDownloading = context.getString(R.string.emoticon_downloading);
        mIsPaused = context.getString(R.string.emoticon_download_pause);
        mPurchased = context.getString(R.string.chat_stickerstore_purchase);
        mPriceFree = context.getString(R.string.general_download);
    }

    @Override
    protected View initItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Views are inflated, and given the click listener, only when no recycled view is offered,
        // so each row view gets the listener once.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.obvalin_item_emoticon_shop_listview,
                    null);
            holder = new ViewHolder();
            holder.emoticonThumb = (ImageView) convertView.findViewById(R.id.item_emoticon_icon);
            holder.emoticonLocalStatus = (TextView) convertView.findViewById(R.id.item_emoticon_status);

            holder.emoticonThumb.setOnClickListener(mEmoticonClick);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Guards against a position past the end of the list, where getItem would return null.
        if (position < getCount()) {
            EmoticonPackageBean bean = getItem(position);

            int currentStatus = bean.getCurrentStatus();

            EmoticonPackageBean localPack = RCSAppContext.getInstance().getEmoticonPackageManager().findMyEmoticonPackageBean(bean.getPackageId());
            if (localPack != null) {
                currentStatus = localPack.getCurrentStatus();
            }

            // The tags are reset on every bind because a recycled view may still carry the bean of
            // the row it showed before.
            holder.emoticonLocalStatus.setTag(bean);
            holder.emoticonThumb.setTag(bean);
            holder.emoticonLocalStatus.setText(bean.getPackageName());

            // Load thumb from temp path, or request its download
            String thumbPath = bean.getThumbPath();
            File thumbFile = new File(thumbPath);
            // A zero-length file counts as missing, so an empty thumbnail file gets the
            // placeholder and a new download request.
            if (thumbFile.exists() && thumbFile.length() > 0) {
                holder.emoticonThumb.setImageDrawable(new BitmapDrawable(BitmapUtils.loadBitmap(thumbPath)));
            } else {

                holder.emoticonThumb.setImageResource(R.drawable.item_emoticon_default_img);
                // A download is requested each time the row is bound while the file is still
                // absent, not just once.
                RCSAppContext.getInstance().getAidlManager()
                        .downloadEmoticon(1, bean.getPackageId(),
                                bean.getThumbId(), bean.getThumbSize(), null);
            }
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView emoticonThumb;

        private TextView emoticonLocalStatus;
    }

    private View.OnClickListener mEmoticonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the bean set during the row's last bind, so the click follows the
            // row's current content.
            EmoticonPackageBean item = (EmoticonPackageBean) v.getTag();
            Intent intent = new Intent(getContext(), EmoticonDetailActivity.class);
            // The detail screen must read the package id under the same "KEY" extra name.
            intent.putExtra("KEY", item.getPackageId());
            getContext().startActivity(intent);
        }

    };

}
