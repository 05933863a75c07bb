/*
 * Shows a swipeable full-screen pager over every image in the local favorites list and opens it at
 * the favorite whose message_id came in the launching intent. initConst runs inside findViewById,
 * so mInfo and mMessage are set before initDate starts the background loading thread. That thread
 * builds the image list and posts it to the main thread, which fills the adapter, jumps to the
 * selected image and only then wires the download-original button. Broadcasts about preview and
 * original downloads update the adapter and the bottom panel for the page on screen. Tapping a
 * photo toggles the title and bottom panels, and the popup menu can forward, post or save the
 * current image.
 */
package com.bratarex.library.ui.activitys.favorite;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.FavoriteMsgInfo;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.FavoriteMsgs;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.obvalin.teatalkavsdk.Organizes;
import com.bratarex.library.R;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.EnterpriseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.FriendDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.GroupDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.OrganizeDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundSingleSelectorWrapper;
import com.bratarex.library.ui.activitys.social.SocialPostVideoActivity;
import com.bratarex.library.ui.adapters.image.ImageMessagePreviewAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.GalleryViewPager;
import com.bratarex.library.ui.viewsupport.ImagePreviewView;
import com.bratarex.library.ui.viewsupport.PopupMenuWindow;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.bratarex.library.utils.FileUtils;
import com.bratarex.library.utils.MessageUtil;
import com.bratarex.library.utils.TimeUtils;
import com.bratarex.library.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteImagesPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root content view, used as the anchor for the popup menu.
     */
    private View mMainView;
    private ImageView mTitleLeft, mTitleRight;
    private TextView mTitleContent, mType, mCollectTime;
    /**
     * Pager whose positions match the adapter list built in loading, so mCurrentIndex indexes
     * both.
     */
    private GalleryViewPager mViewPager;
    private View mTitlePanel;
    /**
     * Panel holding mDownOrigin; it is visible only while setupDownloadOriginPanel finds an
     * original that can still be fetched.
     */
    private View mBottomPanel;
    private ImageMessagePreviewAdapter mAdapter;
    private Button mDownOrigin;
    /**
     * Favorite message from the intent; stays null when the intent is missing, which makes
     * initDate skip the type and time labels.
     */
    private MessageBase mMessage;
    /**
     * True until the first page is set up, either by the first onPageSelected or by the posted
     * loading runnable when the start index is 0. While true, a page change keeps the title panel
     * and sets up the download panel instead of hiding both.
     */
    private boolean isInit = true;
    /**
     * Favorite record looked up from the intent's message_id; its dateTime feeds the collect-time
     * label.
     */
    private FavoriteMsgInfo mInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_image_message_preview;
    }

    @Override
    protected void findViewById() {
        // Must run before the views are used, because initDate reads mMessage and mInfo, and
        // loading reads mCurrentMessageId to pick the start page.
        initConst();
        mMainView = findViewById(R.id.layout_content);
        findViewById(R.id.image_message_preview_title_left).setOnClickListener(this);
        findViewById(R.id.image_message_preview_title_right).setOnClickListener(this);
        mTitlePanel = findViewById(R.id.image_message_preview_title_panel);
        mBottomPanel = findViewById(R.id.image_message_preview_bottom_panel);
        mViewPager = (GalleryViewPager)findViewById(R.id.image_message_preview_viewpager);
        mDownOrigin = (Button)findViewById(R.id.image_message_preview_download_origin);
        mTitleContent = (TextView)findViewById(R.id.image_message_preview_title_center);
        mType = (TextView)findViewById(R.id.message_preview_type);
        mCollectTime = (TextView)findViewById(R.id.message_preview_collect_time);
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.status_title);
        // The only menu item, R.id.menu_one, opens the same popup as the title's right button; any
        // other item id is reported as not handled.
        navBar.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem navBarMenuItem) {
                if (navBarMenuItem.getItemId() == R.id.menu_one) {
                    showPopupMenu();
                    return true;
                }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_one, R.drawable.obvalin_more_btn, 0, true);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {

            }
        });
    }

    @Override
    protected boolean registerReceiver() {
        // Returns true so that the actions added in setBroadcaseFilter reach onReceive.
        return true;
    }

    /**
     * message_id taken from the intent; loading compares each built ImageInfo against it to find
     * the start page.
     */
    private String mCurrentMessageId;
    /**
     * Position of the page on screen. Every broadcast, menu action and download click reads the
     * current image through it. It is written on the loading thread before the post, and later by
     * onPageSelected.
     */
    private int mCurrentIndex;
    /**
     * Created on the thread that builds the activity, so loading's posts run on the UI thread
     * where the adapter and views may be touched.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The bottom panel starts hidden and appears only after setupDownloadOriginPanel finds a
        // downloadable original.
        mBottomPanel.setVisibility(View.GONE);
        mAdapter = new ImageMessagePreviewAdapter(this,mImagePreviewListener);
        mAdapter.setOnPhotoTapListener(mPhotoTapListener);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageMargin(5);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        if (mMessage != null) {
            mType.setText(MessageUtil.getTypeStr(this, mMessage.getType()));
            // The date is formatted as year-month-day and appended to the collect-at string,
            // followed by a closing bracket character.
            mCollectTime.setText(getString(R.string.obvalin_str_collect_at) + TimeUtils.convert2String(mInfo.dateTime,"yyyy-MM-dd") + "）");
        }
        // Reads the favorites list off the UI thread; the adapter stays empty until loading posts
        // its result.
        new Thread(mLoadingRunnable).start();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // These three actions are the only ones onReceive handles.
        filter.addAction("NOTIFY_FAVORITE_MSG_FILE_PROCESS");
        filter.addAction("NOTIFY_FAVORITE_MSG_ORIGIN_PROCESS");
        filter.addAction("NOTIFY_FAVORITE_MSG_FILE_OK");
    }

    @Override
    public void onReceive(String action, int result, Bundle data) {
        super.onReceive(action, result, data);
        if("NOTIFY_FAVORITE_MSG_FILE_PROCESS".equals(action)) {
            // In these broadcasts the "index" key holds the progress value and "POSITION" holds
            // the image's position inside its message. The pair of message_id and position
            // identifies one ImageInfo.
            String messageId = data.getString("message_id");
            int process = data.getInt("index");
            int index= data.getInt("POSITION");
            // The adapter receives every progress update, but the panel is refreshed only when it
            // concerns the page on screen and the title panel is showing.
            mAdapter.updateProcess(messageId,index,process);
            ImageInfo imageInfo = mAdapter.getItem(mCurrentIndex);
            // An index above -1 is required before the compare, and the message id and position
            // must both match the current image.
            if (imageInfo.index > -1 && imageInfo.messageId.equals(messageId) && index == imageInfo.index) {
                if (mTitlePanel.getVisibility() == View.VISIBLE) {
                    setupDownloadOriginPanel(imageInfo);
                }
            }
        } else if("NOTIFY_FAVORITE_MSG_ORIGIN_PROCESS".equals(action)) {
            String messageId = data.getString("message_id");
            int process = data.getInt("index");
            int index = data.getInt("POSITION");
            FinLog.i(this,"size=" + process + " / position=" + index);
            // Progress of an original download; once it equals originSize for the current image,
            // the original is complete and the download panel is hidden.
            mAdapter.updateOriginProcess(messageId,index,process);
            ImageInfo imageInfo = mAdapter.getItem(mCurrentIndex);
            // For example, with originSize 20480, updates of 10240 leave the panel as it is and
            // the update of 20480 hides it.
            if (imageInfo.messageId.equals(messageId) && index == imageInfo.index && process == imageInfo.originSize) {
                mBottomPanel.setVisibility(View.GONE);
            }
        } else if ("NOTIFY_FAVORITE_MSG_FILE_OK".equals(action)) {
            String messageId = data.getString("message_id");
            int status = data.getInt("status");
            int index = data.getInt("POSITION");
            // The adapter gets the new status for any image. For the current image, status 3
            // re-evaluates the download panel, and only while the title panel is visible.
            mAdapter.updateStatus(messageId,index,status);
            ImageInfo imageInfo = mAdapter.getItem(mCurrentIndex);
            if (imageInfo.messageId.equals(messageId) && index == imageInfo.index) {
                if (status == 3) {
                    if (mTitlePanel.getVisibility() == View.VISIBLE) {
                        setupDownloadOriginPanel(imageInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_message_preview_title_left) {
            finish();
        } else if (v.getId() == R.id.image_message_preview_title_right) {
            showPopupMenu();
        }
    }


    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Called with the index of the page being left, before mCurrentIndex moves to the new
            // position.
            mAdapter.imageResize(mCurrentIndex);
            mCurrentIndex = position;
            // After the first setup, every page change hides both panels so the new image is shown
            // without overlays.
            if (mTitlePanel.getVisibility() == View.VISIBLE && !isInit) {
                mTitlePanel.setVisibility(View.GONE);
                mBottomPanel.setVisibility(View.GONE);
            }

            ImageInfo imageInfo = mAdapter.getItem(mCurrentIndex);
            // On the first selection the title panel stays as it is and the download panel is set
            // up for the start image. isInit is then cleared so later swipes hide the panels.
            if (isInit) {
                setupDownloadOriginPanel(imageInfo);
                isInit = false;
            }
            // Title shows a one-based position, for example "3/10" for index 2 of ten images.
            mTitleContent.setText((mCurrentIndex + 1) + "/" + mAdapter.getCount());
            // When neither the original nor the preview file exists locally, the image is marked
            // with status 2, its progress is reset to 0 and the preview download is requested. The
            // original-download paths make the same call with 3 instead.
            if (!imageInfo.isOriginExist() && !imageInfo.isFileExist()) {
                imageInfo.fileStatus = 2;
                mAdapter.updateProcess(imageInfo.messageId, imageInfo.index, 0);
                FavoriteMsgs.inst().downloadFavorMessageFile(imageInfo.messageId, 2, imageInfo.index);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            // A tap toggles the overlays. Hiding clears both panels, while showing re-evaluates
            // the download panel for the tapped page, taken from the view's tag, before showing
            // the title.
            if (mTitlePanel.getVisibility() == View.VISIBLE) {
                mTitlePanel.setVisibility(View.GONE);
                mBottomPanel.setVisibility(View.GONE);
            } else {
                ImageInfo item = (ImageInfo) view.getTag();
                setupDownloadOriginPanel(item);
                mTitlePanel.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Maps each ImageInfo built in loading back to the favorite record it came from. An ImageInfo
     * from a multi-image message maps to that message's single record.
     */
    private HashMap<ImageInfo,FavoriteMsgInfo> mHash = new HashMap<ImageInfo,FavoriteMsgInfo>();
    private Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loading();
        }
    };

    /**
     * Runs on the background thread. It flattens the favorites into one ImageInfo per picture, in
     * list order, and picks the start page.
     */
    private void loading() {
        List<FavoriteMsgInfo> list = FavoriteMsgs.inst().getLocalFavorList();
        // With a null or empty favorites list nothing is posted. The pager stays empty and the
        // download-original button never gets its click listener.
        if (list != null && list.size() > 0) {
            final List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
            for (int i = 0; i < list.size(); i++) {
                FavoriteMsgInfo info = list.get(i);
                MessageBase message = info.message;
                if (message != null) {
                    // Type 2 is handled as a MessageMultiple and yields exactly one ImageInfo.
                    // Type 10 is handled as a MessageImages and yields one ImageInfo per
                    // ClientImageInfo. All other types are skipped.
                    if (message.getType() == 2) {
                        MessageMultiple messageMultiple = (MessageMultiple)message;
                        ImageInfo imageInfo = new ImageInfo(messageMultiple);
                        imageInfos.add(imageInfo);
                        mHash.put(imageInfo,info);
                        // If the selected message appears more than once, the last match wins,
                        // because mCurrentIndex is overwritten on each match.
                        if (imageInfo.messageId.equals(mCurrentMessageId)) {
                            mCurrentIndex = imageInfos.size() -1;
                        }
                    } else if (message.getType() == 10) {
                        MessageImages messageImages = (MessageImages)message;
                        List<ClientImageInfo> imgInfos = messageImages.getImgInfos();
                        if (imgInfos != null && imgInfos.size() > 0) {
                            for (int j = 0; j < imgInfos.size(); j++) {
                                // Each image carries its position j inside the message, which the
                                // download broadcasts send back as POSITION.
                                ImageInfo imageInfo = new ImageInfo(imgInfos.get(j),messageImages.getMessageId(),j,message.getDirection());
                                imageInfos.add(imageInfo);
                                mHash.put(imageInfo,info);
                                // Only the first picture of the selected message sets the start
                                // page. For example, favorites [A (one image), B (three images,
                                // selected), C] give the list A, B0, B1, B2, C with mCurrentIndex
                                // 1.
                                if (imageInfo.messageId.equals(mCurrentMessageId) && j == 0) {
                                    mCurrentIndex = imageInfos.size() -1;
                                }
                            }
                        }
                    }
                }
            }

            // The adapter and views are touched only in this posted runnable, never on the loading
            // thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setData(imageInfos);
                    mAdapter.notifyDataSetChanged();
                    // With index 0 the pager is already at the requested page, so the first-page
                    // setup that onPageSelected would do is done here and isInit is cleared.
                    if (mCurrentIndex == 0) {
                        isInit = false;
                        mTitleContent.setText((mCurrentIndex + 1) + "/" + mAdapter.getCount());
                        ImageInfo imageInfo = mAdapter.getItem(mCurrentIndex);
                        setupDownloadOriginPanel(imageInfo);
                        if (!imageInfo.isOriginExist() && !imageInfo.isFileExist()) {
                            imageInfo.fileStatus = 2;
                            mAdapter.updateProcess(imageInfo.messageId, imageInfo.index, 0);
                            FavoriteMsgs.inst().downloadFavorMessageFile(imageInfo.messageId, 2, imageInfo.index);
                        }
                    }

                    // Jumps without animation to the start page computed above.
                    mViewPager.setCurrentItem(mCurrentIndex,false);
                    // Attached only after data exists, so a click always has an adapter list to
                    // read from.
                    mDownOrigin.setOnClickListener(mDownloadOriginListener);
                }
            });
        }
    }

    private View.OnClickListener mDownloadOriginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marks the current image as downloading its original and resets its original progress
            // to 0. setupDownloadOriginPanel then keeps the panel hidden until the download ends.
            ImageInfo imageInfo = mAdapter.getItem(mCurrentIndex);
            if (imageInfo != null) {
                imageInfo.isDownloadingOrigin = true;
                mAdapter.updateOriginProcess(imageInfo.messageId,imageInfo.index,0);
                FavoriteMsgs.inst().downloadFavorMessageFile(imageInfo.messageId,3,imageInfo.index);
            }
        }
    };

    private void setupDownloadOriginPanel(ImageInfo item) {
        // The button label gets the original's size only when the item has an original that is not
        // yet local, its preview file exists and no original download is running. The panel is
        // shown only in that case and hidden otherwise.
        if (!item.isOriginExist() && item.hasOrigin && item.isFileExist() && !item.isDownloadingOrigin) {
            mDownOrigin.setText(getString(R.string.chat_picture_vieworiginal) + " (" + FileUtils.getFileSize(item.originSize) + ")");
            mBottomPanel.setVisibility(View.VISIBLE);
        } else {
            mBottomPanel.setVisibility(View.GONE);
        }
    }

    private void initConst() {
        Intent intent = getIntent();
        // Without an intent, mInfo and mMessage stay null. When the message_id is not a known
        // favorite, the activity finishes and mMessage stays null.
        if (intent != null) {
            mCurrentMessageId = intent.getStringExtra("message_id");
            mInfo = FavoriteMsgs.inst().findFavorMsg(mCurrentMessageId);
            if (mInfo == null) {
                finish();
                return;
            }
            mMessage = mInfo.message;
        }
    }


    /**
     * Same original-download request as mDownloadOriginListener, but triggered from inside a page
     * view with that page's own ImageInfo rather than the current index.
     */
    private ImagePreviewView.ImagePreviewListener mImagePreviewListener = new ImagePreviewView.ImagePreviewListener() {
        @Override
        public void onDownload(ImageInfo imageInfo) {
            imageInfo.isDownloadingOrigin = true;
            mAdapter.updateOriginProcess(imageInfo.messageId,imageInfo.index,0);
            FavoriteMsgs.inst().downloadFavorMessageFile(imageInfo.messageId,3,imageInfo.index);
        }
    };

    /**
     * Builds a three-item menu with option ids 1 (forward to a contact), 5 (post to the social
     * feed) and 2 (save to album). The click handler resolves the current image again at click
     * time.
     */
    private void showPopupMenu() {
        PopupMenuWindow dialog = new PopupMenuWindow(this,true);
        dialog.setAnchorView(mMainView);
        dialog.addMenuItem(getString(R.string.general_forward_friend),false,1);
        dialog.addMenuItem(getString(R.string.general_forward_circle),false,5);
        dialog.addMenuItem(getString(R.string.general_savelocal_picture),false,2);
        ImageInfo imageInfo = mAdapter.getItem(mCurrentIndex);
        // With no current image, for example before loading has filled the adapter, the menu is
        // not shown.
        if (imageInfo == null) {
            return;
        }
        final int index = imageInfo.index;
        dialog.setItemListener(new PopupMenuWindow.OnPopMenuItemClickListener() {
            @Override
            public void onPopMenuItemClick(int optionID) {
                if (optionID == 1) {
                    forward(mAdapter.getItem(mCurrentIndex));
                } else if (optionID == 5) {
                    // Posts the current image's preview file path, not the original.
                    String[] files = new String[]{mAdapter.getItem(mCurrentIndex).filePath};
                    SocialPostVideoActivity.show(FavoriteImagesPreviewActivity.this, files);
                } else if (optionID == 2) {
                    File file = new File(mAdapter.getItem(mCurrentIndex).filePath);
                    // Saves a copy of the current image into the DIR_IMAGE album, named by its
                    // fileId. The toast shows the path returned by saveToAlbum.
                    String path = FileUtils.saveToAlbum(FavoriteImagesPreviewActivity.this, DirectoryBuilder.DIR_IMAGE,mAdapter.getItem(mCurrentIndex).fileId,file);
                    ToastUtils.showShortToast(FavoriteImagesPreviewActivity.this, path);
                } else if (optionID == 3) {
                    ImageInfo imageInfo = mAdapter.getItem(mCurrentIndex);
                    FavoriteMsgs.inst().removeFavorite(mHash.get(imageInfo),new FavoriteMsgs.onRemoveFavorite() {
                        @Override
                        public void onResult(boolean ok) {

                        }
                    });
                    if (mAdapter.getCount() == 1) {
                        finish();
                    } else {
                        Object obj = mAdapter.getItemView(mCurrentIndex);
                        if (obj != null) {
                            mAdapter.destroyItem(mViewPager,mCurrentIndex,obj);
                            mAdapter.remove(mCurrentIndex);
                            mAdapter.notifyDataSetChanged();
                            mViewPager.setCurrentItem(mCurrentIndex == 0?0:mCurrentIndex-1);
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the preview file at imageInfo.filePath as a file Uri to the user with the given uid.
     */
    public void fowardMessageToSingle(long uid,ImageInfo imageInfo) {
        String path = imageInfo.filePath;
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        IMControl imctrl = IMControl.inst();
        imctrl.send_image(uid, uri);
    }

    /**
     * Looks up the group's details by gid and sends the image file to that group.
     */
    public void fowardMessageToGroup(long gid,ImageInfo imageInfo) {
        String path = imageInfo.filePath;
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        IMControl imctrl = IMControl.inst();
        imctrl.group_send_image(Groups.inst().get_detail_by_group_id(gid), uri);
    }

    /**
     * Looks up the organize's details by id and sends the image file to it.
     */
    public void fowardMessageToOrganize(long gid, ImageInfo imageInfo) {
        String path = imageInfo.filePath;
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        IMControl imctrl = IMControl.inst();
        imctrl.organize_send_image(Organizes.inst().get_detail_by_organize_id(gid), uri);
    }

    /**
     * Opens the contact selector over friends, groups, organizes, enterprise contacts and any
     * providers EABProxy adds. A single pick is confirmed in a dialog before anything is sent.
     */
    private void forward(final ImageInfo imageInfo) {
        new CompoundSingleSelectorWrapper<Long, Object>()
                .setDataProvider(new FriendDataProvider())
                .addOtherDataProvider(new GroupDataProvider())
                .addOtherDataProvider(new OrganizeDataProvider())
                .addOtherDataProvider(new EnterpriseDataProvider())
                .addOtherDataProviderList(EABProxy.getProviders(this))
                .startActivity(this, new BaseSelector.IBlockedCompoundSelectResult<Long>() {
                    @Override
                    public void onSingleSelected(final Context context, final String providerName, final Long result, final BaseSelector.ISelectFinish selectFinish) {
                        TContact contact = null;
                        String name = "";
                        // display name of the selected target for the confirm dialog
                        switch (providerName) {
                            // Friend and Enterprise picks show the contact's display name, or the
                            // numeric id when no contact is found. Group and Organize picks show
                            // the group name. Any other provider is resolved as a user contact.
                            case "Friend":
                                contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(result);
                                name = contact == null ? String.valueOf(result) : contact.getDisplayName();
                                break;
                            case "Enterprise":
                                contact = NewEnterpriseManager.getContact(result);
                                name =  contact == null ? String.valueOf(result) : contact.getDisplayName();
                                break;
                            case "Group":
                                name =  RCSAppContext.getInstance().getGroupManager().findGroup(result).groupName;
                                break;
                            case "Organize":
                                name =  RCSAppContext.getInstance().getOrganizeManager().findOrganize(result).groupName;
                                break;
                            default:
                                contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(result);
                                name =  contact == null ? String.valueOf(result) : contact.getDisplayName();
                                break;
                        }

                        // 0-3 send to a single user, 4 to a group, 5 to an organize
                        final int type;
                        switch (providerName) {
                            case "Friend":
                                type = 0;
                                break;
                            case "Enterprise":
                                type = 1;
                                break;
                            case "EABAnotherSelectorProvider":
                                type = 2;
                                break;
                            case "EABSearchPerson":
                                type = 3;
                                break;
                            case "Group":
                                type = 4;
                                break;
                            case "Organize":
                                type = 5;
                                break;
                            default:
                                type = -1;
                                break;
                        }

                        // Sending happens only when OK is pressed. Cancel leaves the selector
                        // open, because selectFinish is called only from the OK path.
                        DialogFactory.createWarningDialog(
                                context,
                                0,
                                context.getString(R.string.obvalin_str_confirm_send_to),
                                name,
                                context.getString(R.string.common_ok),
                                context.getString(R.string.common_cancel),
                                0,
                                new DialogFactory.WarningDialogListener() {
                                    @Override
                                    public void onWarningDialogOK(int id) {
                                        // The provider name, captured in type, decides which
                                        // forward method receives the picked id.
                                        switch (type) {
                                            case 0:
                                            case 1:
                                            case 2:
                                            case 3:
                                                fowardMessageToSingle(result, imageInfo);
                                                break;
                                            case 4:
                                                fowardMessageToGroup(result, imageInfo);
                                                break;
                                            case 5:
                                                fowardMessageToOrganize(result, imageInfo);
                                                break;
                                        }
                                        // After the send request, the forward-done toast is shown
                                        // and the selector is told to finish.
                                        ToastUtils.showShortToast(context, R.string.general_forward_ok);
                                        selectFinish.onSelectFinish();
                                    }

                                    @Override
                                    public void onWarningDialogCancel(int id) {

                                    }

                                    @Override
                                    public void onWarningDialogMiddle(int id) {

                                    }
                                });

                    }

                    @Override
                    public void onMultiSelected(Context context, Map<String, List<Long>> resultMap, Map<String, List<Long>> showMap, BaseSelector.ISelectFinish selectFinish) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
