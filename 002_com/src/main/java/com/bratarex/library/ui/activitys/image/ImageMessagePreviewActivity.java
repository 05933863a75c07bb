/*
 * Shows the current session's chat images in a swipeable full-screen pager, opened at the image
 * named by the intent's message id and image index. A worker thread gathers the image messages, or
 * only the opening message for rich text, and flattens them into ImageInfo entries. It posts them
 * through mHandler to the adapter on the UI thread, which then sets the page, the counter title
 * and the original-download panel, and starts a download when no file is present. Broadcasts about
 * preview progress, status and original-file progress update the adapter, and they refresh the
 * bottom panel when they concern the shown image. A long press opens a save menu and scans the
 * image for a QR code on another thread; a hit comes back through mHandler, adds a decode item,
 * and may lead to QRLoadingActivity, whose outcome returns in onActivityResult with request code
 * 200.
 */
package com.bratarex.library.ui.activitys.image;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.QRCode;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.group.GroupCardForQRActivity;
import com.bratarex.library.ui.activitys.organize.OrganizeCardForQRActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicAccountCardActivity;
import com.bratarex.library.ui.adapters.image.ImageMessagePreviewAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.GalleryViewPager;
import com.bratarex.library.ui.viewsupport.ImagePreviewView;
import com.bratarex.library.ui.viewsupport.PopupMenuWindow;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.bratarex.library.utils.CommonUtils;
import com.bratarex.library.utils.FileUtils;
import com.bratarex.library.utils.ToastUtils;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google_cake.zxing.client.android.DecodeHandler;
import com.google_cake.zxing.client.android.QRLoadingActivity;
import com.google_cake.zxing.client.android.result.ResultHandler;
import com.google_cake.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.result.ParsedResultType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：大图预览页面
 *
 */
public class ImageMessagePreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pager with one page per ImageInfo entry that the adapter holds.
     */
    private GalleryViewPager mViewPager;
    private ImageMessagePreviewAdapter mAdapter;
    private View mTitlePanel;
    private View mBottomPanel;
    private TextView mTitleContent;
    /**
     * Id of the message the preview opened on, from the "message_id" extra. It picks the starting
     * page and, for rich text, is the only message loaded.
     */
    private String mCurrentMessageId;
    /**
     * Position of the wanted image inside a type 10 multi-image message, from the "index" extra.
     * It is -1 when the extra is absent, so no type 10 image matches it.
     */
    private int mMultImageIndex;
    /**
     * Adapter position of the page on screen. loading() sets it for the start page and
     * onPageSelected sets it later; broadcast checks, menu actions and the download button all
     * read the image at this index.
     */
    private int mCurrentIndex;
    private RCSSession mSession;
    private Button mDownOrigin;
    private MessageBase mCurLongSelectedMessage = null;
    /**
     * Stays true until the first page is shown, so the jump to the start page does not hide the
     * title panel.
     */
    private boolean isInit = true;
    /**
     * Menu built by showPopupMenu and kept so that addPopItem can add the QR item to the same menu
     * once a scan succeeds.
     */
    private PopupMenuWindow popMenu;
    /**
     * Image that the menu actions apply to. It is captured again whenever the menu opens, the QR
     * item is added or a scan starts.
     */
    private ImageInfo imageInfo;
    /**
     * From the "isRichText" extra. When set, loading() shows only the images of the opening
     * message instead of every image message in the session.
     */
    private boolean isRichText = false;
    /**
     * Last decoded QR result. mHandler writes it on the UI thread and the decode menu item reads
     * it.
     */
    private Result rawResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsShowImmersiveBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean registerReceiver() {
        // Returns true; the actions handled here are listed in setBroadcaseFilter and dispatched
        // in onReceive.
        return true;
    }

    /**
     * Created during activity construction on the main thread, so it runs work there. It receives
     * the loading result, the delayed redraw and message 0, which carries a decoded Result from
     * scanBitmap; storing the result and calling addPopItem here keeps both on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                rawResult = (Result) msg.obj;
                // popMenu already exists at this point, because the long-click handler builds the
                // menu before it starts the scan that sends this message.
                addPopItem();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_image_message_preview;
    }

    @Override
    protected void findViewById() {
        // Reads the intent extras and the current session into the fields that loading(),
        // onDownloadFile and the broadcast checks depend on.
        initConst();
        findViewById(R.id.image_message_preview_title_left).setOnClickListener(this);
        findViewById(R.id.image_message_preview_title_right).setOnClickListener(this);
        mTitlePanel = findViewById(R.id.image_message_preview_title_panel);
        mBottomPanel = findViewById(R.id.image_message_preview_bottom_panel);
        mViewPager = (GalleryViewPager) findViewById(R.id.image_message_preview_viewpager);
        mDownOrigin = (Button) findViewById(R.id.image_message_preview_download_origin);
        mTitleContent = (TextView) findViewById(R.id.image_message_preview_title_center);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(null);
        // The nav bar gets a more item that opens the same save menu as the title's right button,
        // but the bar is hidden below and the layout's own title panel is used instead.
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_publicaccount_card_main) {
                    showPopupMenu();
                }
                return false;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(R.id.menu_publicaccount_card_main,
                        R.drawable.obvalin_more_btn, 0, true);
                return menu;
            }
        });
        navBarLayout.hide();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The bottom panel starts hidden. It appears only when setupDownloadOriginPanel finds an
        // image whose original is neither present nor being fetched.
        mBottomPanel.setVisibility(View.GONE);
        // The preview listener lets a page ask for its image through onDownloadFile. A tap on a
        // photo closes the screen and a long press opens the menu.
        mAdapter = new ImageMessagePreviewAdapter(this, mImagePreviewListener);
        mAdapter.setOnPhotoTapListener(mPhotoTapListener);
        mAdapter.setOnPhotoViewLongClickListener(mLongClickListener);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageMargin(5);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // Messages are read off the UI thread, and the result is posted back through mHandler
        // because the adapter and views must change on the UI thread.
        new Thread(mLoadingRunnable).start();
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("NOTIFY_CHAT_MESSAGE_IMAGE_PREVIEW_PROCESS");
        intentFilter.addAction("NOTIFY_CHAT_MESSAGE_IMAGE_PREVIEW_STATUS");
        intentFilter.addAction("NOTIFY_ORIGIN_FILE_PROCESS");
        intentFilter.addAction("message_status_changed");
        intentFilter.addAction("NOTIFY_MESSAGE_FILE_STATUS_CHANGED");
    }

    @Override
    public void onReceive(String intentAction, int resultCode, Bundle intentParam) {
        super.onReceive(intentAction, resultCode, intentParam);
        if ("NOTIFY_CHAT_MESSAGE_IMAGE_PREVIEW_PROCESS".equals(intentAction)) {
            // In this broadcast the progress value travels under "index" and the image's position
            // inside its message under "POSITION". The adapter finds its entry by message id plus
            // position.
            String id = intentParam.getString("message_id");
            int process = intentParam.getInt("index");
            int index = intentParam.getInt("POSITION");
            mAdapter.updateProcess(id, index, process);
            FinLog.i(this, "mCurrentIndex=" + mCurrentIndex + " / mAdapter.size="
                    + mAdapter.getCount());
            ImageInfo curInfo = mAdapter.getItem(mCurrentIndex);
            // The panel is refreshed only when the report is for the shown image, meaning the same
            // message id and the same non-negative in-message position.
            if (curInfo != null && curInfo.index >= 0 && curInfo.messageId.equals(id)
                    && index == curInfo.index) {
                setupDownloadOriginPanel(curInfo);
            }
        } else if ("NOTIFY_CHAT_MESSAGE_IMAGE_PREVIEW_STATUS".equals(intentAction)) {
            String id = intentParam.getString("message_id");
            int status = intentParam.getInt("status");
            int index = intentParam.getInt("POSITION");
            mAdapter.updateStatus(id, index, status);
            ImageInfo curInfo = mAdapter.getItem(mCurrentIndex);
            if (curInfo != null && curInfo.messageId.equals(id) && index == curInfo.index) {
                // Only status 3 redraws the pages and re-evaluates the panel; for other statuses
                // only the adapter data changes.
                if (status == 3) {
                    mAdapter.notifyDataSetChanged();
                    setupDownloadOriginPanel(curInfo);
                }
            }
        } else if ("NOTIFY_ORIGIN_FILE_PROCESS".equals(intentAction)) {
            String sid = intentParam.getString("session_id");
            FinLog.i(this, "sessionId=" + sid + " / mSession.sessionId="
                    + (mSession == null ? null : mSession.getSessionId()));
            // Original-file progress counts only for the session this preview was built from. A
            // null session drops every such broadcast.
            if (mSession != null && mSession.getSessionId().equals(sid)) {
                String id = intentParam.getString("message_id");
                // the "index" extra carries the downloaded size
                int process = intentParam.getInt("index");
                int index = intentParam.getInt("POSITION");
                FinLog.i(this, "size=" + process + " / position=" + index);
                mAdapter.updateOriginProcess(id, index, process);
                ImageInfo curInfo = mAdapter.getItem(mCurrentIndex);
                // The panel hides once the reported size equals originSize. For example, with a
                // 204800-byte original it hides when 204800 arrives, not at 204799.
                if (curInfo != null && curInfo.messageId.equals(id) && index == curInfo.index
                        && process == curInfo.originSize) {
                    mBottomPanel.setVisibility(View.GONE);
                    // The pages are redrawn 500 ms later through mHandler rather than at once.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    }, 500);
                }
            }
        } else if ("NOTIFY_MESSAGE_FILE_STATUS_CHANGED".equals(intentAction)) {
            String id = intentParam.getString("message_id");
            int status = intentParam.getInt("status");
            // Only status 3 acts. The scan runs from the last entry down and stops at the first
            // match, so for a message with several images only its last entry is updated, and the
            // panel is set up for that entry whatever page is showing.
            if (status == 3) {
                int size = mAdapter.getCount();
                for (int i = size - 1; i >= 0; i--) {
                    ImageInfo curInfo = mAdapter.getItem(i);
                    if (curInfo != null && curInfo.messageId.equals(id)) {
                        mAdapter.updateStatus(id, i, status);
                        mAdapter.notifyDataSetChanged();
                        setupDownloadOriginPanel(curInfo);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left title button closes the preview and the right one opens the save menu.
        if (id == R.id.image_message_preview_title_left) {
            finish();
        } else if (id == R.id.image_message_preview_title_right) {
            showPopupMenu();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // For request 4097 a missing intent returns early; nothing else is done for that code
            // here.
            if (requestCode == 4097) {
                if (data == null) {
                    return;
                }
            } else if (requestCode == 200) {
                // Request 200 is the code used when QRLoadingActivity is started from the decode
                // item. Its "result" extra picks the follow-up, and the default -9 matches no
                // case, so nothing happens then.
                switch (data.getIntExtra("result", -9)) {
                    case 0:
                        ToastUtils.showShortToast(this, R.string.network_hint_no);
                        this.finish();
                        break;
                    case 1:
                        this.finish();
                        break;
                    case 2:
                        // Opens the group card for an existing group with is_new_group false. Case
                        // 3 also passes the user id and name that QRCode parses from the
                        // "contents" extra, with is_new_group true.
                        long gIdForJoin = data.getLongExtra("groupId", 0);
                        Intent intent1 = new Intent(this, GroupCardForQRActivity.class);
                        intent1.putExtra("group_id", gIdForJoin);
                        intent1.putExtra("is_new_group", false);
                        startActivity(intent1);
                        this.finish();
                        break;
                    case 3:
                        long gIdForNew = data.getLongExtra("groupId", 0);
                        String userInfo = data.getStringExtra("contents");
                        Intent intent2 = new Intent(this, GroupCardForQRActivity.class);
                        intent2.putExtra("group_id", gIdForNew);
                        intent2.putExtra("user_id", QRCode.getSourceIdFromCode(userInfo));
                        intent2.putExtra("name", QRCode.getUserNameFromCode(userInfo));
                        intent2.putExtra("is_new_group", true);
                        startActivity(intent2);
                        this.finish();
                        break;
                    case 4:
                        finish();
                        break;
                    // Cases 5 and -2 only show a toast and keep the preview open; every other
                    // handled case finishes it.
                    case 5:
                        ToastUtils.showLongToast(this, R.string.scan_expired);
                        break;
                    case -2:
                        ToastUtils.showLongToast(this, R.string.scan_loadfail);
                        break;
                    case -1:
                        ToastUtils.showLongToast(this, R.string.warnning_qr_code_known);
                        finish();
                        break;
                    case 6:
                        // Opens the public account card for the scanned id, with type 2 in the
                        // extras.
                        long id = data.getLongExtra("publicId", 0);
                        Bundle bundle = new Bundle();
                        bundle.putLong("publicId", id);
                        bundle.putInt("type", 2);
                        startActivity(new Intent(this, PublicAccountCardActivity.class)
                                .putExtras(bundle));
                        finish();
                        break;
                    case 7:
                        // Cases 7 and 8 follow the pattern of cases 2 and 3, but for an
                        // organization card.
                        long organizeIdForJoin = data.getLongExtra("organizeId", 0);
                        Intent intent3 = new Intent(this, OrganizeCardForQRActivity.class);
                        intent3.putExtra("organize_id", organizeIdForJoin);
                        intent3.putExtra("is_new_organize", false);
                        startActivity(intent3);
                        this.finish();
                        break;
                    case 8:
                        long organizeIdForNew = data.getLongExtra("organizeId", 0);
                        String organizeInfo = data.getStringExtra("contents");
                        Intent intent4 = new Intent(this, OrganizeCardForQRActivity.class);
                        intent4.putExtra("organize_id", organizeIdForNew);
                        intent4.putExtra("user_id",
                                QRCode.getSourceIdFromCode(organizeInfo));
                        intent4.putExtra("name",
                                QRCode.getUserNameFromCode(organizeInfo));
                        intent4.putExtra("is_new_organize", true);
                        startActivity(intent4);
                        this.finish();
                        break;
                }
            }
        }
    }

    private void initConst() {
        Intent it = getIntent();
        if (it != null) {
            mCurrentMessageId = it.getStringExtra("message_id");
            mMultImageIndex = it.getIntExtra("index", -1);
            // The session comes from IMControl's current session, not from the intent. Its id is
            // used when loading messages and requesting downloads.
            mSession = IMControl.inst().getCurrentSession();
            isRichText = it.getBooleanExtra("isRichText", false);
        }
        // A null session is only logged. loading() then returns without posting, so the pager
        // stays empty.
        if (mSession == null) {
            FinLog.e("ImageBrowseActivity", "sesssion is null.");
        }
    }

    /**
     * The panel is hidden for a null image, when the original exists, or when fileStatus is 2,
     * which onDownloadFile sets when it asks for a file. Otherwise the button shows the
     * view-original label followed by originSize formatted by FileUtils.getFileSize in
     * parentheses.
     */
    private void setupDownloadOriginPanel(ImageInfo imageInfo) {
        if (imageInfo != null) {
            if (imageInfo.isOriginExist() || imageInfo.fileStatus == 2) {
                mBottomPanel.setVisibility(View.GONE);
                return;
            }
            mDownOrigin.setText(getString(R.string.chat_picture_vieworiginal) + " ("
                    + FileUtils.getFileSize(imageInfo.originSize) + ")");
            mBottomPanel.setVisibility(View.VISIBLE);
        } else {
            mBottomPanel.setVisibility(View.GONE);
        }
    }

    private Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loading();
        }
    };

    /**
     * Runs on the worker thread started in initDate, and touches no views until the post below.
     */
    private void loading() {
        if (mSession == null) {
            return;
        }
        List<MessageBase> list;
        // For rich text only the opening message is fetched. A failed lookup leaves one null
        // element, which the loop skips, so the posted list is empty.
        if (isRichText) {
            list = new ArrayList<MessageBase>();
            list.add(IMControl.inst()
                    .findMessageBySession(mSession.getSessionId(), mCurrentMessageId));
        } else {
            // Otherwise it takes all of the session's messages for the "image" filter, in the
            // order the lookup returns them.
            list = IMControl.inst().getMessageListBySession(mSession.getSessionId(),
                    "image");
        }
        // With a null or empty list nothing is posted and the pager stays empty.
        if (list != null && list.size() > 0) {
            final List<ImageInfo> imageList = new ArrayList<ImageInfo>();
            for (int i = 0; i < list.size(); i++) {
                MessageBase message = list.get(i);
                if (message != null) {
                    // Type 2 gives one entry per message, and the start page is its entry when the
                    // message id matches. If nothing matches, mCurrentIndex keeps its initial 0
                    // and the first image opens.
                    if (message.getType() == 2) {
                        ImageInfo imageInfo = new ImageInfo((MessageMultiple) message);
                        imageList.add(imageInfo);
                        if (imageInfo.messageId.equals(mCurrentMessageId)) {
                            mCurrentIndex = imageList.size() - 1;
                        }
                    } else if (message.getType() == 10) {
                        List<ClientImageInfo> multiImgList = ((MessageImages) message)
                                .getImgInfos();
                        if (multiImgList != null && multiImgList.size() > 0) {
                            for (int j = 0; j < multiImgList.size(); j++) {
                                ImageInfo imageInfo = new ImageInfo(multiImgList.get(j),
                                        message.getMessageId(), j, message.getDirection());
                                imageList.add(imageInfo);
                                if (imageInfo.messageId.equals(mCurrentMessageId)
                                        && j == mMultImageIndex) {
                                    mCurrentIndex = imageList.size() - 1;
                                }
                            }
                        }
                    }else if (message.getType() == 58){
                        List<ClientImageInfo> multiImgList = ((MessageImages) message)
                                .getImgInfos();
                        if (multiImgList != null && multiImgList.size() > 0) {
                            for (int j = 0; j < multiImgList.size(); j++) {
                                ImageInfo imageInfo = new ImageInfo(multiImgList.get(j),message.getMessageId(), j, message.getDirection());
                                imageList.add(imageInfo);
                            }
                            // The opened type 58 message starts at its first image.
                            if (message.getMessageId().equals(mCurrentMessageId)) {
                                // For example, if 4 entries came before and this message adds 3,
                                // the size is 7 and the start is 7 − 3 = 4, its first image.
                                mCurrentIndex = imageList.size() - multiImgList.size();
                            }
                        }
                    }
                }

            }
            // The list is built on the worker thread and handed over in one post, so the adapter
            // only changes on the UI thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setData(imageList);
                    mAdapter.notifyDataSetChanged();
                    // At index 0 the counter, for example "1/12", and isInit are set here; for
                    // other indices the page change listener does this once setCurrentItem moves
                    // the pager.
                    if (mCurrentIndex == 0) {
                        isInit = false;
                        mTitleContent.setText((mCurrentIndex + 1) + "/" + mAdapter.getCount());
                        ImageInfo imageInfo = mAdapter.getItem(mCurrentIndex);
                        setupDownloadOriginPanel(imageInfo);
                    }
                    // Jumps to the start page without animation.
                    mViewPager.setCurrentItem(mCurrentIndex, false);
                    ImageInfo imageInfo = mAdapter.getItem(mCurrentIndex);
                    setupDownloadOriginPanel(imageInfo);
                    // A download with status 3 starts only when external storage is present and
                    // neither the original nor the regular file exists.
                    if (imageInfo != null && CommonUtils.hasSDCard() && !imageInfo.isOriginExist()
                            && !imageInfo.isFileExist()) {
                        onDownloadFile(imageInfo, 3);
                    }
                    // The download button gets its listener only after the data is set, so clicks
                    // before loading finishes do nothing.
                    mDownOrigin.setOnClickListener(mDownloadOriginListener);
                }
            });
        }
    }

    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // The menu is shown before the scan starts, and a successful scan adds its QR item to
            // this same menu.
            showPopupMenu();
            checkBitmap();
            return true;
        }

    };

    private void showPopupMenu() {
        // A new menu is built on each call and replaces popMenu. Item id 2 is save-to-album.
        popMenu = new PopupMenuWindow(this, true);
        popMenu.setAnchorView(mViewPager);
        popMenu.addMenuItem(getString(R.string.general_savelocal), false, 2);
        // The listener reads the field, so it acts on the image captured most recently, which a
        // later checkBitmap or addPopItem may reassign.
        imageInfo = mAdapter.getItem(mCurrentIndex);
        popMenu.setItemListener(new PopupMenuWindow.OnPopMenuItemClickListener() {

            @Override
            public void onPopMenuItemClick(int position) {
                if (position == 2) {
                    // Saving needs isOriginExist. It copies originPath when hasOrigin is set and
                    // filePath otherwise, names the file by fileId under DIR_IMAGE, and toasts the
                    // message saveToAlbum returns.
                    if (imageInfo.isOriginExist()) {
                        File file = imageInfo.hasOrigin ? new File(imageInfo.originPath)
                                : new File(imageInfo.filePath);
                        String msg = FileUtils.saveToAlbum(ImageMessagePreviewActivity.this,
                                DirectoryBuilder.DIR_IMAGE, imageInfo.fileId, file);
                        ToastUtils.showShortToast(ImageMessagePreviewActivity.this, msg);
                    } else {
                        ToastUtils.showShortToast(ImageMessagePreviewActivity.this,
                                R.string.savefailed);
                    }
                }
            }
        });
        popMenu.show();
    }

    private void addPopItem() {
        imageInfo = mAdapter.getItem(mCurrentIndex);
        // Adds item 6 to the menu that is already shown. The new listener replaces the old one, so
        // it repeats the save branch to keep item 2 working.
        popMenu.addMenuItem(getString(R.string.decode_qrcode), false, 6);
        popMenu.setItemListener(new PopupMenuWindow.OnPopMenuItemClickListener() {
            @Override
            public void onPopMenuItemClick(int position) {
                if (position == 2) {
                    if (imageInfo.isOriginExist()) {
                        File file = imageInfo.hasOrigin ? new File(imageInfo.originPath)
                                : new File(imageInfo.filePath);
                        String msg = FileUtils.saveToAlbum(ImageMessagePreviewActivity.this,
                                DirectoryBuilder.DIR_IMAGE, imageInfo.fileId, file);
                        ToastUtils.showShortToast(ImageMessagePreviewActivity.this, msg);
                    } else {
                        ToastUtils.showShortToast(ImageMessagePreviewActivity.this,
                                R.string.savefailed);
                    }
                } else if (position == 6) {
                    ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(ImageMessagePreviewActivity.this, rawResult);
                    ParsedResultType parseType = resultHandler.getResult().getType();
                    boolean isOfficalQr = false;
                    // QRCode classifies the decoded text. The five type values tested next send
                    // the code to QRLoadingActivity; any other value goes to DecodeResultActivity.
                    byte qrType = QRCode.getQRType(rawResult.toString());
                    if (qrType == 16 || qrType == 17 || qrType == 19 || qrType == 1 || qrType == 18) {
                        isOfficalQr = true;
                    }
                    // A code that is not one of those types and parses as a URI opens
                    // DecodeResultActivity as "web"; any other text opens it as "text".
                    if (parseType.equals(ParsedResultType.URI) && !isOfficalQr) {
                        //跳转本地页面
                        Intent intent = new Intent(ImageMessagePreviewActivity.this, DecodeResultActivity.class);
                        intent.putExtra("URL", rawResult.toString());
                        intent.putExtra("SCAN_RESULT_DATA_TYPE", "web");
                        startActivity(intent);
                        return;
                    }
                    if (!isOfficalQr) {
                        Intent intent = new Intent(ImageMessagePreviewActivity.this, DecodeResultActivity.class);
                        intent.putExtra("URL", rawResult.toString());
                        intent.putExtra("SCAN_RESULT_DATA_TYPE", "text");
                        startActivity(intent);
                    }else {
                        // The loading intent reuses this activity's intent action and carries the
                        // text, format, parsed type, raw bytes and metadata as extras.
                        String action = getIntent().getAction();
                        Intent intent = new Intent(action);
                        intent.setClass(ImageMessagePreviewActivity.this, QRLoadingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        intent.putExtra("SCAN_RESULT", rawResult.toString());
                        intent.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
                        intent.putExtra("SCAN_RESULT_DATA_TYPE", resultHandler.getResult().getType());
                        byte[] rawBytes = rawResult.getRawBytes();
                        // Raw bytes are attached only when present and non-empty.
                        if (rawBytes != null && rawBytes.length > 0) {
                            intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                        }
                        Map<ResultMetadataType, ?> metadata = rawResult.getResultMetadata();
                        if (metadata != null) {
                            if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                                intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION",
                                        metadata.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
                            }
                            Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                            if (orientation != null) {
                                intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                            }
                            String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                            if (ecLevel != null) {
                                intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
                            }
                            @SuppressWarnings("unchecked")
                            Iterable<byte[]> byteSegments = (Iterable<byte[]>) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
                            if (byteSegments != null) {
                                int i = 0;
                                // Each byte segment goes under its own numbered key,
                                // SCAN_RESULT_BYTE_SEGMENTS_0, then _1 and so on.
                                for (byte[] byteSegment : byteSegments) {
                                    intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment);
                                    i++;
                                }
                            }
                        }
                        intent.putExtra("needClose",true);
                        // Request code 200 routes the outcome back to onActivityResult, and
                        // "needClose" is passed as true.
                        startActivityForResult(intent, 200);
                    }
                }
            }
        });
    }

    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            // A tap on the photo closes the preview.
            finish();
        }

    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The page being left is reset through imageResize before mCurrentIndex moves to the
            // new position.
            mAdapter.imageResize(mCurrentIndex);
            mCurrentIndex = position;

            // After the first selection, turning the page hides the title panel; the initial jump
            // keeps it visible.
            if (mTitlePanel.getVisibility() == View.VISIBLE && !isInit) {
                mTitlePanel.setVisibility(View.GONE);
            }
            ImageInfo imageInfo = mAdapter.getItem(mCurrentIndex);
            setupDownloadOriginPanel(imageInfo);
            if (isInit) {
                isInit = false;
            }

            // The counter is 1-based, so position 2 of 10 pages reads "3/10".
            mTitleContent.setText((mCurrentIndex + 1) + "/" + mAdapter.getCount());
            // Uses the same automatic download rule as the start page.
            if (CommonUtils.hasSDCard() && !imageInfo.isOriginExist()
                    && !imageInfo.isFileExist()) {
                onDownloadFile(imageInfo, 3);
            }
        }

    };

    private View.OnClickListener mDownloadOriginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageInfo curInfo = mAdapter.getItem(mCurrentIndex);
            if (curInfo != null) {
                // onDownloadFile sets fileStatus to 2 first, so the panel update that follows
                // hides the panel.
                onDownloadFile(curInfo, 3);
                setupDownloadOriginPanel(curInfo);
            }
        }
    };

    private ImagePreviewView.ImagePreviewListener mImagePreviewListener = new ImagePreviewView.ImagePreviewListener() {

        @Override
        public void onDownload(ImageInfo imageInfo) {
            // Downloads started from a page pass 2 as the status argument.
            onDownloadFile(imageInfo, 2);
        }
    };

    /**
     * Marks the image as being fetched and resets its adapter progress to 0. It then looks up the
     * message in the session and asks it to download.
     */
    private void onDownloadFile(ImageInfo curInfo, int sendstatus) {
        if (curInfo == null) {
            return;
        }
        curInfo.fileStatus = 2;
        if (mAdapter != null) {
            mAdapter.updateProcess(curInfo.messageId, curInfo.index, 0);
        }
        MessageBase message = IMControl.inst().findMessageBySession(mSession.getSessionId(),
                curInfo.messageId);
        // Type 2 downloads its single image; other types, such as 10 and 58, download the entry by
        // its position inside the message.
        if (message.getType() == 2) {
            ((MessageMultiple) message).requestDownloadImage();
        } else {
            ((MessageImages) message).requestDownloadImage(curInfo.index);
        }
    }

    /**
     * 判断大图是否包含二维码
     */
    private void checkBitmap(){
        // Prefers the original file and falls back to the regular file. Without external storage
        // or either file, no scan runs and the menu keeps only the save item.
        imageInfo = mAdapter.getItem(mCurrentIndex);
        if (CommonUtils.hasSDCard()){
            if (imageInfo.isOriginExist()){
                Trace.T("原图:index="+imageInfo.index);
                scanBitmap(imageInfo.originPath);
            }else if (imageInfo.isFileExist()){
                String filename = imageInfo.filePath;
                scanBitmap(filename);
            }
        }
    }

    /**
     * 多线程判断
     * @param filename：加载图片的地址
     */
    private void scanBitmap(final String filename){
        // Each long press starts its own decoding thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result stays local to this worker thread and is handed to the UI thread
                // with message 0, where the shared rawResult field is written.
                Result result = null;
                try {
                    result = DecodeHandler.decodeBitmap(ImageMessagePreviewActivity.this, filename);
                    if (result != null) {
                        // A hit reaches the UI thread 300 ms later. No result, or an exception
                        // that is only traced, sends nothing.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(0, result), 300);
                    }
                } catch (Exception e) {
                    Trace.T(e.getMessage());
                }
            }
        }).start();
    }
}
