package com.bratarex.library.ui.activitys.group;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.api.utils.bitmap.BitmapUtils;
import com.bratarex.library.utils.ActivityJumper;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures sent in one conversation, as a grid of thumbnails (newest first as stored). A tap
 * opens the picture viewer at that picture.
 */
public class ChatPictureHistoryFragment extends Fragment {

    /** One thumbnail: the message it belongs to and its index inside a multi-picture message. */
    private static class Item {
        String messageId;
        int index;
        String thumbPath;
    }

    private String mSessionId;
    private final List<Item> mItems = new ArrayList<Item>();
    private GridView mGrid;
    private BaseAdapter mAdapter;

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
        load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGrid = new GridView(getActivity());
        mGrid.setNumColumns(4);
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        mGrid.setHorizontalSpacing(gap);
        mGrid.setVerticalSpacing(gap);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Item getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                int size = (parent.getWidth() > 0 ? parent.getWidth() : 400) / 4;
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap thumb = BitmapUtils.getBitmapForView(getItem(position).thumbPath);
                image.setImageBitmap(thumb);
                return image;
            }
        };
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener((parent, view, position, id) -> {
            Item item = mItems.get(position);
            ActivityJumper.intoBrowseImageActivity(getActivity(), mSessionId, item.messageId, item.index);
        });
        load();
        return mGrid;
    }

    private void load() {
        mItems.clear();
        if (mSessionId != null && RCSAppContext.getInstance() != null) {
            List<MessageBase> messages = RCSAppContext.getInstance().getMessageManager().getImageMessage(mSessionId);
            if (messages != null) {
                for (MessageBase m : messages) {
                    if (m instanceof MessageImages) {
                        List<ClientImageInfo> infos = ((MessageImages) m).getImgInfos();
                        for (int i = 0; infos != null && i < infos.size(); i++) {
                            add(m.getMessageId(), i, infos.get(i).getThumbPath());
                        }
                    } else if (m instanceof MessageMultiple) {
                        add(m.getMessageId(), -1, ((MessageMultiple) m).getThumbPath());
                    }
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mGrid != null) {
            mGrid.setVisibility(mItems.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private void add(String messageId, int index, String thumbPath) {
        Item item = new Item();
        item.messageId = messageId;
        item.index = index;
        item.thumbPath = thumbPath;
        mItems.add(item);
    }
}
