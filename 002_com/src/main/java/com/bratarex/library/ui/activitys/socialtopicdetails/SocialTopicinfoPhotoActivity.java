/*
 * Shows the images of one social-circle topic in a swipeable pager, with the topic date as title,
 * a caption cut to about five lines, like and comment counts, and a popup menu that saves,
 * favorites, forwards or deletes the image on screen. findViewById reads the topic, the image list
 * and the start index from the launching intent, then builds the pager and starts loading images.
 * Swiping fetches each image when its page is first shown. Praise taps go to SocialCircles, and
 * the resulting topic-changed broadcast triggers getTopicDetail, which replaces the shared topic
 * field and redraws the praise state. initTitle reads that field too, so it depends on the topic
 * having been loaded from the intent.
 */
package com.bratarex.library.ui.activitys.socialtopicdetails;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.FavoriteMsgInfo;
import com.obvalin.teatalk.model.NetworkState;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.FavoriteMsgs;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.obvalin.teatalkavsdk.Organizes;
import com.obvalin.teatalkavsdk.SocialCircles;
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
import com.bratarex.library.ui.adapters.image.ImageMessagePreviewAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.GalleryViewPager;
import com.bratarex.library.ui.viewsupport.ImagePreviewView;
import com.bratarex.library.ui.viewsupport.PopupMenuWindow;
import com.bratarex.library.utils.FileUtils;
import com.bratarex.library.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialTopicinfoPhotoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView  top_left_btn;
    private ImageMessagePreviewAdapter mAdapter;
    /**
     * Position of the page on screen, used by the popup menu and the forward action. The pager
     * listener is attached before setCurrentItem, so jumping to the start index goes through
     * onPageSelected and sets this field; for start index 0 the default value already matches.
     */
    private int mCurrentIndex;
    private TextView image_message_preview_title_center;
    private GalleryViewPager image_message_preview_viewpager;
    /**
     * Image that was on screen when the popup menu was opened; the save, favorite and forward
     * actions work on it.
     */
    private ImageInfo imageInfo;
    private PopupMenuWindow popMenu;
    private ImageView praise;

    private HashMap<ImageInfo, FavoriteMsgInfo> mHash = new HashMap<ImageInfo, FavoriteMsgInfo>();// 收藏hash
    private LinearLayout comment_ll;

    private TextView comment_number_tv,like_number_tv;
    private LinearLayout like_ll;
    /**
     * Comment count taken from the topic at start; onActivityResult adds the count returned by
     * CommentActivity to it.
     */
    private int commentNumber;
    private TextView socialtopinfo_tv;
    private List<ImageInfo> infolists;
    private Intent intent;
    private LinearLayout comment_ll_details;
    /**
     * Start page, parsed from the "index" string extra.
     */
    private int indext;
    /**
     * Topic on screen; getTopicDetail replaces the whole object, so later reads see the refreshed
     * topic.
     */
    private SocialTopicInfo sti;
    private TextView mPraiseTv;
    /**
     * Mirrors sti.isPraised() after each refresh and picks the praise button's label.
     */
    private boolean isPaised = false;
    private ImageView mLikeNumberIcon;
    /**
     * Usable width of one caption line in pixels: screen width minus 24dp.
     */
    private int mTitleLength;

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);

        // The pattern comes from a string resource. sti.dateTime is passed to Date(long), so it is
        // taken as milliseconds since the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.obvalin_str_year_month_day_hh_mm));
        Date date = new Date(sti.dateTime);

        navBarLayout.setTitle(sdf.format(date));

        // The bar has one item, menu_one, which opens the popup menu. Returning true marks the tap
        // as handled, and any other id is passed on.
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == R.id.menu_one) {
                    showPopupMenu();
                    return true;
                }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_one, R.drawable.obvalin_more_btn, R.string.general_send, true);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }
        });
    }

    /**
     * A new popup is built on every tap. Each menu id given to addMenuItem is matched in the click
     * listener below. The delete entry (id 3) is added only when the signed-in user's card id
     * equals the topic's userId, so only the topic's author sees it.
     */
    private void showPopupMenu() {
        popMenu = new PopupMenuWindow(this, true);
        popMenu.setAnchorView(image_message_preview_viewpager);
        popMenu.addMenuItem(getString(R.string.general_savelocal), false, 2);

        popMenu.addMenuItem(getString(R.string.general_favorite), false, 7);
        popMenu.addMenuItem(getString(R.string.send_to_friends), false, 8);

        if (Contacts.inst().get_personal_card() != null
                && Contacts.inst().get_personal_card().getUserId() == sti.userId) {
            popMenu.addMenuItem(getString(R.string.general_deletes), false, 3);
        }
        // Taken when the menu opens, so every action works on the image that was visible then.
        imageInfo = mAdapter.getItem(mCurrentIndex);

        popMenu.setItemListener(new PopupMenuWindow.OnPopMenuItemClickListener() {

            @Override
            public void onPopMenuItemClick(int itemId) {
                // Saving copies the original image if it exists, otherwise filePath. The toast
                // shows the path that saveToAlbum returns.
                if (itemId == 2) {
                    File sourcefile;
                    if (imageInfo.isOriginExist()) {
                        sourcefile = new File(imageInfo.originPath);
                    } else {
                        sourcefile = new File(imageInfo.filePath);
                    }
                    String filepath = FileUtils.saveToAlbum(SocialTopicinfoPhotoActivity.this,
                            DirectoryBuilder.DIR_IMAGE, imageInfo.fileId, sourcefile);
                    ToastUtils.showShortToast(SocialTopicinfoPhotoActivity.this, filepath);
                } else if (itemId == 7) {
                    // Favoriting sends the whole topic plus a one-item list holding only this
                    // image.
                    List<ImageInfo> ss = new ArrayList<ImageInfo>();
                    ss.add(imageInfo);
                    FavoriteMsgs.inst().addToFavoriteImage(sti, ss, new FavoriteMsgs.onAddToFavorite() {

                        @Override
                        public void onResult(boolean success, int resultCode) {
                            if (success) {
                                ToastUtils.showShortToast(SocialTopicinfoPhotoActivity.this,
                                        R.string.general_collected);
                            } else {
                                // resultCode 1 opens a dialog with cancel and purchase buttons
                                // whose listener has no actions. Codes 3 and 4 show a failure
                                // toast, and other failure codes show nothing.
                                if (resultCode == 1) {
                                    String message = getString(R.string.general_purchasespaces);
                                    DialogFactory.createWarningDialog(SocialTopicinfoPhotoActivity.this, 0, null, message,
                                            SocialTopicinfoPhotoActivity.this.getString(R.string.general_cancel),
                                            SocialTopicinfoPhotoActivity.this.getString(R.string.general_purchase), 0,
                                            mPurchaseDialogListener);
                                } else if (resultCode == 3
                                        || resultCode == 4) {
                                    ToastUtils.showShortToast(SocialTopicinfoPhotoActivity.this,
                                            R.string.general_favoritefailed);
                                }
                            }
                        }

                    });

                } else if (itemId == 8) {
                    // forward's parameter hides the imageInfo field, and its confirm dialog sends
                    // the image captured in that parameter.
                    forward(mAdapter.getItem(mCurrentIndex));
                } else if (itemId == 3) {

                    // After the user confirms, DeleteTopic is called and the screen closes at
                    // once, without waiting for a result.
                    DialogFactory.createWarningDialog(SocialTopicinfoPhotoActivity.this, 0, null,
                            getString(R.string.obvalin_str_confirm_delete_this_strip_dynamic),
                            getString(R.string.general_ok), getString(R.string.general_cancel), 0,
                            new DialogFactory.WarningDialogListener() {

                                @Override
                                public void onWarningDialogOK(int button) {
                                    SocialCircles.inst().DeleteTopic(sti);
                                    SocialTopicinfoPhotoActivity.this.finish();
                                }

                                @Override
                                public void onWarningDialogMiddle(int button) {

                                }

                                @Override
                                public void onWarningDialogCancel(int button) {

                                }
                            }).show();
                }
            }
        });
        popMenu.show();
    }

    /**
     * The adapter calls this when a page asks for its image; the file is only marked with status 2
     * here.
     */
    private ImagePreviewView.ImagePreviewListener mImagePreviewListener = new ImagePreviewView.ImagePreviewListener() {

        @Override
        public void onDownload(ImageInfo info) {
            onDownloadFile(info, 2);
        }
    };

    /**
     * A null image is ignored. The status written here is what autoDownloadFile checks to skip a
     * repeat download.
     */
    private void onDownloadFile(ImageInfo info, int status) {
        if (info == null) {
            return;
        }
        info.fileStatus = status;
    }

    /**
     * Opens a single-pick selector over friends, groups, organizations, enterprise contacts and
     * the EAB providers. When a target is picked, its display name is looked up, a confirm dialog
     * is shown, and on OK the image is sent through the matching chat type.
     */
    private void forward(ImageInfo imageInfo) {
        new CompoundSingleSelectorWrapper().setDataProvider(
                new FriendDataProvider())
                .addOtherDataProvider(new GroupDataProvider())
                .addOtherDataProvider(new OrganizeDataProvider())
                .addOtherDataProvider(new EnterpriseDataProvider())
                .addOtherDataProviderList(EABProxy.getProviders(SocialTopicinfoPhotoActivity.this))
                .startActivity(SocialTopicinfoPhotoActivity.this, new BaseSelector.IBlockedCompoundSelectResult<Long>() {

                    @Override
                    public void onSingleSelected(final Context context, final String providerName, final Long result, final BaseSelector.ISelectFinish finish) {
                        // Friend, Enterprise and any other provider fall back to the numeric id
                        // when no contact is found; for example, a friend id of 42 with no contact
                        // shows "42". Group and Organize take the name from the found record
                        // directly.
                        String name = "";
                        switch (providerName) {
                            case "Friend": {
                                TContact c = RCSAppContext.getInstance().getContactManager().getContactByUserId(result);
                                if (c == null) {
                                    name = String.valueOf(result);
                                } else {
                                    name = c.getDisplayName();
                                }
                            }
                            break;
                            case "Group": {
                                name = RCSAppContext.getInstance().getGroupManager().findGroup(result).groupName;
                            }
                            break;
                            case "Organize": {
                                name = RCSAppContext.getInstance().getOrganizeManager().findOrganize(result).groupName;
                            }
                            break;
                            case "Enterprise": {
                                TContact c = NewEnterpriseManager.getContact(result);
                                if (c == null) {
                                    name = String.valueOf(result);
                                } else {
                                    name = c.getDisplayName();
                                }
                            }
                            break;
                            // Covers the EAB providers and any other provider name, all looked up
                            // as ordinary contacts.
                            default: {
                                TContact c = RCSAppContext.getInstance().getContactManager().getContactByUserId(result);
                                if (c == null) {
                                    name = String.valueOf(result);
                                } else {
                                    name = c.getDisplayName();
                                }
                            }
                            break;
                        }

                        String message = name;

                        final long resultId = result;
                        // The dialog title is the confirm-send text, and the body is the resolved
                        // name.
                        DialogFactory.createWarningDialog(context, 0,
                                context.getString(R.string.obvalin_str_confirm_send_to), message,
                                context.getString(R.string.common_ok), context.getString(R.string.common_cancel), 0,
                                new DialogFactory.WarningDialogListener() {
                                    @Override
                                    public void onWarningDialogOK(final int button) {
                                        // Group and Organize ids go to their own send calls.
                                        // Friend, Enterprise and both EAB providers send as a
                                        // one-to-one chat. A provider name not listed matches no
                                        // case, and the toast and finish call after the switch
                                        // still run.
                                        switch (providerName) {
                                            case "Friend": {
                                                fowardMessageToSingle(resultId, imageInfo);
                                            }
                                            break;
                                            case "Group": {

                                                fowardMessageToGroup(resultId, imageInfo);
                                            }
                                            break;
                                            case "Organize": {
                                                fowardMessageToOrganize(resultId, imageInfo);
                                            }
                                            break;
                                            case "Enterprise": {
                                                fowardMessageToSingle(resultId, imageInfo);
                                            }
                                            break;
                                            case "EABSearchPerson": {
                                                fowardMessageToSingle(resultId, imageInfo);
                                            }
                                            break;
                                            case "EABAnotherSelectorProvider": {
                                                fowardMessageToSingle(resultId, imageInfo);
                                            }
                                            break;
                                        }
                                        ToastUtils.showShortToast(context, R.string.general_forward_ok);
                                        // Tells the selector that the pick has been handled.
                                        finish.onSelectFinish();
                                    }

                                    @Override
                                    public void onWarningDialogCancel(int button) {

                                    }

                                    @Override
                                    public void onWarningDialogMiddle(int button) {

                                    }
                                }
                        );
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onMultiSelected(Context context, Map<String, List<Long>> results,
                                                Map<String, List<Long>> originResult, BaseSelector.ISelectFinish finish) {

                    }
                });

    }


    public void fowardMessageToSingle(long id, ImageInfo imageInfo) {

        String filePath = imageInfo.thumbPath;
        if (imageInfo.isOriginExist()) {
            filePath = imageInfo.originPath;
        } else if (imageInfo.isFileExist()) {
            filePath = imageInfo.filePath;
        }
        Uri newFile = Uri.fromFile(new File(filePath));
        IMControl.inst().send_image(id, newFile);
    }

    /**
     * Same file choice as the single send; the group id is first resolved to its detail record,
     * which is what group_send_image takes.
     */
    public void fowardMessageToGroup(long id, ImageInfo imageInfo) {

        String filePath = imageInfo.thumbPath;
        if (imageInfo.isOriginExist()) {
            filePath = imageInfo.originPath;
        } else if (imageInfo.isFileExist()) {
            filePath = imageInfo.filePath;
        }
        Uri newFile = Uri.fromFile(new File(filePath));

        IMControl.inst().group_send_image(Groups.inst().get_detail_by_group_id(id), newFile);
    }

    /**
     * Same file choice; the organization id is resolved to its detail record before
     * organize_send_image.
     */
    public void fowardMessageToOrganize(long id, ImageInfo imageInfo) {

        String filePath = imageInfo.thumbPath;
        if (imageInfo.isOriginExist()) {
            filePath = imageInfo.originPath;
        } else if (imageInfo.isFileExist()) {
            filePath = imageInfo.filePath;
        }
        Uri newFile = Uri.fromFile(new File(filePath));

        IMControl.inst().organize_send_image(Organizes.inst().get_detail_by_organize_id(id), newFile);
    }

    /**
     * Used by the "buy space" dialog after a failed favorite; none of its buttons do anything
     * here.
     */
    private DialogFactory.WarningDialogListener mPurchaseDialogListener = new DialogFactory.WarningDialogListener() {

        @Override
        public void onWarningDialogOK(int button) {

        }

        @Override
        public void onWarningDialogMiddle(int button) {

        }

        @Override
        public void onWarningDialogCancel(int button) {

        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Runs before mCurrentIndex is updated, so imageResize gets the page being left.
            mAdapter.imageResize(mCurrentIndex);

            mCurrentIndex = position;
            // Title is the 1-based position over the total; leaving page 1 for position 2 of 5
            // pages shows "3/5".
            image_message_preview_title_center.setText(mCurrentIndex + 1 + "/"
                    + mAdapter.getCount());
            // Images are fetched lazily as each page is selected.
            autoDownloadFile(mAdapter.getItem(position), position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Returns at once if the file is already on disk or its status is 2, which the existing
     * comment treats as a download in progress. Otherwise the page is marked with status 2, the
     * topic image at this index is requested, failures set status 3, and progress is passed to the
     * adapter for the page.
     */
    protected void autoDownloadFile(final ImageInfo img, final int index) {
        if (img.isFileExist()) {
            return;
        }
        //如果正在下载，不在继续下载此图像
        if (img.fileStatus == 2) {
            Trace.T("cancel rep download");
            return;
        }
        Trace.T("downloading file...");
        mAdapter.updateStatus(img.messageId, index, 2);

        // The pager position is used as the image index within the topic. findViewById sets
        // sti.imageInfos to the same list it gives the adapter, so both refer to the same image.
        SocialCircles.inst().downloadTopicImage(sti, index, new SocialCircles.downloadTopicImageResult() {

            @Override
            public void onFailed(SocialTopicInfo msg, int errorCode) {
                mAdapter.updateStatus(img.messageId, index, 3);
            }

            @Override
            public void onProgress(SocialTopicInfo msg, int fileIndex, int total, int process) {
                mAdapter.updateProcess(img.messageId, index, process);
            }
        });
    }


    @Override
    protected void findViewById() {
        // Reads the extras: "topic" as a Parcelable, "index" as a string parsed by Integer.valueOf
        // (a non-numeric value throws NumberFormatException), and "imageInfos" as a serialized
        // list.
        intent = getIntent();
        sti = (SocialTopicInfo) intent.getParcelableExtra("topic");
        indext = Integer.valueOf(intent.getStringExtra("index"));
        infolists = (List<ImageInfo>) intent.getSerializableExtra("imageInfos");
        // Makes the topic share the adapter's image list, so indexes match in autoDownloadFile and
        // in the title count.
        sti.imageInfos = infolists;
        socialtopinfo_tv = (TextView) findViewById(R.id.socialtopinfo_tv);
        WindowManager wm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        // getWidth on the default display returns the full screen width in pixels.
        mTitleLength = wm.getDefaultDisplay().getWidth();
        mTitleLength = mTitleLength - DipPixUtil.dip2px(this, 24);
        if (!TextUtils.isEmpty(sti.content)) {
            CharSequence sourceChar = IMControl.inst()
                    .getSmileyCharSequence(sti.content, socialtopinfo_tv.getTextSize(), true);
            // Smileys are turned into spans first, so their width is measured. The limit is about
            // five caption lines: on a 1080px screen at density 3, 24dp is 72px, the line is
            // 1008px, and the limit is 1008*5-20 = 5020px.
            CharSequence truncated = TextUtils.ellipsize(sourceChar, socialtopinfo_tv.getPaint(), mTitleLength * 5 - 20, TextUtils.TruncateAt.END);

            socialtopinfo_tv.setText(truncated);
        } else {
            socialtopinfo_tv.setText("");
        }

        mLikeNumberIcon = (ImageView) findViewById(R.id.like_number_icon);
        comment_ll_details = (LinearLayout) findViewById(R.id.comment_ll_details);
        comment_ll_details.setOnClickListener(this);
        image_message_preview_title_center = (TextView) findViewById(R.id.image_message_preview_title_center);
        like_ll = (LinearLayout) findViewById(R.id.like_ll);
        like_ll.setOnClickListener(this);
        comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
        comment_ll.setOnClickListener(this);
        comment_number_tv = (TextView) findViewById(R.id.comment_number_tv);
        like_number_tv = (TextView) findViewById(R.id.like_number_tv);
        // Whenever the like count text changes, the icon is selected if the current topic has any
        // praises. getTopicDetail assigns sti before setting this text, so the check reads the
        // refreshed topic.
        like_number_tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mLikeNumberIcon.setSelected(sti.getPraises().size() > 0);
            }
        });
        // Set after the watcher is attached, so the icon's first state is also worked out.
        like_number_tv.setText(String.valueOf(sti.getPraises().size()));
        comment_number_tv.setText(String.valueOf(sti.getComments().size()));
        image_message_preview_viewpager = (GalleryViewPager) findViewById(R.id.image_message_preview_viewpager);
        mAdapter = new ImageMessagePreviewAdapter(this, mImagePreviewListener);
        mAdapter.setData(infolists);
        image_message_preview_viewpager.setAdapter(mAdapter);

        // Attached before setCurrentItem, so the jump to the start page calls onPageSelected,
        // which updates the index and title and fetches that image.
        image_message_preview_viewpager.addOnPageChangeListener(mOnPageChangeListener);

        image_message_preview_viewpager.setCurrentItem(indext, false);

        // Gap between pages, in pixels.
        image_message_preview_viewpager.setPageMargin(5);

        praise = (ImageView) findViewById(R.id.praise);
        mPraiseTv = (TextView) findViewById(R.id.praise_text);
        // With start index 0 no page change fires, so the start image is requested here.
        autoDownloadFile(mAdapter.getItem(indext), indext);


        // Title starts as 1-based start index over the list size, such as "1/3".
        image_message_preview_title_center.setText(String.valueOf(indext + 1) + "/"
                + String.valueOf(sti.imageInfos.size()));
        commentNumber = sti.getComments().size();
        // Asks for a fresh copy of the topic to fill in the praise state.
        getTopicDetail(sti.topicId);
    }

    /**
     * Replaces the shared topic with the result and redraws the praise icon, label and like count.
     * The comment count is not changed here.
     */
    private void getTopicDetail(final long id) {
        SocialCircles.inst().FindTopic(id, new SocialCircles.FindTopicResult() {
            @Override
            public void onTopicResult(SocialTopicInfo msg) {
                sti = msg;
                isPaised = sti.isPraised();
                praise.setSelected(sti.isPraised());
                // The label shows cancel when the user has already praised the topic, and the
                // praise text when not.
                mPraiseTv.setText(isPaised ? R.string.common_cancel : R.string.praise);
                like_number_tv.setText(String.valueOf(sti.getPraises().size()));
            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_socialtopinfo_photo;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Subscribes to the topic-changed broadcast that follows a praise or other topic update.
        filter.addAction("NOTIFY_SDK_SOCIAL_SINGLE_TOPIC_CHANGED");
    }

    @Override
    public void onReceive(String action, int error, Bundle data) {
        // The progress dialog from onClickPraised is closed for any topic change. A refresh
        // happens only when the changed id is the topic on screen.
        if ("NOTIFY_SDK_SOCIAL_SINGLE_TOPIC_CHANGED".equals(action)) {
            dismissProgressDialog();
                long topicid = data.getLong("TOPIC_ID");
                if (topicid==sti.topicId) {
                    getTopicDetail(topicid);
                }
        }
    }

    /**
     * Returning true registers the broadcast receiver that uses the filter above.
     */
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Shows a blocking progress dialog and asks SocialCircles to flip the praise state. The result
     * comes back through the topic-changed broadcast, which closes the dialog and refreshes.
     */
    public void onClickPraised(TextView view, SocialTopicInfo sti) {
        showProgressDialog(0, 0, true, false, null);
        boolean bPraised = !sti.isPraised();
        SocialCircles.inst().PraiseTopic(sti, bPraised);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only praising checks the network; opening comments or details does not.
        boolean isNetworkAvailable = (NetworkState.isNetworkAvailable(SocialTopicinfoPhotoActivity.this
                .getApplicationContext())) ? true : false;
        if (vid == R.id.like_ll) {
            if (isNetworkAvailable) {
                onClickPraised(mPraiseTv, sti);
            } else {
                Toast.makeText(SocialTopicinfoPhotoActivity.this,
                        R.string.public_add_find_failure,
                        Toast.LENGTH_SHORT).show();
            }
        } else if (vid == R.id.comment_ll) {
            // Request code 100 is the one onActivityResult checks for a returned comment count.
            Intent t = new Intent();
            t.setClass(this, CommentActivity.class);
            t.putExtra("socialTopic", sti);
            startActivityForResult(t, 100);
        } else if (vid == R.id.comment_ll_details) {
            // Details get the topic id as a string and the image list cast to Serializable, so the
            // list must be a serializable implementation.
            Intent t = new Intent();
            t.setClass(this, SocialTopicInfoDetailsActivity.class);

            t.putExtra("socialTopic", String.valueOf(sti.topicId));
            t.putExtra("imageInfos", (Serializable) infolists);
            startActivityForResult(t, 101);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from either child screen closes this one as well.
        if (resultCode == RESULT_OK) {
            finish();
        }
        // 回掉回来如果有个评论的值，加回来呗
        if (requestCode == 100 && resultCode == 102) {
            int mCommentTimes = data.getIntExtra("result", 0);
            String str = String.valueOf(commentNumber + mCommentTimes);
            comment_number_tv.setText(str);
            commentNumber++;
        }
    }
}
