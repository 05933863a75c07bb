/*
 * Shows a paged grid of chat attachment actions and forwards a tap on one to an
 * AttachmentListener. The listener constructor builds a table of all eight items keyed by type
 * code. setItems then picks which items appear and in what order, and must run before createView,
 * because createView sizes the panel and builds every page from that choice. makeView splits the
 * chosen items into pages of eight, each a GridView with its own MyAdapter, and adds one indicator
 * dot per page when there is more than one page. The ViewPager serves those prebuilt pages, the
 * page listener moves the selected dot, and onItemClick switches on the item id, which is the
 * item's type.
 */
package com.bratarex.library.ui.fragments.chat;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.BaseFragment;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatTakingPhotoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final int PER_ROW_ITEM_COUNT = 4;
    private static final int PAGE_ROWS = 2;
    /**
     * Page size used by makeView; its value equals four columns times two rows.
     */
    private static final int PER_PAGE_ITEM_COUNT = 8;// 分页每页显示个数
    /**
     * Item type codes: each is the key in mAllItems, the Item.type and the grid item id that
     * onItemClick switches on.
     */
    public static final int ITEM_PIC = 0;
    public static final int ITEM_CAMERA = 1;
    public static final int ITEM_VIDEO_CALL = 2;
    public static final int ITEM_AUDIO_CALL = 3;
    public static final int ITEM_SLIGHT = 4;
    public static final int ITEM_FILE = 5;
    public static final int ITEM_POS = 6;
    public static final int ITEM_BURN = 7;
    public GridView mTakingPhotoGview;
    private ViewPager mViewPager;// 附件主页面
    private LinearLayout mIndicatorView;// 标签栏
    LayoutInflater mLayoutInflater;
    /**
     * Every known item keyed by type; with the no-argument constructor this stays empty, so
     * setItems then adds nothing.
     */
    private Map<Integer, Item> mAllItems = new HashMap<>();
    /**
     * The chosen items in display order, read by createView and makeView.
     */
    private List<Item> mItemList = new ArrayList<>();
    /**
     * One inflated page per ViewPager position, filled by makeView and indexed by page number.
     */
    private List<View> mViewList = new ArrayList<>();
    private AttachmentListener mAttachmentListener;

    public ChatTakingPhotoFragment() {

    }

    /**
     * Fills the item table before the listener is stored; the strings come from the application
     * context, so no attached activity is needed yet.
     */
    public ChatTakingPhotoFragment(AttachmentListener listener) {
        initAllItems();
        this.mAttachmentListener = listener;
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.obvalin_fragment_photo;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View rootView, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mIndicatorView = (LinearLayout) rootView.findViewById(R.id.indicatorView);
        // 动态调整面板高度
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // Height is 100dp for up to four items and 200dp above that, e.g. five items give count 2
        // and 200dp; more than eight items still give 200dp because the rest go to further pages.
        int count = mItemList.size() > 4 ? 2 : 1;
        params.height = DipPixUtil.dip2px(getContext(), count * 100);
        rootView.setLayoutParams(params);

        // 构造子页面
        makeView();

        // 创建附件主页面ViewPager

        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The adapter only adds and removes the views makeView already built, so makeView must run
        // first; isViewFromObject can compare by identity because instantiateItem returns the view
        // itself.
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public void destroyItem(ViewGroup parentContainer, int position, Object object) {
                parentContainer.removeView(mViewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup parentContainer, int position) {
                parentContainer.addView(mViewList.get(position));
                return mViewList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    private void initAllItems() {
        Context app = RCSAppContext.getInstance().getContext();
        mAllItems.put(ITEM_PIC, new Item(app.getString(R.string.chat_gallery), R.drawable.obvalin_bg_chat_picture, ITEM_PIC));
        mAllItems.put(ITEM_CAMERA, new Item(app.getString(R.string.chat_camera), R.drawable.obvalin_bg_chat_camera, ITEM_CAMERA));
        mAllItems.put(ITEM_VIDEO_CALL, new Item(app.getString(R.string.chat_video_call), R.drawable.obvalin_bg_chat_video, ITEM_VIDEO_CALL));
        mAllItems.put(ITEM_AUDIO_CALL, new Item(app.getString(R.string.chat_voice_call), R.drawable.obvalin_bg_chat_voice, ITEM_AUDIO_CALL));
        mAllItems.put(ITEM_SLIGHT, new Item(app.getString(R.string.chat_slight), R.drawable.obvalin_bg_chat_sight, ITEM_SLIGHT));
        mAllItems.put(ITEM_FILE, new Item(app.getString(R.string.chat_file), R.drawable.obvalin_bg_chat_file, ITEM_FILE));
        mAllItems.put(ITEM_POS, new Item(app.getString(R.string.chat_position), R.drawable.obvalin_bg_chat_position, ITEM_POS));
        mAllItems.put(ITEM_BURN, new Item(app.getString(R.string.chat_burn), R.drawable.obvalin_bg_chat_burn, ITEM_BURN));
    }

    /**
     * Appends the known items in the given order and skips unknown codes; repeated calls keep
     * appending, so a code given twice lands in mItemList twice.
     */
    public void setItems(List<Integer> itemList) {
        if (itemList != null) {
            for (Integer i : itemList) {
                Item item = mAllItems.get(i);
                if (item != null) {
                    mItemList.add(item);
                }
            }
        }
    }

    /**
     * 构造所有子页面View及页指示
     */
    private void makeView() {
        // construct view
        for (int j = 0; j < ((mItemList.size() - 1) / PER_PAGE_ITEM_COUNT + 1); j++) {

            // Pages are (size - 1) / 8 + 1, e.g. 9 items give 2 pages holding 8 and 1; an empty
            // list still gives one empty page, since -1 / 8 truncates to 0.
            View convertView = mLayoutInflater.inflate(R.layout.obvalin_im_panel_pager, null);

            GridView gridView = (GridView) convertView.findViewById(R.id.photo_gridview);
            MyAdapter adapter = new MyAdapter();
            // Fills this page with indices j*8 through j*8+7, stopping early on the last page.
            for (int i = j * PER_PAGE_ITEM_COUNT; i < PER_PAGE_ITEM_COUNT * (j + 1); i++) {
                if (i >= mItemList.size()) {
                    break;
                }
                adapter.addItem(mItemList.get(i));
            }
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
            // Columns come from the total item count capped at four, not from this page's count,
            // so a one-item last page still uses four columns.
            gridView.setNumColumns(mItemList.size() >= PER_ROW_ITEM_COUNT ? PER_ROW_ITEM_COUNT : mItemList.size());

            mViewList.add(convertView);
            // 添加页指示
            if (mItemList.size() <= PER_PAGE_ITEM_COUNT) {
                // A single page needs no dots, so the indicator is hidden and stays childless.
                mIndicatorView.setVisibility(View.GONE);
            } else {
                // Each page adds one dot in page order with the first selected, so dot index
                // equals page index for onPageSelected.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DipPixUtil.dip2px(this.getActivity(), 9.0F);
                params.rightMargin = DipPixUtil.dip2px(this.getActivity(), 9.0F);
                ImageView iv = new ImageView(this.getActivity());
                if (j == 0) {
                    iv.setBackgroundResource(R.drawable.emoticon_navi_selected);
                } else {
                    iv.setBackgroundResource(R.drawable.emoticon_navi_normal);
                }

                mIndicatorView.setVisibility(View.VISIBLE);
                mIndicatorView.addView(iv, params);
            }
        }

    }

    /**
     * grid数据源适配器
     *
     */
    private class MyAdapter extends BaseAdapter {
        private List<Item> items = new ArrayList<Item>();

        public void setItems(List<Item> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
        }

        /**
         * Ignores an item whose type is already present, so a page never shows the same type twice
         * even if mItemList holds duplicates.
         */
        public void addItem(Item item) {
            for (Item entry : items) {
                if (entry.type == item.type) {
                    return;
                }
            }
            items.add(item);
        }

        /**
         * Removes only the first match and breaks at once, so the loop does not continue over the
         * list it just changed.
         */
        public void removeItem(int type) {
            for (Item entry : items) {
                if (entry.type == type) {
                    items.remove(entry);
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the item type, letting onItemClick choose the action whatever page or
            // position the item sits at.
            return items.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call and ignores convertView, so each cell gets its
            // icon and title set fresh.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.obvalin_grid_item_attachment, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.grid_item_attachment_icon);
            TextView textView = (TextView) view.findViewById(R.id.grid_item_attachment_name);
            Item info = getItem(position);
            imageView.setImageResource(info.icon);
            textView.setText(info.title);
            return view;
        }

    }

    /**
     * 页切换监听
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        /**
         * 页面选中状态监听，设置标签栏选中状态
         *
         */
        @Override
        public void onPageSelected(int currentPage) {

            // Relies on makeView having added the dots in page order; with one page there are no
            // children and nothing changes.
            for (int i = 0; i < mIndicatorView.getChildCount(); i++) {
                ImageView iv = (ImageView) mIndicatorView.getChildAt(i);
                if (i == currentPage) {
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
     * Holds the title text, icon drawable resource and type code of one grid entry.
     */
    class Item {
        public Item(String title, int icon, int type) {
            this.title = title;
            this.icon = icon;
            this.type = type;
        }

        public String title;
        public int icon;
        public int type;
    }

    @Override
    public void initTitle(NavBarLayout navBar) {
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    @Override
    protected void onReceive(String action, int resultCode, Bundle bundle) {
    }

    /**
     * 附件监听器接口
     */
    public interface AttachmentListener {
        void onBurnClick();

        void onSmsBaseClick();

        void onFreeSmsClick();

        void onCameraClick();

        void onFileClick();

        void onVisitingCardClick();

        void onVideoClick();

        void onVoiceCallClick();

        void onVideoCallClick();

        void onGraffityClick();

        void onPhotoClick();

        void onPositionClick();

        void onVoipCallClick();

        void onFunnyShootClick();

        void onPanelOpened();

        void onPanelClosed();
    }

    /**
     * Replaces the listener given to the constructor; onItemClick reads it on every tap.
     */
    public void setAttachmentListener(AttachmentListener listener) {
        this.mAttachmentListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every case calls mAttachmentListener without a null check, so a listener is required
        // before any tap; unknown ids fall to default and do nothing.
        switch ((int) id) {
            case ITEM_PIC:
                mAttachmentListener.onPhotoClick();
                break;
            case ITEM_CAMERA:
                mAttachmentListener.onCameraClick();
                break;
            case ITEM_VIDEO_CALL:
                // The two call items need the activity for the network check: when detached they
                // do nothing, and without network they show a toast instead of calling the
                // listener.
                if (getActivity() == null) {
                    break;
                }
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.refreshNet, Toast.LENGTH_SHORT).show();
                } else {
                    mAttachmentListener.onVideoCallClick();
                }
                break;
            case ITEM_AUDIO_CALL:
                if (getActivity() == null) {
                    break;
                }
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.refreshNet, Toast.LENGTH_SHORT).show();
                } else {
                    mAttachmentListener.onVoiceCallClick();
                }
                break;
            case ITEM_FILE:
                mAttachmentListener.onFileClick();
                break;
            // The short video item is reported through onVideoClick.
            case ITEM_SLIGHT:
                mAttachmentListener.onVideoClick();
                break;
            case ITEM_POS:
                mAttachmentListener.onPositionClick();
                break;
            case ITEM_BURN:
                mAttachmentListener.onBurnClick();
                break;
            default:
                break;
        }
    }
}
