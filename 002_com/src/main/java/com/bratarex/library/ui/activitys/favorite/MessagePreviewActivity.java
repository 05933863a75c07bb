/*
 * Shows one stored message on its own screen: either a favorited message found by id in the
 * favorites store, or a chat message found by session id and message id, chosen by the boolean
 * "KEY" intent extra. findViewById resolves the message and the views, initTitle sets the title
 * and, for favorites only, an overflow button, and initDate fills the header lines and then adds a
 * content view chosen by the message type. Files that are not yet local are requested for
 * download. Broadcasts about deletion and finished downloads close the screen or show a toast. A
 * popup menu offers forward, share and save actions that vary by type, and voice playback counts
 * down through a Handler that reposts a runnable every second.
 */
package com.bratarex.library.ui.activitys.favorite;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.android.api.utils.android.DipPixUtil;
import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.FavoriteMsgInfo;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.MessageText;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.FavoriteMsgs;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Publics;
import com.bratarex.library.BaseActivityBridge;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.chat.BaseChatActivity;
import com.bratarex.library.ui.activitys.chat.VoiceLightSensor;
import com.bratarex.library.ui.activitys.publicaccount.PublicAccountCardActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicWebViewActivity_session;
import com.bratarex.library.ui.activitys.social.SocialPostImgTxtActivity;
import com.bratarex.library.ui.activitys.social.SocialPostVideoActivity;
import com.bratarex.library.ui.media.PlayVideoActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.viewsupport.PlayVoiceButton;
import com.bratarex.library.ui.viewsupport.PopupMenuWindow;
import com.bratarex.library.utils.AudioHelper;
import com.bratarex.library.utils.CakeImageLoader;
import com.bratarex.library.utils.ClipboardUtils;
import com.bratarex.library.utils.CommonUtils;
import com.bratarex.library.utils.FileBrowserUtils;
import com.bratarex.library.utils.FileUtils;
import com.bratarex.library.utils.ForwardHandler;
import com.bratarex.library.utils.MessageUtil;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.TimeUtils;
import com.bratarex.library.utils.ToastUtils;
import com.bratarex.library.utils.UrlLinkify;

import java.io.File;
import java.util.Locale;

/**
 * 收藏消息预览
 */
public class MessagePreviewActivity extends BaseActivity {

    /**
     * The message on display, taken from the favorite record or from the session store; each
     * content builder casts it to the subclass that matches its type.
     */
    private MessageBase mMessage;

    /**
     * Favorite record, set only in favorite mode and left null for chat messages; the popup
     * actions that read it are reachable only through the overflow button, which exists only in
     * favorite mode.
     */
    private FavoriteMsgInfo mInfo;

    /**
     * Header lines above the content: type label, sender name, date and collect time.
     */
    private TextView mType, mDatetime, mCollectTime, mName;

    private RelativeLayout mContentLayout;

    private Locale mAppLocale;

    /**
     * Light sensor helper, stopped in onStop together with any audio playback.
     */
    private VoiceLightSensor mVoiceSenser = new VoiceLightSensor();

    /**
     * True when the "KEY" extra is true or absent; it picks the lookup store, the title, whether
     * the menu button appears and which header lines stay visible.
     */
    private boolean isFavorite;
    /**
     * Created in findViewById and used by every content builder, so it must be set before initDate
     * runs.
     */
    private LayoutInflater mInflater;
    /**
     * Anchor view for the popup menu.
     */
    private View mMainView;
    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_message_preview;
    }

    @Override
    protected void findViewById() {
        // Set first because the content builders called later from initDate inflate through it.
        mInflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        String id = null;
        String sessionId = null;
        if (null != intent) {
            // Defaults to true, so an intent that carries only "message_id" opens in favorite
            // mode.
            isFavorite = intent.getBooleanExtra("KEY", true);
            id = intent.getStringExtra("message_id");
            sessionId = intent.getStringExtra("session_id");
        }

        // A missing or empty id closes the screen, and the return skips the view lookups below.
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }
        if (isFavorite) {
            // Looks the id up among favorites; an unknown id closes the screen just as an empty id
            // does.
            mInfo = FavoriteMsgs.inst().findFavorMsg(id);
            if (mInfo == null) {
                finish();
                return;
            }
            mMessage = mInfo.message;

        } else {
            // Chat mode looks the message up by session and message id; sessionId is null when the
            // intent lacks "session_id".
            mMessage = IMControl.inst().findMessageBySession(sessionId, id);
        }

        // The views are looked up only after the message has been resolved, so the early returns
        // above leave them unset.
        mType = (TextView) findViewById(R.id.message_preview_type);
        mName = (TextView) findViewById(R.id.message_preview_from);
        mDatetime = (TextView) findViewById(R.id.message_preview_datetime);
        mCollectTime = (TextView) findViewById(R.id.message_preview_collect_time);
        mContentLayout = (RelativeLayout) findViewById(R.id.message_preview_content_layout);
        mMainView = findViewById(R.id.layout_content);
    }

    @Override
    protected void initTitle(NavBarLayout titleBar) {
        // Favorite mode uses the status title and chat mode uses the full-text title.
        titleBar.setHomeAsUp(this);
        if (isFavorite) {
            titleBar.setTitle(R.string.status_title);
        } else {
            titleBar.setTitle(R.string.chat_viewfulltext);
        }

        // Item menu_one opens the popup; any other item returns false so that the default handling
        // still applies.
        titleBar.setNavBarMenuListener(new onNavBarMenuListener() {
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
                // The only menu item is added only for favorites, so showPopupMenu, and with it
                // every use of mInfo, runs only in favorite mode.
                if (isFavorite) {
                    menu.addItem(R.id.menu_one, R.drawable.obvalin_more_btn, R.string.general_send, true);
                }
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu arg0) {

            }
        });
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Relies on mType and mMessage, both set in findViewById.
        mType.setText(MessageUtil.getTypeStr(MessagePreviewActivity.this, mMessage.getType()));

        mAppLocale = Locale.getDefault();

        if (isFavorite) {
            // A sender matching the local user's id shows the user's own display name; otherwise
            // the contact store is asked, and an unknown sender hides the name line.
            if (mMessage.getFrom() == Contacts.inst().get_personal_card().getUserId()) {
                // 自己的收藏消息
                mName.setText(Contacts.inst().get_personal_card().getDisplayName());
            } else {
                TContact contact = Contacts.inst().get_contact_detail(mMessage.getFrom());
                if (contact != null) {
                    mName.setText(contact.getDisplayName());
                } else {
                    mName.setVisibility(View.GONE);
                }
            }
            // Formats the message date as year-month-day inside the collect-at string.
            mDatetime.setText(MessagePreviewActivity.this.getString(R.string.obvalin_str_collect_at,
                    TimeUtils.convert2String(mMessage.getDateTime(), "yyyy-MM-dd")));
        } else {
            // Chat mode hides the sender and date lines, leaving only the type label and the
            // content.
            mName.setVisibility(View.GONE);
            mDatetime.setVisibility(View.GONE);
        }

        if (isFavorite) {
            // Uses the same message date and format as the line set above.
            mCollectTime.setText(MessagePreviewActivity.this.getString(R.string.obvalin_str_collect_at,
                    TimeUtils.convert2String(mMessage.getDateTime(), "yyyy-MM-dd")));
        } else {
            mCollectTime.setVisibility(View.GONE);
        }
        // Runs last, after the header is filled; it adds exactly one child, or none, to the
        // content layout.
        initContentLayout();
    }

    private void initContentLayout() {
        // Stays null for any type not listed below, which leaves the content area empty.
        View childLayout = null;
        // 按消息类型选择内容布局
        switch (mMessage.getType()) {
            // Types 0, 12 and 55 render as text, 3 as voice, 8 as card, 14 as image-text, 5 and 6
            // as video, and 4 as file.
            case 0:
            case 12:
                childLayout = this.initTextView();
                break;
            case 3:
                childLayout = this.initVoiceView();
                break;
            case 8:
                childLayout = this.initCardView();
                break;
            case 14:
                childLayout = this.initImageTextView();
                break;
            case 6:
            case 5:
                childLayout = this.initTypeVideo();
                break;
            case 4:
                childLayout = this.initTypeFile();
                break;
            case 55:
                childLayout = this.initTextView();
                break;
        }
        if (childLayout != null) {
            mContentLayout.addView(childLayout);
        }
    }

    private View initCardView() {

        // Inflated without a parent, so the layout params of the XML root are not applied; the
        // view is attached later through addView.
        View childView = mInflater.inflate(R.layout.obvalin_layout_session_favorite_card, null);
        TextView mTvCardName = (TextView) childView.findViewById(R.id.tv_favorite_card_type_name);
        TextView mTvName = (TextView) childView.findViewById(R.id.tv_favorite_card_name);
        TextView mTvDepartment = (TextView) childView.findViewById(R.id.tv_left_card_info);
        final ImageView mImgHead = (ImageView) childView.findViewById(R.id.imageview_favorite_head);

        // Type 8 content must be a MessageText, otherwise this cast throws ClassCastException.
        final MessageText msgText = (MessageText) mMessage;
        if (msgText.isPublicCard()) {
            mTvCardName.setText(getString(R.string.message_card_type_public_name));
            mTvDepartment.setVisibility(View.GONE);
            // Converts 13.5 dp to pixels with rounding: at density 2.0, 13.5 * 2 + 0.5 = 27.5,
            // which truncates to 27 px. The top padding moves the name down while the department
            // line is hidden.
            float density = getResources().getDisplayMetrics().density;
            int b = (int) (13.5 * density + 0.5);
            mTvName.setPadding(0, b, 0, 0);
        } else {
            // Clears the top padding used by public cards, so contact cards show the name and
            // department without a gap.
            mTvName.setPadding(0, 0, 0, 0);
            mTvCardName.setText(getString(R.string.message_card_type_contack_name));
            mTvDepartment.setText(msgText.getDepartment());
        }
        mTvName.setText(msgText.getName());
        setHead(msgText, mImgHead);
        // Public cards open the account card screen with the card's user id as "publicId" and type
        // 2; contact cards go through the URL jump with the card's URI.
        childView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (msgText.isPublicCard()) {
                    Intent intent = new Intent();
                    intent.setClass(MessagePreviewActivity.this, PublicAccountCardActivity.class);
                    intent.putExtra("publicId", msgText.getUserId());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    BaseActivityBridge.URLJump(MessagePreviewActivity.this, msgText.getUri());
                }
            }
        });
        return childView;
    }

    /**
     * Loads the portrait for the card's user id, with a placeholder that depends on whether the
     * card is a public card or a contact card.
     */
    private void setHead(MessageText text, ImageView mImgHead) {
        if (text.isPublicCard()) {
            PortraitUtils.showPortrait(mImgHead, text.getUserId(), R.drawable.public_card);
        } else {
            PortraitUtils.showPortrait(mImgHead, text.getUserId(), R.drawable.default_portrait);
        }

    }

    private View initTextView() {
        // The root of this layout must be a TextView, because the inflated view is cast directly.
        TextView childTextView = (TextView)mInflater.inflate(R.layout.obvalin_layout_favorite_msg_content_text, null);
        // Unlimited lines and no ellipsis make the full text visible, whatever the layout sets.
        childTextView.setMaxLines(Integer.MAX_VALUE);
        childTextView.setEllipsize(null);
        String content = mMessage.getContent();
        // Size 16 is in sp; getTextSize then returns pixels, and the smiley conversion uses that
        // pixel size to scale the emoticons.
        childTextView.setTextSize(16);
        CharSequence charSequence = IMControl.inst().getSmileyCharSequenceSamleSize(content, childTextView.getTextSize(), true);
        childTextView.setText(charSequence);
        // Standard links are added first; the custom pattern pass then links matches of the chat
        // pattern with the app's URL scheme.
        Linkify.addLinks(childTextView, Linkify.ALL);
        UrlLinkify.addLinks(childTextView, BaseChatActivity.getPattern(), getResources().getString(R.string.url_cmbmobileoa_scheme));
        return childTextView;
    }

    /**
     * Countdown label shared by the voice and image-text builders and by mRunnable; only one
     * builder runs per screen, so only one view ever owns it.
     */
    private TextView timeView;

    private View initVoiceView() {
        View childVoiceLayout = mInflater.inflate(R.layout.obvalin_layout_favorite_msg_content_voice, null);
        View layout = childVoiceLayout.findViewById(R.id.favorite_msg_voice_layout);
        timeView = (TextView) childVoiceLayout.findViewById(R.id.favorite_msg_voice_time);
        final PlayVoiceButton icon = (PlayVoiceButton) childVoiceLayout.findViewById(R.id.favorite_msg_voice_icon);
        // Type 3 content must be a MessageMultiple.
        final MessageMultiple multiple = (MessageMultiple) mMessage;
        int timecount = multiple.getTotalTime();
        // Shows the full recording length before any playback starts.
        timeView.setText(TimeUtils.formatRecordTime(timecount));
        // A local file lets the row tap forward to the icon's own click. Otherwise a download is
        // requested with arguments 2 and -1 and the icon is disabled; the file-ready broadcast
        // only shows a toast, so this view stays disabled.
        if (multiple.isFileReady()) {
            icon.setInfo(multiple.getFilePath(), multiple.getMessageId());
            icon.setEnabled(true);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    icon.performClick();
                }
            });
        } else {
            FavoriteMsgs.inst().downloadFavorMessageFile(multiple.getMessageId(), 2, -1);
            icon.setEnabled(false);
        }
        // Fixed row height of 59 dp at full width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipPixUtil.dip2px(this, 59.0F));
        childVoiceLayout.setLayoutParams(lp);
        return childVoiceLayout;
    }

    private View initImageTextView() {
        View childView = mInflater.inflate(R.layout.obvalin_layout_favorite_msg_content_imagetext, null);
        View layout = childView.findViewById(R.id.favorite_msg_voice_layout);
        timeView = (TextView) childView.findViewById(R.id.favorite_msg_voice_time);
        ImageView icon = (ImageView) childView.findViewById(R.id.favorite_msg_voice_icon);

        MessageImageText multiple = (MessageImageText) mMessage;
        // Only the first entity is shown, so an empty list throws IndexOutOfBoundsException.
        ImageTextEntity entity = multiple.getList().get(0);
        // A ready thumbnail is decoded with the shared bitmap options and center-cropped;
        // otherwise a placeholder is shown and a download is requested with arguments 1 and -1.
        if (entity.isThumbReady()) {
            Bitmap bitmap = BitmapFactory.decodeFile(entity.getImagePath(), BitmapUtils.getBitmapOptions());
            icon.setImageBitmap(bitmap);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            icon.setImageResource(R.drawable.default_msg_image_video);
            FavoriteMsgs.inst().downloadFavorMessageFile(multiple.getMessageId(), 1, -1);
        }
        // The title and description go into views whose ids match the voice layout; the time view
        // slot holds the description here.
        TextView tv = (TextView) childView.findViewById(R.id.tv_yuyin);
        tv.setText(entity.getTitle());
        timeView.setText(entity.getDescription());
        // Opens the web view with a forward object built by fromImgText, plus "KEY" true and the
        // message id.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent it = new Intent(MessagePreviewActivity.this, PublicWebViewActivity_session.class);
                it.putExtra("PUBLIC_FORWARD_MESSAGE", fromImgText((MessageImageText) mMessage));
                it.putExtra("KEY", true);
                it.putExtra("message_id", mMessage.getMessageId());
                startActivity(it);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipPixUtil.dip2px(this, 59.0F));
        childView.setLayoutParams(lp);
        return childView;
    }

    /**
     * 视频
     */
    protected View initTypeVideo() {
        // Used for types 5 and 6, both of which must be MessageMultiple.
        final MessageMultiple multiple = (MessageMultiple) mMessage;
        View view = mInflater.inflate(R.layout.obvalin_activity_collection_video_item, null);
        final ImageView img = (ImageView) view.findViewById(R.id.video);
        ImageView btnPlay = (ImageView) view.findViewById(R.id.video_play);

        boolean isThumbOk = multiple.isThumbReady();
        // Counts the video as available when the path is non-empty; the code does not check that
        // the file exists.
        boolean isVideoOk = !TextUtils.isEmpty(multiple.getFilePath());

        if (isThumbOk) {
            img.setImageBitmap(BitmapFactory.decodeFile(multiple.getThumbPath()));
        } else {
            // Tags the view with the thumb id so that each later callback can confirm the view
            // still expects this file before changing its image.
            img.setTag(R.id.imageview_tag, multiple.getThumbId());
            // Saves the thumbnail as "<thumbId>.jpg" in the image directory, using the thumb's
            // recorded size.
            FileTransferUtils.downloadFile(multiple.getThumbId(), multiple.getThumbId() + ".jpg",
                    multiple.getThumbFileSize(), DirectoryBuilder.DIR_IMAGE, new FileTransferUtils.OnTransferResult() {

                        @Override
                        public void onResult(final String fileId, String filePath) {
                            if (fileId.equals(img.getTag(R.id.imageview_tag))) {
                                // An empty path from the transfer is treated as failure and shows
                                // the default image, as a failed load does.
                                if(!TextUtils.isEmpty(filePath)){
                                    CakeImageLoader.getInstance().loadImage(MessagePreviewActivity.this, img, Uri.fromFile(new File(filePath)), new CakeImageLoader.BitmapLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(Uri uri, ImageView view, Bitmap loadedImage) {
                                            // The tag is checked again at load time, because it
                                            // may have changed while the bitmap was decoding.
                                            if (fileId.equals(img.getTag(R.id.imageview_tag))) {
                                                view.setImageBitmap(loadedImage);
                                            }
                                        }

                                        @Override
                                        public void onLoadingFailed(Uri uri, ImageView view) {
                                            if (fileId.equals(img.getTag(R.id.imageview_tag))) {
                                                CakeImageLoader.getInstance().loadImage(MessagePreviewActivity.this, img, R.drawable.default_msg_image);
                                            }
                                        }
                                    });
                                }else {
                                    CakeImageLoader.getInstance().loadImage(MessagePreviewActivity.this, img, R.drawable.default_msg_image);
                                }
                            }
                        }

                        @Override
                        public void onProgress(String fileId, int percent) {

                        }
                    });
        }
        // The play button appears only when a path exists. Otherwise it is hidden and the video
        // download starts, and nothing in this builder shows the button again later.
        if (isVideoOk) {
            btnPlay.setVisibility(View.VISIBLE);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickVideo();
                }
            });
        } else {
            btnPlay.setVisibility(View.GONE);
            multiple.downloadVideo();
        }
        return view;
    }

    /**
     * 文件
     */
    protected View initTypeFile() {
        // Type 4 content must be a MessageMultiple.
        final MessageMultiple msg = (MessageMultiple) mMessage;
        View view = mInflater.inflate(R.layout.obvalin_activity_collection_file_item, null);
        TextView filename = (TextView) view.findViewById(R.id.session_item_file_right_context_name);
        TextView fileSize = (TextView) view.findViewById(R.id.session_item_file_right_context_size);

        ImageView icon = (ImageView) view.findViewById(R.id.session_item_file_right_context_icon);
        // The label is the last segment of the stored path, so it shows even before the file is
        // downloaded.
        File file = new File(msg.getFilePath());
        filename.setText(file.getName());
        // The size comes from the message's recorded byte count, not from the file on disk.
        fileSize.setText(FileUtils.getFileSize(msg.getFileSize()));

        icon.setImageResource(FileBrowserUtils.getResId(msg.getFilePath()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap opens the local file when it is ready and otherwise asks for the download
                // again with the same arguments as the voice builder.
                if (msg.isFileReady()) {
                    File f = new File(msg.getFilePath());
                    FileBrowserUtils.openFile(f, MessagePreviewActivity.this);

                } else {
                    FavoriteMsgs.inst().downloadFavorMessageFile(msg.getMessageId(), 2, -1);
                }
            }
        });
        return view;
    }

    /**
     * Checks run in order: the file must be ready, storage must be available, and a running player
     * is stopped and the method returns, so a second call acts as a stop toggle. Only after these
     * does it start the animation and the countdown; the method does not start any audio itself.
     */
    protected void playVoice(final MessageMultiple message, final ImageView image) {
        if (!message.isFileReady()) {
            return;
        }
        if (!CommonUtils.hasSDToast(this)) {
            return;
        }
        if (AudioHelper.getInstance().isPlaying()) {
            // 停止当前的播放录音列.
            AudioHelper.getInstance().stopPlayer();
            return;
        }

        playVoiceAnimation(image, true);
        startTimeDown(message);
    }


    /**
     * Playing sets a looping frame animation as the background. Stopping halts it and restores the
     * static voice drawable, but only when the background is still an AnimationDrawable.
     */
    protected void playVoiceAnimation(final ImageView image, final boolean bPlay) {
        if (bPlay) {
            image.setBackgroundResource(R.drawable.obvalin_favor_voice_play_animation);
            AnimationDrawable m_aniDrawable = (AnimationDrawable) image.getBackground();
            m_aniDrawable.setOneShot(false);
            m_aniDrawable.start();
        } else {
            Drawable drawable = image.getBackground();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable) drawable;
                if (animation.isRunning()) {
                    animation.stop();
                }

                image.setBackgroundResource(R.drawable.voice_he_send);
            }
        }
    }
    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // The delete and file-ready actions are acted on in onReceive below.
        filter.addAction("NOTIFY_FAVORITE_MSG_DELETE");
        filter.addAction("NOTIFY_FAVORITE_MSG_THUMB_OK");
        filter.addAction("NOTIFY_FAVORITE_MSG_FILE_OK");
    }

    @Override
    public void onReceive(String intentAction, int resultCode, Bundle data) {
        // Called first so the base class handles every action before this screen does.
        super.onReceive(intentAction, resultCode, data);
        // Deletion closes the screen; a finished file download shows a toast and does not rebuild
        // the content.
        if (intentAction.equals("NOTIFY_FAVORITE_MSG_DELETE")) {
            // 收藏消息已删除
            finish();
            return;
        } else if ("NOTIFY_FAVORITE_MSG_FILE_OK".equals(intentAction)) {
            ToastUtils.showShortToast(MessagePreviewActivity.this, getString(R.string.obvalin_str_download_ok));
            return;
        }
    }
    
    private void showPopupMenu() {

        // Anchored to the main content view; type is captured as final so the click listener can
        // read it.
        PopupMenuWindow menu = new PopupMenuWindow(this,true);
        menu.setAnchorView(mMainView);
        final int type = mMessage.getType();

        // Forward to a friend is offered for every type except 14 and 5. Forward to the circle is
        // offered only for types 5 and 14. Saving is offered only for types 5 and 4.
        if(type != 14 && type != 5){
            // Item ids: 1 forwards to a friend, 5 forwards to the circle, and 2 saves locally.
            menu.addMenuItem(getString(R.string.general_forward_friend), false, 1);
        }
        if(type == 5 || type == 14){
            menu.addMenuItem(getString(R.string.general_forward_circle), false, 5);
        }
        
        if (type == 5) {
            menu.addMenuItem(getString(R.string.general_savelocal_video), false, 2);
        }
        if(type == 4){
            menu.addMenuItem(getString(R.string.general_savelocal_file), false, 2);
        }
        menu.setItemListener(new PopupMenuWindow.OnPopMenuItemClickListener() {

            @Override
            public void onPopMenuItemClick(int _id) {
                if (_id == 1) {

                    // In favorite mode mInfo.message is the same message that mMessage refers to.
                    ForwardHandler.forwardMessage(MessagePreviewActivity.this, mInfo.message);

                } else if (_id == 2) {
                    // Copies the video into the file directory under its file id and shows the
                    // returned path as a toast.
                    if (type == 5) {
                        final MessageMultiple message = (MessageMultiple) mMessage;

                        File srcFile = new File(message.getFilePath());
                        String path = FileUtils.saveToVideo(MessagePreviewActivity.this, DirectoryBuilder.DIR_FILE,
                                message.getFileId(), srcFile);
                        ToastUtils.showShortToast(MessagePreviewActivity.this, path);
                    } else if(type == 4){
                        // For files, this only reports with a toast whether the download is ready;
                        // nothing is copied here.
                        final MessageMultiple message = (MessageMultiple) mMessage;

                        File file = new File(message.getFilePath());

                        if(!message.isFileReady() ){
                            ToastUtils.showShortToast(MessagePreviewActivity.this, getString(R.string.obvalin_str_file_not_exist_download));
                        }else{
                            ToastUtils.showShortToast(MessagePreviewActivity.this, getString(R.string.obvalin_str_file_saved));
                        }
                    }else {
                        MessageMultiple message = (MessageMultiple) mInfo.message;
                        File file = new File(message.getFilePath());
                        FileUtils.refreshAlbum(MessagePreviewActivity.this, file);
                    }
                } else if (_id == 3) {
                    FavoriteMsgs.inst().removeFavorite(mInfo, new FavoriteMsgs.onRemoveFavorite() {
                        @Override
                        public void onResult(boolean result) {
                            finish();
                        }
                    });
                } else if (_id == 5) {
                    // Type 5 posts the video's local path; type 14 posts a forward object built
                    // from the first image-text entity.
                    if (type == 5) {
                        final MessageMultiple message = (MessageMultiple) mMessage;
                        SocialPostVideoActivity.show(MessagePreviewActivity.this, message.getFilePath());
                    } else if (type == 14) {
                        SocialPostImgTxtActivity.show(MessagePreviewActivity.this, fromImgText((MessageImageText) mMessage));
                    }
                } else if (_id == 4) {
                    ClipboardUtils.copyText(MessagePreviewActivity.this, mMessage.getContent(),
                            mMessage.getContent(), true);
                }
            }
        });
        menu.show();
    }
    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen stops any voice playback and the light sensor so that neither runs in
        // the background.
        if (AudioHelper.getInstance().isPlaying()) {
            AudioHelper.getInstance().stopPlayer();
        }
        if (mVoiceSenser != null) {
            mVoiceSenser.stop();
        }

    }

    /**
     * Seconds left in the voice countdown; -1 means no countdown is running.
     */
    private int time = -1;

    /**
     * Created on the thread that builds the activity, so mRunnable updates timeView on that same
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Removes any pending tick before posting, so only one countdown chain exists; the first tick
     * comes one second later.
     */
    private void startTimeDown(final MessageMultiple multiple) {
        time = multiple.getTotalTime();
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1000);
    }

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // Decrements before displaying: with a total of 3, the label shows 2, 1 and 0 at one,
            // two and three seconds. At 0 it stops the player and does not post again.
            time--;
            String strTime = TimeUtils.formatRecordTime(time);
            timeView.setText(strTime);
            if (time == 0) {
                if (AudioHelper.getInstance().isPlaying()) {
                    // 停止当前的播放录音列.
                    AudioHelper.getInstance().stopPlayer();
                }
            } else {
                mHandler.postDelayed(this, 1000);
            }

        }
    };

    /**
     * Cancels pending ticks, restores the full length on the label and marks the countdown idle.
     */
    private void stopTimeDown(final MessageMultiple multiple) {
        mHandler.removeCallbacks(mRunnable);
        String strTime = TimeUtils.formatRecordTime(multiple.getTotalTime());
        timeView.setText(strTime);
        time = -1;
    }
    /**
     * Builds a forward object from the first entity's title, image, description, type and URL. The
     * sender becomes the platform id, and the platform name is set only when the sender is found
     * in the followed public accounts list.
     */
    private static MessageForward fromImgText(MessageImageText msg) {
        MessageForward mMessageForward;
        ImageTextEntity imageTextEntity = msg.getList().get(0);
        mMessageForward = new MessageForward();
        mMessageForward.setTitle(imageTextEntity.getTitle());
        mMessageForward.setImageId(imageTextEntity.getImageId());
        mMessageForward.setImageSize(imageTextEntity.getImageSize());
        mMessageForward.setDescription(imageTextEntity.getDescription());
        mMessageForward.setPlatformId(msg.getFrom());
        PublicEntity publicEntity = Publics.inst().FindPublicFromFocusList(msg.getFrom());
        if (null != publicEntity) {
            mMessageForward.setPlatformName(publicEntity.getName());
        }
        mMessageForward.setImagePath(imageTextEntity.getImagePath());
        mMessageForward.setImagetextType(imageTextEntity.getImagetextType());
        mMessageForward.setUrl(imageTextEntity.getUrl());
        mMessageForward.setMessageId(msg.getMessageId());
        return mMessageForward;
    }
    /**
     * Passes the local video path, thumbnail path, file id, size and the message itself to the
     * player screen.
     */
    private void onClickVideo() {
        MessageMultiple multiple = (MessageMultiple) mMessage;
        PlayVideoActivity.show(MessagePreviewActivity.this, multiple.getFilePath(), multiple.getThumbPath(),
                multiple.getFileId(), multiple.getFileSize(), multiple);
    }
    @Override
    protected boolean registerReceiver() {
        return true;
    }
}
