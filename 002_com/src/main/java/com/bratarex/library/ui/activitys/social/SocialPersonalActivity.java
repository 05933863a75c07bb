/*
 * Shows a social feed for one contact, the user's own card by default, as a list with a cover
 * header, one row per calendar day of topics, and an optional loading row at the end. A load goes
 * through several steps: a server refresh, then a local LoadTopics, then a background thread that
 * sorts and groups topics by day, then a main-thread swap of mTopics, mTmTopics and mTmKeys
 * followed by an adapter notify. When the list stops scrolling exactly at its bottom, the same
 * chain runs again with the current topics so more can be fetched. Row views come from a
 * ListViewCache that builds PersonalTag views by reflection, and the activity acts as their
 * PersonalTagDelegate. It also runs the cover change flow (camera or album, then crop, then
 * upload), starts posting new picture, video or text topics, and reacts to SDK broadcasts.
 */
package com.bratarex.library.ui.activitys.social;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.SDKReceiver;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.MessageListActivity;
import com.bratarex.library.ui.activitys.contact.OthersDataActivity;
import com.bratarex.library.ui.activitys.social.personal.tags.AddTag;
import com.bratarex.library.ui.activitys.social.personal.tags.ImgTxtTag;
import com.bratarex.library.ui.activitys.social.personal.tags.ImgsTag;
import com.bratarex.library.ui.activitys.social.personal.tags.ItemTag;
import com.bratarex.library.ui.activitys.social.personal.tags.PersonalTag;
import com.bratarex.library.ui.activitys.social.personal.tags.PersonalTagDelegate;
import com.bratarex.library.ui.activitys.social.personal.tags.TextTag;
import com.bratarex.library.ui.activitys.social.personal.tags.VideoTag;
import com.bratarex.library.ui.activitys.socialtopicdetails.SocialTopicInfoDetailsActivity;
import com.bratarex.library.ui.activitys.socialtopicdetails.SocialTopicinfoPhotoActivity;
import com.bratarex.library.ui.camera.activity.CameraActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.photopicker.PhotoPickerActivity;
import com.bratarex.library.utils.CakeFileProvider;
import com.bratarex.library.utils.CakeImageLoader;
import com.bratarex.library.utils.PortraitUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SocialPersonalActivity extends SocialBaseActivity implements View.OnClickListener, PersonalTagDelegate {

    private static final int COVER_IMG_SIZE_W = 320;
    private static final int COVER_IMG_SIZE_H = 210;

    private static final int REQUEST_CODE_CHANGE_COVER = 2;
    private static final int REQUEST_CODE_SELECT_COVER_PATH = 3;
    private static final int REQUEST_CODE_GETIMG_FROM_ALBUM = 4;
    private static final int REQUEST_CODE_CROP_IMG = 5;
    private static final int REQUEST_CODE_GETIMG_FROM_CAMERA = 6;
    private static final int REQUEST_CODE_TOPIC_IMG_REQUEST = 7;
    private static final int REQUEST_CODE_TOPIC_IMG_CAPTURE = 8;
    private static final int REQUEST_CODE_TOPIC_VIDEO_CAPTURE = 9;

    /**
     * Adapter row kinds: position 0 is the header, the last position is the tail only while
     * mIsLoading is set, and every other position is a day row. VIEW_TYPE_COUNT must stay equal to
     * the number of kinds.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_TAIL = 1;
    private static final int VIEW_TYPE_ITEMS = 2;
    private static final int VIEW_TYPE_COUNT = 3;

    private View mHeaderCover;
    private TextView mPersonName;
    private ImageView mPersonPortrait;
    private ImageView mCoverImg;

    private View mLoading;

    /**
     * Topic ids whose content is expanded. Only true entries are stored, so an absent id means
     * closed.
     */
    private HashMap<Long, Boolean> mIsOpen = new HashMap<Long, Boolean>();
    /**
     * Video download state keyed by the video file path: -1 after a failure, otherwise a
     * percentage from 0 to 100. Topics that share a file path share one entry.
     */
    private HashMap<String, Integer> mFileState = new HashMap<String, Integer>();

    /**
     * Day token (see dateToToken) mapped to that day's topics, newest first. In personal mode
     * today's list can also start with a placeholder whose topicId is -1.
     */
    private HashMap<Long, ArrayList<SocialTopicInfo>> mTmTopics = new HashMap<Long, ArrayList<SocialTopicInfo>>();
    private ArrayList<SocialTopicInfo> mTopics = new ArrayList<SocialTopicInfo>();
    /**
     * Day tokens sorted newest first. Entry i feeds adapter position i + 1, so this list and
     * mTmTopics must always be changed together.
     */
    private ArrayList<Long> mTmKeys = new ArrayList<Long>();
    private ListView mListView;
    private ListViewCache mLVCache;
    private BaseAdapter mAdapter;

    private Handler mHandler = new Handler();

    /**
     * True while the loading tail row is shown. It makes the adapter count one larger and blocks
     * new scroll-triggered loads until bgUpdateListView clears it.
     */
    private boolean mIsLoading = false;
    /**
     * Set after a load-more that returned no more topics than were already held. It stops
     * scroll-triggered loading until a fresh, non-more load resets it.
     */
    private boolean mNoMore = false;
    private boolean mIsCoverLoaded = false;
    private SoftReference<Bitmap> mBmpCover;

    /**
     * Source image for cropping, or the camera output target. It is kept in a field because it is
     * only read later, in onActivityResult, after another activity returns.
     */
    private Uri mImageUri;
    /**
     * File that the crop activity writes to and that onCoverImgUpload sends.
     */
    private Uri mImageOutUri;
    private View footview;
    private boolean isAddFootView = false;
    private TextView tv_no_data;


    public static void show(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SocialPersonalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the cache must exist before initCtrls, because initListView hands it
        // the ListView. The header views must also exist before showPersonalDetails fills them.
        // The cover is first shown from its local path, and checkLoadCover asks the server for it
        // only after the first topic load.
        super.onCreate(savedInstanceState);

        initParams();
        initCache();

        initCtrls();

        regListener();

        showPersonalDetails();

        refreshTopicList(false);
        showPersonalCover();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unRegListener();

        if (mBmpCover != null) {
            if (mBmpCover.get() != null) {
                mBmpCover.get().recycle();
                mBmpCover = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLVCache != null) {
            // Cached tag views are dropped on both pause and resume, so views built earlier are
            // not kept while the activity is in the background.
            mLVCache.clearCache();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLVCache != null) {
            mLVCache.clearCache();
        }
    }

    protected void initParams() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_social_personal;
    }

    @Override
    protected void initTitle(NavBarLayout titleBar) {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(R.string.my_status);
        titleBar.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // The single overflow menu item opens the message list. showPersonalDetails later
                // shows or hides it depending on isPersonal.
                menu.addItem(R.id.menu_one, R.drawable.obvalin_more_btn, 0, true, 0);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == R.id.menu_one) {
                    showMessages();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {

    }

    private void initCtrls() {
        initHeader();

        initListView();
        listenListView();
    }


    private void initCache() {
        // Cache misses are served by buildViewByTagClsImpl. The Trace line logs each view that has
        // to be built fresh.
        mLVCache = new ListViewCache() {
            @Override
            protected View buildViewByTagCls(Class cls) {
                Trace.T("new " + cls.getSimpleName());
                return buildViewByTagClsImpl(cls);
            }
        };

    }

    private View buildViewByTagClsImpl(Class cls) {
        // Creates the tag through its no-argument constructor, inflates the tag's own layout, and
        // binds the tag to the view. The tag is stored with setTag so that code reusing the view
        // can get it back. Any exception, such as a class that is not a PersonalTag or has no
        // usable constructor, is printed and null is returned.
        try {
            PersonalTag basetag = (PersonalTag) cls.newInstance();
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(basetag.getLayout(), null);
            basetag.setDelegate(this);
            basetag.initView(view);
            view.setTag(basetag);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private void initHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header is inflated once and always returned for adapter position 0. mLoading is
        // likewise a single view reused as the tail row.
        mHeaderCover = inflater.inflate(R.layout.obvalin_header_cover_social_main, null);
        mPersonName = (TextView) mHeaderCover.findViewById(R.id.txt_name);
        mPersonPortrait = (ImageView) mHeaderCover.findViewById(R.id.img_portrait);
        mCoverImg = (ImageView) mHeaderCover.findViewById(R.id.img_cover);
        mLoading = LayoutInflater.from(this).inflate(R.layout.obvalin_listitem_social_topics_get_more, null);
        mPersonName.setOnClickListener(this);
        mCoverImg.setOnClickListener(this);
        mPersonPortrait.setOnClickListener(this);
    }

    private void regListener() {
        mReceiver.regReceiver();
    }


    private void unRegListener() {
        mReceiver.unregReceiver();
    }

    /**
     * Listens for three SDK actions. A cover change reloads the cover only for one specific type
     * value. A single-topic change removes the topic locally. A general content change runs a full
     * non-more refresh.
     */
    private SDKReceiver mReceiver = new SDKReceiver() {

        @Override
        public void onAddAction(IntentFilter filter) {
            filter.addAction("NOTIFY_SOCIAL_SET_COVER");
            filter.addAction("NOTIFY_SDK_SOCIAL_SINGLE_TOPIC_CHANGED");
            filter.addAction("NOTIFY_SDK_SOCIAL_CONTENT_CHANGED");
        }

        @Override
        public void onReceive(String action, int type, Bundle data) {
            if (action.equals("NOTIFY_SOCIAL_SET_COVER")) {
                if (type == 1048579) {
                    showPersonalCover();
                }
            } else if (action.equals("NOTIFY_SDK_SOCIAL_SINGLE_TOPIC_CHANGED")) {
                long topic_id = data.getLong("TOPIC_ID");
                int oper = data.getInt("TOPIC_OPER");
                // 3: the topic was deleted
                if (oper == 3) {

                    // Searches every day group for the first topic with this id. If removing it
                    // empties the group, both its map entry and its key are dropped.
                    // mTmKeys.remove(key) uses the Object overload because key is a Long, so it
                    // removes by value, not by index. The return right after the change stops both
                    // for-each loops before they go on over a list they have just changed.
                    for (Long key : mTmKeys) {
                        ArrayList<SocialTopicInfo> mts = mTmTopics.get(key);
                        for (SocialTopicInfo mt : mts) {
                            if (mt.topicId == topic_id) {
                                mTmTopics.get(key).remove(mt);
                                if (mTmTopics.get(key).size() == 0) {
                                    mTmTopics.remove(key);
                                    mTmKeys.remove(key);
                                }
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            } else if (action.equals("NOTIFY_SDK_SOCIAL_CONTENT_CHANGED")) {
                refreshTopicList(false);
            }
        }

    };

    /**
     * Personal mode changes several things: the title and menu, today's placeholder entry, the
     * AddTag prewarm, footer handling, and whether a cover click offers a change.
     */
    protected boolean isPersonal() {
        return true;
    }


    protected TContact getTopicsContact() {
        return Contacts.inst().get_personal_card();
    }


    private void showPersonalDetails() {
        // Does nothing when no contact card is available, leaving the header name and portrait at
        // their layout defaults.
        TContact tc = getTopicsContact();
        if (tc != null) {
            mPersonName.setText(tc.getDisplayName());
            if (!isPersonal()) {
                navBarLayout.setTitle(tc.getDisplayName());
                navBarLayout.getMenuItem(R.id.menu_one).setVisible(View.GONE);
            } else {
                navBarLayout.setTitle(R.string.my_status);
                navBarLayout.getMenuItem(R.id.menu_one).setVisible(View.VISIBLE);
            }
            PortraitUtils.showPortrait(mPersonPortrait, tc.getUserId(), true, R.drawable.default_portrait);
        }
    }

    private void refreshPersonalCover() {
        TContact tc = getTopicsContact();
        // The cover is reloaded from its local path on any server result, success or failure, so a
        // failed refresh still shows whatever image is stored.
        SocialCircles.RefreshCoverResult listener = new SocialCircles.RefreshCoverResult() {
            @Override
            public void onRefreshCoverFromServerResult(boolean succ) {
                showPersonalCover();
            }
        };
        SocialCircles.inst().RefreshCover(tc, listener);
    }


    private void showPersonalCover() {
        TContact tc = getTopicsContact();
        String path = SocialCircles.inst().GetPersonCoverImagePath(tc);
        CakeImageLoader.getInstance().loadImage(SocialPersonalActivity.this, mCoverImg, path);
    }

    /**
     * A fresh refresh passes null as the list, and a load-more passes the current mTopics.
     * loadSocialContent runs on any server result, so locally stored topics are shown even when
     * the server call fails.
     */
    private void refreshTopicList(final boolean bMore) {
        Trace.T(Boolean.toString(bMore));
        TContact tc = getTopicsContact();

        ArrayList<SocialTopicInfo> list = null;
        if (bMore) {
            list = mTopics;
        }
        SocialCircles.RefreshTopicsFromServerResult listener = new SocialCircles.RefreshTopicsFromServerResult() {
            @Override
            public void onRefreshTopicsFromServerResult(boolean succ) {
                Trace.T(Boolean.toString(succ));
                loadSocialContent(bMore);
            }
        };
        SocialCircles.inst().RefreshTopicsFromServer(tc, list, listener);
    }

    private void loadSocialContent(final boolean bMore) {
        Trace.T(Boolean.toString(bMore));
        TContact tc = getTopicsContact();
        ArrayList<SocialTopicInfo> list = null;
        if (bMore) {
            list = mTopics;
        }
        // These are captured before LoadTopics answers. isInited is false only on the very first
        // load, when no topics are held yet, and oriSize is used to detect a load-more that added
        // nothing.
        final boolean isInited = !mTopics.isEmpty();
        final int oriSize = mTopics.size();
        SocialCircles.inst().LoadTopics(tc, list, new SocialCircles.LoadTopicsResult() {
            @Override
            public void onTopics(ArrayList<SocialTopicInfo> stis) {
                Trace.T(stis.size());
                threadCheckTopics(isInited, stis, bMore);
                // The server cover refresh happens once per activity, after the first fresh topic
                // load.
                if (!bMore) {
                    checkLoadCover();
                }
                // On a load-more, getting back exactly as many topics as before means nothing new
                // arrived. For example, holding 20 and receiving 20 sets mNoMore. Any fresh load
                // clears it.
                if (bMore) {
                    mNoMore = (stis.size() == oriSize);
                } else {
                    mNoMore = false;
                }
                // For a fresh load, fewer than 20 topics means the footer view is added, and only
                // outside personal mode. Outside personal mode with zero topics, the footer text
                // is also set first. Twenty or more topics removes the footer. Each add is
                // preceded by a remove, so the footer is never attached twice.
                if (bMore == false) {
                    if (stis.size() < 20) {
                        isAddFootView = true;
                        if (!isPersonal()) {
                            if (stis.size() == 0) {
                                tv_no_data.setText(getResources().getString(R.string.obvalin_str_friend_message_null));
                            }
                        }
                        if (!isPersonal()) {
                            mListView.removeFooterView(footview);
                            mListView.addFooterView(footview);
                        }
                    } else {
                        isAddFootView = false;
                        mListView.removeFooterView(footview);
                    }
                } else {
                    // After a load-more, the footer shows only once there is nothing more to
                    // fetch.
                    if (mNoMore) {
                        isAddFootView = true;
                        mListView.removeFooterView(footview);
                        mListView.addFooterView(footview);
                    } else {
                        isAddFootView = false;
                        mListView.removeFooterView(footview);
                    }
                }
            }

        });
    }


    private void checkLoadCover() {
        if (mIsCoverLoaded) {
            return;
        }
        mIsCoverLoaded = true;
        refreshPersonalCover();
    }

    private void threadCheckTopics(final boolean isInited, final ArrayList<SocialTopicInfo> stis, final boolean bMore) {
        // Sorting and grouping run off the main thread. The results are then posted back to
        // mHandler, so the shared fields are only written on the main thread. orderTopicsByTime
        // sorts the list it is given in place, so that order is the one later copied into mTopics.
        new Thread() {
            @Override
            public void run() {
                final HashMap<Long, ArrayList<SocialTopicInfo>> tms = orderTopicsByTime(stis);
                addTodayEdit(tms);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Views are prewarmed only on the first load, sized from that first batch
                        // of topics.
                        if (!isInited) {
                            checkCache(stis);
                            checkTmsCache(tms);
                        }
                        bgUpdateListView(stis, tms, bMore);
                    }
                });
            }

        }.start();
    }

    /**
     * In personal mode, puts a placeholder topic with id -1 at the head of today's group, creating
     * the group if today has no topics. The placeholder exists only in the grouped map, never in
     * the flat topic list.
     */
    private void addTodayEdit(HashMap<Long, ArrayList<SocialTopicInfo>> tms) {
        if (!isPersonal()) {
            return;
        }
        long time = System.currentTimeMillis();
        Date date = new Date();
        date.setTime(time);
        long token = dateToToken(date);
        SocialTopicInfo sti = new SocialTopicInfo();
        sti.topicId = -1;
        sti.dateTime = System.currentTimeMillis();
        ArrayList<SocialTopicInfo> stis = tms.get(token);
        if (stis == null) {
            stis = new ArrayList<SocialTopicInfo>();
            tms.put(token, stis);
        }
        stis.add(0, sti);
    }

    private long dateToToken(Date date) {
        // Date.getYear counts years from 1900 and getMonth counts from zero. So day d of
        // zero-based month m in year offset y gives d + (m + 1) * 100 + y * 10000. For example, d
        // = 5, m = 2, y = 124 gives 5 + 300 + 1240000 = 1240305. Larger tokens are later days,
        // which is why sorting the tokens in descending order lists the newest day first. The
        // token uses the device's default time zone.
        return date.getDate() + (date.getMonth() + 1) * 100 + date.getYear() * 10000;
    }

    private HashMap<Long, ArrayList<SocialTopicInfo>> orderTopicsByTime(ArrayList<SocialTopicInfo> stis) {
        HashMap<Long, ArrayList<SocialTopicInfo>> tms = new HashMap<Long, ArrayList<SocialTopicInfo>>();

        // Sorts newest first by dateTime. Because the groups are filled in this order, each day's
        // list is also newest first. One Date object is reused for every topic.
        Collections.sort(stis, new Comparator<SocialTopicInfo>() {
            @Override
            public int compare(SocialTopicInfo o1, SocialTopicInfo o2) {
                return o2.dateTime == o1.dateTime ? 0 : (o2.dateTime < o1.dateTime ? -1 : 1);
            }
        });

        int listSize = stis.size();
        Date date = new Date();
        for (int i = 0; i < listSize; ++i) {
            SocialTopicInfo sti = stis.get(i);
            long time = sti.dateTime;
            date.setTime(time);
            long token = dateToToken(date);

            ArrayList<SocialTopicInfo> tmList = tms.get(token);
            if (tmList == null) {
                tmList = new ArrayList<SocialTopicInfo>();
                tms.put(token, tmList);
            }

            tmList.add(sti);
        }

        return tms;
    }

    private void bgUpdateListView(final ArrayList<SocialTopicInfo> stis, final HashMap<Long, ArrayList<SocialTopicInfo>> tms,
                                  final boolean bMore) {
        // The keys are sorted here, and the fields are swapped in a further posted runnable. All
        // three shared collections and mIsLoading change together in that single step before the
        // adapter is notified. Only a load-more that found nothing new scrolls to the bottom
        // afterwards.
        final ArrayList<Long> tmKeys = updateKeyList(tms);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsLoading = false;
                mTopics.clear();
                mTopics.addAll(stis);
                mTmTopics.clear();
                mTmTopics.putAll(tms);
                mTmKeys.clear();
                mTmKeys.addAll(tmKeys);
                mAdapter.notifyDataSetChanged();
                if (bMore && mNoMore) {
                    delayScrollBottom();
                }
            }
        });

    }

    private void delayScrollBottom() {
        // The 10 ms delay lets the list take in the changed count before it selects the last
        // position.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(mAdapter.getCount() - 1);
            }
        }, 10);
    }

    private ArrayList<Long> updateKeyList(HashMap<Long, ArrayList<SocialTopicInfo>> tms) {
        ArrayList<Long> tmKeys = new ArrayList<Long>();
        for (Long key : tms.keySet()) {
            tmKeys.add(key);
        }
        // Sorts descending, so the newest day token comes first, which matches the adapter's
        // top-down order.
        Collections.sort(tmKeys, new Comparator<Long>() {
            @Override
            public int compare(Long a, Long b) {
                return b == a ? 0 : (b < a ? -1 : 1);
            }
        });
        return tmKeys;
    }

    @SuppressWarnings("rawtypes")
    private void checkCache(List<SocialTopicInfo> stis) {

        Trace.T(stis.size());

        // Each topic is counted under one view type. Images take priority, then video, then a
        // forwarded message, then plain text, so a topic with both images and video counts as
        // images. Entries with negative ids are skipped. Each count is capped at 3 before the
        // cache is asked to hold that many views of the class. For example, 7 image topics and 1
        // video topic request 3 ImgsTag views and 1 VideoTag view.
        Class[] views = new Class[]{TextTag.class, ImgsTag.class, ImgTxtTag.class, VideoTag.class};
        int[] counts = new int[]{0, 0, 0, 0};

        int size = stis.size();
        for (int i = 0; i < size; ++i) {
            SocialTopicInfo info = stis.get(i);

            if (info.topicId < 0) {
                continue;
            }

            if (info.imageInfos != null && info.imageInfos.size() > 0) {
                ++counts[1];
            } else if (info.videoInfo != null) {
                ++counts[3];
            } else if (info.messageForward != null) {
                ++counts[2];
            } else if (!TextUtils.isEmpty(info.content)) {
                ++counts[0];
            }
        }


        int len = views.length;
        for (int i = 0; i < len; ++i) {
            int count = counts[i] > 3 ? 3 : counts[i];
            if (count == 0) {
                continue;
            }
            mLVCache.checkContentView(views[i], count);
        }
    }

    /**
     * In personal mode, also keeps one AddTag view ready. The map argument is not read.
     */
    private void checkTmsCache(HashMap<Long, ArrayList<SocialTopicInfo>> tms) {
        if (!isPersonal()) {
            return;
        }
        mLVCache.checkContentView(AddTag.class, 1);
    }

    private void listenListView() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading more is triggered only when scrolling comes to rest, and never once
                // mNoMore is set.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 触屏后抛
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (mNoMore) {
                            return;
                        }
                        if (isScrollBottom(view)) {
                            scrollLoadingNext();
                        }
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }


    /**
     * True only when the last visible position is the adapter's last index and the last child's
     * bottom edge sits exactly at the list's height. A partly visible last row, or an empty list,
     * gives false.
     */
    private boolean isScrollBottom(AbsListView view) {
        if (mAdapter == null) {
            return false;
        }
        int lastIndex = mAdapter.getCount() - 1;
        if (view.getLastVisiblePosition() == lastIndex) {

            int count = view.getChildCount();
            if (count == 0) {
                return false;
            }

            View child = view.getChildAt(count - 1);
            if (child == null) {
                return false;
            }

            int bottomPos = child.getBottom();
            int viewHeight = view.getHeight();
            if (bottomPos == viewHeight) {
                return true;
            }
        }
        return false;
    }

    private void scrollLoadingNext() {
        // Only one load may be pending at a time. The loading row appears after 100 ms and the
        // refresh starts 20 ms later. mIsLoading is cleared when bgUpdateListView swaps in the
        // results.
        if (mIsLoading) {
            return;
        }


        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading(true);
            }
        }, 100);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshTopicList(true);
            }
        }, 120);
    }

    private void showLoading(boolean bLoading) {
        // Repeated calls with the same value do nothing. Otherwise the adapter count changes by
        // one (the tail row), and the list is scrolled so the loading row is in view.
        if (bLoading == mIsLoading) {
            return;
        }
        mIsLoading = bLoading;
        mAdapter.notifyDataSetChanged();
        delayScrollBottom();
    }

    private void initListView() {
        mListView = (ListView) this.findViewById(R.id.listview);
        mLVCache.initListViewCache(mListView);

        footview = LayoutInflater.from(this).inflate(R.layout.listview_end_foot_view, null);
        tv_no_data = (TextView) footview.findViewById(R.id.tv_no_data);

        // Positions: 0 is the header, 1 to mTmKeys.size() are day rows, and a final tail row is
        // added while loading. For example, 3 day keys while loading give a count of 5: position 0
        // is the header, 1 to 3 are days, and 4 is the tail.
        mAdapter = new BaseAdapter() {
            @Override
            public Object getItem(int position) {
                // Shifts past the header. The header and the tail both map to null, and every
                // other position maps to its day token.
                position -= 1;
                if (position >= mTmKeys.size()) {
                    return null;
                }
                return position < 0 ? null : mTmKeys.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getCount() {
                int count = mTmKeys.size() + 1;
                if (mIsLoading) {
                    ++count;
                }
                return count;
            }

            @Override
            public int getViewTypeCount() {
                return VIEW_TYPE_COUNT;
            }

            @Override
            public int getItemViewType(int position) {
                if (position == 0) {
                    return VIEW_TYPE_HEADER;
                }
                if (mIsLoading && position == getCount() - 1) {
                    return VIEW_TYPE_TAIL;
                }
                return VIEW_TYPE_ITEMS;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position == 0) {
                    return mHeaderCover;
                }
                if (mIsLoading && position == getCount() - 1) {
                    return mLoading;
                }
                Long key = (Long) getItem(position);
                if (convertView == null) {
                    // Every recycled day-row view carries an ItemTag created here. The header and
                    // the tail are returned before this point, so only item views reach this reuse
                    // path, which matches the view types above.
                    ItemTag is = new ItemTag();

                    LayoutInflater inflater = LayoutInflater.from(SocialPersonalActivity.this);
                    convertView = inflater.inflate(is.getLayout(), null);
                    is.setDelegate(SocialPersonalActivity.this);
                    is.initView(convertView);
                    convertView.setTag(is);

                    is.Bind(mTmTopics.get(key));
                } else {
                    ItemTag is = (ItemTag) convertView.getTag();
                    is.Bind(mTmTopics.get(key));
                }
                return convertView;
            }
        };
        mListView.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_portrait) {
            OthersDataActivity.showFromSocialPerson(this, getTopicsContact().getUserId(), true);
        } else if (id == R.id.txt_name) {
            showUserInfo(getTopicsContact().getUserId());
        } else if (id == R.id.img_cover && isPersonal()) {
            // Only in personal mode does tapping the cover offer a change. The dialog then opens
            // SocialChangeCoverActivity with 3, the same value as REQUEST_CODE_SELECT_COVER_PATH.
            new AlertDialog.Builder(this).setItems(new String[]{getResources().getString(
                    R.string.change_cover)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SocialChangeCoverActivity.show(SocialPersonalActivity.this, 3);
                        }

                    }).show();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The video capture result is checked before the RESULT_OK test because CameraActivity
        // reports a video with its own RESULT_VIDEO code. Every other request needs RESULT_OK.
        if (requestCode == REQUEST_CODE_TOPIC_VIDEO_CAPTURE) {
            if (resultCode == CameraActivity.RESULT_VIDEO) {
                String path = data.getStringExtra("path");
                onTopicVideoCaptured(path);
            }
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }

        // Cover flow: onSelectCoverImgPath sends the user to the camera or the album. Both paths
        // reach gotoCrop, and a successful crop uploads mImageOutUri.
        switch (requestCode) {
            case REQUEST_CODE_CHANGE_COVER: {
                SocialChangeCoverActivity.show(SocialPersonalActivity.this, 3);
            }
            break;
            case REQUEST_CODE_SELECT_COVER_PATH: {
                final int methodType = data.getIntExtra("result", 0);
                onSelectCoverImgPath(methodType);
            }
            break;
            case REQUEST_CODE_GETIMG_FROM_ALBUM: {
                onGetImgFromAlbum(data);
            }
            break;
            case REQUEST_CODE_CROP_IMG: {
                onCoverImgUpload(mImageOutUri);
            }
            break;
            case REQUEST_CODE_GETIMG_FROM_CAMERA: {
                gotoCrop();
            }
            break;
            case REQUEST_CODE_TOPIC_IMG_REQUEST: {
                onTopicImgSelected(data);
            }
            break;
            case REQUEST_CODE_TOPIC_IMG_CAPTURE: {
                onTopicImgCaptured();
            }
            break;
        }
    }

    private void onTopicImgCaptured() {
        // Resolves the captured file from mImageUri and opens the post screen with that one path.
        // It does nothing if the file is missing.
        File file = FileUtils.contentUriToFile(this, mImageUri);
        if (!file.exists()) {
            return;
        }
        String path = file.getAbsolutePath();
        SocialPostTopicActivity.show(this, new String[]{path});
    }


    private void onTopicImgSelected(Intent data) {
        final ArrayList<String> result = data.getStringArrayListExtra("picker_result");
        if (result != null && result.size() > 0) {
            SocialPostTopicActivity.show(this, result.toArray(new String[result.size()]));
        }
    }

    private void onTopicVideoCaptured(String path) {
        Trace.T("exist: " + new File(path).exists() + " :" + path);
        SocialPostVideoActivity.show(this, path);
    }


    private void onCoverImgUpload(Uri uri) {

        // The dialog is indeterminate and cannot be cancelled, so the screen stays blocked until
        // the upload callback dismisses it. A failure shows the URI followed by the failure text.
        final ProgressDialog progDlg = ProgressDialog.show(SocialPersonalActivity.this,
                getResources().getString(R.string.general_tips),
                getResources().getString(R.string.general_pleasewait), true, false);

        SocialCircles.UploadCoverImageResult listener = new SocialCircles.UploadCoverImageResult() {
            @Override
            public void onUploadCoverImageResult(Uri uri, boolean succ) {
                progDlg.dismiss();
                if (!succ) {
                    String msg = uri.toString() + getResources().getString(R.string.public_add_find_failure);
                    Toast.makeText(SocialPersonalActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }
        };
        SocialCircles.inst().UploadCoverImage(this, uri, listener);
    }

    public static String getMediaPath(String subPath) {
        // Builds a subfolder of the public DCIM directory and creates it if it is missing. The
        // path is returned even if mkdirs fails.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + subPath;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }


    private void gotoCrop() {
        // The crop output always goes to the same temp.jpg in the cover directory, so each crop
        // replaces the previous one. With return-data false, the cropped image is written to that
        // file rather than returned inside the result intent.
        File file = new File(DirectoryBuilder.DIR_SOCIAL_COVER, "temp.jpg");
        file.deleteOnExit();
        mImageOutUri = Uri.fromFile(file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(mImageUri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("scale", "true");
        intent.putExtra("scaleUpIfNeeded", true);

        intent.putExtra("return-data", false);
        intent.putExtra("output", mImageOutUri); // 专入目标文件
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // 不去查找人脸
        startActivityForResult(intent, REQUEST_CODE_CROP_IMG);
    }

    private void onSelectCoverImgPath(final int methodType) {
        // The chooser returns 1 for the camera or 2 for the album. The album opens the picker in
        // select mode 0. Any other value does nothing.
        switch (methodType) {
            case 1: {
                onCaptureCover();
            }
            break;
            case 2: {
                final Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", true);
                intent.putExtra("select_mode", 0);
                startActivityForResult(intent, REQUEST_CODE_GETIMG_FROM_ALBUM);
            }
            break;
        }
    }

    private void onCaptureCover() {
        openCamera();
    }

    private void openCamera() {
        final String imageName = System.currentTimeMillis() + ".jpg";
        File file = new File(DirectoryBuilder.DIR_SOCIAL_COVER, imageName);
        if (Build.VERSION.SDK_INT >= 24) {
            mImageUri = CakeFileProvider.getUriForFile(this,
                    com.bratarex.library.utils.FileUtils.getFileProviderAuthority(this), file);
        } else {
            mImageUri = Uri.fromFile(file);
        }
        Intent cameraIntent = new Intent();
        if (Build.VERSION.SDK_INT >= 24) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(cameraIntent, REQUEST_CODE_GETIMG_FROM_CAMERA);
    }

    private void onGetImgFromAlbum(final Intent data) {
        // Only the first picked path is used. It is turned into a content URI before cropping.
        final ArrayList<String> result = data.getStringArrayListExtra("picker_result");
        if (result != null && result.size() > 0) {
            mImageUri = FileUtils.getImageContentUri(this, result.get(0));
            gotoCrop();
        }
    }

    private void showUserInfo(long userId) {
        OthersDataActivity.show(this, userId);
    }

    @Override
    public ListViewCache getCache() {
        return mLVCache;
    }

    @Override
    public boolean isTopicOpened(long topicId) {
        Boolean b = mIsOpen.get(topicId);
        return b != null ? b : false;
    }

    @Override
    public void setTopicOpened(long topicId, boolean b) {
        // Closing removes the entry instead of storing false, so the map only ever holds open
        // topics.
        if (b) {
            mIsOpen.put(topicId, b);
        } else {
            mIsOpen.remove(topicId);
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onClickImg(SocialTopicInfo info, int index) {
        Intent intent = new Intent();
        intent.setClass(this, SocialTopicinfoPhotoActivity.class);
        // The index is passed as a String, so the receiving screen has to read it as a string
        // extra.
        intent.putExtra("index", String.valueOf(index));
        intent.putExtra("topic", info);
        intent.putExtra("imageInfos", (Serializable) info.imageInfos);
        startActivity(intent);
    }

    @Override
    public void onClickImgTxt(SocialTopicInfo info) {
        SocialTopicInfoDetailsActivity.show(this, info);
    }

    @Override
    public boolean requestVideo(SocialTopicInfo info) {
        // Progress is stored as a percentage of total. The multiply is done in long to avoid int
        // overflow: progress 25,000,000 of total 50,000,000 gives 50, whereas 25,000,000 * 100 in
        // int would overflow. When total is 0, no percentage is stored but the list is still
        // refreshed. State 0 is recorded only if the download request was accepted.
        final String path = info.videoInfo.filePath;
        boolean req = SocialCircles.inst().downloadTopicVoide(info, new SocialCircles.downloadTopicVideoResult() {
            @Override
            public void onProgress(SocialTopicInfo info, int total, int progress) {
                if (total > 0) {
                    mFileState.put(path, (int) (progress * 100L / total));
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(SocialTopicInfo info) {
                mFileState.put(path, -1);
                mAdapter.notifyDataSetChanged();
            }
        });

        if (req) {
            mFileState.put(path, 0);
        }
        return req;
    }

    public void requestVideoThumb(SocialTopicInfo info) {

    }

    @Override
    public boolean isVideoLoading(SocialTopicInfo info) {
        Integer i = mFileState.get(info.videoInfo.filePath);
        // True only for 0 to 99. An absent entry, a failure (-1) or a finished download (100) all
        // count as not loading.
        return i != null && i >= 0 && i < 100;
    }

    @Override
    public void onClickAdd() {
        showPopupWindow(mHeaderCover);
    }

    AlertDialog.Builder menuBuilder;

    private void showPopupWindow(View view) {
        // The builder is created once and shown again on every call. The view argument is not
        // used.
        if (menuBuilder == null) {
            menuBuilder = new AlertDialog.Builder(SocialPersonalActivity.this)
                    .setItems(new String[]{getResources().getString(R.string.obvalin_str_send_pictures),
                            getResources().getString(R.string.obvalin_str_send_video),
                            getResources().getString(R.string.obvalin_str_send_text)}, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Pictures need storage read permission, then open the picker
                                    // in select mode 1 with at most 9 images. Video needs camera,
                                    // audio and storage write permission, then opens
                                    // CameraActivity in video-only mode. Text opens the post
                                    // screen with no images.
                                    requestRuntimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            new BaseActivity.PermissionListener() {
                                                @Override
                                                public void granted() {
                                                    Intent intent = new Intent(SocialPersonalActivity.this, PhotoPickerActivity.class);
                                                    intent.putExtra("is_show_camera", true);
                                                    intent.putExtra("select_mode", 1);
                                                    intent.putExtra("max_num", 9);
                                                    intent.putExtra("FROM_SOCIAL", true);
                                                    startActivityForResult(intent, REQUEST_CODE_TOPIC_IMG_REQUEST);
                                                }

                                                @Override
                                                public void denied(List<String> permission) {
                                                    Toast.makeText(SocialPersonalActivity.this, getString(R.string.obvalin_str_permission_denied), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                    break;
                                case 1:
                                    requestRuntimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            new BaseActivity.PermissionListener() {
                                                @Override
                                                public void granted() {
                                                    Intent i = new Intent(SocialPersonalActivity.this, CameraActivity.class);
                                                    i.putExtra("videoOnly", true);
                                                    startActivityForResult(i, REQUEST_CODE_TOPIC_VIDEO_CAPTURE);
                                                }

                                                @Override
                                                public void denied(List<String> permission) {
                                                    Toast.makeText(SocialPersonalActivity.this, getString(R.string.obvalin_str_permission_denied), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                    break;
                                case 2:
                                    SocialPostTopicActivity.show(SocialPersonalActivity.this, (String[]) null);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
        menuBuilder.show();

    }


    @Override
    public void onClickVideo(SocialTopicInfo info) {
        SocialTopicInfoDetailsActivity.show(this, info);
    }

    @Override
    public void onClickText(SocialTopicInfo info) {
        SocialTopicInfoDetailsActivity.show(this, info);
    }


    private void showMessages() {
        Intent intent = new Intent();
        intent.setClass(this, MessageListActivity.class);
        intent.putExtra("mShowUnreaded", "1");
        startActivity(intent);
    }

    private boolean isTopicVisible(long topicId) {
        if (mAdapter == null) {
            return false;
        }
        int count = mListView.getFirstVisiblePosition();
        int lastIndex = mListView.getLastVisiblePosition();
        while (count <= lastIndex) {

            Long key = (Long) mAdapter.getItem(count);
            if (key != null) {
                ArrayList<SocialTopicInfo> stis = mTmTopics.get(key);
                for (int i = 0; i < stis.size(); ++i) {
                    SocialTopicInfo info = stis.get(i);
                    if (info != null && info.topicId == topicId) {
                        return true;
                    }
                }
            }
            ++count;
        }
        return false;
    }

}
