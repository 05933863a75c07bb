/*
 * Runs a chat screen that loads one conversation's messages into a pull-down list, hosts the text
 * input, emoticon and attachment panels as fragments, and sends text, images, video, files,
 * locations, audio and emoticons through the IMControl singleton. Subclasses supply the session
 * through setupCurrentSession, initChildData and the other abstract hooks. init reads
 * mMsgListView, the header view and the pull-down view, so findViewById must run before it.
 * Message lists are fetched on background threads and handed back through mRefershHandler, which
 * refills mMsgList and refreshes the SessionAdapter. Broadcasts registered in setBroadcaseFilter
 * reach onReceive and drive refreshes, thumbnail updates and banners for other sessions. A
 * long-pressed message is stored, rebuilt as a MessageForward for image-text and forward types,
 * and then acted on by the context-menu listener for delete, favorite, copy, forward, save and
 * undo.
 */
package com.bratarex.library.ui.activitys.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.ContactItemViewModel;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.PictureInfo;
import com.obvalin.teatalk.model.RCSGroup;
import com.obvalin.teatalk.model.chat.AtSomebodyModel;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.MessageText;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionTheme;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.FavoriteMsgs;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.NewEnterpriseManager;
import com.obvalin.teatalkavsdk.Organizes;
import com.obvalin.teatalkavsdk.Publics;
import com.obvalin.teatalkavsdk.SDKApp;
import com.bratarex.library.BaseActivityBridge;
import com.bratarex.library.R;
import com.bratarex.library.SDKApi;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.proxy.MapProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.DialogFactory.WarningDialogListener;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.EnterpriseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.FriendDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.GroupDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.OrganizeDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundSingleSelectorWrapper;
import com.bratarex.library.ui.activitys.emoticon.EmoticonCollectionActivity;
import com.bratarex.library.ui.activitys.image.ImageProcessorActivity;
import com.bratarex.library.ui.activitys.setting.DefaultThemes;
import com.bratarex.library.ui.activitys.social.SocialPostImgTxtActivity;
import com.bratarex.library.ui.activitys.test.TestActivity;
import com.bratarex.library.ui.camera.activity.CameraActivity;
import com.bratarex.library.ui.fragments.BaseFragment;
import com.bratarex.library.ui.fragments.ContextMenuFrag;
import com.bratarex.library.ui.fragments.chat.ChatInputFragment;
import com.bratarex.library.ui.fragments.chat.ChatTakingPhotoFragment;
import com.bratarex.library.ui.fragments.chat.EmoticonFragment;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_IMAGETEXT_NEW;
import com.bratarex.library.ui.holder.MessageItemHolder_TYPE_VIDEO_NEW;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.photopicker.PhotoPickerActivity;
import com.bratarex.library.ui.photopicker.beans.Photo;
import com.bratarex.library.ui.photopicker.utils.PhotoAndVideoUtils;
import com.bratarex.library.ui.photopicker.utils.PhotoUtils;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.ui.viewsupport.FixedMsgpullDownViewListView;
import com.bratarex.library.ui.viewsupport.MsgPullDownView;
import com.bratarex.library.ui.viewsupport.MsgPullDownView.OnListViewTopListener;
import com.bratarex.library.ui.viewsupport.MsgPullDownView.OnRefreshAdapterDataListener;
import com.bratarex.library.utils.AudioHelper;
import com.bratarex.library.utils.ClipboardUtils;
import com.bratarex.library.utils.CommonUtils;
import com.bratarex.library.utils.FileUtils;
import com.bratarex.library.utils.ForwardHandler;
import com.bratarex.library.utils.NetworkUtils;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public abstract class BaseChatActivity extends BaseActivity
{
    private static final String TAG = BaseChatActivity.class.getSimpleName();

    /**
     * Threshold used by init: the unread panel is shown only when the session had at least this
     * many unread messages when the screen opened, so 12 unread shows it and 9 does not.
     */
    public static final int MIN_UNREADMSG_COUNT = 10;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, whose switch
     * picks a branch by this value alone, so codes compared there must stay distinct from each
     * other.
     */
    protected static final int REQUEST_CODE_IMAGE = 1;
    protected static final int REQUEST_CODE_CAPTURE_IMAGE = 2;
    /** The constant REQUEST_CODE_VIDEO. */
    protected static final int REQUEST_CODE_VIDEO = 3;
    protected static final int REQUEST_CODE_VISITCARD = 4;
    /** The constant REQUEST_CODE_GRAFFITI. */
    protected static final int REQUEST_CODE_GRAFFITI = 6;
    /** The constant REQUEST_CODE_SMSBASE. */
    protected static final int REQUEST_CODE_SMSBASE = 7;
    protected static final int REQUEST_CODE_FILE = 8;
    protected static final int REQUEST_CODE_FUNNYSHOOT = 9;
    protected static final int REQUEST_CODE_PROCESS_IMAGE = 10;
    protected static final int REQUEST_CODE_THEMESETTING = 11;
    protected static final int REQUEST_CODE_FREE_SMS = 12;
    protected static final int REQUEST_CODE_GROUP_VOICE = 13;
    protected static final int REQUEST_CODE_GROUP_VIDEO = 14;
    /**
     * Checked before the RESULT_OK test in onActivityResult, because the camera screen reports its
     * own result codes for a photo and for a video instead of RESULT_OK.
     */
    protected static final int REQUEST_CODE_CAMERA = 100;
    protected static final int REQUEST_CODE_GET_LOCATION = 22;
    protected static final int REQUEST_CODE_LOCAL_VIDEO = 21;
    public static final int REQUEST_CODE_VOICE_CALL = 25;
    public static final int REQUEST_CODE_VIDEO_CALL = 26;
    /**
     * Target row when the chat is opened with a selectionNum extra; init sets it to -100, then
     * clamps a negative extra to 0 before using it to size the first fetch and to pick the scroll
     * position.
     */
    protected int selectionNum;
    protected final int REQUEST_CODE_FORWARD_FreeSMS = 23;
    /**
     * Page size used by init and the unread-panel click; in init, a target position below 20
     * fetches 20 messages, otherwise it fetches selectionNum + 1.
     */
    public static final int PAGE_MAX_COUNT = 20;

    /** The Handler what. */
    protected static final int MESSAGE_UPDATE_LIST = 0;
    protected static final int REQUEST_CODE_PERMISSION_VOICE = 1000;

    /** The Action refresh history. */
    protected static final int ACTION_REFRESH_HISTORY = 1;
    /** The Action re send message. */
    protected static final int ACTION_RE_SEND_MESSAGE = 2;

    /** The Action refresh message. */
    protected static final int ACTION_SEND_MESSAGE = 0;
    /**
     * Main-thread handler built in onCreate; it holds the activity only weakly, so a delayed
     * refresh from delayRefershList cannot keep a finished screen alive. Background fetch results
     * are also posted to it so list changes happen on the main thread.
     */
    private SHandler mRefershHandler;
    /**
     * Weak reference to the most recently created chat screen; it is static so a new instance can
     * reach the previous one and finish it in tryFinishPro.
     */
    private static WeakReference<BaseChatActivity> mChatAct;
    /**
     * List that shows the messages; findViewById adds one header view, so list positions are
     * adapter positions plus one.
     */
    protected FixedMsgpullDownViewListView mMsgListView;
    /**
     * Background drawable decoded from a file by setSessionTheme; clearDrawable recycles its
     * bitmap when the background changes and in onDestroy.
     */
    protected Drawable mDrawable;
    /**
     * Action kinds passed to handleForwardOrShareMessage; the forward menu item passes
     * ACTION_TYPE_FORWARD.
     */
    public static final int ACTION_TYPE_SHARE = 0;
    public static final int ACTION_TYPE_FORWARD = 1;
    /**
     * Regex flags read the first time getPattern compiles; changing this later has no effect
     * because the compiled pattern is then cached.
     */
    public static int flags = Pattern.CASE_INSENSITIVE;
    private MsgPullDownView mmPullDownView;
    /**
     * Filled lazily by getPattern and shared by all instances.
     */
    private static Pattern PATTERN = null;

    /** Select person */
    public final static int SELSECT_PERSION = 24;
    /**
     * Input, emoticon and attachment fragments; findViewById reuses instances the FragmentManager
     * restored into their containers and creates new ones only when none is found, then rebinds
     * the listeners.
     */
    protected ChatInputFragment mInputFragment;
    protected EmoticonFragment mEmoticonFragment;
    private ChatTakingPhotoFragment mChatTakingPhotoFragment;

    protected boolean isActive;

    /** 显示消息发送时进度的容器 */
    private ProgressBar mSendDelayProgressBar = null;
    /** 消息滞留提示面板 */
    protected View mPromptPanel = null;
    /** 对话界面的ListView的HeadView */
    protected View listViewHeadView;

    /** The Input method manager. */
    protected InputMethodManager mInputMethodManager = null;

    /** The M msg list. */
    protected List<MessageBase> mMsgList = new ArrayList<MessageBase>();
    /** The M adapter. */
    protected SessionAdapter mAdapter = null;
    /** The M session. */
    protected RCSSession mSession = null;
    /**
     * True for multi-member chats; then findViewById continues without a user_id extra, init skips
     * the initial fetch, and saveDraftMessage stores nothing.
     */
    protected boolean mIsMultipleChat = false;
    /**
     * Peer id read from the user_id extra; 0 means none, and findViewById then stops early unless
     * mIsMultipleChat is set. Every send helper and fetch uses this id.
     */
    protected long mUserId = 0;
    /**
     * Camera output Uri saved in onSaveInstanceState and restored in onCreate, so the
     * REQUEST_CODE_CAPTURE_IMAGE result can still find the image after the activity is recreated.
     */
    protected Uri mImageUir = null;
    protected String mSessionName = null;
    protected boolean mIsFreeSms = false;
    /** flag whether menu is clicked or not */
    protected boolean mAttachmentItemIsClick = false;

    /**
     * Theme last loaded for this peer; resetBackground compares its token with a returned built-in
     * theme to skip applying the same one again.
     */
    protected SessionTheme mSessionTheme;

    /** 发送消息的延迟倒计时 */
    private CountDownTimer mSendMessageDownTime = null;
    /** 延迟发送时，提前将文字先填回EditText里 */
    private String mContent = null;
    /** 消息发送倒计时 */
    protected boolean isDelaySending;
    /**
     * Send delay in milliseconds; onSendClick starts the countdown only when this is above 0, and
     * the countdown's onTick divides by it to compute progress.
     */
    private int mSendDelay = 0;

    /**
     * Message the context menu acts on; for image-text and forward items it holds a rebuilt
     * MessageForward copy, not the list item itself.
     */
    private MessageBase mCurLongSelectedMessage = null;
    /**
     * Original list item when the selection was an image-text or forward message, otherwise null;
     * delete and undo test it to decide which message id to use.
     */
    private MessageBase mCurLongSelectedMessageImageText = null;
    /**
     * Adapter position of the long-pressed row, the list position minus the header.
     */
    private int mCurLongSelectedPosition = 0;

    /** The M msg notify panel. */
    private View mMsgNotifyPanel = null;
    /** The M msg notify group avatar. */
    private CakePortraitView mMsgNotifyGroupAvatar = null;
    /** The M msg notify name. */
    private TextView mMsgNotifyName = null;
    /** The M msg notify count. */
    private TextView mMsgNotifyCount = null;
    // the flag to notify
    private boolean isLogout = false;

    /** 未读消息提示面板 */
    protected View mUnReadMsgPanel = null;
    /** 未读消息总数提示 */
    protected TextView mUnReadCountTv = null;
    /**
     * Unread count of the session when init ran, -1 before that; it decides whether the unread
     * panel shows, how many messages its click fetches and where that click scrolls.
     */
    private int unReadCount = -1;
    /** flag whether comes from SearchActivity */
    private boolean isFirstFromSearch = false;

    /**
     * Draft text with mention spans rebuilt by initContent; mInputInitAt inserts it into the input
     * after layout.
     */
    private SpannableStringBuilder ssb = new SpannableStringBuilder();

    /**
     * Cache of image-text item views, cleared in onDestroy.
     */
    public MessageItemHolder_TYPE_IMAGETEXT_NEW.CacheImgTxtViews mImgTxtCache = new MessageItemHolder_TYPE_IMAGETEXT_NEW.CacheImgTxtViews();

    public void setSession(RCSSession session) {
        this.mSession = session;
    }

    public RCSSession getSession() {
        return this.mSession;
    }

    public long getUserId_2() {
        return this.mUserId;
    }

    /**
     * Handler base that keeps only a weak reference to its activity so queued messages do not keep
     * the activity reachable; subclasses must check the reference for null and for a finishing
     * activity before use.
     */
    static class SHandler extends Handler {
        protected WeakReference<Activity> mActivity;

        public SHandler(Activity activity) {
            super();
            mActivity = new WeakReference<Activity>(activity);
        }
    }

    /**
     * Layout inflated as the list header in findViewById; subclasses may override it. Its height
     * is part of the top offset in every setSelectionFromTop call here.
     */
    protected int getListViewHeaderViewLayout() {
        return R.layout.obvalin_chatting_list_header;
    }

    /**
     * Refreshes the list and resends failed messages after a reconnect.
     */
    protected Handler mHandler = new Handler()
    {
        // Two codes are handled: MESSAGE_UPDATE_LIST refreshes at once and jumps toward the end of
        // the list, ACTION_RE_SEND_MESSAGE resends failed messages once after a reconnect.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MESSAGE_UPDATE_LIST:
                    if (mAdapter != null)
                    {
                        // Posted 200 ms after sendMessage, so the list shows the message just
                        // sent.
                        delayRefershList(0);
                        mMsgListView.setSelection(mAdapter.getCount() - 1);
                    }
                    break;
                case ACTION_RE_SEND_MESSAGE:
                    // Runs only when logged in again after a disconnect was recorded, and clears
                    // the flag at once, so repeated reconnect broadcasts resend at most once per
                    // outage.
                    if ((SDKApp.app().is_logined() == true) && (isLogout == true))
                    {
                        isLogout = false;
                        // Failed messages are resent into the session IMControl reports as
                        // current, not into mSession.
                        final RCSSession session = IMControl.inst().getCurrentSession();
                        if (mMsgList != null)
                        {
                            for (MessageBase message : mMsgList)
                            {
                                // 3: failed message
                                if (message.getMsgStatus() == 3)
                                {
                                    // Each message with status 3 is resent in list order; other
                                    // statuses are left as they are.
                                    IMControl.inst().resendMessage(session, message);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Builds the refresh handler, restores the camera Uri, runs the base setup, then replaces the
     * static reference with this instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A delayed refresh reaching a collected or finishing activity is dropped, so the adapter
        // is never touched after teardown.
        mRefershHandler = new SHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_UPDATE_LIST) {
                    BaseChatActivity thisActivity = (BaseChatActivity) mActivity.get();
                    if (thisActivity == null || thisActivity.isFinishing()) {
                        return;
                    }
                    thisActivity.refershList();
                }
            }
        };
        // The camera Uri is restored before super.onCreate, so it is already set whatever the base
        // setup calls.
        if (savedInstanceState != null) {
            mImageUir = (Uri) savedInstanceState.get("imageUri");
        }
        super.onCreate(savedInstanceState);
        // only one chat screen is kept open
        tryFinishPro();
        // Recorded after tryFinishPro, so that call finishes the older screen and never this one.
        mChatAct = new WeakReference<BaseChatActivity>(this);
    }

    /**
     * Delay refersh list.
     * 
     * @param delayMsec the delay in milliseconds
     */
    public void delayRefershList(long delayMsec) {
        // Any pending delayed refresh is dropped first, so bursts collapse into one: two calls
        // with delay 1000 made 300 ms apart give a single refresh 1000 ms after the second call.
        mRefershHandler.removeMessages(MESSAGE_UPDATE_LIST);
        // A zero delay refreshes synchronously on the calling thread, so such calls must come from
        // the main thread.
        if (delayMsec == 0) {
            refershList();
        } else {
            mRefershHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_LIST, delayMsec);
        }
    }

    public void refershList() {
        // Does nothing before init creates the adapter or after onDestroy drops it.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finishes the previously opened chat screen if it is still reachable, so only one chat screen
     * stays open.
     */
    protected void tryFinishPro() {
        if (mChatAct != null && mChatAct.get() != null) {
            Trace.T();
            // Activity.isDestroyed exists only from API 17, so older versions call finish inside a
            // try and ignore any exception.
            if (Build.VERSION.SDK_INT < 17) {
                try {
                    mChatAct.get().finish();
                } catch (Exception e) {
                }
            } else if (!mChatAct.get().isDestroyed()) {
                mChatAct.get().finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so the capture result survives recreation.
        outState.putParcelable("imageUri", mImageUir);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebinds mOperateListener on every resume so the input fragment reports to this instance.
        if (mInputFragment != null) {
            mInputFragment.setListener(mOperateListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Voice playback is stopped once the screen is no longer visible.
        if (AudioHelper.getInstance().isPlaying()) {
            Trace.T("stopPlayer");
            AudioHelper.getInstance().stopPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Caches are released before the adapter is cleaned and set to null; refershList and
        // onReceive both check for that null afterwards.
        mImgTxtCache.clear();
        clearDrawable();
        if (mAdapter != null) {
            mAdapter.clean();
            mAdapter = null;
        }
    }

    /**
     * Recycles the bitmap behind mDrawable, if any, and forgets it; callers set the new image on
     * the view first so the view never draws a recycled bitmap.
     */
    private void clearDrawable() {
        if (mDrawable != null) {
            if (mDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
                if ((bitmap != null) && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mDrawable = null;
        }
    }

    protected int getLayoutId()
    {
        return R.layout.obvalin_activity_chat;
    }

    /**
     * Reads the peer id, then creates or reattaches the three fragments and wires the list,
     * pull-down view and banner views. With no peer id and no multiple chat it returns before any
     * of this, leaving fragments and views unset.
     */
    protected void findViewById()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            mUserId = intent.getLongExtra("user_id", 0);
        }

        if (mUserId == 0 && !mIsMultipleChat)
        {
            return;
        }

        // A fragment restored by the FragmentManager may already sit in the container; reusing it
        // avoids stacking a second one there.
        mInputFragment = (ChatInputFragment) findFaragment(R.id.chat_input_panle);
        if(mInputFragment == null)
        {
            mInputFragment = new ChatInputFragment(mOperateListener);
            mInputFragment.setContact(mUserId);
            addFragment(R.id.chat_input_panle, mInputFragment, "input");
        }
        else
        {
            mInputFragment.setListener(mOperateListener);
        }

        mEmoticonFragment = (EmoticonFragment) findFaragment(R.id.chat_emoticon_panle);
        if (mEmoticonFragment == null) {
            mEmoticonFragment = new EmoticonFragment(mEmoticonListener);
            addFragment(R.id.chat_emoticon_panle, mEmoticonFragment, "emoticon");
        } else {
            mEmoticonFragment.setEmoticonListener(mEmoticonListener);
        }
        // GIF emoticons are hidden in this screen's emoticon panel.
        mEmoticonFragment.setHdieGifEmoticon(true);

        mChatTakingPhotoFragment = (ChatTakingPhotoFragment) findFaragment(R.id.chat_taking_photo_panle);
        if (mChatTakingPhotoFragment == null) {
            mChatTakingPhotoFragment = new ChatTakingPhotoFragment(mAttachmentListener);
            // Item types come from getPanelItemTypes and are set only when the fragment is
            // created, so a restored fragment keeps the items it had.
            mChatTakingPhotoFragment.setItems(getPanelItemTypes());
            addFragment(R.id.chat_taking_photo_panle, mChatTakingPhotoFragment, "photo");
        } else {
            mChatTakingPhotoFragment.setAttachmentListener(mAttachmentListener);
        }

        // Both panels start hidden; the show runnables later keep at most one of them visible.
        hideFragment(mEmoticonFragment);
        hideFragment(mChatTakingPhotoFragment);

        mSendDelayProgressBar = (ProgressBar) findViewById(R.id.chat_delay_send_progressbar);
        findViewById(R.id.chat_prompt_close).setOnClickListener(mClosePandelClickListener);
        mPromptPanel = findViewById(R.id.chat_prompt_panel);

        mUnReadMsgPanel = findViewById(R.id.chat_unread_msg_panel);
        mUnReadCountTv = (TextView) findViewById(R.id.unread_count_tv);
        mUnReadMsgPanel.setOnClickListener(mUnReadMsgPanelClicker);

        Trace.T("mPromptPanel " + mPromptPanel.toString());
        mMsgListView = (FixedMsgpullDownViewListView) findViewById(R.id.chat_msg_list);

        // Inflated without a parent and added as the only header, which shifts list positions by
        // one against adapter positions.
        listViewHeadView = getLayoutInflater().inflate(getListViewHeaderViewLayout(), null);
        mMsgListView.addHeaderView(listViewHeadView);

        mMsgListView.setOnItemLongClickListener(mItemLongClick);

        // In normal transcript mode the list follows new rows only when its last row is already
        // visible, so reading older messages is not interrupted.
        mMsgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        mMsgListView.setOnScrollListener(mOnScrollListener);
        mMsgListView.setBackgroundResource(R.drawable.transparent);
        mMsgListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Lifting a finger on the list hides both panels and the keyboard; returning false lets
        // the list still scroll and handle clicks.
        mMsgListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mEmoticonFragment.isVisible()) {
                        hideFragment(mEmoticonFragment);
                    }
                    if (mChatTakingPhotoFragment.isVisible()) {
                        hideFragment(mChatTakingPhotoFragment);
                    }
                    closeSoftKeyboard();
                }
                return false;
            }
        });

        // release the image caches of recycled message rows
        mMsgListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            // When a row goes to the scrap heap, its image views are emptied and their
            // drawing-cache bitmaps recycled, so off-screen rows do not hold image memory.
            @Override
            public void onMovedToScrapHeap(View view) {
                // Rows without an Integer msg_type tag, such as the header, are skipped.
                if (!(view.getTag(R.id.msg_type) instanceof Integer)) {
                    return;
                }
                RelativeLayout session_left_text = null;
                RelativeLayout session_right_text = null;
                int currentItemType = (Integer) view.getTag(R.id.msg_type);
                // Types 2 and 7 share the single-image layout and type 10 the multi-image layout;
                // for these both the left and right image views are cleared. Other types only have
                // their views looked up.
                switch (currentItemType) {
                case 0:
                    session_left_text = (RelativeLayout) view.findViewById(R.id.session_left_text);
                    break;
                case 2:
                case 7:
                    session_left_text = (RelativeLayout) view.findViewById(R.id.session_left_image);
                    session_right_text = (RelativeLayout) view.findViewById(R.id.session_right_image);
                    ImageView session_item_image_right_context = (ImageView) session_right_text
                            .findViewById(R.id.session_item_image_right_context);
                    Bitmap bitmap = session_item_image_right_context.getDrawingCache();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    session_item_image_right_context.setImageBitmap(null);
                    session_item_image_right_context.setImageDrawable(null);
                    ImageView session_item_image_left_context = (ImageView) session_left_text
                            .findViewById(R.id.session_item_image_left_context);

                    bitmap = session_item_image_left_context.getDrawingCache();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    session_item_image_left_context.setImageBitmap(null);
                    session_item_image_left_context.setImageDrawable(null);

                    break;
                case 10:
                    session_left_text = (RelativeLayout) view.findViewById(R.id.session_left_multi_image);
                    session_right_text = (RelativeLayout) view.findViewById(R.id.session_right_multi_image);
                    ImageView session_item_image_right_context_multi = (ImageView) session_right_text
                            .findViewById(R.id.session_item_image_right_context);
                    bitmap = session_item_image_right_context_multi.getDrawingCache();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    session_item_image_right_context_multi.setImageBitmap(null);
                    session_item_image_right_context_multi.setImageDrawable(null);

                    ImageView session_item_image_left_context_multi = (ImageView) session_left_text
                            .findViewById(R.id.session_item_image_left_context);

                    bitmap = session_item_image_left_context_multi.getDrawingCache();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }

                    session_item_image_left_context_multi.setImageBitmap(null);
                    session_item_image_left_context_multi.setImageDrawable(null);
                    break;
                case 5:
                    MessageItemHolder_TYPE_VIDEO_NEW videoHolder = (MessageItemHolder_TYPE_VIDEO_NEW) view.getTag();
                    break;
                default:
                    break;
                }
                ImageView session_avatar = (ImageView) view.findViewById(R.id.session_avatar);
                ImageView session_self_avatar = (ImageView) view.findViewById(R.id.session_self_avatar);
            }
        });

        // The pull-down view calls onPullDownRefreshData through mOnRefreshAdapterDataListener,
        // and asks mOnListViewTopListener whether the list is at its top before a pull is allowed.
        mmPullDownView = (MsgPullDownView) findViewById(R.id.chat_pull_down_view);
        mmPullDownView.setTopViewInitialize(true);
        mmPullDownView.setIsCloseTopAllowRefersh(false);
        mmPullDownView.setHasbottomViewWithoutscroll(false);
        mmPullDownView.setOnRefreshAdapterDataListener(mOnRefreshAdapterDataListener);
        mmPullDownView.setOnListViewTopListener(mOnListViewTopListener);
        mmPullDownView.setOnTouchListener(mChatMsgViewOnTouchListener);
        mmPullDownView.setBackgroundResource(R.drawable.transparent);
        /** 消息提示面板 */
        mMsgNotifyPanel = findViewById(R.id.chat_msg_notify_panel);
        mMsgNotifyGroupAvatar = (CakePortraitView) findViewById(R.id.chat_msg_notify_group_img);
        mMsgNotifyName = (TextView) findViewById(R.id.chat_msg_notify_name);
        mMsgNotifyCount = (TextView) findViewById(R.id.chat_msg_notify_count);
    }

    /**
     * The back arrow finishes directly when the screen was opened from search; otherwise it hides
     * the keyboard, calls readSession and goes back to the session list, as onBackPressed does.
     */
    protected void initTitle(NavBarLayout titleLayout) {
        titleLayout.setHomeBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().getBooleanExtra("fromSearch", false) == true) {
                    BaseChatActivity.this.finish();
                    return;
                }
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mMsgListView.getWindowToken(), 0);
                }
                readSession();
                backToSessionList();
            }
        });

        // Tapping the title area only hides the keyboard.
        titleLayout.findViewById(R.id.nav_bar_title_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftKeyboard();
            }
        });
    }

    /**
     * Data setup delegates to init, which guards itself against running twice.
     */
    protected void initDate(Bundle savedInstanceState)
    {
        init();
    }

    /**
     * Init.
     */
    protected void init() {
        // The isInited guard makes a second call return at once, so the adapter and fetches are
        // set up once per instance.
        if (isInited)
            return;
        isInited = true;
        initManager();
        // The unread count is read from the stored session before setupCurrentSession runs; a
        // missing session counts as 0.
        RCSSession tempSession = IMControl.inst().getSessionByPeerId(mUserId);
        unReadCount = (tempSession == null ? 0 : tempSession.getUnreadCount());
        setupCurrentSession();
        initChildData();
        // Without a session no adapter is created, so every later step that checks mAdapter does
        // nothing.
        if (mSession != null) {
            selectionNum = -100;
            Trace.T("selectionNum-\t"+getIntent().getIntExtra("selectionNum", -100));
                // The adapter wraps mMsgList itself, so updateMessages refills that same list and
                // then hands it to the adapter.
                mAdapter = new SessionAdapter(BaseChatActivity.this, mMsgList, 0, mMsgListView, unReadCount);
                mMsgListView.setAdapter(mAdapter);
                if (!mIsMultipleChat) {
                    // With no selectionNum extra, the default fetch loads the list, scrolls to the
                    // end below the header and pull-down top, and shows the unread panel for 10 or
                    // more unread.
                    if(getIntent().getIntExtra("selectionNum", -100) == -100){
                        onUpdateMessageList(new FetchMessageListListener() {
                            @Override
                            public void onMessageListFetched(
                                    List<MessageBase> messageBaseList) {
                                mAdapter.setUnReadCount(unReadCount);
                                mMsgListView.setSelectionFromTop(mMsgList.size(),listViewHeadView.getHeight() + mmPullDownView.getTopViewHeight());
                                if (unReadCount >= MIN_UNREADMSG_COUNT) {
                                    showUnReadMsgPanel(unReadCount);
                                }
                            }
                        }, null, 0);
                    }else{
                         // A negative extra becomes 0. Example: selectionNum 5 sets flag, fetches
                         // 20 messages and scrolls to 20 + 1 - 6 = 15, the sixth message from the
                         // end; selectionNum 30 clears flag, fetches 31 and scrolls to row 0.
                         if(getIntent().getIntExtra("selectionNum", -100) < 0){
                              selectionNum = 0;
                         }else{
                              selectionNum = getIntent().getIntExtra("selectionNum", -100);
                         }
                        
                        Trace.T("selectionNum--\t"+selectionNum);
                        final boolean flag = selectionNum < PAGE_MAX_COUNT;
                         Trace.T("flag- "+flag);
                         onUpdateMessageList(new FetchMessageListListener() {
                            @Override
                            public void onMessageListFetched(
                                    List<MessageBase> messageBaseList) {
                                     // The unread marker is turned off when jumping to a given
                                     // position.
                                     mAdapter.setUnReadCount(-1);
                                    // Posted so the selection is applied after the list has laid
                                    // out the new rows.
                                    mMsgListView.post(new Runnable() {
                                        public void run() {
                                           mMsgListView.setSelectionFromTop(flag ? (mMsgList.size()+mMsgListView.getHeaderViewsCount()) - (selectionNum+1) : 0,listViewHeadView.getHeight() + mmPullDownView.getTopViewHeight());    
                                        }
                                    });
                                }
                            }, null, flag ? PAGE_MAX_COUNT : (selectionNum+1));
                        }
                }
        }
        // The draft is restored after the adapter exists, then the wallpaper is loaded.
        initContent();
        // Initialize the chat wallpaper
        initChatBackGround();
    }

    /**
     * Init manager.
     */
    protected void initManager() {
        // The input method manager is cached for closeSoftKeyboard and the keyboard calls in the
        // listeners; until init runs, closeSoftKeyboard does nothing.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private boolean isInited = false;

    /**
     * Initialize child data.
     */
    protected abstract void initChildData();

    /**
     * Last scroll state reported by the list; -1 while a pull-down page load runs, which stops the
     * scroll listener from forwarding states and makes mUpdateHandler skip rebinding, since only 0
     * counts as idle.
     */
    protected int mListViewScrollState = 0;

    /**
     * The countdown is built once with the mSendDelay of that moment and 100 ms ticks, then reused
     * for every later delayed send.
     */
    protected void initDelaySend() {
        if (mSendMessageDownTime == null) {
            mSendMessageDownTime = new CountDownTimer(mSendDelay, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Progress is the elapsed share in percent: with mSendDelay 3000 and 1200 ms
                    // left, (3000 - 1200) * 100 / 3000 = 60.
                    int delayProgress = (int) ((mSendDelay - millisUntilFinished) * 100 / mSendDelay);
                    if (mSendDelayProgressBar != null) {
                        mSendDelayProgressBar.setProgress(delayProgress);
                    }
                    isDelaySending = true;
                }

                @Override
                public void onFinish() {
                    if (mSendDelayProgressBar != null) {
                        mSendDelayProgressBar.setProgress(100);
                    }
                    // When the countdown ends, the text kept in mContent is sent and the input
                    // styles are enabled again.
                    doSendText();
                    mInputFragment.enableTextAndEmotionStyle();
                    isDelaySending = false;
                }
            };
        }
    }

    /**
     * Init chat back ground.
     */
    protected void initChatBackGround() {
        // A null theme leaves mSessionTheme as it was but is still passed on, and setSessionTheme
        // then paints the default background colour.
        SessionTheme sessionTheme = IMControl.inst().getSessionThemeByPeerId(mUserId);
        if (sessionTheme != null) {
            mSessionTheme = sessionTheme;
        }
        setSessionTheme(sessionTheme);
    }

    private void setSessionTheme(SessionTheme theme) {
        ImageView imgBackground = (ImageView) findViewById(R.id.chat_theme_bg_imageview);
        if (theme != null) {
            if (!TextUtils.isEmpty(theme.themePath)) {
                if (theme.isInnerResource) {
                    // A built-in theme keeps an index into DefaultThemes.mLocalThemes in
                    // themePath; a non-numeric path makes parseInt throw.
                    imgBackground.setImageResource(DefaultThemes.mLocalThemes[Integer.parseInt(theme.themePath)]);
                    clearDrawable();
                } else {
                    // A custom theme is decoded from its file; if decoding returns null the
                    // previous background stays.
                    Drawable drawable = BitmapDrawable.createFromPath(theme.themePath);
                    if (drawable != null) {
                        imgBackground.setImageDrawable(drawable);
                        // The old drawable is recycled only after the view holds the new one.
                        clearDrawable();
                        mDrawable = drawable;
                    }
                }
            }
        } else {
            imgBackground.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.common_background_color)));
            clearDrawable();
        }
    }

    /**
     * Sets content.
     * @param content the content
     */
    protected void setContent(final String content) {
        // Posted to the list so the text is set after the input fragment's views exist.
        mMsgListView.post(new Runnable() {
            public void run() {
                mInputFragment.setEditText(content);
            }
        });
    }

    /**
     * Init content.
     */
    private void initContent() {
        // Restores the saved draft: a draft with mention data is rebuilt as text plus
        // AtSomebodyModel spans, any other draft as plain text.
        if (mSession != null) {
            MessageBase draftMessage =
                    IMControl.inst().getDraftMessage(mSession.getSessionId());
            if (draftMessage != null) {
                mContent = draftMessage.getContent();
                if (draftMessage.getMultimedia() != null) {
                    // Each model holds the text before its mention and, for the last one, the text
                    // after it, as resetModel stored them; joining them in order rebuilds the
                    // draft. Example: "hi " + "@Alpha " + "see" gives "hi @Alpha see".
                    List<AtSomebodyModel> byte2model =
                            IMControl.inst().byte2model(draftMessage.getMultimedia());

                    if (byte2model != null && byte2model.size() > 0) {
                        // The shared builder is cleared first so a second restore does not append
                        // to the first.
                        ssb.clear();
                        for (int i = 0; i < byte2model.size(); i++) {
                            {
                                if (!TextUtils.isEmpty(byte2model.get(i).getStr_before())) {
                                    ssb.append(byte2model.get(i).getStr_before());
                                }
                            }
                            SpannableString span =
                                    new SpannableString(byte2model.get(i).getUserNameWithAt());
                            // The span covers getLength characters, the name plus the at sign and
                            // the trailing space.
                            span.setSpan(byte2model.get(i), 0, byte2model.get(i).getLength(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append(span);
                            {
                                if (!TextUtils.isEmpty(byte2model.get(i).getStr_after())) {
                                    ssb.append(byte2model.get(i).getStr_after());
                                }
                            }
                        }
                        // Posted so the insert happens after layout; mention data that decodes to
                        // no models inserts nothing.
                        mMsgListView.post(mInputInitAt);
                    }
                } else {
                    mMsgListView.post(mInputInit);
                }
            }
        }
    }

    /**
     * Inserts at the cursor, so text already in the input is kept.
     */
    private Runnable mInputInitAt = new Runnable() {
        public void run() {
            mInputFragment.mInputContent.getText().insert(mInputFragment.mInputContent.getSelectionEnd(), ssb);
        }
    };

    private Runnable mInputInit = new Runnable() {
        public void run() {
            mInputFragment.setEditText(mContent);
        }
    };

    /**
     * on updateHistory finished, do somethings.
     */
    protected void onHistoryDownloaded(long uin)
    {
        // Hook run 500 ms after a history broadcast; this class only logs the id.
        Trace.T("aaa"+" "+uin);
    }

    /**
     * Send message.
     * 
     * @param msg the msg
     */
    protected void sendMessage(MessageBase msg) {
        Trace.T("aaa");
        // Sets the session's last message, then asks mHandler to refresh and jump toward the end
        // 200 ms later.
        if (mSession != null) {
            mSession.setLastMessage(msg);
            if (mAdapter != null) {
                Message msgMessage = new Message();
                msgMessage.what = MESSAGE_UPDATE_LIST;
                mHandler.sendMessageDelayed(msgMessage, 200);
            }
        }
    }

    /**
     * Send message delay.
     */
    protected void doSendText() {
        // Hides the delay bar; the input is cleared only while it still holds exactly the text
        // being sent, so anything typed during the countdown stays.
        if (mSession == null) {
            return;
        }
        if (mSendDelayProgressBar.getVisibility() == View.VISIBLE) {
            mSendDelayProgressBar.setVisibility(View.GONE);
            if (mInputFragment.getEditText().equals(mContent)) {
                mInputFragment.setEditText("");
            }
        }
        // The input style is reset for the session type before mContent is sent.
        mInputFragment.resetStyle(true, mSession.getSessionType());
        sendTxtMessage(mContent);
    }

    /**
     * Same flow as doSendText() but sends through the three-argument sendTxtMessage.
     */
    protected void doSendText(String url,String url_type) {
        if (mSession == null) {
            return;
        }
        if (mSendDelayProgressBar.getVisibility() == View.VISIBLE) {
            mSendDelayProgressBar.setVisibility(View.GONE);
            if (mInputFragment.getEditText().equals(mContent)) {
                mInputFragment.setEditText("");
            }
        }
        mInputFragment.resetStyle(true, mSession.getSessionType());
        sendTxtMessage(mContent, url, url_type);
    }

    /**
     * send txt message.
     * 
     * @param content the content
     */
    protected void sendTxtMessage(String content) {
        // In debuggable builds a typed test command opens TestActivity instead of sending; content
        // is lower-cased only on that path, so it must be non-null there.
        if ((CommonUtils.isApkDebugable(this)) && ("\\\\stresstest".equals(content.toLowerCase()))) {
            TestActivity.show(this, mUserId);
            return;
        }
        IMControl.inst().send_txt_message(this.mUserId, content);
    }

    /**
     * Empty in this class; doSendText with a url sends nothing unless a subclass overrides this.
     */
    protected void sendTxtMessage(String content, String url, String url_type) {
    }


    /**
     * Asks for confirmation first; only OK sends the file, the other buttons do nothing.
     */
    protected void sendFile(final String filePath) {
        DialogFactory.createWarningDialog(this, 0, getString(R.string.obvalin_str_send_file),
                getString(R.string.obvalin_str_confirm_send_file), getString(R.string.general_ok),
                getString(R.string.general_cancel), 0, new WarningDialogListener() {

                    @Override
                    public void onWarningDialogOK(int position) {
                        IMControl.inst().send_file(BaseChatActivity.this.mUserId, filePath);
                    }

                    @Override
                    public void onWarningDialogMiddle(int position) {
                    }

                    @Override
                    public void onWarningDialogCancel(int position) {
                    }
                }).show();
    }

    /**
     * Each send helper passes mUserId and its payload straight to IMControl.
     */
    protected void sendVideo(String path, String url) {
        IMControl.inst().send_video(mUserId, path, url);
    }
    protected void sendEmoticon(int type, String path, String name) {
        IMControl.inst().send_emoticon_message(mUserId, type, path, name);
    }
    protected void sendMessage(ArrayList<MessageBase> msgList) {
    }

    protected void sendLocation(RCSLocation location, String previewUrl) {
        IMControl.inst().send_location(mUserId, location, previewUrl);
    }

    /**
     * close Soft keyboard.
     */
    protected void closeSoftKeyboard() {
        // Uses the list's window token, so findViewById must have set mMsgListView.
        if (mInputMethodManager != null && mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(mMsgListView.getWindowToken(), 0);
        }
    }

    /**
     * save Draft Message.
     */
    private void saveDraftMessage() {
        // Saves the input as this session's draft for single chats only; empty input clears the
        // draft, and mention spans survive only while their text is unchanged.
        if (mSession == null || mInputFragment == null) {
            return;
        }
        String content = mInputFragment.getEditText();

        if (!mIsMultipleChat) {
            if (TextUtils.isEmpty(content)) {
                IMControl.inst().saveDraftMessage(mSession.getSessionId(), null);
            } else {
                AtSomebodyModel[] models =
                        mInputFragment.mInputContent.getText()
                                .getSpans(0, mInputFragment.mInputContent.getText().length(),
                                        AtSomebodyModel.class);
                // drop mentions whose text was edited
                for (AtSomebodyModel atSomebody : models) {
                    // Example: if "@Alpha " was edited to "@Alph ", the covered text no longer
                    // equals the model text and the span is removed, so the draft keeps those
                    // characters as plain text.
                    int start_1 =
                            mInputFragment.mInputContent.getText().getSpanStart(atSomebody);
                    int end_1 = mInputFragment.mInputContent.getText().getSpanEnd(atSomebody);
                    String str_temp=
                            mInputFragment.mInputContent.getText().toString()
                                    .substring(start_1, end_1);
                    if (!str_temp.equals(atSomebody.getUserNameWithAt())) {
                        mInputFragment.mInputContent.getText().removeSpan(atSomebody);
                    }
                }

                // Spans are read again so only the mentions that survived are saved.
                models =
                        mInputFragment.mInputContent.getText()
                                .getSpans(0, mInputFragment.mInputContent.getText().length(),
                                        AtSomebodyModel.class);
                if (models.length > 0) {
                    // resetModel fills in the text around each mention before the draft is stored.
                    models = resetModel(models, content);

                    IMControl.inst().saveDraftMessage(mSession.getSessionId(), content, models);
                } else {
                    IMControl.inst().saveDraftMessage(mSession.getSessionId(), content);
                }
            }
        }
    }

    private AtSomebodyModel[] resetModel(AtSomebodyModel[] model, String str) {
        // Arrays.asList is backed by the array, so sorting the list also reorders model, and
        // model[model.length - 1] is then the mention that starts last.
        List<AtSomebodyModel> model_list = Arrays.asList(model);
        AtSomebodyModel[] return_model = new AtSomebodyModel[model_list.size()];
        Collections.sort(model_list, new Comparator<AtSomebodyModel>() {

            @Override
            public int compare(AtSomebodyModel lhs, AtSomebodyModel rhs) {
                return (mInputFragment.mInputContent.getText().getSpanStart(lhs)-
                        mInputFragment.mInputContent.getText().getSpanStart(rhs));
            }
        });

        int i = 0;
        int pre_end = 0;
        for (AtSomebodyModel model_temp : model_list) {
            int star = mInputFragment.mInputContent.getText().getSpanStart(model_temp);
            int end = mInputFragment.mInputContent.getText().getSpanEnd(model_temp);
            // A mention at position 0 has no text before it, so its str_before stays unset.
            if (star != 0) {
                model_temp.setStr_before(str.substring(pre_end, star));
            }
            if (((model[model.length - 1]).equals(model_temp))) {
                // A mention ending at the end of the text leaves str_after unset.
                if (end != mInputFragment.mInputContent.getText().length()) {
                    model_temp.setStr_after(str.substring(end));
                }
            }
            return_model[i] = model_temp;
            i++;
            pre_end = end;
        }

        return return_model;
    }

    /**
     * clear session content.
     */
    protected void clear() {
        // saveDraftMessage returns early without mSession, so the draft is saved before the
        // subclass clears the session.
        saveDraftMessage();
        clearCurrentSession();
    }

    /**
     * Setup current session.
     */
    protected abstract void setupCurrentSession();

    /**
     * Clear current session.
     */
    protected abstract void clearCurrentSession();

    /**
     * Create session.
     */
    protected abstract void createSession();

    /**
     * Sends one image by Uri; the overload below sends a prepared PictureInfo list.
     */
    protected void sendImage(Uri uri) {
        IMControl.inst().send_image(mUserId, uri);
    }

    protected void sendImage(ArrayList<PictureInfo> uri) {
        IMControl.inst().send_image(mUserId, uri);
    }

    boolean shouldRecord = false;

    /**
     * mAttachmentItemIsClick is cleared first, so attachment items can be tapped again whatever
     * the result was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAttachmentItemIsClick = false;
        if (requestCode == REQUEST_CODE_CAMERA) {
            // 101: photo taken, 102: video recorded
            if (resultCode == CameraActivity.RESULT_PHOTO) {
                // The camera screen returns the captured file path in the path extra for both
                // photos and videos.
                String imgPath = data.getStringExtra("path");
                sendImage(Uri.fromFile(new File(imgPath)));
            } else if (resultCode == CameraActivity.RESULT_VIDEO) {
                String videoPath = data.getStringExtra("path");
                sendVideo(videoPath, null);
            }
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_IMAGE:
                if (data != null) {
                    // The picker returns chosen paths and, in original_result, those to send at
                    // full size; each video path is sent as video and each other path as its own
                    // one-image list with rotation and original flag.
                    ArrayList<String> list = data.getStringArrayListExtra("picker_result");
                    if (list != null && list.size() > 0) {
                        ArrayList<String> doanloadList = data.getStringArrayListExtra("original_result");
                        for (String path : list) {
                            Trace.T("path ="+path);
                            if (PhotoAndVideoUtils.isVideoPath(path)) {
                                sendVideo(path, null);
                            } else {
                                PictureInfo pictureInfo = new PictureInfo();
                                pictureInfo.path = path;
                                Photo photo = PhotoUtils.getPhoto(path);
                                if (photo != null) {
                                    pictureInfo.degree = photo.getDegree();
                                }
                                // isOrigin is true only for paths also listed in original_result.
                                pictureInfo.isOrigin = doanloadList.contains(path);
                                ArrayList<PictureInfo> pictureInfoList = new ArrayList<>();
                                pictureInfoList.add(pictureInfo);

                                sendImage(pictureInfoList);
                            }
                        }
                    }

                }
                break;
            case REQUEST_CODE_CAPTURE_IMAGE:
                // A captured image goes through ImageProcessorActivity first; its output comes
                // back as REQUEST_CODE_PROCESS_IMAGE.
                if (mImageUir != null) {
                    Intent picture = new Intent();
                    picture.setClass(this, ImageProcessorActivity.class);
                    picture.putExtra("entirePath", mImageUir.toString());
                    picture.putExtra("savePath", DirectoryBuilder.DIR_IMAGE);
                    startActivityForResult(picture, REQUEST_CODE_PROCESS_IMAGE);
                    resetLanguage();
                }
                break;
            case REQUEST_CODE_VISITCARD:
                if (data != null) {
                    sendCardMessage(data);
                }
                break;
            case REQUEST_CODE_GRAFFITI:
                if (data != null) {
                    String imgPathGraffiti = data.getStringExtra("path");
                    sendImage(Uri.fromFile(new File(imgPathGraffiti)));
                }
                break;
            case REQUEST_CODE_SMSBASE:
                if (data != null) {
                    String content = data.getStringExtra("content");
                    mInputFragment.addInputText(content);
                }
                break;
            case REQUEST_CODE_FILE:
                {
                    // The content Uri is turned into a file path; an empty path, an empty file or
                    // a file above the size limit is rejected with a toast before sendFile shows
                    // its dialog.
                    Uri uri = data.getData();
                    String filePath = FileUtils.contentUriToFilePath(this, uri);
                    if (TextUtils.isEmpty(filePath)) {
                        ToastUtils.showShortToast(this,"文件获取失败");
                        return;

                    }
                    File tempFile = new File(filePath);
                    long szie = tempFile.length();
                    if (szie == 0) {
                        ToastUtils.showShortToast(this, R.string.chat_file_empty);
                        return;
                    }
                    // 50 MB limit
                    if (szie > 52428800) {
                        ToastUtils.showShortToast(this, R.string.chat_file_failed);
                        return;
                     }
                    String path = tempFile.getPath();
                    sendFile(path);//发送文件处理
                }
                break;
            case REQUEST_CODE_PROCESS_IMAGE:
                if (data != null) {
                    // 将要处理的图片路径
                    String entireFileUri = data.getStringExtra("big_img_out_path");
                    // A missing output path is reported as an existing picture and nothing is
                    // sent.
                    if (entireFileUri == null) {
                        Trace.T("aaa_chat_picture_exist0");
                        ToastUtils.showShortToast(this, R.string.chat_picture_exist);
                        Trace.T("aaa_entireFileUri=" + entireFileUri);
                        return;
                    }

                    sendImage(Uri.parse(entireFileUri));
                }
                break;
            case REQUEST_CODE_THEMESETTING:
                if (data != null) {
                    // The returned theme is applied only when resetBackground finds it different.
                    SessionTheme resPath = data.getParcelableExtra("chat_theme");
                    resetBackground(resPath);
                }
                break;

            case REQUEST_CODE_LOCAL_VIDEO:
                {
                    // A picked local video is shown in PreviewVideoActivity first; its result
                    // returns as REQUEST_CODE_VIDEO and is sent there.
                    Intent intent = new Intent();
                    intent.setClass(this, PreviewVideoActivity.class);
                    intent.putExtra("isrecord", false);
                    intent.setData(data.getData());
                    startActivityForResult(intent, REQUEST_CODE_VIDEO);
                }
                break;
            case REQUEST_CODE_VIDEO:
                if (data != null) {
                    String path = data.getStringExtra("path");
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.showShortToast(this, R.string.video_loading_failed);
                        return;
                    }
                    sendVideo(path, null);
                }
                break;
            case REQUEST_CODE_FREE_SMS:
                if (data != null) {
                    ArrayList<ContactItemViewModel> list =
                            (ArrayList<ContactItemViewModel>) data.getSerializableExtra("data");
                    if (list != null && list.size() > 0) {
                        if (list.size() > 1) {
                            ArrayList<String> telNums = new ArrayList<String>();
                            for (int i = 0; i < list.size(); i++) {
                                ContactItemViewModel item = list.get(i);
                                if (item != null && !TextUtils.isEmpty(item.telnum)) {
                                    telNums.add(item.telnum);
                                }
                            }
                        }
                    }
                }
                break;
            case REQUEST_CODE_GROUP_VOICE:
            case REQUEST_CODE_GROUP_VIDEO:
                if (data != null) {
                    ArrayList<ContactItemViewModel> list =
                            (ArrayList<ContactItemViewModel>) data.getSerializableExtra("data");
                    ArrayList<Long> userList = new ArrayList<Long>();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            ContactItemViewModel item = list.get(i);
                            if (item.id > 0)
                                userList.add(item.id);
                        }
                    }
                }
                break;
            case SELSECT_PERSION:
                // Mention spans for the picked contacts are inserted, then a Timer shows the
                // keyboard 500 ms later.
                remindContacts(data.getParcelableArrayListExtra("contacts"));
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        mInputMethodManager.showSoftInput(mInputFragment.mInputContent, 0);
                    }
                }, 500);
                break;
            // Request code 1234 brings a picked location and its preview image path, which are
            // sent together.
            case 1234:
                if (data != null)
                {
                    String previewUrl = data.getStringExtra("path");
                    RCSLocation location = (RCSLocation) data.getSerializableExtra("KEY");
                    sendLocation(location, previewUrl);
                }
                break;
            default:
                break;
            }
        }
    }

    private void sendCardMessage(Intent data) {
    }

    private void selectContact(int requestCode, boolean sendCard) {
    }

    /**
     * A built-in theme is applied when none was loaded or its token differs from mSessionTheme; a
     * custom theme only when its theme_id is negative; null is ignored.
     */
    private void resetBackground(SessionTheme theme) {
        if (theme == null) {
            return;
        }
        if (theme.isInnerResource) {
            if (mSessionTheme == null) {
                setSessionTheme(theme);
            } else if (!mSessionTheme.token.equals(theme.token)) {
                setSessionTheme(theme);
            }
        } else {
            if (theme.theme_id < 0) {
                setSessionTheme(theme);
            }
        }
    }

    /**
     * Returns true so this screen receives broadcasts; matching actions arrive in onReceive.
     */
    @Override
    protected boolean registerReceiver()
    {
        return true;
    }

    /**
     * Set Broadcast Filter.
     * 
     * @param filter the filter
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // NOTIFY_NETWORK_CHANGED is handled in onReceive but not added here, so it arrives only if
        // the base filter includes it.
        filter.addAction("NOTIFY_CHAT_MESSAGE_LIST_REFRESH");
        filter.addAction("notify_thumb_receive");
        filter.addAction("NOTIFY_MSG_NOTIFY_IN_SESSION");
        filter.addAction("NOTIFY_CHAT_MESSAGE_DELETE_SINGLE_REFRESH");
        filter.addAction("NOTIFY_GET_HISTORY_MSG");
        filter.addAction("NOTIFY_GET_CARD");
        filter.addAction("NOTIFY_MESSAGE_READ");
    }


    /**
     * Update message list.
     */
    interface FetchMessageListListener {
        /**
         * Runs on the main thread after a fetch has refilled mMsgList and refreshed the list.
         */
        void onMessageListFetched(List<MessageBase> messageBaseList);
    }

    /**
     * Fetches messages for mUserId on a new thread; a positive selectionNum limits the fetch to
     * that many, zero or less uses IMControl's default overload. Results go through
     * mRefershHandler, so updateMessages, the refresh and the listener run on the main thread in
     * that order.
     */
    protected void onUpdateMessageList(final FetchMessageListListener listener,
            final String remoteFileId, final int selectionNum) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (selectionNum > 0) {
                    IMControl.inst().fetch_message_list(mUserId, remoteFileId,
                            selectionNum, new IMControl.MessageFetchResult() {

                                @Override
                                public void message_list_fetched(String userId,
                                        final List<MessageBase> list) {
                                    mRefershHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                                updateMessages(list);
                                                delayRefershList(0);
                                            if (listener != null) {
                                                listener.onMessageListFetched(list);
                                            }
                                        }
                                    });
                                }
                            });
                } else {
                    IMControl.inst().fetch_message_list(mUserId, remoteFileId,
                            new IMControl.MessageFetchResult() {

                                @Override
                                public void message_list_fetched(String userId,
                                        final List<MessageBase> list) {
                                    mRefershHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                                updateMessages(list);
                                                delayRefershList(0);
                                            if (listener != null) {
                                                listener.onMessageListFetched(list);
                                            }
                                        }
                                    });
                                }
                            });
                }
            }
        });
        
        thread.start();
    }

    /**
     * update Messages.
     * 
     * @param list the list
     */
    protected void updateMessages(List<MessageBase> list) {
        // A finishing screen is skipped; otherwise mMsgList is refilled in place, a null list
        // leaves it empty, and the same list goes to the adapter.
        if (isFinishing()) {
            return;
        }

        mMsgList.clear();
        if (list != null) {
            mMsgList.addAll(list);
        }

        mAdapter.setData(mMsgList);
    }

    /**
     * Nothing is handled before init creates the adapter or after onDestroy drops it.
     */
    @Override
    public void onReceive(String action, int ret, Bundle extras) {
        if (mAdapter == null) {
            return;
        }
        Trace.T(action +" "+ret+" "+(extras == null ? "" : extras.toString()));
        // refresh the session message list
        if ("NOTIFY_CHAT_MESSAGE_LIST_REFRESH".equals(action)) {
            // A list refresh broadcast reloads the whole list with the default fetch.
            onUpdateMessageList(null, null, 0);
        } else if ("notify_thumb_receive".equals(action)) {
            String sid = extras.getString("session_id");
            if (mSession != null && mSession.getSessionId().equals(sid)) {
                String messageId = extras.getString("message_id");
                String thumbPath = extras.getString("path");
                // Finds the message with the broadcast id and stores the thumbnail path, as
                // MessageMultiple for type 2 and MessageForward for type 15; other types get
                // nothing. The refresh waits 1 s so a burst of thumbnails gives one redraw.
                for (MessageBase elem : mMsgList) {
                    if (elem.getMessageId() != null && elem.getMessageId().equals(messageId)) {
                        int position = extras.getInt("POSITION");
                        if (elem.getType() == 2) {
                            ((MessageMultiple) elem).setThumbPath(thumbPath);
                        } else if (elem.getType() == 15) {
                            ((MessageForward) elem).setImagePath(thumbPath);
                        }
                        break;
                    }
                }
                delayRefershList(1000);
            }
        } else if ("NOTIFY_MSG_NOTIFY_IN_SESSION".equals(action)) {
            showMsgNotifyInSession(extras);
        } else if ("NOTIFY_CHAT_MESSAGE_DELETE_SINGLE_REFRESH".equals(action))
        {
            dismissProgressDialog();
            // The progress dialog is dismissed for every result, but the list refreshes only for
            // this one code.
            if (ret == 1048579)
            {
                delayRefershList(0);
            }
        } else if ("NOTIFY_GET_HISTORY_MSG".equals(action)) {
            long userId = extras.getLong("user_id");
            // History handling waits 500 ms and then calls the onHistoryDownloaded hook with the
            // broadcast's user id.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onHistoryDownloaded(userId);
                }
            }, 500);
        } else if ("NOTIFY_GET_CARD".equals(action)) {
            long userId = extras.getLong("user_id");
            // Card updates refresh the list only when they concern this chat's peer.
            if (userId == mUserId) {
                // refresh the chat history
                delayRefershList(1000);
            }
        } else if (action.equals("NOTIFY_NETWORK_CHANGED")) {
            // The network state byte decides in refresh_connect_status whether a resend is
            // scheduled or a logout recorded.
            refresh_connect_status(extras.getByte("network_state"));
        } else if ("NOTIFY_MESSAGE_READ".equals(action)) {
            String sessionID = extras.getString("session_id");
            // Read receipts refresh the list only for the session shown here.
            if (mSession != null && mSession.getSessionId().equals(sessionID)) {
                delayRefershList(0);
            }
        }
    }

    /**
     * 显示新消息通知
     *
     * @param extras
     */
    private void showMsgNotifyInSession(Bundle extras) {
        // The banner is for other sessions only: a message for the session on screen is ignored,
        // and the panel's tag is tried before asking IMControl for the session.
        String sid = extras.getString("session_id");
        if (mSession != null && !mSession.getSessionId().equals(sid)) {
            // 优先尝试从View上获取相应session
            RCSSession session = (RCSSession) mMsgNotifyPanel.getTag();
            // 如果与传过来的sessionId不同的话，则API获取session对象
            if (session == null || !session.getSessionId().equals(sid)) {
                session = IMControl.inst().getSessionById(sid);
            }
            // session为空的话则不做处理
            if (session == null)
                return;

            // 从session中拿出session类型和未读消息数量
            int type = session.getSessionType();
            // 2: group, 8: organize, 0: single chat
            if (type != 2 && type != 8 // 目前只有 群聊单聊 有新消息提示，公众号则不需要
                    && type != 0)
                return;
            // The banner shows only while the other session has at least one unread message.
            int newCount = session.getUnreadCount();
            if (newCount <= 0)
                return;

            // 拼装消息数量并显示
            if (newCount > 99) {
                // Example: 150 unread shows "99+", while 42 shows "42".
                mMsgNotifyCount.setText("99+");
            } else {
                mMsgNotifyCount.setText(String.valueOf(newCount));
            }
            mMsgNotifyPanel.setVisibility(View.VISIBLE);

            // 按照会话类型进行对头像和该显示的名字进行显示设置
            String name = "";
            if (type == 2) {
                mMsgNotifyGroupAvatar.setPortrait(CakePortraitView.Type.Group, session.getPeerId());
                RCSGroup group = Groups.inst().get_detail_by_group_id(session.getPeerId());
                if (group != null) {
                    name = group.groupName;
                }
            } else if (type == 8) {
                mMsgNotifyGroupAvatar.setPortrait(CakePortraitView.Type.Organize, session.getPeerId());
                Organize organize = Organizes.inst().get_detail_by_organize_id(session.getPeerId());
                if (organize != null) {
                    name = organize.groupName;
                }
            } else {
                PortraitUtils.showPortrait(mMsgNotifyGroupAvatar, session.getPeerId(), true, R.drawable.default_portrait);
                TContact contact = Contacts.inst().get_contact_detail(session.getPeerId());
                if (contact != null) {
                    name = contact.getDisplayName();
                } else {
                    name = String.valueOf(session.getPeerId());
                }
            }
            // Names longer than four characters are cut: a six-character name keeps its first four
            // and gets "...".
            if (name.length() > 4)
                name = name.substring(0, 4) + "...";
            mMsgNotifyName.setText(name);
            // 将session存储到View提高效率，其他session来的时候就不需要通过API获取
            mMsgNotifyPanel.setTag(session);

            // 设置点击事件，点击后移动到消息所在会话的Activity
            mMsgNotifyPanel.setOnClickListener(mMsgNotifyClickListener);
        }
    }

    /**
     * 新消息提示框的点击事件
     */
    private OnClickListener mMsgNotifyClickListener = new OnClickListener() {

        // Saves the draft, clears and finishes this screen, then opens the tapped session by type;
        // a blacklisted single contact gets a toast and returns before mSession is set to null.
        @Override
        public void onClick(View v) {
            RCSSession session = (RCSSession) v.getTag();
            clear();
            finish();
            switch (session.getSessionType()) {
            case 2:
                SDKApi.inst().intoGroupChat(BaseChatActivity.this, session.getPeerId());
                break;

            case 8:
                SDKApi.inst().intoOrganizeChat(BaseChatActivity.this, session.getPeerId());
                break;

            case 0:

              TContact contact = Contacts.inst().get_contact_detail(session.getPeerId());
              if (contact!= null) {
                   if (contact.isBlack()) {
                      Toast.makeText(BaseChatActivity.this, R.string.back_nosession, Toast.LENGTH_SHORT)
                            .show();
                       return;
                 }
              }
                SDKApi.inst().intoChat(BaseChatActivity.this, session.getPeerId());
                break;
            default:

                break;
            }
            mSession = null;
        }
    };

    /**
     * Stores the long-pressed message, one less than the list position because of the header;
     * image-text and forward items are rebuilt as a MessageForward of type 14 with the original
     * kept aside. Returns false so the list goes on handling the long press.
     */
    private OnItemLongClickListener mItemLongClick = new OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            mCurLongSelectedMessage = mAdapter.getItem(mCurLongSelectedPosition);
            mCurLongSelectedPosition = position - 1;
            mCurLongSelectedMessage = mAdapter.getItem(mCurLongSelectedPosition);
            
            if (mCurLongSelectedMessage instanceof MessageImageText
                    || mCurLongSelectedMessage instanceof MessageForward) {
                if (mCurLongSelectedMessage instanceof MessageForward) {
                    mCurLongSelectedMessageImageText = mCurLongSelectedMessage;
                    MessageForward forward = (MessageForward) mCurLongSelectedMessageImageText;
                    MessageForward forward_new = new MessageForward();
                    forward_new.setTitle(forward.getTitle());
                    forward_new.setType(14);
                    forward_new.setImageId(forward.getImageId());
                    forward_new.setImageSize(forward.getImageSize());
                    forward_new.setDescription(forward.getDescription());
                    forward_new.setPlatformId(forward.getPlatformId());
                    
                    PublicEntity publicEntity = Publics.inst().FindPublicFromFocusList(forward.getPlatformId());
                    if (publicEntity != null) {
                        forward_new.setPlatformName(publicEntity.getName());
                    }
                    forward_new.setImagePath(forward.getImagePath());
                    forward_new.setImagetextType(forward.getImagetextType());
                    forward_new.setUrl(forward.getUrl());
                    forward_new.setFrom(forward.getFrom());
                    forward_new.setTo(forward.getTo());
                    forward_new.setDirection(forward.getDirection());
                    forward_new.setThumbStatus(forward.getThumbStatus());
                    forward_new.setMessageId(forward.getMessageId());
                    forward_new.setPublicMessageId(forward.getPublicMessageId());
                    mCurLongSelectedMessage = forward_new;
                    
                } else {
                    if (!(view.getTag() instanceof ImageTextEntity)) {
                        // An image-text row whose tag is not an ImageTextEntity consumes the long
                        // press and stops here.
                        return true;
                    } else {
                        mCurLongSelectedMessageImageText = mCurLongSelectedMessage;
                        ImageTextEntity mImgTxtEntity = (ImageTextEntity) view.getTag();
                        if (mImgTxtEntity != null) {
                            MessageForward message = new MessageForward();
                            message.setTitle(mImgTxtEntity.getTitle());
                            message.setType(14);
                            message.setImageId(mImgTxtEntity.getImageId());
                            message.setImageSize(mImgTxtEntity.getImageSize());
                            message.setDescription(mImgTxtEntity.getDescription());
                            message.setPlatformId(((MessageImageText) mCurLongSelectedMessage).getFrom());
                            PublicEntity publicEntity = Publics.inst().FindPublicFromFocusList(((MessageImageText) mCurLongSelectedMessage).getFrom());
                            if (publicEntity != null) {
                                message.setPlatformName(publicEntity.getName());
                            }
                            message.setImagePath(mImgTxtEntity.getImagePath());
                            message.setImagetextType(mImgTxtEntity.getImagetextType());
                            message.setFrom(((MessageImageText) mCurLongSelectedMessage).getFrom());
                            message.setTo(((MessageImageText) mCurLongSelectedMessage).getTo());
                            message.setDirection(((MessageImageText) mCurLongSelectedMessage).getDirection());
                            message.setThumbStatus((int) mImgTxtEntity.getThumbStatus());
                            // The id joins the parent message id, a "0" and the entity's index in
                            // the parent list: parent id "abc" and index 2 give "abc02".
                            message.setMessageId(mCurLongSelectedMessage.getMessageId() + "0"
                                    + ((MessageImageText) mCurLongSelectedMessage).getList()
                                            .indexOf(mImgTxtEntity));
                            message.setPublicMessageId(mImgTxtEntity.getMessageId());
                            mCurLongSelectedMessage = message;
                           
                        }
                    }
                }
            } else {
                mCurLongSelectedMessageImageText = null;
            }
            
            return false;
        }
    };

    /**
     * True only for a text message with null or empty content; every other message type counts as
     * non-empty.
     */
    private boolean  favoritIsEmpty()
    {
        if(mCurLongSelectedMessage instanceof MessageText){
          if(mCurLongSelectedMessage.getContent()!=null && !mCurLongSelectedMessage.getContent().equals("")){
              return false;      
          }else{
              return true;
          }
        }else{
            return false;
        }
       
    }
    
    private OnClickListener mClosePandelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mPromptPanel.setVisibility(View.GONE);
        }
    };

    /**
     * Chooses the undo-failed toast: the plain one when the network is available and the
     * connection state is 2, otherwise the network-unavailable one.
     */
    private void isShowFailed() {
        final int result = SDKApp.app().get_connect_state();
        boolean isNetworkMounted = NetworkUtils.isNetworkAvailable(this);
        if (isNetworkMounted && ( result == 2 ))
        {
            ToastUtils.showLongToast(this, getResources()
                    .getString(R.string.undo_message_failed));
        }
        else{
            ToastUtils.showLongToast(this, getResources()
                    .getString(R.string.undo_message_failed_networkunavailable));
        }
    }
    /**
     * Gives other classes the listener that routes context-menu picks back to this activity.
     */
    public ContextMenuFrag.ItemClickListener getItemClickListener() {
        return itemClickListener;
    }
    /**
     * Casts to MessageForward, so it expects a message setSelectedMessage has already converted.
     */
    private void forwardToCircle(MessageBase base){
        SocialPostImgTxtActivity.show(this, (MessageForward) base);
    }
    /**
     * Chooses the action by comparing the menu title with localized strings, so titles must match
     * these resources exactly; setSelectedMessage runs first so each branch sees the converted
     * message.
     */
    private ContextMenuFrag.ItemClickListener itemClickListener = new ContextMenuFrag.ItemClickListener() {

        @Override
        public void onItemClick(String title, MessageBase message, View view) {
            setSelectedMessage(message,view);
            if (title.equals(BaseChatActivity.this.getResources().getString(R.string.general_delete))) {
                DialogFactory
                        .createWarningDialog(BaseChatActivity.this, 0,
                                null, BaseChatActivity.this.getString(R.string.delete_msg_confirm),
                                BaseChatActivity.this.getString(R.string.general_ok),
                                BaseChatActivity.this.getString(R.string.general_cancel), 0,
                                new WarningDialogListener() {

                                    @Override
                        public void onWarningDialogOK(int position) {

                                        // For a converted image-text or forward item the original
                                        // list message is deleted, not the rebuilt copy.
                                        if (mCurLongSelectedMessageImageText == null) {
                
                                            if (mSession != null) {
                                                List<String> mIdList = new ArrayList<String>();
                                                mIdList.add(mCurLongSelectedMessage.getMessageId());
                                                IMControl.inst().deleteMessageFromLocal(mSession, mIdList);
                                            }
                                        } else {
                                            if (mSession != null) {
                                                List<String> mIdList = new ArrayList<String>();
                                                mIdList.add(mCurLongSelectedMessageImageText.getMessageId());
                                                IMControl.inst().deleteMessageFromLocal(mSession, mIdList);
                                            }
                                        }
                                        ToastUtils.showShortToast(BaseChatActivity.this, R.string.delete_success);
                            }

                            @Override
                            public void onWarningDialogMiddle(int position) {
                            }

                            @Override
                            public void onWarningDialogCancel(int position) {
                            }
                        }).show();
            } else if (title
                    .equals(BaseChatActivity.this.getResources().getString(R.string.general_favorite))) {
                if(mCurLongSelectedMessageImageText==null){
                      
                    if (favoritIsEmpty()) {
                          Toast.makeText(BaseChatActivity.this,R.string.favoritemessage_is_empty,Toast.LENGTH_SHORT).show();
                     }
                    // 6: emoticon message
                    else if (mCurLongSelectedMessage.getType()==6) {
                        // The emoticon is looked up by file id and added to the collected
                        // emoticons; an unknown id does nothing.
                        String fileId=((MessageMultiple)mCurLongSelectedMessage).getFileId();
						EmoticonBean bean =
								RCSAppContext.getInstance().getEmoticonManager().getEmoticonBean(fileId);
						if(bean!=null){
                        RCSAppContext.getInstance().getEmoticonManager().addToCollect(bean);
                        ToastUtils.showShortToast(BaseChatActivity.this, R.string.general_collected);                        
                       }                          
                    }
                    else {

                        // On failure, result 1 opens the purchase-space dialog and results 3 and 4
                        // show a failure toast; other failure codes show nothing.
                        FavoriteMsgs.inst().addToFavorite(mSession, mCurLongSelectedMessage,
                                new FavoriteMsgs.onAddToFavorite()
                                {
                                    @Override
                                    public void onResult(boolean success, int result)
                                    {
                                        if(success) ToastUtils.showShortToast(BaseChatActivity.this,R.string.general_collected);
                                        // 1: no space left
                                        else if(result==1)
                                        {
                                            String mes = getString(R.string.general_purchasespaces);
                                            DialogFactory
                                                    .createWarningDialog(
                                                            BaseChatActivity.this,
                                                            0,
                                                            null, mes,
                                                            getString(R.string.general_cancel),
                                                            getString(R.string.general_purchase), 0,
                                                            mPurchaseDialogListener);
                                        }
                                        else if(result==3
                                                ||result==4)
                                            ToastUtils.showShortToast(BaseChatActivity.this,R.string.general_favoritefailed);
                                    }
                                });
                        }
                }else{
                    if (mCurLongSelectedMessage != null) {
                        // Converted public items go through collectPublic with the rebuilt
                        // MessageForward, with the same result handling.
                        FavoriteMsgs.inst().collectPublic((MessageForward) mCurLongSelectedMessage,
                                new FavoriteMsgs.onAddToFavorite()
                                {
                                    @Override
                                    public void onResult(boolean success, int result)
                                    {
                                        if(success) ToastUtils.showShortToast(BaseChatActivity.this,R.string.general_collected);
                                        else if(result==1)
                                        {
                                            String mes = getString(R.string.general_purchasespaces);
                                            DialogFactory
                                                    .createWarningDialog(
                                                            BaseChatActivity.this,
                                                            0,
                                                            null, mes,
                                                            getString(R.string.general_cancel),
                                                            getString(R.string.general_purchase), 0,
                                                            mPurchaseDialogListener);
                                        }
                                        else if(result==3
                                                ||result==4)
                                            ToastUtils.showShortToast(BaseChatActivity.this,R.string.general_favoritefailed);
                                    }
                                });
                            }
                    }

            } else if (title.equals(BaseChatActivity.this.getResources().getString(R.string.general_copy))) {
                // The message content is used as both label and text of the copied clip.
                ClipboardUtils.copyText(BaseChatActivity.this,
                        mCurLongSelectedMessage.getContent(), mCurLongSelectedMessage.getContent(), true);
            } else if (title
                    .equals(BaseChatActivity.this.getResources().getString(R.string.general_forward_circle))) {
                forwardToCircle(mCurLongSelectedMessage);
            }else if (title
                    .equals(BaseChatActivity.this.getResources().getString(R.string.general_forward))) {
                      // result_1 stays 0 when no message manager exists, so the forward then
                      // continues; a non-zero result stops it with a toast.
                      int result_1=0;
                      if (RCSAppContext.getInstance().getMessageManager() != null) {
                          result_1 = IMControl.inst().handleForwardOrShareMessage(mCurLongSelectedMessage,ACTION_TYPE_FORWARD);
                      }
                      if(result_1!=0){
                          ToastUtils.showShortToast(BaseChatActivity.this, R.string.general_forwardfailed);
                      }else{
                          // An empty text message is refused with a toast; everything else opens
                          // the forward picker.
                          boolean canceled = false;
                          if (mCurLongSelectedMessage instanceof MessageText) {
                              if (mCurLongSelectedMessage.getContent() == null || mCurLongSelectedMessage.getContent().equals("")) {
                                  Toast.makeText(BaseChatActivity.this,R.string.forwardmessage_is_empty,Toast.LENGTH_SHORT).show();
                                  canceled = true;
                              }
                          }
                          if(!canceled){
                              forwardMessage(mCurLongSelectedMessage);                            
                          }
                          
                      }                
              } else if (title
                      .equals(BaseChatActivity.this.getResources().getString(R.string.general_savelocal))) {
                  MessageMultiple multiple;
                  // Save-local treats the message as a MessageMultiple, then getVideoFile copies
                  // or downloads the video.
                  multiple = (MessageMultiple) mCurLongSelectedMessage;
                  getVideoFile(multiple);
              } else if (title
                      .equals(BaseChatActivity.this.getResources().getString(R.string.message_undo))) {
                  // Undo for plain messages first rejects empty text; on failure isShowFailed
                  // picks the toast.
                  if (mCurLongSelectedMessageImageText == null) {
                    if (favoritIsEmpty()) {
                      Toast.makeText(BaseChatActivity.this,R.string.favoritemessage_is_empty,Toast.LENGTH_SHORT).show();
                    }
                    else  IMControl.inst().undo_message(mCurLongSelectedMessage, new IMControl.UndoMessageResult() {
                          @Override
                          public void on_undo_message(boolean is_success) {
                                if (!is_success)
                                  isShowFailed();
                          }
                       });
                  }else{
                      if (mCurLongSelectedMessage != null) {
                          IMControl.inst().undo_message(mCurLongSelectedMessage, new IMControl.UndoMessageResult() {
                              @Override
                              public void on_undo_message(boolean is_success) {
                                  if (!is_success)
                                      isShowFailed();
                              }
                          });
                      }
                  }
            }
        }
      };
      /**
       * After a message 0 arrives it sends itself another every second; each tick rebinds visible
       * burn messages only while the list is idle, so those rows redraw without disturbing a
       * scroll.
       */
      protected Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mListViewScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    updateView(mMsgListView);
                }
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    public void updateView(ListView listView) {
        // Visible list positions become adapter positions by subtracting the header count: first 1
        // and last 6 with one header give items 0 to 5, drawn by children 0 to 5.
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int last = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
        // rebind the visible burn-after-reading messages
        for (int i = first; i <= last; i++) {
            MessageBase item = mAdapter.getItem(i);
            if (item != null && item.isBurnMessage()) {
                View child = listView.getChildAt(i - first);
                // getView reuses the existing child, so the row is rebound in place without a full
                // refresh.
                mAdapter.getView(i, child, listView);
            }
        }
    }


    /**
     * Type 56 becomes a MessageForward of type 15 with image-text type 4; image-text and forward
     * items become type 14 copies as in mItemLongClick, here also copying the entity url; any
     * other type clears the stored original.
     */
    private void setSelectedMessage(MessageBase message, View view) {
        mCurLongSelectedMessage = message;
        if (message.getType() == 56) {
            MessageMultiple message_new = (MessageMultiple) message;
            MessageForward forward_new = new MessageForward();
            forward_new.setType(15);
            forward_new.setTitle(message_new.getTitle());
            forward_new.setImageId(message_new.getImageId());
            forward_new.setImageSize(message_new.getSize());
            forward_new.setDescription(message_new.getShareContent());
            forward_new.setImagePath(message_new.getThumbPath());
            forward_new.setMessageId(message_new.getMessageId());
            forward_new.setFrom(message_new.getFrom());
            forward_new.setTo(message_new.getTo());
            forward_new.setDirection(message_new.getDirection());
            forward_new.setImagetextType(4);
            forward_new.setUrl(message_new.getUrl());
            forward_new.setThumbStatus(message_new.getThumbStatus());
            mCurLongSelectedMessage = forward_new;
        } else {
            if (mCurLongSelectedMessage instanceof MessageImageText
                    || mCurLongSelectedMessage instanceof MessageForward) {

                if (mCurLongSelectedMessage instanceof MessageForward) {
                    mCurLongSelectedMessageImageText = mCurLongSelectedMessage;
                    MessageForward forward = (MessageForward) mCurLongSelectedMessageImageText;
                    MessageForward forward_new = new MessageForward();
                    forward_new.setTitle(forward.getTitle());
                    forward_new.setType(14);
                    forward_new.setImageId(forward.getImageId());
                    forward_new.setImageSize(forward.getImageSize());
                    forward_new.setDescription(forward.getDescription());
                    forward_new.setPlatformId(forward.getPlatformId());

                    PublicEntity publicEntity = Publics.inst().FindPublicFromFocusList(forward.getPlatformId());
                    if (publicEntity != null) {
                        forward_new.setPlatformName(publicEntity.getName());
                    }
                    forward_new.setImagePath(forward.getImagePath());
                    forward_new.setImagetextType(forward.getImagetextType());
                    forward_new.setUrl(forward.getUrl());
                    forward_new.setFrom(forward.getFrom());
                    forward_new.setTo(forward.getTo());
                    forward_new.setDirection(forward.getDirection());
                    forward_new.setThumbStatus(forward.getThumbStatus());
                    forward_new.setMessageId(forward.getMessageId());
                    forward_new.setPublicMessageId(forward.getPublicMessageId());
                    mCurLongSelectedMessage = forward_new;

                } else {
                    if (!(view.getTag() instanceof ImageTextEntity)) {
                        return;
                    } else {
                        mCurLongSelectedMessageImageText = mCurLongSelectedMessage;
                        ImageTextEntity mImgTxtEntity = (ImageTextEntity) view.getTag();
                        if (mImgTxtEntity != null) {
                            MessageForward forward = new MessageForward();
                            forward.setTitle(mImgTxtEntity.getTitle());
                            forward.setType(14);
                            forward.setImageId(mImgTxtEntity.getImageId());
                            forward.setImageSize(mImgTxtEntity.getImageSize());
                            forward.setDescription(mImgTxtEntity.getDescription());
                            forward.setPlatformId(((MessageImageText) mCurLongSelectedMessage).getFrom());
                            PublicEntity publicEntity = Publics.inst().FindPublicFromFocusList(((MessageImageText) mCurLongSelectedMessage).getFrom());
                            if (publicEntity != null) {
                                forward.setPlatformName(publicEntity.getName());
                            }
                            forward.setImagePath(mImgTxtEntity.getImagePath());
                            forward.setImagetextType(mImgTxtEntity.getImagetextType());
                            forward.setUrl(mImgTxtEntity.getUrl());
                            forward.setFrom(((MessageImageText) mCurLongSelectedMessage).getFrom());
                            forward.setTo(((MessageImageText) mCurLongSelectedMessage).getTo());
                            forward.setDirection(((MessageImageText) mCurLongSelectedMessage).getDirection());
                            forward.setThumbStatus((int) mImgTxtEntity.getThumbStatus());
                            forward.setMessageId(mCurLongSelectedMessage.getMessageId() + "0"
                                    + ((MessageImageText) mCurLongSelectedMessage).getList()
                                            .indexOf(mImgTxtEntity));
                            forward.setPublicMessageId(mImgTxtEntity.getMessageId());

                            mCurLongSelectedMessage = forward;
                        }
                    }
                }
            } else {
                mCurLongSelectedMessageImageText = null;
            }
        }
    }

    /**
     * Opens a single-choice picker over friends, groups, organizations, enterprise contacts and
     * EAB providers; after a pick it shows the target's name, asks for confirmation, forwards by
     * type and calls finish.onSelectFinish.
     */
    protected void forwardMessage(final MessageBase message) {
        new CompoundSingleSelectorWrapper<Long, Object>()
                .setDataProvider(new FriendDataProvider())
                .addOtherDataProvider(new GroupDataProvider())
                .addOtherDataProvider(new OrganizeDataProvider())
                .addOtherDataProvider(new EnterpriseDataProvider())
                .addOtherDataProviderList(EABProxy.getProviders(this))
                .startActivity(this, new BaseSelector.IBlockedCompoundSelectResult<Long>() {
            @Override
            public void onSingleSelected(final Context context, final String typeName, final Long id, final BaseSelector.ISelectFinish finish) {
                // Contacts that cannot be found are shown by their numeric id.
                String name;
                TContact contact;
                switch (typeName) {
                case "Enterprise":
                    contact = NewEnterpriseManager.getContact(id);
                    name = contact == null ? String.valueOf(id) : contact.getDisplayName();
                    break;
                case "Group":
                    name = RCSAppContext.getInstance().getGroupManager().findGroup(id).groupName;
                    break;
                case "Organize":
                    name = RCSAppContext.getInstance().getOrganizeManager().findOrganize(id).groupName;
                    break;
                default:
                    contact = RCSAppContext.getInstance().getContactManager().getContactByUserId(id);
                    name = contact == null ? String.valueOf(id) : contact.getDisplayName();
                    break;
                }
                DialogFactory.createWarningDialog(context, 0
                        , getString(R.string.obvalin_str_confirm_send_to), name,
                        getString(R.string.common_ok), getString(R.string.common_cancel), 0, new WarningDialogListener() {
                            @Override
                            public void onWarningDialogOK(int position) {
                                // Enterprise, Friend and any unknown type all forward to a single
                                // user.
                                switch (typeName) {
                                case "Enterprise":
                                    ForwardHandler.fowardMessageToSingle(context, id, message);
                                    break;
                                case "Group":
                                    ForwardHandler.fowardMessageToGroup(context, id, message);
                                    break;
                                case "Organize":
                                    ForwardHandler.fowardMessageToOrganize(context, id, message);
                                    break;
                                case "Friend":
                                    ForwardHandler.fowardMessageToSingle(context, id, message);
                                    break;
                                default:
                                    ForwardHandler.fowardMessageToSingle(context, id, message);
                                    break;
                                }

                                // The toast and finish run after the forward call, whatever
                                // ForwardHandler does with it.
                                ToastUtils.showShortToast(context, R.string.general_forward_ok);
                                finish.onSelectFinish();
                            }

                            @Override
                            public void onWarningDialogMiddle(int position) {
                            }

                            @Override
                            public void onWarningDialogCancel(int position) {
                            }
                        });
            }

            @Override
            public void onMultiSelected(Context context, Map<String, List<Long>> added, Map<String, List<Long>> deleted, BaseSelector.ISelectFinish finish) {
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void getVideoFile(MessageMultiple uri) {
        // A local file that still exists is saved at once; otherwise it is downloaded as the file
        // id plus ".mp4" into the video directory.
        if (!TextUtils.isEmpty(uri.getFilePath())) {
            File file = new File(uri.getFilePath());
            if (file.exists()) {
                saveVideoFile(uri.getFilePath());
                return;
            }
        }
        FileTransferUtils.downloadFile(this, uri.getFileId(), uri.getFileId() + ".mp4",
                uri.getFileSize(), DirectoryBuilder.FUNNY_VIDEO_DIR,
                new FileTransferUtils.OnTransferResult()
                {

                    @Override
                    public void onResult(String videoId, String videoPath)
                    {
                        // An empty downloaded path shows a toast instead of saving.
                        if (!TextUtils.isEmpty(videoPath)) {
                            saveVideoFile(videoPath);
                        } else {
                            ToastUtils.showShortToast(BaseChatActivity.this,
                                    R.string.chat_file_none);
                        }
                    }

                    @Override
                    public void onProgress(String videoId, int progress)
                    {
                    }

                });
    }


    public void saveVideoFile(String videoPath)
    {
        // An empty path is ignored.
        if (TextUtils.isEmpty(videoPath))
        {
            return;
        }
        File sourceFile = new File(videoPath);
        // The copy goes to DCIM/Camera on external storage, created if missing.
        File targetFile = new File(Environment.getExternalStorageDirectory().getPath(), "/DCIM/Camera");
        if (!targetFile.exists()) {
            targetFile.mkdir();
        }
        // The file is named with the current time in milliseconds plus ".mp4", so each save gets a
        // new name.
        String path = System.currentTimeMillis() + ".mp4";
        File videoFile = new File(targetFile, path);
        boolean isSuccess = copyFile(sourceFile, videoFile);
        if (isSuccess) {
            // After a successful copy the media scanner is asked to index the new file so
            // galleries list it.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri videoUri = Uri.fromFile(videoFile);
            scanIntent.setData(videoUri);
            this.sendBroadcast(scanIntent);
            ToastUtils.showShortToast(BaseChatActivity.this, "保存成功");
        }
    }

    public boolean copyFile(File sourceFile, File targetFile) {
        // A missing target is first created as a directory, then deleted because it now exists,
        // and recreated as an empty file, so the copy always starts from an empty file.
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }
        // copy
        if (targetFile != null && targetFile.exists()) {
            targetFile.delete();
        }
        try {
            targetFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            // transferTo copies the whole source through file channels; an open or copy error
            // returns false, and both channels are closed in finally either way.
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(targetFile).getChannel();
            source.transferTo(0, source.size(), destination);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (source != null) {
                    source.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (destination != null) {
                    destination.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
     /**
      * Visible BaseFragments get the back press first, and the first returning true consumes it.
      */
     @Override
     public void onBackPressed() {
        FragmentManager manager = getInstanceFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible() && fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).onBackPressed()) {
                    return;
                }
            }
        }

        // Screens opened from search and burn chats use the default back behaviour; others call
        // readSession and return to the session list.
        if(getIntent().getBooleanExtra("fromSearch", false) == true
                || this instanceof BurnChatActivity)
        {
            super.onBackPressed();
        }
        else
        {
            readSession();
            backToSessionList();
        }
    }

    protected void backToSessionList() {
        clear();

        // When the bridge does not handle the navigation, this screen just finishes.
        if (!BaseActivityBridge.backToSessionList(this)) {
            finish();
        }
    }

    /**
     * True while the send countdown is ticking, false again once it has finished.
     */
    public boolean isDelaySending() {
        return isDelaySending;
    }

    /**
     * read session when exit chat activity..
     */
    protected void readSession() {

    }

    /**
     * Reloads subclass data and then the saved draft.
     */
    public void updateSession() {
        initChildData();
        initContent();
    }

    /**
     * Called by init with the unread count when it is at least MIN_UNREADMSG_COUNT.
     */
    public abstract void showUnReadMsgPanel(final int inUnReadMsgCount);

    /**
     * when network change, refresh the state.
     * 
     */
    private void refresh_connect_status(final byte state) {

        // State 2 replaces any pending resend check with one 5 s later, so repeated broadcasts
        // give one check; states -1, 0 and 1 record a logout so that check will resend failed
        // messages.
        switch (state) {
        case 2: {
                mHandler.removeMessages(ACTION_RE_SEND_MESSAGE);
                mHandler.sendEmptyMessageDelayed(ACTION_RE_SEND_MESSAGE, 5000);
            }
            break;
        case -1:
        case 0:
        case 1: {
                isLogout = true;
            }
            break;
        default:
            break;
        }
    }

    /**
     * rembind contacts.when select contact response.
     * 
     * @param contact select contact body.
     */
    public void remindContacts(TContact contact) {
        // Builds one mention "@name " whose length is the name plus 2 for the at sign and the
        // space, and inserts it at the cursor: "Alpha" gives "@Alpha " of length 7.
        mInputMethodManager.showSoftInput(mInputFragment.mInputContent, 0);

        if (contact != null) {
            String userName = getNameSub(contact.getDisplayName());

            long userId = contact.getUserId();
            AtSomebodyModel model = new AtSomebodyModel(0);
            model.setUserId(userId);
            model.setUserName(userName);
            model.setUserNameWithAt("@" + userName + " ");
            model.setLength(userName.length() + 2);
            SpannableString span = new SpannableString(model.getUserNameWithAt());
            span.setSpan(model, 0, model.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mInputFragment.mInputContent.getText().insert(mInputFragment.mInputContent.getSelectionEnd(), span);
        }
    }

    /**
     * remind contacts.when these contacts have selected.
     * 
     * @param contactList receive selected contact list.
     */
    public void remindContacts(List<TContact> contactList) {
        // deleteContent(1) runs first; then every non-null contact is appended as a mention span
        // and all of them are inserted at the cursor together.
        mInputFragment.deleteContent(1);
        if (contactList != null && contactList.size() > 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            for (int i = 0; i < contactList.size(); i++) {
                TContact contact = contactList.get(i);
                if (contact != null) {
                    long uin = contact.getUserId();
                    String userName = getNameSub(contact.getDisplayName());
                    AtSomebodyModel model = new AtSomebodyModel(0);
                    model.setUserId(uin);
                    model.setUserName(userName);
                    model.setUserNameWithAt("@" + userName + " ");
                    model.setLength(userName.length() + 2);
                    SpannableString span = new SpannableString(model.getUserNameWithAt());
                    span.setSpan(model, 0, model.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ssb.append(span);
                }
            }
            mInputFragment.mInputContent.getText().insert(mInputFragment.mInputContent.getSelectionEnd(), ssb);
        }

    }

    // Cut the display name at a full-width bracket, otherwise at a slash.
    private String getNameSub(String name) {
        // Example: "Alpha（Ops）" gives "Alpha" and "Bo/Dev" gives "Bo"; a name with neither mark is
        // returned whole.
        int index_1 = 0;
        if (name.indexOf("（") == -1) {
            index_1 = name.indexOf("/");
        } else {
            index_1 = name.indexOf("（");
        }
        if (index_1 != -1) {
            name = name.substring(0, index_1);
        }
        return name;
    }

     /**
     * Select the group or organize members to mention.
     */
    public void selectConTactToAt() {
        // Type 8 opens the organize picker with organize_id and type 2 the group picker; both get
        // the session id and return as SELSECT_PERSION.
        Intent intentContact = null;
        if (mSession.getSessionType() == 8) {
            intentContact = new Intent(this, OrganizeAtSomebodyActivity.class);
            intentContact.putExtra("organize_id", mUserId);
        } else if (mSession.getSessionType() == 2) {
            intentContact = new Intent(this, GroupAtSomebodyActivity.class);
        }
        intentContact.putExtra("session_id", mSession.getSessionId());
        startActivityForResult(intentContact, SELSECT_PERSION);
    }

    /**
     * Compiled with the current flags on the first call and then reused for all instances.
     */
    public static Pattern getPattern()
    {
        
        if (PATTERN != null)
            return PATTERN;
            PATTERN = Pattern.compile("CMBMobileOA://\\S*", flags);
        return PATTERN;
    }

  
    private void on_select_file()
    {
        // Opens a chooser for any openable file; the result arrives as REQUEST_CODE_FILE, and
        // without a file app a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Choose_to_send_files)), REQUEST_CODE_FILE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getResources().getString(R.string.No_installation_file_manager),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void resetLanguage() {
    }

    /**
     * Small emoticons go into the input; a GIF item with the "add" path opens the collection
     * screen, any other is sent at once.
     */
    private EmoticonFragment.EmoticonListener mEmoticonListener = new EmoticonFragment.EmoticonListener() {
        @Override
        public void onSmileyEmoticonClick(int key, String value) {
            mInputFragment.addContent(key, value);
        }

        @Override
        public void onDeleteClick() {
            mInputFragment.onDeleteKey();
        }

        @Override
        public void onGifEmoticonClick(int type, String name, String path) {
            if ("add".equals(path)) {
                Intent intent = new Intent(BaseChatActivity.this, EmoticonCollectionActivity.class);
                startActivity(intent);
            } else {
                sendEmoticon(type, name, path);
            }
        }

    };
    /**
     * Handles the attachment panel items; most request runtime permissions first and act only in
     * granted, showing a denied toast otherwise.
     */
    protected ChatTakingPhotoFragment.AttachmentListener mAttachmentListener = new ChatTakingPhotoFragment.AttachmentListener() {
        @Override
        public void onVisitingCardClick() {
            // The click guard blocks a second launch until onActivityResult clears it.
            if (!mAttachmentItemIsClick) {
                mAttachmentItemIsClick = true;
                selectContact(REQUEST_CODE_VISITCARD, false);
            }
        }

        @Override
        public void onVideoClick() {
        }

        @Override
        public void onPositionClick() {
            // Location needs coarse and fine location plus storage; once granted, MapProxy starts
            // the location picker.
            requestRuntimePermission(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void granted() {
                    MapProxy.getLocation(BaseChatActivity.this);
                }

                @Override
                public void denied(List<String> permissions) {
                    Toast.makeText(BaseChatActivity.this, getString(R.string.obvalin_str_permission_denied),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onVoipCallClick()
        {
            // Voice-over-IP and video calls both need camera and microphone and both end in
            // onVOIPCall.
            requestRuntimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionListener() {
                @Override
                public void granted() {
                    onVOIPCall();
                }

                @Override
                public void denied(List<String> permissions) {
                    ToastUtils.showShortToast(BaseChatActivity.this, getString(R.string.obvalin_str_permission_denied));
                }
            });
        }

        @Override
        public void onVideoCallClick()
        {
            requestRuntimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionListener() {
                @Override
                public void granted() {
                    onVOIPCall();
                }

                @Override
                public void denied(List<String> permissions) {
                    ToastUtils.showShortToast(BaseChatActivity.this, getString(R.string.obvalin_str_permission_denied));
                }
            });
        }

        @Override
        public void onPhotoClick() {
            // Photo picking needs storage permission before selectPictures runs.
            requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void granted() {
                    selectPictures();
                }

                @Override
                public void denied(List<String> permissions) {
                    ToastUtils.showShortToast(BaseChatActivity.this, getString(R.string.obvalin_str_permission_denied));
                }
            });
        }

        @Override
        public void onPanelOpened() {
            // Opening the panel hides the keyboard, resets the input style and hides the emoticon
            // panel.
            closeSoftKeyboard();
            mInputFragment.resetStyle(false, mSession.getSessionType());
            if (mEmoticonFragment.isVisible()) {
                hideFragment(mEmoticonFragment);
            }
        }

        @Override
        public void onPanelClosed() {
        }

        @Override
        public void onCameraClick() {
            // The camera is offered only when hasSDToast passes, then needs storage, camera and
            // audio permissions.
            if (CommonUtils.hasSDToast(BaseChatActivity.this)) {
                requestRuntimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS}, new PermissionListener() {
                    @Override
                    public void granted() {
                        // The guard is checked inside granted, so two quick taps open one camera
                        // screen.
                        if (!mAttachmentItemIsClick) {
                            mAttachmentItemIsClick = true;
                            camera();
                        }
                    }

                    @Override
                    public void denied(List<String> permissions) {
                        ToastUtils.showShortToast(BaseChatActivity.this, getString(R.string.obvalin_str_permission_denied));
                    }
                });

            }
        }

        @Override
        public void onGraffityClick() {
            // Graffiti only runs the storage check here.
            CommonUtils.hasSDToast(BaseChatActivity.this);
        }

        @Override
        public void onFunnyShootClick() {
        }

        @Override
        public void onFileClick() {
            // The file chooser opens only with storage present and no attachment screen already
            // launching.
            if (CommonUtils.hasSDToast(BaseChatActivity.this) && !mAttachmentItemIsClick) {
                mAttachmentItemIsClick = true;
                on_select_file();
            }
         }

        @Override
        public void onVoiceCallClick() {
            requestRuntimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionListener() {
                @Override
                public void granted() {
                    onVoiceCall();
                }

                @Override
                public void denied(List<String> permissions) {
                    ToastUtils.showShortToast(BaseChatActivity.this, getString(R.string.obvalin_str_permission_denied));
                }
            });
        }
        @Override
        public void onFreeSmsClick() {
        }

        @Override
        public void onBurnClick() {
            // Burn-after-reading chat opens as a separate screen for the same peer.
            Intent mIntent = new Intent();
            mIntent.setClass(BaseChatActivity.this, BurnChatActivity.class);
            mIntent.putExtra("user_id", mUserId);
            startActivity(mIntent);
        }

        @Override
        public void onSmsBaseClick() {
        }

        // Opens the picker in multi-select mode for up to 9 items without a camera entry, and sets
        // the click guard after starting it.
        private void selectPictures() {
            if (CommonUtils.hasSDToast(BaseChatActivity.this) && !mAttachmentItemIsClick) {
                Intent intent = new Intent(BaseChatActivity.this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", false);
                // 1: multi select mode
                intent.putExtra("select_mode", 1);
                intent.putExtra("max_num", 9);
                startActivityForResult(intent, REQUEST_CODE_IMAGE);
                mAttachmentItemIsClick = true;
            }
        }
        // The camera result comes back as REQUEST_CODE_CAMERA and is matched before the RESULT_OK
        // check.
        private void camera() {
            Intent intent = new Intent(BaseChatActivity.this, CameraActivity.class);
            startActivityForResult(intent, BaseChatActivity.REQUEST_CODE_CAMERA);
        }
    };

    /**
     * Returns 9, the same limit selectPictures passes as max_num.
     */
    protected int getMaxSelectPicCount() {
        return 9;
    }

    // 设置需要显示的ITEM，由子类去重写实现
    protected List<Integer> getPanelItemTypes() {
        // Public accounts get items 0 and 1; multiple chats get 0, 1, 5, 6; single chats get 0, 1,
        // then 2 and 3 when the module map has "av", then 6 and 5. The list order is the order
        // handed to the fragment.
        List<Integer> items = new ArrayList<>();

        if (SDKApp.app().isPublicAccount(mUserId)) {
            items.add(0);
            items.add(1);
        } else {
            if (mIsMultipleChat) {
                items.add(0);
                items.add(1);
                items.add(5);
                items.add(6);
            } else {
                items.add(0);
                items.add(1);
                if (RCSAppContext.getInstance().getModuleMap()
                        .containsKey("av")) {
                    items.add(2);
                    items.add(3);
                }
                items.add(6);
                items.add(5);
            }
        }

        return items;
    }

    /**
     * Callbacks from the input fragment for sending, recording, switching between voice and
     * keyboard, and toggling the two panels.
     */
    private ChatInputFragment.OperateListener mOperateListener = new ChatInputFragment.OperateListener() {

        @Override
        public void onSendClick(String message, String uin, String name) {
            // The text is kept in mContent first; with a delay it is sent by the countdown's
            // onFinish, otherwise at once.
            mContent = message;
            if (mSendDelay > 0) {

                initDelaySend();
                mSendDelayProgressBar.setVisibility(View.VISIBLE);
                mSendMessageDownTime.start();
            } else {
                // The extra values are passed on as url and url type to doSendText.
                doSendText(uin, name);
            }

        }

        @Override
        public void onSendClick(String message) {
            mContent = message;
            if (mSendDelay > 0) {

                initDelaySend();
                mSendDelayProgressBar.setVisibility(View.VISIBLE);
                mSendMessageDownTime.start();
            } else {
                doSendText();
            }

        }

        @Override
        public void onVoiceRecordFinished(String filePath, int recodTime) {
            sendAudio(filePath, recodTime);
        }

        // Only asks for recording and storage permissions; a grant does nothing further here.
        public void onRecordDown() {
            shouldRecord = true;
            String[] permissions = new String[] {
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS };
            requestRuntimePermission(permissions, new PermissionListener() {
                @Override
                public void granted() {
                }

                @Override
                public void denied(List<String> permissions) {
                    ToastUtils.showShortToast(BaseChatActivity.this, getString(R.string.obvalin_str_permission_denied));
                }
            });
        }

        @Override
        public void onModeChange(boolean isOpenVoice) {
            // Voice mode hides the keyboard and both panels; text mode shows the keyboard and
            // hides only the attachment panel.
            if (isOpenVoice) {
                closeSoftKeyboard();
                if (mChatTakingPhotoFragment.isVisible()) {
                    hideFragment(mChatTakingPhotoFragment);
                }
                if (mEmoticonFragment.isVisible()) {
                    hideFragment(mEmoticonFragment);
                }
            } else {
                if (mInputMethodManager != null) {
                    mInputMethodManager.showSoftInput(mInputFragment.mInputContent, 0);
                }
                if (mChatTakingPhotoFragment.isVisible()) {
                    hideFragment(mChatTakingPhotoFragment);
                }
            }
        }

        @Override
        public void onEmoticonClick() {
            // Toggles the emoticon panel; showing it is posted 100 ms after the keyboard is asked
            // to close.
            if (mEmoticonFragment.isVisible()) {
                hideFragment(mEmoticonFragment);
            } else {
                closeSoftKeyboard();
                mHandler.postDelayed(mShowEmoticonFragmentRunnable, 100);
            }
        }

        @Override
        public void onTakingPhotoOnclick() {
            if (mChatTakingPhotoFragment.isVisible()) {
                hideFragment(mChatTakingPhotoFragment);
            } else {
                 closeSoftKeyboard();

                mHandler.postDelayed(mShowPhotoFragmentRunnable, 100);

            }
        }

        @Override
        public void onCancelClick() {
            // Cancelling stops the countdown and hides the bar; the text stays in mContent and the
            // input.
            if (mSendMessageDownTime != null) {
                mSendMessageDownTime.cancel();
            }
            mSendDelayProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onCloseFreeSmsMode() {
            mIsFreeSms = false;
            showOrHideFreeSmsTipsLayout();
        }

        @Override
        public void onEditTextUp() {

            // Tapping the input jumps toward the end of the list and hides both panels.
            if (mMsgListView != null && mAdapter != null && mAdapter.getCount() > 0) {
                mMsgListView.setSelection(mAdapter.getCount() - 1);
            }
            hideFragment(mEmoticonFragment);
            if (mChatTakingPhotoFragment.isVisible()) {
                hideFragment(mChatTakingPhotoFragment);
            }
        }

        // Hides whichever panels are open.
        public void onDismissMenuFragments(){
            if (mEmoticonFragment.isVisible()) {
                hideFragment(mEmoticonFragment);
            }
            if (mChatTakingPhotoFragment.isVisible()) {
                hideFragment(mChatTakingPhotoFragment);
            }
        }
    };

    /**
     * Empty hook for voice calls, called after the permission grant.
     */
    protected void onVoiceCall() {

    }

    protected void onVOIPCall() {

    }

    /**
     * Sends a recorded voice file with its duration to the current peer.
     */
    protected void sendAudio(String filePath, int recodTime) {
        IMControl.inst().send_audio(mUserId, filePath, recodTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Hides the attachment panel before showing emoticons, so at most one panel is visible.
     */
    private Runnable mShowEmoticonFragmentRunnable = new Runnable() {

        @Override
        public void run() {
            if (mChatTakingPhotoFragment.isVisible()) {
                hideFragment(mChatTakingPhotoFragment);
            }
            showFragment(mEmoticonFragment);

        }
    };
    /**
     * Hides the emoticon panel before showing the attachment panel.
     */
    private Runnable mShowPhotoFragmentRunnable = new Runnable() {
        public void run() {

            if (mEmoticonFragment.isVisible()) {
                hideFragment(mEmoticonFragment);
            }
            showFragment(mChatTakingPhotoFragment);
        }
    };
    private WarningDialogListener mPurchaseDialogListener = new WarningDialogListener() {

        @Override
        public void onWarningDialogOK(int position) {

        }

        @Override
        public void onWarningDialogMiddle(int position) {

        }

        @Override
        public void onWarningDialogCancel(int position) {

        }
    };

    /**
     * True while the unread jump runs; getIsListViewToTop reports false meanwhile, so a pull-down
     * refresh cannot start.
     */
    private boolean isClickUnReadPanel = false;
    /**
     * Fetches unReadCount + 3 messages, replaces the list, marks quick location and 500 ms later
     * scrolls to the first unread. Example: 25 unread fetches 28 messages and scrolls to 28 - 25 -
     * 1 = 2.
     */
    private OnClickListener mUnReadMsgPanelClicker = new OnClickListener() {

        @Override
        public void onClick(View v) {
            isClickUnReadPanel = true;
            if (v.getId() == R.id.chat_unread_msg_panel) {

                   // With more than 20 unread the list first scrolls to the top while the fetch
                   // runs.
                   if (unReadCount > PAGE_MAX_COUNT) {
                            mMsgListView.smoothScrollToPosition(0);
                       
                   }              

                IMControl.inst().fetch_message_list(mUserId, null, unReadCount+3,
                        new IMControl.MessageFetchResult() {

                            @Override
                            public void message_list_fetched(String userId,
                                    final List<MessageBase> msgList) {
                                        mMsgList.clear();
                                        mMsgList.addAll(msgList);
                                       mAdapter.setData(mMsgList);
                                        mAdapter.setQuickLocationAction(true);
                                       delayRefershList(0);
                                       
                                       mMsgListView.postDelayed(new Runnable() {
                                           public void run() {
                                               mMsgListView.smoothScrollToPosition(mMsgList.size() -
                                                       unReadCount - 1);
                                               isClickUnReadPanel = false;
                                           }
                                       }, 500);
                            }
                        });
            }
            
        }
    };

    /**
     * Forwards the scroll state to the adapter when one exists; -1 marks a page load.
     */
    private void setScrollStateToAdapter(int scrollState) {
        if (mAdapter != null) {
            mAdapter.setScrollState(scrollState);
        }
    }

    private OnScrollListener mOnScrollListener = new OnScrollListener()
    {

        // While mListViewScrollState is -1 states are neither stored nor forwarded. On idle the
        // unread panel hides once the first visible row reaches the first unread: with 30 rows and
        // 10 unread, any position up to 30 - 10 - 1 = 19.
        public void onScrollStateChanged(AbsListView view, final int scrollState)
        {
            if (mListViewScrollState != -1) {
                onListViewStateChanged(view, scrollState);
                setScrollStateToAdapter(scrollState);
                mListViewScrollState = scrollState;
            }

            switch (scrollState)
            {
            case OnScrollListener.SCROLL_STATE_IDLE:

                if (mMsgListView.getFirstVisiblePosition() <= mMsgListView.getCount() - unReadCount - 1) {
                    if (mUnReadMsgPanel.getVisibility() != View.GONE) {
                        mUnReadMsgPanel.setVisibility(View.GONE);
                    }
                }
               
                View v = mMsgListView.getChildAt(mMsgListView.getFirstVisiblePosition());
                if (v != null) {
                    int top = v.getTop();
                    
                }
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case OnScrollListener.SCROLL_STATE_FLING:
            default:
                break;
            }
        }

        public void onScroll(AbsListView view, final int firstVisibleItem,
                final int visibleItemCount, final int totalItemCount)
        {

        }
    };
    /**
     * Empty hook called with each forwarded scroll state change.
     */
    protected void onListViewStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Only pulling down loads data; pulling up does nothing.
     */
    private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener = new OnRefreshAdapterDataListener() {

        @Override
        public void pullUpRefreshData() {

        }

        @Override
        public void pullDownRefreshData() {
            onPullDownRefreshData();
        }

    };
    /**
     * Tells the pull-down view whether the list is at its top: false during the unread jump, true
     * only when the checked child's top is exactly 0.
     */
    private OnListViewTopListener mOnListViewTopListener = new OnListViewTopListener()
    {

        @Override
        public boolean getIsListViewToTop()
        {
            if (isClickUnReadPanel) {
                return false;
            }

            View v = mMsgListView.getChildAt(mMsgListView.getFirstVisiblePosition());
            if (v != null) {
                int top = v.getTop();
                if (top == 0)
                {
                    return true;
                }
            }

            return false;
        }

    };
    /**
     * Releasing a touch on the pull-down view hides the keyboard; returning false keeps the view's
     * own handling.
     */
    private OnTouchListener mChatMsgViewOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                closeSoftKeyboard();
                break;
            default:
                break;
            }
            return false;
        }
    };

    protected void onPullDownRefreshData() {
        // Marks a page load with -1 locally and in the adapter, then asks IMControl for the next
        // older page, passing the current list.
        mListViewScrollState = -1;
        setScrollStateToAdapter(-1);
        IMControl.inst().fetch_next_page_message_list(mUserId, mMsgList, new IMControl.MessageFetchResult() {

            @Override
            public void message_list_fetched(String userId, List<MessageBase> msgList) {
                on_next_message_list_fetched(userId, msgList);
            }
        });
    }

    protected void on_next_message_list_fetched(String userId, List<MessageBase> msgList) {
        FinLog.d("test", "pull down refresh :" + msgList.size());
        // The count difference is taken as the number of older messages added. Example: 20 shown
        // and 40 returned give setSelectionFromTop(21), the row of the message that was first
        // before, counting the header.
        int oldMsgCount = mMsgList == null ? 0 : mMsgList.size();
        int msgCount = msgList == null ? 0 : msgList.size();
        // mMsgList is replaced by a new list here, unlike updateMessages, so the adapter is handed
        // the new list.
        mMsgList = new ArrayList<MessageBase>();
        if (msgList != null) {
            mMsgList.addAll(msgList);
        }

        if (mAdapter != null && mMsgList != null) {
            mAdapter.setData(mMsgList);
            mAdapter.notifyDataSetChanged();
            mMsgListView.setSelectionFromTop(msgCount - oldMsgCount + 1, listViewHeadView.getHeight() + mmPullDownView.getTopViewHeight());
            // Scrolls the pull-down header back to its rest position after the page is in place.
            mmPullDownView.scrollDownToHomePosition();
            // The idle state is restored locally and in the adapter, ending the load marker.
            mListViewScrollState = OnScrollListener.SCROLL_STATE_IDLE;
            setScrollStateToAdapter(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    /**
     * Empty hook called when free-SMS mode is closed from the input fragment.
     */
    protected void showOrHideFreeSmsTipsLayout() {

    }
}
