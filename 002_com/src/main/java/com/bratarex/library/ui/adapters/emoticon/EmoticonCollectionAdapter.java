/*
 * A grid adapter for collected emoticons that adds an edit mode with multi-selection. It holds its
 * own copy of the beans, sizes each square cell from the parent width and column count, and loads
 * each icon through the emoticon manager with a default image. Outside edit mode a cell click is
 * reported as itemClicked. In edit mode a click toggles the cell's checkbox, whose listener keeps
 * mSelectedList in step and reports itemSelected. Leaving edit mode drops the selection.
 */
package com.bratarex.library.ui.adapters.emoticon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.bratarex.library.R;

import java.util.ArrayList;
import java.util.List;

public class EmoticonCollectionAdapter extends BaseAdapter {

    public interface OnActionListener {
        void editModeChanged(boolean editMode);

        void itemClicked(EmoticonBean emoticonBean);

        void itemSelected(EmoticonBean emoticonBean, boolean selected);
    }

    /**
     * A separate list filled by addAll, so removeList changes only this copy and not the list
     * passed to the constructor.
     */
    private List<EmoticonBean> mList = new ArrayList<>();
    private List<EmoticonBean> mSelectedList = new ArrayList<>();
    /**
     * Divides the parent width in getView, so a value of 0 there throws ArithmeticException.
     */
    private int mColumn = 4;
    private boolean mIsEditMode = false;
    private OnActionListener mListener;

    public EmoticonCollectionAdapter(List<EmoticonBean> list, int column, OnActionListener listener) {
        if (list != null) {
            mList.addAll(list);
        }
        this.mColumn = column;
        this.mListener = listener;
    }

    /**
     * Leaving edit mode clears the selection before the redraw, so the checkboxes come back
     * unchecked and hidden; the listener is told after the redraw is requested.
     */
    public void setEditMode(boolean isEdit) {
        mIsEditMode = isEdit;
        if (!isEdit) {
            mSelectedList.clear();
        }
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.editModeChanged(mIsEditMode);
        }
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Returns the live list, so changes made by the caller also change which cells show as
     * checked.
     */
    public List<EmoticonBean> getSelectedList() {
        return mSelectedList;
    }

    /**
     * Beans are matched by equals, and they are removed from the selection too so it does not keep
     * beans that are no longer shown.
     */
    public void removeList(List<EmoticonBean> list) {
        if (list != null) {
            mList.removeAll(list);
            mSelectedList.removeAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public EmoticonBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View contentView = convertView;
        if (contentView == null) {
            holder = new Holder();
            contentView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.obvalin_grid_item_emoticon_collect, parent, false);
            holder.icon = (ImageView) contentView.findViewById(R.id.icon);
            holder.rightLine = contentView.findViewById(R.id.rightLine);
            holder.bottomLine = contentView.findViewById(R.id.bottomLine);
            holder.selector = (CheckBox) contentView.findViewById(R.id.selector);
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) contentView.getLayoutParams();
            // Width and height are one pixel under an equal share of the parent: a 400px wide grid
            // with 4 columns gives 400 / 4 - 1 = 99px cells.
            lp.width = parent.getWidth() / mColumn - 1;
            lp.height = parent.getWidth() / mColumn - 1;
            contentView.setLayoutParams(lp);
            contentView.setTag(holder);
        } else {
            holder = (Holder) contentView.getTag();
            // Recycled cells are resized as well, since the parent width may have changed since
            // they were created.
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) contentView.getLayoutParams();
            lp.width = parent.getWidth() / mColumn - 1;
            lp.height = parent.getWidth() / mColumn - 1;
            contentView.setLayoutParams(lp);
        }

        // Hides the right divider on the last cell of each row; with 4 columns that is positions
        // 3, 7, 11 and so on, where position + 1 is a multiple of 4.
        if ((position + 1) % mColumn == 0) {
            holder.rightLine.setVisibility(View.INVISIBLE);
        } else {
            holder.rightLine.setVisibility(View.VISIBLE);
        }

        final EmoticonBean emoticonBean = getItem(position);
        holder.icon.setImageDrawable(RCSAppContext.getInstance().getEmoticonManager().getCollectEmoticonDrawable(parent.getContext(),
                emoticonBean.getFileId(), R.drawable.emoticon_panel_thumb_default));
        if (mIsEditMode) {
            holder.selector.setVisibility(View.VISIBLE);
        } else {
            holder.selector.setVisibility(View.INVISIBLE);
        }
        final Holder finalHolder = holder;
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsEditMode) {
                    // Clicking the cell toggles the checkbox, which runs the checked-change
                    // listener set below.
                    finalHolder.selector.performClick();
                } else {
                    if (mListener != null) {
                        mListener.itemClicked(emoticonBean);
                    }
                }
            }
        });
        // The old listener is detached before the checked state is restored. Otherwise setChecked
        // on a recycled cell would fire the listener bound to the bean it showed before and add or
        // remove that bean.
        holder.selector.setOnCheckedChangeListener(null);
        holder.selector.setChecked(mSelectedList.contains(emoticonBean));
        holder.selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSelectedList.add(emoticonBean);
                } else {
                    mSelectedList.remove(emoticonBean);
                }

                if (mListener != null) {
                    mListener.itemSelected(emoticonBean, isChecked);
                }
            }
        });

        return contentView;
    }

    static class Holder {
        public ImageView icon;
        public View rightLine;
        public View bottomLine;
        public CheckBox selector;
    }

}
