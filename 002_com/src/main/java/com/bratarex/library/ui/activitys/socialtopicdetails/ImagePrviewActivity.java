/*
 * Shows a topic's images full screen in a swipeable pager, starting at the 1-based position given
 * by the "index" extra. Each page's image is downloaded when that page is shown and the file is
 * not already on disk. A tap closes the screen. A long press opens a popup to forward, save or
 * favorite the current image, and also runs the zxing decoder on its file in the background. The
 * intent's image list is attached to the topic object, so the pager, the downloads by index and
 * the favorite call all refer to the same images. mCurrentIndex, kept current by the page
 * listener, tells the popup actions which image they act on.
 */
package com.bratarex.library.ui.activitys.socialtopicdetails;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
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
import com.bratarex.library.ui.viewsupport.GalleryViewPager;
import com.bratarex.library.ui.viewsupport.ImagePreviewView;
import com.bratarex.library.ui.viewsupport.PopupMenuWindow;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.bratarex.library.utils.CommonUtils;
import com.bratarex.library.utils.FileUtils;
import com.bratarex.library.utils.ToastUtils;
import com.google.zxing.Result;
import com.google_cake.zxing.client.android.DecodeHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImagePrviewActivity extends BaseActivity {// 图片预览

    /**
     * The adapter calls this when a preview view asks for a download. It only marks that image as
     * downloading through onDownloadFile.
     */
    private ImagePreviewView.ImagePreviewListener mImagePreviewListener = new ImagePreviewView.ImagePreviewListener() {

        @Override
        public void onDownload(ImageInfo info) {
            onDownloadFile(info, 2);
        }
    };
    private ImageMessagePreviewAdapter mAdapter;
    private GalleryViewPager image_message_preview_viewpager;
    private Intent intent;
    /**
     * Holds the start position as a string, counted from 1. loading converts it to the zero-based
     * pager position.
     */
    private String indext;
    private TextView mTitleContent;
    /**
     * Holds the zero-based position of the page on screen. It starts at 0 and changes only in
     * onPageSelected, and checkBitmap and showPopupMenu read it to choose their image.
     */
    private int mCurrentIndex;
    private SocialTopicInfo topic;
    private PopupMenuWindow popMenu;
    /**
     * Holds the image the popup actions operate on. Both showPopupMenu and checkBitmap reassign it
     * from mCurrentIndex.
     */
    private ImageInfo imageInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_image_preview;
    }


    @Override
    protected void findViewById() {
        image_message_preview_viewpager = (GalleryViewPager) findViewById(R.id.image_message_preview_viewpager);
        mAdapter = new ImageMessagePreviewAdapter(this, mImagePreviewListener);
        mAdapter.setOnPhotoTapListener(mPhotoTapListener);
        mAdapter.setOnPhotoViewLongClickListener(mLongClickListener);
        mTitleContent = (TextView) findViewById(R.id.image_message_preview_title_center);
        image_message_preview_viewpager.setPageMargin(5);
        image_message_preview_viewpager.setOnPageChangeListener(mOnPageChangeListener);
        intent = getIntent();
        // The list becomes the topic's images, so SocialCircles.downloadTopicImage can fetch by
        // the same position the pager uses. The "topic" extra is required, because the line after
        // next dereferences it.
        infolists = (ArrayList<ImageInfo>) intent.getSerializableExtra("imageInfoList");
        topic = intent.getParcelableExtra("topic");
        topic.imageInfos = infolists;
        indext = intent.getStringExtra("index");
        loading();

    }

    /**
     * The data must be set before the adapter is attached so the pager has its pages when
     * setCurrentItem runs. For example, index "3" gives result 2, the third image. Passing false
     * jumps there without a scroll animation. The start page's download is then requested directly
     * here.
     */
    private void loading() {
        mAdapter.setData(infolists);
        int result = Integer.valueOf(indext) - 1;
        image_message_preview_viewpager.setAdapter(mAdapter);
        image_message_preview_viewpager.setCurrentItem(result, false);
        mTitleContent.setText((mCurrentIndex + 1) + "/" + mAdapter.getCount());
        autoDownloadFile(mAdapter.getItem(result), result);
    }


    /**
     * Written by the worker thread in scanBitmap. It stays null while a decode is running and when
     * the decode throws.
     */
    private Result rawResult = null;
    /**
     * Holds the images from the "imageInfoList" extra, shared by the adapter and the topic.
     */
    private ArrayList<ImageInfo> infolists;

    /**
     * Scans only when external storage is present. The original image is preferred over the
     * regular file, and if neither exists nothing is scanned.
     */
    private void checkBitmap() {
        imageInfo = mAdapter.getItem(mCurrentIndex);
        if (CommonUtils.hasSDCard()) {
            if (imageInfo.isOriginExist()) {
                Trace.T("原图:index=" + imageInfo.index);
                scanBitmap(imageInfo.originPath);
            } else if (imageInfo.isFileExist()) {
                scanBitmap(imageInfo.filePath);
            }
        }
    }

    /**
     * Decoding runs on a new thread so the UI thread is not held while the file is read. rawResult
     * is cleared first, so a failed decode never leaves the previous image's result behind.
     */
    private void scanBitmap(final String filePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                rawResult = null;
                try {
                    rawResult = DecodeHandler.decodeBitmap(ImagePrviewActivity.this,
                            filePath);
                } catch (Exception e) {
                    Trace.T(e.getMessage());
                }

            }
        }).start();
    }


    /**
     * 图片长按事件
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View arg0) {
            // The menu is shown before the scan starts, and the scan runs in the background, so
            // the popup appears without waiting for decoding.
            showPopupMenu();
            checkBitmap();
            return true;
        }
    };

    /**
     * 图片点击事件
     */
    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap(View arg0, float arg1, float arg2) {
            // Any single tap on a photo closes the preview.
            finish();
        }
    };

    /**
     * 显示弹出菜单
     */
    private void showPopupMenu() {
        if (popMenu != null && popMenu.isShowing()) {
            return;
        }
        popMenu = new PopupMenuWindow(this, true);
        popMenu.setAnchorView(image_message_preview_viewpager);

        String forward = getString(R.string.send_to_friends);
        popMenu.addMenuItem(forward, false, 0X08);

        String save = getString(R.string.general_savelocal_picture);
        popMenu.addMenuItem(save, false, 0X02);

        String favorite = getString(R.string.general_favorite);
        popMenu.addMenuItem(favorite, false, 0X07);
        imageInfo = mAdapter.getItem(mCurrentIndex);
        popMenu.setItemListener(new PopupMenuWindow.OnPopMenuItemClickListener() {

            @Override
            public void onPopMenuItemClick(int menuId) {
                if (menuId == 0X02) {
                    File copyFile = null;
                    // The original image is saved when it exists; otherwise the regular file is
                    // used. The path returned by saveToAlbum is shown to the user as a toast.
                    if (imageInfo.isOriginExist()) {
                        copyFile = new File(imageInfo.originPath);
                    } else {
                        copyFile = new File(imageInfo.filePath);
                    }
                    String path = FileUtils.saveToAlbum(ImagePrviewActivity.this,
                            DirectoryBuilder.DIR_IMAGE, imageInfo.fileId, copyFile);

                    ToastUtils.showShortToast(ImagePrviewActivity.this, path);
                } else if (menuId == 0X07) {
                    // The favorite call takes a list, so the single image is wrapped in one. The
                    // topic is passed along with it.
                    List<ImageInfo> listimage = new ArrayList<ImageInfo>();
                    listimage.add(imageInfo);
                    FavoriteMsgs.inst().addToFavoriteImage(topic, listimage,
                            new FavoriteMsgs.onAddToFavorite() {

                                @Override
                                public void onResult(boolean status, int errcode) {
                                    // A true status shows the collected toast. errcode 1 opens the
                                    // purchase-space warning, and errcode 3 or 4 shows the failure
                                    // toast. Any other failing code produces no feedback.
                                    if (status) {
                                        ToastUtils.showShortToast(ImagePrviewActivity.this, R.string.general_collected);
                                    } else if (errcode == 1) {

                                        String content = getString(R.string.general_purchasespaces);
                                        DialogFactory.createWarningDialog(ImagePrviewActivity.this,
                                                0,
                                                null,
                                                content,
                                                getString(R.string.general_cancel),
                                                getString(R.string.general_purchase),
                                                0,
                                                mPurchaseDialogListener);
                                    } else if (errcode == 3 || errcode == 4) {
                                        ToastUtils.showShortToast(ImagePrviewActivity.this, R.string.general_favoritefailed);
                                    }
                                }
                            });

                } else if (menuId == 0X08) {
                    forward(imageInfo);
                }
            }
        });
        popMenu.show();
    }

    /**
     * 自动下载文件
     */
    protected void autoDownloadFile(ImageInfo image, final int index) {
        if (image.isFileExist()) {
            return;
        }

        if (image.fileStatus == 2) {
            Trace.T("cancel rep download");
            return;
        }
        Trace.T("downloading file...");
        final ImageInfo img = image;
        mAdapter.updateStatus(img.messageId, index, 2);
        SocialCircles.inst().downloadTopicImage(topic, index, new SocialCircles.downloadTopicImageResult() {
            public void onProgress(SocialTopicInfo ti, int pictureId, int total, int progress) {
                mAdapter.updateProcess(img.messageId, index, progress);
            }

            public void onFailed(SocialTopicInfo ti, int error) {
                mAdapter.updateStatus(img.messageId, index, 3);
            }
        });

    }

    /**
     * Ignores null input. Otherwise it only sets the flag, which makes autoDownloadFile skip this
     * image later.
     */
    private void onDownloadFile(ImageInfo image, int index) {
        if (image == null) {
            return;
        }
        image.fileStatus = 2; // 状态置为"下载中"
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int status) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The page being left is resized before mCurrentIndex is overwritten. Swapping these
            // two lines would resize the newly selected page instead.
            mAdapter.imageResize(mCurrentIndex);
            mCurrentIndex = position;
            // The counter is shown from 1. For example, position 0 of 5 pages reads "1/5".
            mTitleContent.setText((mCurrentIndex + 1) + "/" + mAdapter.getCount());
            autoDownloadFile(mAdapter.getItem(position), position);
        }

    };

    /**
     * Every callback is empty, so the purchase dialog triggers no follow-up action from this
     * screen.
     */
    private DialogFactory.WarningDialogListener mPurchaseDialogListener = new DialogFactory.WarningDialogListener() {
        @Override
        public void onWarningDialogOK(int operate) {
        }

        @Override
        public void onWarningDialogCancel(int operate) {
        }

        @Override
        public void onWarningDialogMiddle(int operate) {
        }
    };

    @Override
    protected void initTitle(NavBarLayout navBarlayout) {
        // Hides the shared nav bar; the page counter is shown in mTitleContent instead.
        navBarlayout.hide();
    }


    /**
     * Sends the regular filePath as a file Uri to one user id, never originPath.
     */
    public void fowardMessageToSingle(long userId, ImageInfo info) {
        String filePath = info.filePath;
        android.net.Uri fileUri = android.net.Uri.fromFile(new File(filePath));
        IMControl.inst().send_image(userId, fileUri);
    }

    public void fowardMessageToGroup(long groupId, ImageInfo info2) {

        String filePath = info2.filePath;
        android.net.Uri fileUri = android.net.Uri.fromFile(new File(filePath));
        // The group id is resolved to its detail object before sending, and the image goes to that
        // group.
        IMControl.inst().group_send_image(Groups.inst().get_detail_by_group_id(groupId), fileUri);
    }

    public void fowardMessageToOrganize(long organizeId, ImageInfo info2) {
        String filePath = info2.filePath;
        android.net.Uri fileUri = android.net.Uri.fromFile(new File(filePath));
        // The organize id is resolved to its detail object before sending, matching the group
        // path.
        IMControl.inst().organize_send_image(Organizes.inst().get_detail_by_organize_id(organizeId), fileUri);
    }

    /**
     * Opens a contact selector offering friends, groups, organizes, enterprise contacts and every
     * provider from EABProxy. Only the single-selection callback acts. Cancel and multi-selection
     * do nothing.
     */
    private void forward(final ImageInfo imageInfo) {
        new CompoundSingleSelectorWrapper<Long, Object>()
                .setDataProvider(new FriendDataProvider())
                .addOtherDataProvider(new GroupDataProvider())
                .addOtherDataProvider(new OrganizeDataProvider())
                .addOtherDataProvider(new EnterpriseDataProvider())
                .addOtherDataProviderList(EABProxy.getProviders(this))
                .startActivity(
                        this,
                        new BaseSelector.IBlockedCompoundSelectResult<Long>() {

                            @Override
                            public void onSingleSelected(final Context context,
                                    final String providerName, final Long selectedId,
                                    final BaseSelector.ISelectFinish finish) {
                                // This first mapping only picks how to build the dialog title.
                                // Names not listed, such as EAB providers, keep -1 and fall into
                                // the default contact lookup.
                                String title = "";
                                int providerType = -1;
                                switch (providerName) {
                                    case "Friend":
                                        providerType = 0;
                                        break;
                                    case "Group":
                                        providerType = 2;
                                        break;
                                    case "Organize":
                                        providerType = 3;
                                        break;
                                    case "Enterprise":
                                        providerType = 1;
                                        break;
                                }
                                switch (providerType) {
                                    case 0:
                                        TContact tcontact = RCSAppContext
                                                .getInstance().getContactManager()
                                                .getContactByUserId(selectedId);
                                        // Falls back to the raw id when the contact is unknown.
                                        // For example, id 1001 gives the title "1001".
                                        title = tcontact == null ? String.valueOf(selectedId)
                                                : tcontact.getDisplayName();

                                        break;
                                    case 1:// 企業號
                                        TContact t = NewEnterpriseManager.getContact(selectedId);
                                        title = (t == null ? String.valueOf(selectedId) : t
                                                .getDisplayName());

                                        break;
                                    case 2:
                                        title = RCSAppContext
                                                .getInstance()
                                                .getGroupManager()
                                                .findGroup(selectedId).groupName;

                                        break;
                                    case 3: // 组织架构
                                        title = RCSAppContext
                                                .getInstance()
                                                .getOrganizeManager()
                                                .findOrganize(selectedId).groupName;

                                        break;
                                    default:
                                        TContact contacts = RCSAppContext
                                                .getInstance().getContactManager()
                                                .getContactByUserId(selectedId);
                                        title = contacts == null ? String.valueOf(selectedId)
                                                : contacts.getDisplayName();
                                        break;
                                }
                                // Nothing is sent until the user confirms. The title built above
                                // is shown as the dialog text.
                                DialogFactory.createWarningDialog(
                                        context,
                                        0,
                                        context.getString(R.string.obvalin_str_confirm_send_to),
                                        title,
                                        context.getString(R.string.common_ok),
                                        context.getString(R.string.common_cancel),
                                        0, new DialogFactory.WarningDialogListener() {

                                            @Override
                                            public void onWarningDialogOK(int operate) {
                                                // This second mapping uses its own codes for routing
                                                // the send. Friend, Enterprise and both EAB provider
                                                // names go to a single user, Group goes to a group
                                                // and Organize goes to an organize. Any other name
                                                // matches no case and sends nothing, yet the toast
                                                // and finish below still run.
                                                int toType = -1;
                                                switch (providerName) {
                                                    case "Friend":
                                                        toType = 0;
                                                        break;
                                                    case "EABSearchPerson":
                                                        toType = 3;
                                                        break;
                                                    case "EABAnotherSelectorProvider":
                                                        toType = 2;
                                                        break;
                                                    case "Enterprise":
                                                        toType = 1;
                                                        break;
                                                    case "Organize":
                                                        toType = 5;
                                                        break;
                                                    case "Group":
                                                        toType = 4;
                                                        break;
                                                }
                                                switch (toType) {
                                                    case 0:
                                                    case 1:
                                                    case 2:
                                                    case 3: // 企业查找人
                                                        fowardMessageToSingle(selectedId,
                                                                imageInfo);
                                                        break;
                                                    case 4: // 圈子
                                                        fowardMessageToGroup(selectedId, imageInfo);
                                                        break;
                                                    case 5: // 组织架构
                                                        fowardMessageToOrganize(selectedId,
                                                                imageInfo);
                                                        break;
                                                }
                                                ToastUtils.showShortToast(context,
                                                        R.string.general_forward_ok);
                                                // Tells the selector the choice is complete, after
                                                // the send call has been issued.
                                                finish.onSelectFinish();
                                            }

                                            @Override
                                            public void onWarningDialogMiddle(int operate) {

                                            }

                                            @Override
                                            public void onWarningDialogCancel(int operate) {

                                            }
                                        });
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onMultiSelected(
                                    final Context context,
                                    final Map<String, List<Long>> selectedIds,
                                    final Map<String, List<Long>> collectionIds,
                                    final BaseSelector.ISelectFinish finish) {
                            }
                        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
    }

    @Override
    protected boolean registerReceiver() {
        // Returns false so no broadcast receiver is set up, which leaves setBroadcaseFilter empty.
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
    }
}
