/*
 * Grid adapter listing the built-in chat background themes. The constructor creates one
 * SessionTheme per DefaultThemes.mLocalThemes entry, each marked as an inner resource with
 * theme_id 0, and sizes square cells for a three-column grid. getView shows the thumbnail at the
 * same index from mLocalThemeIcons. It shows the selection mark on the cell whose token matches
 * the selected theme, or on the first cell when no theme is selected.
 */
package com.bratarex.library.ui.activitys.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.api.utils.FinLog;
import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.model.chat.SessionTheme;
import com.bratarex.library.R;
import com.bratarex.library.ui.viewsupport.BubbleImageView;

import java.util.ArrayList;
import java.util.List;

public class SessionThemeAdapter extends BaseAdapter {
    private static final String TAG = SessionThemeAdapter.class.getSimpleName();
    private LayoutInflater mInflater = null;
    private List<SessionTheme> mThemeList = null;
    private SessionTheme mSelectedTheme;
    /**
     * Side length in pixels of each square grid cell.
     */
    private int mItemSize;

    public SessionThemeAdapter(Context context) {
        // The screen width minus 74dp of margins, split over three columns with integer division.
        // For example, a 1080 px wide screen at density 3 gives (1080 - 222) / 3 = 286 px.
        mItemSize = (DipPixUtil.getWindowDiaplay(context).getWidth() - DipPixUtil.dip2px(context, 74.0F)) / 3;// 3列布局
        FinLog.d(TAG, "SessionTheme Item Width:" + mItemSize);
        mInflater = LayoutInflater.from(context);
        mThemeList = new ArrayList<SessionTheme>();
        SessionTheme theme;
        for (int i = 0; i < DefaultThemes.mLocalThemes.length; i++) {
            theme = new SessionTheme();
            theme.theme_id = 0;
            theme.userId = 0;
            theme.isInnerResource = true;
            // The token is only a label built from the index; getView compares it to find the
            // selected cell, and it stays unique because each index differs.
            if (i == 0) {
                theme.name = "R.drawable.theme_default";
                theme.token = "R.drawable.theme_default";
                theme.iconPath = i + "";
                theme.themePath = i + "";
                theme.status = 0;
            } else {
                theme.name = "R.drawable.theme_inner_" + i;
                theme.token = "R.drawable.theme_inner_" + i;
                theme.iconPath = i + "";
                theme.themePath = i + "";
                theme.status = 0;
            }
            mThemeList.add(theme);
        }
    }

    /**
     * 获取选中主题
     */
    public SessionTheme getSelectedTheme() {
        return mSelectedTheme;
    }

    /**
     * 设置选中主题
     * 
     * @param mSelectedTheme
     */
    public void setSelectedTheme(SessionTheme mSelectedTheme) {
        this.mSelectedTheme = mSelectedTheme;
    }

    @Override
    public int getCount() {
        return mThemeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (position < mThemeList.size()) {
            return mThemeList.get(position);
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
            convertView = mInflater.inflate(R.layout.obvalin_grid_item_chatbg_setting, null);
            // The cell is inflated without a parent, so its square size is set here explicitly.
            convertView.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
            mViewHolder = new ViewHolder();
            mViewHolder.downloadBtn = (BubbleImageView) convertView.findViewById(R.id.chatbg_item_download_btn);
            mViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.chatbg_item_download_progress);
            mViewHolder.selectedFlagView = (ImageView) convertView.findViewById(R.id.chatbg_item_selected);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // 获取图标
        mViewHolder.downloadBtn.setImageResource(DefaultThemes.mLocalThemeIcons[position]);
        SessionTheme theme = mThemeList.get(position);
        // 设置选中状态
        if (mSelectedTheme != null) {
            // A theme_id below 1 is treated as built-in and matched by token, e.g. token
            // "R.drawable.theme_inner_2" marks position 2. A selected theme with theme_id 1 or
            // more marks no cell.
            if (mSelectedTheme.theme_id < 1) {
                if (mSelectedTheme.token.equals(theme.token)) {
                    mViewHolder.selectedFlagView.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.selectedFlagView.setVisibility(View.GONE);
                }
            } else {
                mViewHolder.selectedFlagView.setVisibility(View.GONE);
            }
        } else {
            // With no selection, position 0, the default theme, carries the mark.
            if (position == 0) {
                mViewHolder.selectedFlagView.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.selectedFlagView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Shared field, rebound at the start of each getView call, so it only holds the current cell's
     * views during that call.
     */
    ViewHolder mViewHolder;

    class ViewHolder {

        public BubbleImageView downloadBtn;
        public ProgressBar progressBar;
        public ImageView selectedFlagView;
    }
}
