/*
 * Builds the chat emoticon panel: a row of tabs (shop, default smileys, collection, one tab per
 * installed package) above a ViewPager of grid pages, with page-indicator dots. A tab click sets
 * mCurrentEmoticonTab and calls refreshEmoticonPanel. That method has getEmoticonCount load the
 * tab's data into mEmoticonList, works out the page size and page count, and builds one GridView
 * per page. Grid taps go to the EmoticonListener as smiley, GIF or delete events. Broadcasts about
 * installs, thumbnails, downloads and collection changes rebuild the tab row or redraw the visible
 * grid. Right-to-left layouts reverse the page order, so pager positions and logical pages are
 * converted in both directions.
 */
package com.bratarex.library.ui.fragments.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.api.utils.FinLog;
import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.manager.EmoticonPackageManager;
import com.obvalin.teatalk.model.EmoticonModel;
import com.obvalin.teatalk.model.EmoticonPackageBean;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.emoticon.EmoticonMineActivity;
import com.bratarex.library.ui.activitys.emoticon.EmoticonShopActivity;
import com.bratarex.library.ui.fragments.BaseFragment;
import com.bratarex.library.ui.fragments.chat.adapters.EmoticonAdater;
import com.bratarex.library.ui.fragments.chat.adapters.EmoticonPanelAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * createView stores the view references, init builds the first tab row and panel, and onDestroy
 * releases everything through clean.
 */
public class EmoticonFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The default smiley grid is 7 columns by 3 rows. getPageMaxSize reserves one of those 21
     * cells for the delete key, so each smiley page shows 20 smileys.
     */
    private final static int ORDINARY_EMOTICON_GRID_COLUMS = 7;

    private final static int ORDINARY_EMOTICON_GRID_LINE = 3;

    /**
     * GIF, collection and recent grids are 4 columns by 2 rows, which gives 8 cells per page with
     * no delete key.
     */
    private final static int GIF_EMOTICON_GRID_COLUMS = 4;

    private final static int GIF_EMOTICON_GRID_LINE = 2;

    private ViewPager mViewPager;

    /**
     * Set in createView. onReceive returns early while it is still null, because refreshTab
     * inflates every tab view with it.
     */
    private LayoutInflater mInflater;

    private View mNavigatorPanel;

    private View mGifEmotionLayout;

    private ViewGroup mTabView;

    private ViewGroup mNavigatorView;

    private List<EmoticonModel> mRecentEmoticonList;

    /**
     * Current ViewPager position. Under RTL this is the reversed position, so the logical page is
     * mPageCount - mEmoticonCurrentIndex - 1.
     */
    private int mEmoticonCurrentIndex = 0;

    /**
     * Number of grid pages for the current tab, the item count divided by mPageMaxSize and rounded
     * up in refreshEmoticonPanel.
     */
    private int mPageCount = 0;

    /**
     * Emoticons per page, taken from getPageMaxSize. On default pages it is also the grid position
     * of the delete key.
     */
    private int mPageMaxSize = 0;

    /**
     * Adapter of the grid most recently built or redrawn. refreshEmoticonPanel and onReceive
     * overwrite it, and clean releases it.
     */
    private EmoticonAdater emoticonAdapter;

    private EmoticonPanelAdapter mPanelAdapter;

    /**
     * The tab whose content the pager shows. It stays null until refreshTab selects the default
     * tab, and one onReceive status resets it to null so the next refreshTab falls back to the
     * default tab.
     */
    private EmoticonTabModel mCurrentEmoticonTab;

    /**
     * Data for GIF and collection tabs. getEmoticonCount fills it and getGridList slices it per
     * page, so getEmoticonCount must run before getGridList.
     */
    private List<EmoticonBean> mEmoticonList;

    private LinearLayout mDownloadPanel;

    /**
     * Set in init from the layout direction on API 17 and above. On older devices it stays false.
     */
    private boolean isRTL;

    /**
     * When true, refreshTab hides the GIF area and the option button and adds only the default
     * tab.
     */
    private boolean mHideGifEmoticon = false;

    private View mOptionView;

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Package that matches the current GIF tab, looked up in getEmoticonCount.
     */
    private EmoticonPackageBean mCurrentEmoticonPackage;

    /**
     * Packages returned by the package manager in addGifEmoticonTab. One GIF tab is added for each
     * entry.
     */
    private List<EmoticonPackageBean> mEmoticonPackageList;

    /**
     * Kinds of tab. refreshTab creates shop, def, collect and gif tabs. The tab click listener
     * also handles option by opening the installed-emoticon screen.
     */
    public enum EmoticonType {
        recent, def, gif, shop, collect, option,
    }

    /**
     * Receives what the user picks in the grids. It must be set, through the constructor or
     * setEmoticonListener, before any grid item is tapped, because mOnItemClickListener calls it
     * directly.
     */
    public interface EmoticonListener {

        void onSmileyEmoticonClick(int resId, String stringCode);

        /**
         * mOnItemClickListener passes the model's fileSize, fileId and packageToken, in that
         * order.
         */
        void onGifEmoticonClick(int videoLength, String path, String id);

        void onDeleteClick();
    }

    private EmoticonListener mEmoticonListener;

    public EmoticonFragment() {}

    public EmoticonFragment(EmoticonListener listener) {
        mEmoticonListener = listener;
    }

    /**
     * Takes effect only the next time refreshTab runs, so call it before init builds the tabs.
     */
    public void setHdieGifEmoticon(boolean hideGifEmoticon) {
        this.mHideGifEmoticon = hideGifEmoticon;
    }

    /**
     * Handles the option button wired in createView by opening EmoticonMineActivity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_bottom_option) {
            Intent intent = new Intent(getActivity(), EmoticonMineActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Tag attached to each tab view. id stays -1 except on GIF tabs, which carry their package id
     * so refreshTab can reselect the matching tab after a rebuild.
     */
    private class EmoticonTabModel {
        public long id = -1;

        public EmoticonType emoticonType = EmoticonType.def;;

        public EmoticonTabModel(long id, EmoticonType emoticonType) {
            this.id = id;
            this.emoticonType = emoticonType;
        }

        public EmoticonTabModel(EmoticonType emoticonType) {
            this.emoticonType = emoticonType;
        }
    }

    public void setEmoticonListener(EmoticonListener listener) {
        mEmoticonListener = listener;
    }

    /**
     * Registers exactly the five actions that onReceive branches on.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NOTIFY_EMOTICON_INSTALL_UI_COMPLETE");
        filter.addAction("NOTIFY_EMOTICON_INSTALL_UI_CHANGE");
        filter.addAction("NOTIFY_EMOTICON_PANEL_THUMB");
        filter.addAction("NOTIFY_SINGLE_EMOTICON_DOWNLOAD");
        filter.addAction("NOTIFY_EMOTICON_COLLECTTION_UPDATE");
    }

    /**
     * Each action either rebuilds the tab row through refreshTab or redraws the grid at the
     * current pager position.
     */
    @Override
    public void onReceive(String action, int status, Bundle paramBundle) {
        // The views are not created yet, and refreshTab would fail without the inflater.
        if (mInflater==null){
            return;
        }
        if ("NOTIFY_EMOTICON_INSTALL_UI_COMPLETE".equals(action)) {
            FinLog.i(this, "onReceive-> action=NOTIFY_EMOTICON_INSTALL_UI_COMPLETE");
            refreshTab(0, false);
        } else if ("NOTIFY_EMOTICON_INSTALL_UI_CHANGE".equals(action)) {
            long id = paramBundle.getLong("KEY");
            boolean refreshTab = paramBundle.getBoolean("reload");
            // This status clears the current tab so the refreshTab below selects the default tab
            // again. When reload is false the tab row is left untouched.
            if (status == 1048578) {
                mCurrentEmoticonTab = null;
            }
            if (refreshTab) {
                refreshTab(id, false);
            }
        } else if ("NOTIFY_EMOTICON_PANEL_THUMB".equals(action)) {
            long id = paramBundle.getLong("KEY");
            FinLog.i(this, "onReceive->NOTIFY_EMOTICON_PANEL_THUMB");
            // The visible grid is redrawn only when the thumbnail belongs to the package shown.
            // The tab row is rebuilt in every case afterwards, so the package's tab icon is read
            // again from its thumbnail path.
            if (mCurrentEmoticonTab.emoticonType == EmoticonType.gif && id == mCurrentEmoticonTab.id) {
                GridView grid = (GridView) mPanelAdapter.getItem(mEmoticonCurrentIndex);
                if (grid != null) {
                    EmoticonAdater adapter = (EmoticonAdater) grid.getAdapter();
                    emoticonAdapter = adapter;
                    if (emoticonAdapter != null) {
                        emoticonAdapter.notifyDataSetChanged();
                    }
                }
            }
            FinLog.i(this, "onReceive-> action=NOTIFY_EMOTICON_INSTALL_UI_COMPLETE");
            refreshTab(0, false);
        } else if ("NOTIFY_SINGLE_EMOTICON_DOWNLOAD".equals(action)) {
            // Only this status, and only while the collection tab is current, triggers a redraw of
            // the current page's grid.
            if (status == 1048579) {
                if (mCurrentEmoticonTab.emoticonType == EmoticonType.collect) {
                    if (mPanelAdapter != null) {
                        GridView grid = (GridView) mPanelAdapter.getItem(mEmoticonCurrentIndex);
                        if (grid != null) {
                            EmoticonAdater adapter = (EmoticonAdater) grid.getAdapter();
                            emoticonAdapter = adapter;
                            if (emoticonAdapter != null) {
                                emoticonAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } else if ("NOTIFY_EMOTICON_COLLECTTION_UPDATE".equals(action)) {
            // Rebuilds the tabs. refreshTab itself rebuilds the panel only when the collection tab
            // is current or no tab is current.
            refreshTab(0, false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.obvalin_fragment_emoticon;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup rootView, View view, Bundle extras) {
        mInflater = inflater;
        mViewPager = (ViewPager) view.findViewById(R.id.emoticon_viewpager);

        mNavigatorPanel = view.findViewById(R.id.chat_bottom_emoticon_navigator_panel);
        mTabView = (ViewGroup) view.findViewById(R.id.chat_bottom_emoticon_tab_panel);
        mNavigatorView = (ViewGroup) view.findViewById(R.id.chat_bottom_emoticon_navigator);
        mDownloadPanel = (LinearLayout) view.findViewById(R.id.emoticon_download_panel);
        mGifEmotionLayout = view.findViewById(R.id.gif_emotion_layout);
        mHasNavBar = false;
        mOptionView = view.findViewById(R.id.chat_bottom_option);
        mOptionView.setOnClickListener(this);
    }

    @Override
    public void init(Bundle extras) {
        // getLayoutDirection needs API 17, so older devices are treated as left-to-right.
        if (Build.VERSION.SDK_INT >= 17) {
            int layoutDirection = getResources().getConfiguration().getLayoutDirection();
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL)
                isRTL = true;
            else
                isRTL = false;
        }

        // skipCreateView is true because the panel is built once below, after the pager has its
        // listener and adapter.
        refreshTab(0, true);
        mPanelAdapter = new EmoticonPanelAdapter();
        // Sets a 3-pixel gap between pages.
        mViewPager.setPageMargin(3);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setAdapter(mPanelAdapter);
        refreshEmoticonPanel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the tab row from scratch and marks the current tab as selected. The children are
     * ordered shop, default, collection, then one tab per installed package; with GIF emoticons
     * hidden only the default tab remains. The panel is rebuilt here in two cases: when the
     * default tab is chosen because none was current (unless skipCreateView is set), and when the
     * collection tab is current, since its list may have changed.
     */
    public void refreshTab(long id, boolean skipCreateView) {
        mTabView.removeAllViews();
        View tabView = mInflater.inflate(R.layout.obvalin_layout_emoticon_tabwidget_item, null);
        View tab_df = mInflater.inflate(R.layout.obvalin_layout_emoticon_tabwidget_item, null);
        View f_shop = mInflater.inflate(R.layout.obvalin_layout_emoticon_tabwidget_item, null);
        View f_collect = mInflater.inflate(R.layout.obvalin_layout_emoticon_tabwidget_item, null);
        View f_option = mInflater.inflate(R.layout.obvalin_layout_emoticon_tabwidget_item, null);

        if (mHideGifEmoticon) {
            mGifEmotionLayout.setVisibility(View.GONE);
            mOptionView.setVisibility(View.GONE);
        } else {
            mGifEmotionLayout.setVisibility(View.VISIBLE);
            mOptionView.setVisibility(View.VISIBLE);
        }

        // Add Shop
        if (!mHideGifEmoticon) {
            ((ImageView) f_shop.findViewById(R.id.emoticon_tabwidget_item_view))
                    .setImageResource(R.drawable.chat_emotion_add_normal);
            f_shop.setTag(new EmoticonTabModel(EmoticonType.shop));
            f_shop.setOnClickListener(mEmoticonTabClickListener);
            mTabView.addView(f_shop);
        }

        // Add Ordinary
        ((ImageView) tab_df.findViewById(R.id.emoticon_tabwidget_item_view)).setImageResource(R.drawable.emoticon_tabwidget_default_n);
        tab_df.setTag(new EmoticonTabModel(EmoticonType.def));
        tab_df.setOnClickListener(mEmoticonTabClickListener);
        mTabView.addView(tab_df);

        if (!mHideGifEmoticon) {
            // Add Collection
            ((ImageView) f_collect.findViewById(R.id.emoticon_tabwidget_item_view))
                    .setImageResource(R.drawable.chat_emotion_collect_normal);
            f_collect.setTag(new EmoticonTabModel(EmoticonType.collect));
            f_collect.setOnClickListener(mEmoticonTabClickListener);
            mTabView.addView(f_collect);
            // Add GifList
            addGifEmoticonTab(mInflater);
        }

        // This happens on the first call or after a reset: the default tab becomes current.
        if (mCurrentEmoticonTab == null) {
            mCurrentEmoticonTab = (EmoticonTabModel) tab_df.getTag();
            tab_df.setSelected(true);
            if (!skipCreateView)
                refreshEmoticonPanel();
        } else {
            if (mCurrentEmoticonTab.emoticonType == EmoticonType.def) {
                tab_df.setSelected(true);
            } else if (mCurrentEmoticonTab.emoticonType == EmoticonType.recent) {
                tabView.setSelected(true);
            } else if (mCurrentEmoticonTab.emoticonType == EmoticonType.collect) {
                f_collect.setSelected(true);
                refreshEmoticonPanel();
            } else {
                // GIF tabs are matched by package id, starting from the second child. Only GIF
                // tabs carry an id other than -1.
                for (int i = 1; i < mTabView.getChildCount(); i++) {
                    View v = mTabView.getChildAt(i);
                    if (v != null) {
                        EmoticonTabModel tag = (EmoticonTabModel) v.getTag();
                        if (tag != null) {
                            if (tag.id == mCurrentEmoticonTab.id) {
                                v.setSelected(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the pager for mCurrentEmoticonTab, and the steps must run in this order.
     * getEmoticonCount loads mEmoticonList, getPageMaxSize sets the page size, and the page count
     * rounds up. For example, 45 smileys at 20 per page give (45 + 19) / 20 = 3 pages, and 10 GIFs
     * at 8 per page give (10 + 7) / 8 = 2 pages, the second holding 2.
     */
    private void refreshEmoticonPanel() {
        mNavigatorView.removeAllViews();
        int count = getEmoticonCount();
        mViewPager.setVisibility(View.VISIBLE);
        mNavigatorPanel.setVisibility(View.VISIBLE);
        // Any earlier download panel content is cleared and hidden on every rebuild.
        mDownloadPanel.setVisibility(View.GONE);
        mDownloadPanel.removeAllViews();

        List<View> views = new ArrayList<View>();
        mPageMaxSize = getPageMaxSize();
        mPageCount = (count + mPageMaxSize - 1) / mPageMaxSize;

        // A fresh adapter is made for each rebuild and is filled with the new page views below.
        mPanelAdapter = new EmoticonPanelAdapter();
        for (int i = 0; i < mPageCount; i++) {
            // 第一次进来时，这里的adapter是null
            GridView grid = (GridView) mPanelAdapter.getItem(i);
            if (grid == null) {
                grid = (GridView) mInflater.inflate(R.layout.obvalin_layout_emoticon_grid,
                        null);
                grid.setOnItemClickListener(mOnItemClickListener);
            }

            grid.setNumColumns(getGridColums());
            emoticonAdapter = (EmoticonAdater) grid.getAdapter();
            // GIF and collection pages get slices of EmoticonBean, and the flag tells the adapter
            // whether it is showing the collection. Default pages get an int array of drawable
            // ids. Recent pages get no adapter.
            if (mCurrentEmoticonTab.emoticonType == EmoticonType.gif || mCurrentEmoticonTab.emoticonType == EmoticonType.collect) {
                if (emoticonAdapter != null) {
                    emoticonAdapter.setList(getGridList(i), mCurrentEmoticonTab.emoticonType == EmoticonType.collect);
                } else {
                    emoticonAdapter = new EmoticonAdater(getActivity(), getGridList(i), mCurrentEmoticonTab.emoticonType == EmoticonType.collect);
                }
                grid.setAdapter(emoticonAdapter);
            } else {
                if (mCurrentEmoticonTab.emoticonType != EmoticonType.recent) {
                    if (emoticonAdapter != null) {
                        emoticonAdapter.setData(getGridData(i));
                    } else {
                        emoticonAdapter = new EmoticonAdater(getActivity(), getGridData(i));
                    }
                    grid.setAdapter(emoticonAdapter);
                }
            }
            views.add(grid);
            // add navigator view
            if (mPageCount > 1) {
                LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                rllp.leftMargin = DipPixUtil.dip2px(getActivity(), 9);
                rllp.rightMargin = DipPixUtil.dip2px(getActivity(), 9);
                ImageView view = new ImageView(getActivity());
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.emoticon_navi_selected);
                } else {
                    view.setBackgroundResource(R.drawable.emoticon_navi_normal);
                }
                mNavigatorView.setVisibility(View.VISIBLE);
                mNavigatorView.addView(view, rllp);
            }
        }

        if (views.size() > 0) {
            // Under RTL the pages are reversed and the pager starts at the last position, which
            // holds logical page 0. For example, 3 pages give the pager order 2, 1, 0 and a start
            // position of 2.
            if (isRTL) {
                Collections.reverse(views);
            }
            mPanelAdapter.setData(views);
            mViewPager.setAdapter(mPanelAdapter);
            mEmoticonCurrentIndex = isRTL ? mPageCount - 1 : 0;
            mViewPager.setCurrentItem(mEmoticonCurrentIndex);
        } else {
            mPanelAdapter.setData(views);
            mViewPager.setAdapter(mPanelAdapter);
        }

        mPanelAdapter.notifyDataSetChanged();
    }
    /**
     * Adds one tab per installed package. A tab shows the package's panel thumbnail when the path
     * is set and the file exists, and a default download icon otherwise.
     */
    private void addGifEmoticonTab(LayoutInflater inflater) {
        EmoticonPackageManager memanager = RCSAppContext.getInstance()
                .getEmoticonPackageManager();
        if (memanager != null) {
            mEmoticonPackageList = memanager.getMyEmoticonPsckages(true);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // ARGB_4444 uses 2 bytes per pixel instead of 4, which keeps the tab icons smaller in
            // memory.
            opts.inPreferredConfig = Bitmap.Config.ARGB_4444;

            if (mEmoticonPackageList != null) {
                for (EmoticonPackageBean data : mEmoticonPackageList) {
                    View gifTab = inflater.inflate(R.layout.obvalin_layout_emoticon_tabwidget_item, null);
                    if (!TextUtils.isEmpty(data.getPanelThumbPath())) {
                        if (new File(data.getPanelThumbPath()).exists()) {
                            Bitmap icon = BitmapFactory.decodeFile(data.getPanelThumbPath(), opts);
                            gifTab.findViewById(R.id.emoticon_tabwidget_item_view).setBackgroundDrawable(new BitmapDrawable(icon));
                        } else {                            gifTab.findViewById(R.id.emoticon_tabwidget_item_view).setBackgroundResource(R.drawable.emoticon_download_default_n);

                        }

                    } else {
                        gifTab.findViewById(R.id.emoticon_tabwidget_item_view).setBackgroundResource(R.drawable.emoticon_download_default_n);
                    }
                    gifTab.setTag(new EmoticonTabModel(data.getPackageId(), EmoticonType.gif));
                    gifTab.setOnClickListener(mEmoticonTabClickListener);
                    mTabView.addView(gifTab);
                }
            }
        }
    }

    /**
     * Returns the item count for the current tab. For GIF and collection tabs it also refreshes
     * mEmoticonList. Shop and option tabs yield 0.
     */
    private int getEmoticonCount() {
        if (mCurrentEmoticonTab.emoticonType == EmoticonType.def) {
            return getSmileyCount();
        } else if (mCurrentEmoticonTab.emoticonType == EmoticonType.recent) {
            return 0;
        } else if (mCurrentEmoticonTab.emoticonType == EmoticonType.gif) {
            mCurrentEmoticonPackage = RCSAppContext.getInstance()
                    .getEmoticonPackageManager()
                    .findMyEmoticonPackageBean(mCurrentEmoticonTab.id);
            mEmoticonList = RCSAppContext.getInstance().getEmoticonManager()
                    .getEmoticonByPackageId(mCurrentEmoticonTab.id);
            return mEmoticonList != null ? mEmoticonList.size() : 0;
        } else if (mCurrentEmoticonTab.emoticonType == EmoticonType.collect) {
            mEmoticonList = RCSAppContext.getInstance().getEmoticonManager()
                    .getCollectEmoticons();
            // The collection list gets a placeholder with package token add at index 0. An empty
            // collection therefore still yields a count of 1 and one page, and the placeholder
            // always fills the first grid cell.
            EmoticonBean bean = new EmoticonBean();
            bean.setPackageToken("add");
            if (mEmoticonList == null) {
                mEmoticonList = new ArrayList<EmoticonBean>();
            }
            mEmoticonList.add(0, bean);
            return mEmoticonList.size();
        }

        return 0;
    }

    /**
     * Default pages hold 7 * 3 - 1 = 20 smileys, because the last cell is the delete key.
     * GIF-style pages hold 4 * 2 = 8.
     */
    private int getPageMaxSize() {
        if (mCurrentEmoticonTab.emoticonType == EmoticonType.def) {
            return ORDINARY_EMOTICON_GRID_COLUMS * ORDINARY_EMOTICON_GRID_LINE - 1;
        } else if (mCurrentEmoticonTab.emoticonType == EmoticonType.recent
                || mCurrentEmoticonTab.emoticonType == EmoticonType.gif || mCurrentEmoticonTab.emoticonType == EmoticonType.collect) {
            return GIF_EMOTICON_GRID_COLUMS * GIF_EMOTICON_GRID_LINE;
        }
        return 0;
    }

    private int getGridColums() {
        if (mCurrentEmoticonTab.emoticonType == EmoticonType.def) {
            return ORDINARY_EMOTICON_GRID_COLUMS;
        }
        return GIF_EMOTICON_GRID_COLUMS;
    }

    /**
     * Copies the slice of mEmoticonList for page index and stops at the end of the list. For
     * example, 10 items at 8 per page with index 1 give items 8 and 9.
     */
    private List<EmoticonBean> getGridList(int index) {
        int startIndex = mPageMaxSize * index;
        List<EmoticonBean> data = new ArrayList<EmoticonBean>();
        for (int i = 0; i < mPageMaxSize; i++) {
            int tragetIndex = startIndex + i;
            if (tragetIndex >= mEmoticonList.size()) {
                break;
            }
            data.add(mEmoticonList.get(tragetIndex));
        }
        return data;
    }

    /**
     * Builds mPageMaxSize + 1 drawable ids. Cells past the last smiley get a transparent image,
     * and the final cell gets the delete icon. For example, page 2 of 45 smileys holds smileys 40
     * to 44, then 15 transparent cells, then delete at position 20.
     */
    private int[] getGridData(int index) {
        int startIndex = mPageMaxSize * index;
        int[] data = new int[mPageMaxSize + 1];
        for (int i = 0; i < data.length; i++) {
            int tragetIndex = startIndex + i;
            if (tragetIndex >= getSmileyCount())
                data[i] = R.drawable.transparent;
            else
                data[i] = getSmileyResId(tragetIndex);
        }
        data[data.length - 1] = R.drawable.smiley_del;
        return data;
    }

    /**
     * Slices mRecentEmoticonList per page in the same way as getGridList.
     */
    private List<EmoticonModel> getRecentEmojGridList(int index) {
        int startIndex = mPageMaxSize * index;
        List<EmoticonModel> data = new ArrayList<EmoticonModel>();
        for (int i = 0; i < mPageMaxSize; i++) {
            int tragetIndex = startIndex + i;
            if (tragetIndex >= mRecentEmoticonList.size()) {
                break;
            }
            data.add(mRecentEmoticonList.get(tragetIndex));
        }
        return data;
    }

    /**
     * Keeps the indicator dots in step with the pager. The dots are in logical order, so under RTL
     * position p lights dot mPageCount - p - 1. With 3 pages, position 2 lights dot 0.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mEmoticonCurrentIndex = position;
            for (int i = 0; i < mNavigatorView.getChildCount(); i++) {
                ImageView iv = (ImageView) mNavigatorView.getChildAt(i);
                if (i == (isRTL ? mPageCount - mEmoticonCurrentIndex - 1 : mEmoticonCurrentIndex)) {
                    iv.setBackgroundResource(R.drawable.emoticon_navi_selected);
                } else {
                    iv.setBackgroundResource(R.drawable.emoticon_navi_normal);
                }

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * A shop click opens the emoticon market and leaves the current tab unchanged. Any other tab
     * becomes current, is the only one marked selected, and rebuilds the panel.
     */
    private View.OnClickListener mEmoticonTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EmoticonTabModel model = (EmoticonTabModel) v.getTag();
            if (model.emoticonType == EmoticonType.shop) {
                // 启动表情市场
                Intent intent = new Intent(getActivity(), EmoticonShopActivity.class);
                getActivity().startActivity(intent);
                return;
            } else if (model.emoticonType == EmoticonType.option) {
                // 启动表情安装管理界面
                Intent intent = new Intent(getActivity(), EmoticonMineActivity.class);
                getActivity().startActivity(intent);
                return;
            }

            mCurrentEmoticonTab = model;
            int childCount = mTabView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = mTabView.getChildAt(i);
                if (v.equals(child)) {
                    child.setSelected(true);
                } else {
                    child.setSelected(false);
                }
            }

            refreshEmoticonPanel();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The tapped cell's tag is read as an EmoticonModel. GIF models go straight to the
            // listener, whatever tab is current.
            EmoticonModel model = (EmoticonModel) view.getTag();
            if (model.isGifEmoticon) {
                mEmoticonListener.onGifEmoticonClick(model.fileSize,
                        model.fileId, model.packageToken);
                return;
            }

            if (mCurrentEmoticonTab.emoticonType == EmoticonType.def) {
                // On a default page, cell 20 is the delete key that getGridData places last.
                if (position == mPageMaxSize) { // send delete
                    mEmoticonListener.onDeleteClick();
                } else {
                    // Converts the tapped cell to a global smiley index through its logical page.
                    // For example, left-to-right on page 1, cell 3 gives 20 * 1 + 3 = 23. Under
                    // RTL with 3 pages, pager position 2 is logical page 0, so cell 3 gives 3.
                    int index = (isRTL ? (mPageMaxSize * (mPageCount - mEmoticonCurrentIndex - 1)) :
                            (mPageMaxSize * mEmoticonCurrentIndex))
                            + position;
                    String stringCode = getSmileyCode(index);
                    mEmoticonListener.onSmileyEmoticonClick(model.resourceId,
                            stringCode);
                }
            } else if (mCurrentEmoticonTab.emoticonType == EmoticonType.recent) {

            }
        }
    };

    /**
     * Smiley lookups go to IMControl only for the default tab. Every other tab gets 0 here, and
     * the lookups below give 0 or an empty code.
     */
    private int getSmileyCount() {
        if (mCurrentEmoticonTab.emoticonType == EmoticonType.def)
            return IMControl.inst().getSmileyCount();
        return 0;
    }

    private int getSmileyResId(int index) {
        if (mCurrentEmoticonTab.emoticonType == EmoticonType.def)
            return IMControl.inst().getSmileyResId(index);
        return 0;
    }

    private String getSmileyCode(int index) {
        if (mCurrentEmoticonTab.emoticonType == EmoticonType.def)
            return IMControl.inst().getSmileyCode(index);
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clean();
    }

    /**
     * Detaches the pager and drops the adapter and view references. refreshTab and
     * refreshEmoticonPanel rely on the fields cleared here.
     */
    public void clean() {

        if (mViewPager != null) {
            mViewPager.setAdapter(null);
            mViewPager.setOnPageChangeListener(null);
            mViewPager = null;
        }

        if (emoticonAdapter != null) {

            emoticonAdapter.clear();
            emoticonAdapter.setData(null);
            emoticonAdapter = null;
        }

        if (mPanelAdapter != null) {
            mPanelAdapter.clear();
            mPanelAdapter.setData(null);
            mPanelAdapter = null;
        }

        if (mTabView != null) {
            mTabView.removeAllViews();
            mTabView = null;
        }

        if (mNavigatorView != null) {
            mNavigatorView.removeAllViews();
            mNavigatorView = null;
        }

        if (mDownloadPanel != null) {
            mDownloadPanel.removeAllViews();
            mDownloadPanel = null;
        }
    }

    @Override
    public void initTitle(NavBarLayout layout) {

    }
}
