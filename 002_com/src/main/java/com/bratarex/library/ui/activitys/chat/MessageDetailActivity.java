/*
 * Shows one chat message in detail: the message and session ids come from the launching intent and
 * are resolved through IMControl, and initDate uses that message to fill the type label, the date
 * and the recipient list. initContentLayout then picks a builder from the message type, and the
 * builder inflates a content view and adds it to the content container. Each builder wires its own
 * taps, such as opening images, playing video inline or in an external viewer, opening files or
 * starting a download for content not yet on disk. A long press on the content opens a context
 * menu whose entries depend on the message type and lead to copy, forward or collect actions
 * through the app's message manager. A delete broadcast closes the screen, and onStop halts any
 * audio playback.
 */
package com.bratarex.library.ui.activitys.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.ImageTextEntity;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.android.api.utils.android.DipPixUtil;
import com.android.api.utils.android.ToastUtils;
import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessageImageText;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.MessageText;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.FavoriteMsgs;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Publics;
import com.bratarex.library.BaseActivityBridge;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicAccountCardActivity;
import com.bratarex.library.ui.activitys.publicaccount.PublicWebViewActivity_session;
import com.bratarex.library.ui.media.MovieManager;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.CustomImageView;
import com.bratarex.library.ui.viewsupport.PlayVoiceButton;
import com.bratarex.library.ui.viewsupport.VideoPlayer;
import com.bratarex.library.utils.ActivityJumper;
import com.bratarex.library.utils.AudioHelper;
import com.bratarex.library.utils.ClipboardUtils;
import com.bratarex.library.utils.FileBrowserUtils;
import com.bratarex.library.utils.CakeFileProvider;
import com.bratarex.library.utils.FileUtils;
import com.bratarex.library.utils.ForwardHandler;
import com.bratarex.library.utils.MessageUtil;
import com.bratarex.library.utils.PortraitUtils;
import com.bratarex.library.utils.TimeUtils;
import com.bratarex.library.utils.UrlLinkify;

import java.io.File;

/**
 * The layout id, receiver flag, view lookup, title, data setup and broadcast filter are overrides
 * of BaseActivity hooks, and the message and session they load are kept in fields that every
 * content builder reads.
 */
public class MessageDetailActivity extends BaseActivity {

    /**
     * Item ids for the long-press context menu; onContextItemSelected switches on them, so each
     * must stay distinct.
     */
    private static final int MENU_COPY = 1;

    private static final int MENU_FORWARD = 2;

    private static final int MENU_FORWARD_SHARE = 3;

    private static final int MENU_COLLECT = 4;

    /**
     * Created in findViewById and used by every content builder to inflate its layout without a
     * parent.
     */
    private LayoutInflater mInflater;

    /**
     * Session the message belongs to; the collect action only runs when it is non-null.
     */
    private RCSSession mSession;

    /**
     * Message on screen; its getType value selects both the content builder and the context menu
     * entries, and each builder casts it to the subclass it expects.
     */
    private MessageBase mMessage;

    /**
     * Stopped in onStop together with any audio playback.
     */
    private VoiceLightSensor mVoiceSenser = new VoiceLightSensor();

    /**
     * Assigned by initVoiceView or initImageTextView; the countdown runnable and stopTimeDown
     * write to it, so they rely on one of those builders having run first.
     */
    private TextView timeView;

    private RelativeLayout mContentLayout;

    private View mMainView;

    /**
     * Header views for the message type label and its date.
     */
    private TextView mTime;
    private TextView mType;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_message_detail;
    }

    @Override
    protected boolean registerReceiver() {
        // Returning true turns on the broadcast hook; the actions come from setBroadcaseFilter and
        // arrive in onReceive.
        return true;
    }

    @Override
    protected void findViewById() {

        mInflater = LayoutInflater.from(this);

        // Both ids arrive as string extras; a null intent leaves them null, and the activity then
        // ends just below.
        Intent intent = getIntent();
        String messageId = null;
        String sessionId = null;
        if (intent != null) {
            messageId = intent.getStringExtra("message_id");
            sessionId = intent.getStringExtra("session_id");
        }
        // Without a message id there is nothing to look up, so the activity finishes and the view
        // fields stay unassigned; initDate then stops on the null mMessage before touching them.
        if (TextUtils.isEmpty(messageId)) {
            finish();
            return;
        }
        // The session id is passed on even when empty; a failed lookup leaves mMessage null, which
        // initDate handles by finishing.
        mMessage = IMControl.inst().findMessageBySession(sessionId, messageId);
        mSession = IMControl.inst().getSessionById(sessionId);

        mType = (TextView) findViewById(R.id.message_preview_type);
        mTime = (TextView) findViewById(R.id.message_preview_collect_time);
        mContentLayout = (RelativeLayout) findViewById(R.id.message_preview_content_layout);
        mMainView = (View) findViewById(R.id.layout_content);
    }

    /**
     * Fills the recipient panel: count shows the number of user ids and names joins each
     * recipient's display name with a comma and space. An id not found in Contacts becomes a new
     * TContact holding only that id, so every id still gets an entry. Example: two ids whose names
     * are A and B give a count of 2 and the text "A, B" once the trailing separator is cut.
     */
    private void setMember(View view, MessageBase message) {
        TextView count = (TextView) view.findViewById(R.id.count);
        TextView names = (TextView) view.findViewById(R.id.names);
        StringBuffer sb = new StringBuffer();
        if (message.getUserIds() != null) {
            for (long uid : message.getUserIds()) {
                TContact contact = Contacts.inst().get_contact_detail(uid);
                if (contact == null) {
                    contact = new TContact();
                    contact.setUserId(uid);
                }
                if (contact != null) {
                    sb.append(contact.getDisplayName());
                    sb.append(", ");
                }
            }
        }
        // Cuts the final ", " left by the loop; the length check skips this for an empty buffer,
        // where replacing from index -2 would throw.
        if (sb.length() > 0) {
            sb.replace(sb.length() - 2, sb.length(), "");
        }
        // A null id list counts as zero recipients.
        count.setText(String.format(view.getContext().getString(R.string.broadcast_recipients_count),
                message.getUserIds() == null ? 0 : message.getUserIds().size()));
        names.setText(sb);
    }

    @Override
    protected void initTitle(NavBarLayout navBar) {
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.status_title);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {

        // mMessage is null when the intent had no message id or the lookup failed; finishing here
        // keeps the builders from casting or reading a null message.
        if (mMessage == null) {
            finish();
            return;
        }
        mType.setText(MessageUtil.getTypeStr(this, mMessage.getType()));
        // Only the date part is shown, as year, month and day.
        mTime.setText(TimeUtils.convert2String(mMessage.getDateTime(), "yyyy-MM-dd"));
        setMember(findViewById(R.id.message_member_panel), mMessage);
        initContentLayout();

    }

    /**
     * Chooses a builder from the message type: types 0, 12, 55 and 58 share the text view, and a
     * type without a case gets no content view, leaving the container empty and without a
     * long-press menu.
     */
    private void initContentLayout() {
        View view = null;
        switch (mMessage.getType()) {
            case 0:
            case 12:
            case 55:
            case 58:
                view = initTextView();
                break;
            case 2:// 图片消息
                view = initImageView();
                break;
            case 6:
                view = initEmoticonView();
                break;
            case 3:// 语音消息
                view = initVoiceView();
                break;
            case 5:
                view = initTypeVideo();
                break;
            case 4:
                view = initTypeFile();
                break;
            case 8:
                view = initCardView();
                break;
            case 14:
                view = initImageTextView();
                break;
            default:
                break;
        }
        // The long press is wired here rather than in each builder, so every content type opens
        // the same context menu.
        if (view != null) {
            mContentLayout.addView(view);
            view.setLongClickable(true);
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The view is registered only around this one openContextMenu call;
                    // onCreateContextMenu then builds the entries from the message type.
                    registerForContextMenu(v);
                    openContextMenu(v);
                    unregisterForContextMenu(v);
                    return true;
                }
            });
        }
    }

    /**
     * Builds a business-card view, casting mMessage to MessageText. A public-account card hides
     * the department line and opens PublicAccountCardActivity on tap; a contact card shows the
     * department and follows the card's URI instead.
     */
    private View initCardView() {
        View rightCardView = mInflater.inflate(R.layout.obvalin_layout_session_favorite_card, null);

        TextView item_type = (TextView) rightCardView.findViewById(R.id.tv_favorite_card_type_name);
        TextView item_name = (TextView) rightCardView.findViewById(R.id.tv_favorite_card_name);
        TextView item_department = (TextView) rightCardView.findViewById(R.id.tv_left_card_info);
        ImageView item_head = (ImageView) rightCardView.findViewById(R.id.imageview_favorite_head);

        final MessageText msgText = (MessageText) mMessage;
        if (msgText.isPublicCard()) {
            item_type.setText(getString(R.string.message_card_type_public_name));
            item_department.setVisibility(View.GONE);
            // Converts 13.5 dp to pixels, rounding by adding 0.5 before the int cast: at density
            // 2.0 this is 27 + 0.5 = 27.5, cast to 27 pixels, pushing the name down where the
            // department line would have been.
            item_name.setPadding(0, (int) (13.5 * getResources().getDisplayMetrics().density + 0.5), 0, 0);
        } else {
            item_name.setPadding(0, 0, 0, 0);
            item_type.setText(getString(R.string.message_card_type_contack_name));
            item_department.setText(msgText.getDepartment());
        }

        item_name.setText(msgText.getName());

        setHead(msgText, item_head);

        rightCardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (msgText.isPublicCard()) {
                    Intent i = new Intent();
                    i.setClass(MessageDetailActivity.this, PublicAccountCardActivity.class);
                    i.putExtra("publicId", msgText.getUserId());
                    i.putExtra("type", 2);
                    startActivity(i);
                } else {
                    BaseActivityBridge.URLJump(MessageDetailActivity.this, msgText.getUri());
                }
            }

        });
        return rightCardView;
    }

    /**
     * Both branches load the portrait for the card's user id and differ only in the placeholder
     * drawable.
     */
    private void setHead(MessageText msgText, ImageView head) {
        if (msgText.isPublicCard()) {
            PortraitUtils.showPortrait(head, msgText.getUserId(), R.drawable.public_card);
        } else {
            PortraitUtils.showPortrait(head, msgText.getUserId(), R.drawable.default_portrait);
        }
    }

    /**
     * Text content: the layout's line limit and ellipsis are undone so the whole message shows,
     * then smiley codes are replaced by images and links are added.
     */
    private View initTextView() {

        TextView text = (TextView) mInflater.inflate(R.layout.obvalin_layout_favorite_msg_content_text, null);
        text.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        text.setMaxLines(Integer.MAX_VALUE); // 关闭单行显示
        text.setEllipsize(null);

        String content = mMessage.getContent();
        // The text size is passed so the substituted smiley images match the font.
        text.setText(IMControl.inst().getSmileyCharSequenceSamleSize(content, text.getTextSize(), true));
        // Linkify runs first for web, email, phone and map links; UrlLinkify then adds links
        // matching BaseChatActivity's pattern under the app's URL scheme string.
        Linkify.addLinks(text, Linkify.ALL);
        UrlLinkify.addLinks(text, BaseChatActivity.getPattern(), getResources().getString(R.string.url_cmbmobileoa_scheme));
        return text;
    }

    /**
     * Image content: shows the decoded thumbnail, or the default message image when the thumbnail
     * file is missing or fails to decode; a tap opens the image browser at this message.
     */
    private View initImageView() {
        final ImageView image = (ImageView) mInflater.inflate(R.layout.obvalin_layout_favorite_msg_content_image, null);
        final MessageMultiple message = (MessageMultiple) mMessage;
        Bitmap bmp = null;
        if (new File(message.getThumbPath()).exists()) {
            bmp = BitmapFactory.decodeFile(message.getThumbPath(), BitmapUtils.getBitmapOptions());
            if (bmp != null) {
                image.setImageBitmap(bmp);
            } else {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_msg_image, BitmapUtils.getBitmapOptions());
                image.setImageBitmap(bmp);
            }
        } else {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_msg_image, BitmapUtils.getBitmapOptions());
            image.setImageBitmap(bmp);
        }

        // The container has no measured width until layout, so sizing waits for a global layout
        // pass; the listener removes itself so it runs only once.
        ViewTreeObserver vto = mContentLayout.getViewTreeObserver();
        if (bmp != null) {
            final Bitmap finalBitmap = bmp;
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    mContentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // between half the container width and the bitmap width, capped at the container width
                    int width = mContentLayout.getMeasuredWidth();
                    if (width > finalBitmap.getWidth()) {
                        width = finalBitmap.getWidth();
                    }
                    if (width < mContentLayout.getMeasuredWidth() / 2) {
                        width = mContentLayout.getMeasuredWidth() / 2;
                    }
                    // Height keeps the bitmap's aspect ratio. Example: a 1080 px container and a
                    // 400×300 bitmap give width 400, raised to the half-width 540, and height 540
                    // * 300 / 400 = 405.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width * finalBitmap.getHeight() / finalBitmap.getWidth());
                    image.setLayoutParams(layoutParams);
                }
            });
        }
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityJumper.intoBrowseImageActivity(MessageDetailActivity.this, mSession.getSessionId(), message.getMessageId(), -1);
            }
        });
        return image;
    }

    /**
     * Voice content: shows the recorded length, then either starts a favorite-file download and
     * disables the play button while the file is missing, or hands the file path and message id to
     * PlayVoiceButton and lets a tap anywhere on the row click it.
     */
    private View initVoiceView() {

        View voice = mInflater.inflate(R.layout.obvalin_layout_favorite_msg_content_voice, null);
        View voiceLayout = voice.findViewById(R.id.favorite_msg_voice_layout);

        timeView = (TextView) voice.findViewById(R.id.favorite_msg_voice_time);

        final PlayVoiceButton iconView = (PlayVoiceButton) voice.findViewById(R.id.favorite_msg_voice_icon);

        final MessageMultiple msg = (MessageMultiple) mMessage;
        int totalTime = msg.getTotalTime();
        timeView.setText(TimeUtils.formatRecordTime(totalTime));
        if (!msg.isFileReady()) {
            FavoriteMsgs.inst().downloadFavorMessageFile(msg.getMessageId(), 2, -1);
            iconView.setEnabled(false);
        } else {
            iconView.setInfo(msg.getFilePath(), msg.getMessageId());
            iconView.setEnabled(true);
            voiceLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    iconView.performClick();
                }
            });
        }
        // Fixed row height of 59 dp, converted to pixels.
        voice.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipPixUtil.dip2px(this, 59)));
        return voice;
    }

    /**
     * Image-text content: shows the picture, title and description of the first entity only; a tap
     * opens PublicWebViewActivity_session with a MessageForward built from the message.
     */
    private View initImageTextView() {
        View imageText = mInflater.inflate(R.layout.obvalin_layout_favorite_msg_content_imagetext, null);
        View voiceLayout = imageText.findViewById(R.id.favorite_msg_voice_layout);

        timeView = (TextView) imageText.findViewById(R.id.favorite_msg_voice_time);

        final ImageView iconView = (ImageView) imageText.findViewById(R.id.favorite_msg_voice_icon);
        final TextView titleView = (TextView) imageText.findViewById(R.id.tv_yuyin);

        final MessageImageText msg = (MessageImageText) mMessage;
        // Requires a non-empty entity list; get(0) on an empty list throws
        // IndexOutOfBoundsException.
        ImageTextEntity entity = (ImageTextEntity) msg.getList().get(0);
        // With a ready thumbnail the image is decoded and center-cropped; otherwise a placeholder
        // is shown and the message file is requested through the AIDL manager for this session.
        if (entity.isThumbReady()) {
            Bitmap pic = BitmapFactory.decodeFile(entity.getImagePath(), BitmapUtils.getBitmapOptions());
            iconView.setImageBitmap(pic);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            iconView.setImageResource(R.drawable.default_msg_image_video);
            RCSAppContext.getInstance().getAidlManager().downloadMsgFile(mSession.getSessionId(), msg.getMessageId(), 1, 0);
        }
        titleView.setText(entity.getTitle());
        // The description goes into timeView, found under the same time id as in the voice layout.
        timeView.setText(entity.getDescription());
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MessageDetailActivity.this, PublicWebViewActivity_session.class);
                i.putExtra("PUBLIC_FORWARD_MESSAGE", fromImgText(msg));
                i.putExtra("KEY", true);
                i.putExtra("message_id", mMessage.getMessageId());
                startActivity(i);
            }
        });
        imageText.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipPixUtil.dip2px(this, 59)));
        return imageText;
    }

    /**
     * Video content: a ready thumbnail is sized to the container width once laid out; a ready file
     * is loaded into the inline player, which hides the thumbnail and starts playing when
     * prepared, and a tap hands the file to an external viewer. Otherwise the play icon and
     * thumbnail stay visible and the video is downloaded.
     */
    protected View initTypeVideo() {

        final MessageMultiple msg = (MessageMultiple) mMessage;

        View view = mInflater.inflate(R.layout.obvalin_activity_detail_video_item, null);

        final ImageView img = (ImageView) view.findViewById(R.id.video);
        ImageView play = (ImageView) view.findViewById(R.id.video_play);
        final VideoPlayer videoView = (VideoPlayer) view.findViewById(R.id.player);

        boolean thumbReady = msg.isThumbReady();
        boolean fileReady = msg.isFileReady();
        if (thumbReady) {
            final Bitmap bitmap = BitmapFactory.decodeFile(msg.getThumbPath());

            ViewTreeObserver vto = mContentLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    mContentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int width = mContentLayout.getMeasuredWidth();
                    // Width fills the container and height keeps the aspect ratio: a 1080 px
                    // container and a 640×360 thumbnail give 1080 × 607 after integer division.
                    // One params object is shared by the player and the thumbnail, so both take
                    // the same size.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width * bitmap.getHeight() / bitmap.getWidth());
                    videoView.setLayoutParams(layoutParams);
                    img.setLayoutParams(layoutParams);
                    img.setImageBitmap(bitmap);
                }
            });

        } else {
            msg.requestDownloadThumb();
        }
        // The listener is set before loadVideo is called further down, so it is in place when
        // preparation completes.
        videoView.setOnVideoPreparedListener(new VideoPlayer.IVideoPreparedListener() {
            @Override
            public void onVideoPrepared() {
                img.setVisibility(View.INVISIBLE);
                videoView.startPlay();
            }
        });
        if (fileReady) {
            videoView.setVisibility(View.VISIBLE);
            play.setVisibility(View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickVideo();
                }
            });
            videoView.loadVideo(msg.getFilePath());
        } else {
            videoView.setVisibility(View.INVISIBLE);
            play.setVisibility(View.VISIBLE);

            img.setVisibility(View.VISIBLE);
            msg.downloadVideo();
        }

        return view;
    }

    /**
     * File content: the name comes from the last path segment, the size from the stored byte count
     * and the icon from the path. A tap opens the file if it is ready or starts its download
     * otherwise; readiness is checked at tap time, so a finished download opens on a later tap.
     */
    protected View initTypeFile() {

        final MessageMultiple msg = (MessageMultiple) mMessage;

        View view = mInflater.inflate(R.layout.obvalin_activity_collection_file_item, null);

        TextView fileName = (TextView) view.findViewById(R.id.session_item_file_right_context_name);
        TextView fileSize = (TextView) view.findViewById(R.id.session_item_file_right_context_size);
        ImageView fileIcon = (ImageView) view.findViewById(R.id.session_item_file_right_context_icon);

        // This File is used only for its name; its existence is not checked.
        File file = new File(msg.getFilePath());
        final String name = file.getName();
        fileName.setText(name);
        fileSize.setText(FileUtils.getFileSize(msg.getFileSize()));
        fileIcon.setImageResource(FileBrowserUtils.getResId(msg.getFilePath()));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (msg.isFileReady()) {
                    FileBrowserUtils.openFile(new File(msg.getFilePath()), MessageDetailActivity.this);
                } else {
                    msg.downloadFile();
                }
            }
        });
        return view;
    }

    /**
     * Emoticon content: looks up the emoticon by the message's file id; if its file exists, the
     * decoded bitmap becomes the background and sets the view size. The animated movie is cleared
     * and then requested from MovieManager for that emoticon.
     */
    private View initEmoticonView() {
        final View emoticonView = mInflater.inflate(R.layout.obvalin_layout_favorite_msg_content_emoticon, null);
        emoticonView.setTag(mMessage);
        final CustomImageView emoticon = (CustomImageView) emoticonView.findViewById(R.id.session_item_emoticon_right_gifview);
        EmoticonBean bean = RCSAppContext.getInstance().getEmoticonManager()
                .getEmoticonBean(((MessageMultiple) mMessage).getFileId());
        LinearLayout.LayoutParams params = null;
        if (bean != null && new File(bean.getPath()).exists()) {
            Bitmap bmp = BitmapUtils.loadBitmap(bean.getPath());
            emoticon.setBackgroundDrawable(new BitmapDrawable(bmp));
            if (bmp != null) {
                params = (LinearLayout.LayoutParams) emoticon.getLayoutParams();
                params.height = bmp.getHeight();
                params.width = bmp.getWidth();
            }
        }
        // Clearing the movie first means a failed lookup leaves no animation on the view.
        emoticon.setMovie(null);
        if (bean != null) {
            emoticon.setTag(bean.getFileId());
            MovieManager.getInstance().getMovie(bean, emoticon);
        }
        if (params != null) {
            emoticon.setLayoutParams(params);
        }
        // The inner view takes long presses itself, so it forwards them to the root view, which
        // carries the context-menu listener set in initContentLayout.
        emoticon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                emoticonView.performLongClick();
                return true;
            }
        });

        return emoticonView;
    }

    /**
     * Starts the looping play animation as the icon background, or, when stopping, halts a running
     * animation and restores the static voice drawable; a background that is not an
     * AnimationDrawable is left as it is.
     */
    protected void playVoiceAnimation(ImageView iconView, boolean isPlaying) {
        if (isPlaying) {
            iconView.setBackgroundResource(R.drawable.obvalin_favor_voice_play_animation);
            // The cast relies on the animation resource inflating to an AnimationDrawable.
            AnimationDrawable unreadAnim = (AnimationDrawable) iconView.getBackground();
            unreadAnim.setOneShot(false);
            unreadAnim.start();
        } else {
            Drawable d = iconView.getBackground();
            if (d instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) d;
                if (ad.isRunning()) {
                    ad.stop();
                }
                iconView.setBackgroundResource(R.drawable.voice_he_send);
            }
        }
    }

    /**
     * Seconds left in the voice countdown; -1 while no countdown runs.
     */
    private int time = -1;

    private Handler mHandler = new Handler();

    // counts the remaining voice time down once a second and stops playback at zero
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            time--;
            timeView.setText(TimeUtils.formatRecordTime(time));
            // Only an exact zero ends the loop, so the countdown must start from a positive time;
            // every other tick reschedules itself one second later.
            if (time == 0) {
                if (AudioHelper.getInstance().isPlaying()) {
                    AudioHelper.getInstance().stopPlayer();
                }
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        // Both actions reach onReceive, where only the delete action is acted on.
        filter.addAction("NOTIFY_FAVORITE_MSG_DELETE");
        filter.addAction("NOTIFY_FAVORITE_MSG_THUMB_OK");
    }

    @Override
    public void onReceive(String action, int state, Bundle extras) {
        super.onReceive(action, state, extras);
        // A deleted favorite closes this screen; any other action gets only the base class
        // handling.
        if (action.equals("NOTIFY_FAVORITE_MSG_DELETE")) {
            finish();
            return;
        }
    }

    @Override
    protected void onStop() {
        // Playback stops as soon as the screen leaves the foreground, not only on destroy, so
        // audio from this screen does not carry on behind another activity.
        super.onStop();
        if (AudioHelper.getInstance().isPlaying()) {
            AudioHelper.getInstance().stopPlayer();
        }
        if (mVoiceSenser != null) {
            mVoiceSenser.stop();
        }
    }

    /**
     * Restarts the countdown from the message's total time; removing pending callbacks first keeps
     * two tick chains from running at once.
     */
    private void startTimeDown(MessageMultiple msg) {
        time = msg.getTotalTime();
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Cancels the countdown, shows the full length again and marks the timer idle with -1.
     */
    private void stopTimeDown(MessageMultiple msg) {
        mHandler.removeCallbacks(mRunnable);
        timeView.setText(TimeUtils.formatRecordTime(msg.getTotalTime()));
        time = -1;
    }

    /**
     * Copies the first entity's title, image, description, type and URL, plus the sender and
     * message id, into a MessageForward; the platform name is set only when the sender is in the
     * followed public-account list and stays unset otherwise.
     */
    private static MessageForward fromImgText(MessageImageText msg) {
        ImageTextEntity entity = (ImageTextEntity) msg.getList().get(0);
        MessageForward forward = new MessageForward();
        forward.setTitle(entity.getTitle());
        forward.setImageId(entity.getImageId());
        forward.setImageSize(entity.getImageSize());
        forward.setDescription(entity.getDescription());
        forward.setPlatformId(msg.getFrom());
        PublicEntity bean = Publics.inst().FindPublicFromFocusList(msg.getFrom());
        if (bean != null) {
            forward.setPlatformName(bean.getName());
        }
        forward.setImagePath(entity.getImagePath());
        forward.setImagetextType(entity.getImagetextType());
        forward.setUrl(entity.getUrl());
        forward.setMessageId(msg.getMessageId());
        return forward;
    }

    private void onClickVideo() {
        final MessageMultiple message = (MessageMultiple) mMessage;
        // From Android 7 a file:// URI may not leave the app: the player gets it through the
        // app's FileProvider, with read access granted.
        final Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? CakeFileProvider.getUriForFile(this, FileUtils.getFileProviderAuthority(this), new File(message.getFilePath()))
                : Uri.fromFile(new File(message.getFilePath()));
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/mp4");
        // The read grant lets the receiving player open the content URI passed to it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Builds entries from the message type: every type except 6 and 58 gets favorite, type 0 also
     * gets copy and forward, and types 2, 3, 4, 5, 6, 10 and 58 get forward. Example: type 6 shows
     * forward only, while type 12 shows favorite only.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (mMessage.getType() != 6 && mMessage.getType() != 58) {
            menu.add(0, MENU_COLLECT, 0, R.string.general_favorite);
        }
        if (mMessage.getType() == 0) {
            menu.add(0, MENU_COPY, 0, R.string.general_copy);
            menu.add(0, MENU_FORWARD, 0, R.string.general_forward);
        } else if (mMessage.getType() == 4 || mMessage.getType() == 10
                || mMessage.getType() == 5 || mMessage.getType() == 3) {
            menu.add(0, MENU_FORWARD, 0, R.string.general_forward);
        } else if (mMessage.getType() == 2) {
            menu.add(0, MENU_FORWARD, 0, R.string.general_forward);
        } else if (mMessage.getType() == 58) {
            menu.add(0, MENU_FORWARD, 0, R.string.general_forward);
        } else if (mMessage.getType() == 6) {
            menu.add(0, MENU_FORWARD, 0, R.string.general_forward);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case MENU_COPY:
                ClipboardUtils.copyText(this, mMessage.getContent(), mMessage.getContent(), true);
                break;
            case MENU_FORWARD:
                // A zero result means forwarding may go ahead; a non-zero result is a string
                // resource id shown as a toast, with the generic forward failure replaced by the
                // no-file message. With no message manager the result stays zero and forwarding
                // proceeds.
                int result = 0;
                if (RCSAppContext.getInstance().getMessageManager() != null) {
                    result = RCSAppContext.getInstance().getMessageManager().handleForwardOrShareMessage(mMessage, 1);
                }
                if (result != 0) {
                    if (result == R.string.general_forwardfailed) {
                        ToastUtils.showShortToast(this, R.string.chat_file_none);
                    } else {
                        ToastUtils.showShortToast(this, result);
                    }
                } else {
                    ForwardHandler.forwardMessage(this, mMessage);
                }
                break;
            case MENU_FORWARD_SHARE:
                // The same flow with mode 0 leads to sharing instead, and every non-zero result is
                // shown as it is.
                int resultShare = 0;
                if (RCSAppContext.getInstance().getMessageManager() != null) {
                    resultShare = RCSAppContext.getInstance().getMessageManager().handleForwardOrShareMessage(mMessage, 0);
                }
                if (resultShare != 0) {
                    ToastUtils.showShortToast(this, resultShare);
                } else {
                    com.obvalin.teatalk.core.MessageUtil.shareToSocial(this, mMessage);
                }
                break;
            case MENU_COLLECT:
                // Collecting needs the session type and id, so nothing happens without a session.
                // Result 1 offers a purchase dialog, 3 shows the no-file toast and 4 a failure
                // toast, while any other value, including 0 when there is no message manager,
                // reports the message as collected.
                if (mSession != null) {
                    int collectResult = 0;
                    if (RCSAppContext.getInstance().getMessageManager() != null) {
                        collectResult = RCSAppContext.getInstance().getMessageManager()
                                .collect(mSession.getSessionType(), null, mSession.getSessionId(), mMessage.getMessageId());
                    }
                    switch (collectResult) {
                        case 1:
                            // offer to purchase more storage space
                            DialogFactory.createWarningDialog(this, 0, null,
                                    getString(R.string.general_purchasespaces), getString(R.string.general_cancel),
                                    getString(R.string.general_purchase), 0, mPurchaseDialogListener);
                            break;
                        case 3:
                            ToastUtils.showShortToast(this, R.string.chat_file_none);
                            break;
                        case 4:
                            ToastUtils.showShortToast(this, R.string.general_operation_failed);
                            break;
                        default:
                            ToastUtils.showShortToast(this, R.string.general_collected);
                            break;
                    }
                }
                break;
            default:
                break;
        }
        // Returning the base result lets ids not handled above reach the default handling.
        return super.onContextItemSelected(item);
    }

    private DialogFactory.WarningDialogListener mPurchaseDialogListener = new DialogFactory.WarningDialogListener() {

        @Override
        public void onWarningDialogOK(int id) {
        }

        @Override
        public void onWarningDialogMiddle(int id) {
        }

        @Override
        public void onWarningDialogCancel(int id) {
        }
    };

}
