/*
 * Binds emoticon chat messages to reused list-row views and supplies the click listeners and
 * image-sizing helpers that the chat adapter attaches to its rows. Each emoticon bind looks up an
 * EmoticonBean in the in-memory CacheModule, falling back to the app's emoticon manager on a miss.
 * It then picks a view state from the bean's readiness and status, and may start a download. The
 * shared listener fields find their message through the clicked view's tag, so a row must set that
 * tag before it attaches a listener. The static helpers fit an image's pixel size into bounds read
 * from dimension resources. close() nulls the cache and adapter, so binds and adapter refreshes
 * cannot run after it.
 */
package com.bratarex.library.ui.fragments.chat.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.core.CipherFileUtil;
import com.obvalin.teatalk.model.chat.EmoticonBean;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.chat.BaseChatActivity;
import com.bratarex.library.ui.activitys.chat.BigActivity;
import com.bratarex.library.ui.animations.TypingTextAnimation;
import com.bratarex.library.ui.fragments.ContextMenuFrag;
import com.bratarex.library.ui.media.MovieManager;
import com.bratarex.library.ui.viewsupport.CustomImageView;
import com.bratarex.library.utils.ActivityJumper;
import com.bratarex.library.utils.CacheModule;
import com.bratarex.library.utils.CommonUtils;
import com.bratarex.library.utils.FileBrowserUtils;
import com.bratarex.library.utils.OfficeHelper;
import com.bratarex.library.utils.ToastUtils;

import java.io.File;

/**
 * One instance serves all rows of an adapter, so click state kept in fields (msg, firstClickTime)
 * is shared across every row that uses its listeners.
 */
public class SessionBoxMananger {
    /**
     * Only used as the argument to CommonUtils.isAvaiableSpace in imageOnClickListener.
     */
    public static final int PHONE_STORAGE = 50;//预留空间

    public static final int COLL_TEXT_MAX_NUM = 200; //收藏文字最长字数
    private static final String TAG = SessionBoxMananger.class.getSimpleName();

    /**
     * Static, yet each constructor overwrites both sizes with 100dp converted for its context, so
     * these 200 values apply only before the first instance is built.
     */
    private static int EMOTICON_DEFAULT_WIDTH = 200;//emoticon显示宽度
    private static int EMOTICON_DEFAULT_HEIGHT = 200;//emoticon显示高度

    private BaseChatActivity mContext = null;
    private SessionAdapter mAdapter = null;
    /**
     * Replaced in the constructor by CacheModule.getInstance(mContext), and set to null by
     * close().
     */
    public CacheModule cache = CacheModule.getInstance(null);
    public TypingTextAnimation mTypingTextAnimation;

    /**
     * Text messages longer than this open the full-text preview when clicked: 141 characters opens
     * it, exactly 140 does not.
     */
    public static final int TEXT_MAX_NUM = 140;  //超过这个字数就要截取出现 查看全文
    public int mScreenWidth;

    /**
     * Must be built with the activity that hosts the chat, because listeners start activities from
     * it and show fragments through its fragment manager.
     */
    public SessionBoxMananger(BaseChatActivity context, SessionAdapter adapter) {
        this.mContext = context;
        cache = CacheModule.getInstance(mContext);
        this.mAdapter = adapter;
        mTypingTextAnimation = new TypingTextAnimation();
        mScreenWidth = DipPixUtil.getWindowDiaplay(mContext).getWidth();
        // Placeholder size for rows whose emoticon has no bean yet, applied in the no-bean branch
        // of both setUp methods.
        EMOTICON_DEFAULT_WIDTH = DipPixUtil.dip2px(mContext, 100f);
        EMOTICON_DEFAULT_HEIGHT = DipPixUtil.dip2px(mContext, 100f);
    }


    /**
     * Chooses one of several looks for the left-side emoticon row. A ready file plays its
     * animation. Status 1 shows percent progress, status 3 shows a prompt and a click-to-retry
     * panel, and status 2 starts a download. A missing bean is created and downloaded.
     */
    public void setUpLeftEmoticon(MessageBase msg, View view) {

        // The message must be a MessageMultiple; any other MessageBase throws ClassCastException
        // here.
        final MessageMultiple emoticonMsg = (MessageMultiple) msg;
        final String msgID = String.valueOf(msg.getMessageId());
        final View panel = view.findViewById(R.id.session_item_emoticon_left_context_panel);
        final TextView name = (TextView) view.findViewById(R.id.session_item_emoticon_left_buddy_name);
        final CustomImageView gifView = (CustomImageView) view.findViewById(R.id.session_item_emoticon_left_gifview);
        final TextView prompt = (TextView) view.findViewById(R.id.session_item_emoticon_left_peompt);
        final TextView process = (TextView) view.findViewById(R.id.session_item_emoticon_left_process);
        final View processPanel = view.findViewById(R.id.session_item_emoticon_left_process_panel);

        EmoticonBean emoticonBean = null;
        // Cache lookups are keyed by file id. On a miss the manager's bean is stored even when it
        // is null, and since the test is for non-null, the next bind asks the manager again.
        if (cache.getObjectFromMenory(emoticonMsg.getFileId()) != null
                && cache.getObjectFromMenory(emoticonMsg.getFileId()) != null) {
            emoticonBean = (EmoticonBean) cache.getObjectFromMenory(emoticonMsg.getFileId());
        } else {
            emoticonBean = RCSAppContext.getInstance().getEmoticonManager().getEmoticonBean(emoticonMsg.getFileId());
            cache.putObjectToMemory(emoticonMsg.getFileId(), RCSAppContext.getInstance().getEmoticonManager().getEmoticonBean(emoticonMsg.getFileId()));
        }
        // Rows are recycled, so the progress panel, prompt and animation left by an earlier
        // message are cleared before the new state is chosen.
        processPanel.setVisibility(View.GONE);
        prompt.setVisibility(View.GONE);
        gifView.setMovie(null);

        if (emoticonBean != null) {
            if (emoticonBean.isFileReady()) {
                // The file id goes into the view tag before MovieManager.getMovie receives the
                // view.
                gifView.setTag(emoticonBean.getFileId());
                MovieManager.getInstance().getMovie(emoticonBean, gifView);

                panel.setBackgroundDrawable(null);
                process.setText("");

            } else if (emoticonBean.getStatus() == 1) {

                // Integer percent: currentSize 3500 of fileSize 10000 gives 350000 / 10000 = 35,
                // shown as "35%"; any fraction is dropped.
                process.setText(String.valueOf(emoticonBean.getCurrentSize() * 100 / emoticonBean.getFileSize()) + "%");
                processPanel.setVisibility(View.VISIBLE);

                gifView.setBackgroundResource(R.drawable.emoticon_default_image);
                panel.setBackgroundResource(R.drawable.obvalin_bg_inbox);


            } else if (emoticonBean.getStatus() == 3) {

                // Only in this state does the panel become clickable; gifPlayListener reads the
                // message from the panel tag set on the next line and re-requests the download.
                prompt.setVisibility(View.VISIBLE);
                gifView.setBackgroundResource(R.drawable.emoticon_default_image);
                panel.setBackgroundResource(R.drawable.obvalin_bg_inbox);
                panel.setTag(emoticonMsg);
                panel.setOnClickListener(gifPlayListener);
                process.setText("");
            } else if (emoticonBean.getStatus() == 2) {
                gifView.setBackgroundResource(R.drawable.emoticon_default_image);
                panel.setBackgroundResource(R.drawable.obvalin_bg_inbox);
                process.setText("");

                // Status moves to 1 before the request, so the next bind of this row shows
                // progress instead of requesting the download again.
                emoticonBean.setStatus(1);
                RCSAppContext.getInstance().getAidlManager().downloadEmoticon(5, emoticonBean.getPackageId(), emoticonBean.getFileId(), emoticonBean.getFileSize(), emoticonBean.getPath());

            }

        } else {
            // With no bean yet, the animation view gets the fixed placeholder size so the row
            // keeps a stable height until the file arrives.
            gifView.setLayoutParams(new RelativeLayout.LayoutParams(EMOTICON_DEFAULT_WIDTH, EMOTICON_DEFAULT_HEIGHT));
            gifView.setBackgroundResource(R.drawable.emoticon_default_image);
            if (cache.getObjectFromMenory(emoticonMsg.getFileId()) != null
                    && cache.getObjectFromMenory(emoticonMsg.getFileId()) != null) {
                emoticonBean = (EmoticonBean) cache.getObjectFromMenory(emoticonMsg.getFileId());
            } else {
                // Builds a new bean from the message's own fields, which supplies the package id,
                // file id, size and path for the download below.
                emoticonBean = RCSAppContext.getInstance().getEmoticonManager().createEmoticon(emoticonMsg);
                cache.putObjectToMemory(emoticonMsg.getFileId(), RCSAppContext.getInstance().getEmoticonManager().getEmoticonBean(emoticonMsg.getFileId()));
            }
            RCSAppContext.getInstance().getAidlManager().downloadEmoticon(5, emoticonBean.getPackageId(), emoticonBean.getFileId(), emoticonBean.getFileSize(), emoticonBean.getPath());

        }

    }

    /**
     * Empties the memory cache shared through CacheModule and drops the adapter; calling a setUp
     * method or fialedIconOnClickListener afterwards fails on the null fields.
     */
    public void close() {
        cache.deleteObjectFromMemory();
        cache = null;
        mAdapter = null;
    }

    /**
     * Same state choice as setUpLeftEmoticon, but the panel background is cleared and the click
     * listener is attached for every state. The no-bean branch skips the cache. Afterwards the
     * send-status icon and read mark are updated.
     */
    public void setUpRightEmoticon(MessageBase msg, View view) {
        final MessageMultiple emoticonMsg = (MessageMultiple) msg;
        final String msgID = String.valueOf(msg.getMessageId());
        final View panel = view.findViewById(R.id.session_item_emoticon_right_context_panel);
        // The tag is set before the listener because gifPlayListener casts the panel tag to
        // MessageMultiple on click.
        panel.setTag(emoticonMsg);
        panel.setOnClickListener(gifPlayListener);
        final ImageView statusImg = (ImageView) view.findViewById(R.id.session_item_right_message_status);
        final ProgressBar processBar = (ProgressBar) view.findViewById(R.id.session_item_right_message_status_progress_bar);
        final CustomImageView gifView = (CustomImageView) view.findViewById(R.id.session_item_emoticon_right_gifview);
        final TextView prompt = (TextView) view.findViewById(R.id.session_item_emoticon_right_peompt);
        final TextView process = (TextView) view.findViewById(R.id.session_item_emoticon_right_process);
        final View processPanel = view.findViewById(R.id.session_item_emoticon_right_process_panel);
        panel.setBackgroundDrawable(null);

        EmoticonBean emoticonBean = null;
        if (cache.getObjectFromMenory(emoticonMsg.getFileId()) != null
                && cache.getObjectFromMenory(emoticonMsg.getFileId()) != null) {
            emoticonBean = (EmoticonBean) cache.getObjectFromMenory(emoticonMsg.getFileId());
        } else {
            emoticonBean = RCSAppContext.getInstance().getEmoticonManager().getEmoticonBean(emoticonMsg.getFileId());

            cache.putObjectToMemory(emoticonMsg.getFileId(), RCSAppContext.getInstance().getEmoticonManager().getEmoticonBean(emoticonMsg.getFileId()));
        }
        gifView.setMovie(null);

        processPanel.setVisibility(View.GONE);
        prompt.setVisibility(View.GONE);
        if (emoticonBean != null) {
            if (emoticonBean.isFileReady()) {
                process.setText("");
                gifView.setTag(emoticonBean.getFileId());
                MovieManager.getInstance().getMovie(emoticonBean, gifView);

            } else if (emoticonBean.getStatus() == 1) {
                process.setText(String.valueOf(emoticonBean.getCurrentSize() * 100 / emoticonBean.getFileSize()) + "%");
                processPanel.setVisibility(View.VISIBLE);
                gifView.setBackgroundResource(R.drawable.emoticon_default_image);
                panel.setBackgroundResource(R.drawable.obvalin_bg_outbox_fetion);

            } else if (emoticonBean.getStatus() == 3) {
                process.setText("");
                prompt.setVisibility(View.VISIBLE);
                gifView.setBackgroundResource(R.drawable.emoticon_default_image);
                panel.setBackgroundResource(R.drawable.obvalin_bg_outbox_fetion);
                panel.setOnClickListener(gifPlayListener);


            } else if (emoticonBean.getStatus() == 2) {


                process.setText("");
                gifView.setBackgroundResource(R.drawable.emoticon_default_image);
                panel.setBackgroundResource(R.drawable.obvalin_bg_outbox_fetion);

                emoticonBean.setStatus(1);
                RCSAppContext.getInstance().getAidlManager().downloadEmoticon(5, emoticonBean.getPackageId(), emoticonBean.getFileId(), emoticonBean.getFileSize(), emoticonBean.getPath());


            }


        } else {
            gifView.setLayoutParams(new RelativeLayout.LayoutParams(EMOTICON_DEFAULT_WIDTH, EMOTICON_DEFAULT_HEIGHT));
            gifView.setBackgroundResource(R.drawable.emoticon_default_image);
            emoticonBean = RCSAppContext.getInstance().getEmoticonManager().createEmoticon(emoticonMsg);

            RCSAppContext.getInstance().getAidlManager().downloadEmoticon(5, emoticonBean.getPackageId(), emoticonBean.getFileId(), emoticonBean.getFileSize(), emoticonBean.getPath());


        }

        // Runs after the emoticon state so the status icon and read mark reflect this message even
        // when the bean was missing.
        messageStatus(emoticonMsg, statusImg, processBar);
        View readView = view.findViewById(R.id.read);

        setReadStatus(emoticonMsg, readView);
    }

    /**
     * Shows the read mark only when the message status is 2 and the current session type is 0. For
     * example, status 2 in a session of type 1 hides it. A null message or view leaves the view
     * untouched.
     */
    private void setReadStatus(MessageBase msg, View readView) {
        if (msg != null && readView != null) {
            if (2 ==
                    msg.getMsgStatus() &&
                    IMControl.inst().getCurrentSession().getSessionType() == 0) {
                readView.setVisibility(View.VISIBLE);
            } else {
                readView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the progress bar and failure icon, because rows are reused. Status 5 then shows the
     * progress bar, and status 3 shows a clickable failure icon. Every other status leaves both
     * hidden.
     */
    private void messageStatus(MessageBase msg, ImageView statusImg, View processBar) {
        if (msg == null) {
            return;
        }

        if (processBar != null) {
            processBar.setVisibility(View.GONE);
        }
        // Clearing the tag and listener keeps a reused row from resending the message it showed
        // before.
        statusImg.setTag(null);
        statusImg.setVisibility(View.GONE);
        statusImg.setOnClickListener(null);

        switch (msg.getMsgStatus()) {

            case 5:
                if (processBar != null) {
                    processBar.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                // 发送失败：显示失败图标，点击后重发
                statusImg.setVisibility(View.VISIBLE);

                statusImg.setImageResource(R.drawable.chat_navi_send_fail_state);
                // Two-step link: the message goes on the progress view and the progress view goes
                // on the icon, which is how fialedIconOnClickListener reaches the message from the
                // icon.
                processBar.setTag(msg);
                statusImg.setTag(processBar);
                statusImg.setOnClickListener(fialedIconOnClickListener);
                break;
            default:
                break;

        }
    }


/***************************************** 监听事件 ******************************************************/

    /**
     * 定位消息点击事件 打开地图
     */
    public View.OnClickListener locationOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The clicked view's tag must hold a MessageMultiple, which is handed whole to the map
            // screen.
            MessageMultiple locationInfo = (MessageMultiple) view.getTag();
            ActivityJumper.intoMapActivity(mContext, locationInfo);
        }
    };

    /**
     * Written by textOnClickListener and read by doubleClick. Because doubleClick runs before the
     * tag is read, a double click shows the content stored by the first click of the pair.
     */
    private MessageBase msg;
    public View.OnClickListener textOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            //双击跳转到大界面的方法
            doubleClick(view.getId());
            // The tag must be a MessageBase; a null tag skips the preview check below.
            msg = (MessageBase) view.getTag();

            /**
             * 0~140类型的短信直接在本界面显示
             * 141以上的进行显示全文点击事件进行处理
             * */
            if (msg != null && msg.getContent().length() > TEXT_MAX_NUM) {
                // The preview is opened by message id inside the current session, not by passing
                // the text itself.
                ActivityJumper.intoMessagePreview(mContext, msg.getMessageId(), IMControl.inst().getCurrentSession().getSessionId());
            }
        }
    };


    public View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Proceeds only when isAvaiableSpace returns false and hasSDToast returns true; when
            // isAvaiableSpace returns true, the out_of_memory toast is shown instead.
            if (!CommonUtils.isAvaiableSpace(PHONE_STORAGE)) {
                if (CommonUtils.hasSDToast(mContext)) {
                    MessageBase tagMsg = (MessageBase) view.getTag();
                    // Type 2 opens the browser at index -1 for a single image. Type 10 opens at
                    // index 0 for a multi-image message. Any other type does nothing.
                    if (tagMsg.getType() == 2) {
                        MessageMultiple msg = (MessageMultiple) tagMsg;
                        if (TextUtils.isEmpty(msg.getFilePath())) {
                            // Fills a missing path from the thumbnail folder: file id "abc" gives
                            // getThumbSavePath(context) + "abc.jpg", which relies on that path
                            // ending in a separator.
                            msg.setFilePath(getThumbSavePath(mContext) + msg.getFileId() + ".jpg");
                        }
                        ActivityJumper.intoBrowseImageActivity(mContext, IMControl.inst().getCurrentSession().getSessionId(), tagMsg.getMessageId(), -1);
                    } else if (tagMsg.getType() == 10) {
                        MessageImages images = (MessageImages) tagMsg;
                        // An empty image list opens nothing. Otherwise the first image's thumbnail
                        // is requested if it is not ready, and browsing starts at that image.
                        if (images.getImgInfos().size() > 0) {
                            ClientImageInfo info = (ClientImageInfo) images.getImgInfos().get(0);
                            if (!info.isThumbReady()) {
                                images.requestDownloadThumb(0);
                            }
                            ActivityJumper.intoBrowseImageActivity(mContext, IMControl.inst().getCurrentSession().getSessionId(), tagMsg.getMessageId(), 0);
                        }
                    }
                }
            } else {
                ToastUtils.showShortToast(mContext, R.string.out_of_memory);
            }
        }
    };

    /**
     * 单击监听和双击监听分离
     */
    public interface OnDoubleClickListener {
        /**
         * 单击
         */
        public void OnSingleClick(View view);

        /**
         * 双击
         */
        public void OnDoubleClick(View view);
    }

    public View.OnClickListener fileOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens a ready file. For one that is not ready, it fills in a missing local path,
            // skips file status 2 and 4, and shows a damaged toast when the direction is 0 and the
            // message status is 5 or 3. In every other case it starts a download.
            MessageMultiple msg = (MessageMultiple) view.getTag();
            if (CommonUtils.hasSDToast(mContext)) {
                if (msg.isFileReady()) {
                    doOpenFile(msg.getFilePath());
                } else {

                    if (TextUtils.isEmpty(msg.getFilePath())) {
                        // The extension comes from the last dot: "report.v2.pdf" gives ".pdf" and
                        // the path DIR_FILE + fileId + ".pdf". A name without a dot leaves the
                        // path empty.
                        int index = msg.getFileName().lastIndexOf(".");
                        if (index > -1) {
                            String postFix = msg.getFileName().substring(index);
                            msg.setFilePath(DirectoryBuilder.DIR_FILE + msg.getFileId() + postFix);
                        }
                    }
                    // Clicks on a file with status 2 or 4 are ignored; mCancelSendListener is what
                    // moves status 2 back to 1.
                    if (msg.getFileStatus() == 2
                            || msg.getFileStatus() == 4) {
                        return;
                    }
                    if (msg.getDirection() == 0
                            && (msg.getMsgStatus() == 5 || msg.getMsgStatus() == 3)) {

                        ToastUtils.showShortToast(mContext, R.string.general_filedamaged);
                    } else {
                        // The cancel button is reached through a keyed tag on the clicked view and
                        // is enabled before the download starts, so the transfer can be stopped.
                        View cancelBtn = (View) view.getTag(R.id.cancel_btn_tag);
                        if (cancelBtn != null) {
                            cancelBtn.setEnabled(true);
                        }
                        msg.downloadFile();
                    }
                }
            }
        }
    };
    public View.OnClickListener fialedIconOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the progress view linked in messageStatus, and its own tag is the
            // message; a null tag does nothing.
            View msgView = (View) v.getTag();
            RCSSession session = IMControl.inst().getCurrentSession();


            if (msgView != null) {
                MessageBase msg = (MessageBase) msgView.getTag();
                IMControl.inst().resendMessage(session, msg);
                v.setVisibility(View.GONE);
                // Types 2 and 10 keep the linked view hidden; every other type shows it again
                // while the resend runs.
                if (msg.getType() != 2 && msg.getType() != 10) {
                    msgView.setVisibility(View.VISIBLE);
                }
                // Refreshing the adapter rebinds the row, so messageStatus redraws it from the
                // resent message's status.
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * 取消  发送文件
     */
    public View.OnClickListener mCancelSendListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Direction 0 with file status 0 stops the upload. Otherwise, file status 2 is set to
            // 1, the list is refreshed, the change is saved to the message store, and the download
            // is stopped by file id. For that path the message must be a MessageMultiple.
            MessageBase message = (MessageBase) v.getTag();
            if (message.getDirection() == 0
                    && message.getFileStatus() == 0) {
                RCSAppContext.getInstance().getAidlManager().stopUpload(message.getMessageId());
            } else if (message.getFileStatus() == 2) {


                message.setFileStatus(1);
                mAdapter.notifyDataSetChanged();
                RCSAppContext.getInstance().getMessageManager().updateMessage(message, IMControl.inst().getCurrentSession().getSessionId());
                RCSAppContext.getInstance().getAidlManager().stopDownload(((MessageMultiple) message).getFileId());
            }
        }
    };

    public View.OnClickListener gifPlayListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            final MessageMultiple emoticonMsg = (MessageMultiple) view.getTag();
            // Reads the bean straight from the emoticon manager, not the cache. The download is
            // requested again only for status 3, with -1L passed where the bind methods pass the
            // bean's package id.
            EmoticonBean emoticonBean = RCSAppContext.getInstance().getEmoticonManager().getEmoticonBean(emoticonMsg.getFileId());
            if (emoticonBean != null && emoticonBean.getStatus() == 3) {
                RCSAppContext.getInstance().getAidlManager().downloadEmoticon(5, -1L, emoticonBean.getFileId(), emoticonBean.getFileSize(), emoticonBean.getPath());
            }
        }
    };

/*************************************** 计算方法 **********************************************/

    /**
     * 获取原始尺寸的大小
     */
    public RelativeLayout.LayoutParams getImageLayoutParams(Bitmap bitmap) {
        // Delegates with the bitmap's pixel size; the bitmap must not be null.
        return getChatImageLayoutParams(mContext, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Built from two dimension resources only, without any image size, for rows that have no
     * picture to measure yet.
     */
    public static RelativeLayout.LayoutParams getDefaultImageLayoutParams(Context context) {
        int width = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_image_max_height_h);
        int height = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_image_max_width_v);
        return new RelativeLayout.LayoutParams(width, height);
    }

    /**
     * Scales the image to touch the edge of a box while keeping its aspect ratio. Landscape images
     * (width > height) use one pair of bounds, and all others, squares included, use the other
     * pair. Both sizes are used as divisors, so they are expected to be positive.
     */
    public static RelativeLayout.LayoutParams getChatImageLayoutParams(Context context, int pixWidth, int pixHeight) {
        int layoutWidth;
        int layoutHeight;

        int scaleHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_chat_image_max_height_h);
        int scaleWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_chat_image_max_width_h);
        int vImageMaxWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_chat_image_max_width_v);
        int vImageMaxHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_chat_image_max_height_v);
        if (pixWidth > pixHeight) {
            float scale = (float) (scaleWidth) / (float) (scaleHeight);
            float realScale = (float) pixWidth / (float) pixHeight;
            // Box 200x150 (ratio 1.33): a 300x250 image (ratio 1.2) is height-bound, so 150 high
            // and 150*300/250 = 180 wide. A 400x200 image (ratio 2.0) is width-bound, so 200 wide
            // and 200*200/400 = 100 high.
            if (scale >= realScale) {
                layoutHeight = scaleHeight;
                // Integer math truncates: 150 * 301 / 250 is 180 after truncation, not 180.6.
                layoutWidth = layoutHeight * pixWidth / pixHeight;
            } else {
                layoutWidth = scaleWidth;
                layoutHeight = layoutWidth * pixHeight / pixWidth;
            }
        } else {
            float scale = (float) (vImageMaxWidth) / (float) (vImageMaxHeight);
            float realScale = (float) pixWidth / (float) pixHeight;
            if (scale >= realScale) {
                layoutHeight = vImageMaxHeight;
                layoutWidth = layoutHeight * pixWidth / pixHeight;
            } else {
                layoutWidth = vImageMaxWidth;
                layoutHeight = layoutWidth * pixHeight / pixWidth;
            }

        }
        return new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
    }

    /**
     * Same fit as getChatImageLayoutParams, but it uses the obvalin_im_image_* bounds and returns
     * LinearLayout params.
     */
    public static LinearLayout.LayoutParams getImageLinearLayoutParams(Context context, int pixWidth, int pixHeight) {
        int layoutWidth;
        int layoutHeight;

        int scaleHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_image_max_height_h);
        int scaleWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_image_max_width_h);
        int vImageMaxWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_image_max_width_v);
        int vImageMaxHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_image_max_height_v);
        // As in the chat variant, an image with equal sides takes the portrait branch and its
        // bounds.
        if (pixWidth > pixHeight) {
            float scale = (float) (scaleWidth) / (float) (scaleHeight);
            float realScale = (float) pixWidth / (float) pixHeight;
            if (scale >= realScale) {
                layoutHeight = scaleHeight;
                layoutWidth = layoutHeight * pixWidth / pixHeight;
            } else {
                layoutWidth = scaleWidth;
                layoutHeight = layoutWidth * pixHeight / pixWidth;
            }
        } else {
            float scale = (float) (vImageMaxWidth) / (float) (vImageMaxHeight);
            float realScale = (float) pixWidth / (float) pixHeight;
            if (scale >= realScale) {
                layoutHeight = vImageMaxHeight;
                layoutWidth = layoutHeight * pixWidth / pixHeight;
            } else {
                layoutWidth = vImageMaxWidth;
                layoutHeight = layoutWidth * pixHeight / pixWidth;
            }

        }
        return new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
    }

    /**
     * Same computation and the same resource bounds as getImageLinearLayoutParams; only the
     * returned params class differs.
     */
    public static FrameLayout.LayoutParams getImageFrameLayoutLayoutParams(Context context, int pixWidth, int pixHeight) {

        int layoutWidth;
        int layoutHeight;

        int scaleHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_image_max_height_h);
        int scaleWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_image_max_width_h);
        int vImageMaxWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_image_max_width_v);
        int vImageMaxHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.obvalin_im_image_max_height_v);
        if (pixWidth > pixHeight) {
            float scale = (float) (scaleWidth) / (float) (scaleHeight);
            float realScale = (float) pixWidth / (float) pixHeight;
            if (scale >= realScale) {
                layoutHeight = scaleHeight;
                layoutWidth = layoutHeight * pixWidth / pixHeight;
            } else {
                layoutWidth = scaleWidth;
                layoutHeight = layoutWidth * pixHeight / pixWidth;
            }
        } else {
            float scale = (float) (vImageMaxWidth) / (float) (vImageMaxHeight);
            float realScale = (float) pixWidth / (float) pixHeight;
            if (scale >= realScale) {
                layoutHeight = vImageMaxHeight;
                layoutWidth = layoutHeight * pixWidth / pixHeight;
            } else {
                layoutWidth = vImageMaxWidth;
                layoutHeight = layoutWidth * pixHeight / pixWidth;
            }

        }
        return new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
    }

    /**
     * 按给定的宽高(dp)计算尺寸
     */
    public RelativeLayout.LayoutParams getImageLayoutParams(Bitmap bitmap, int w, int h) {
        RelativeLayout.LayoutParams layoutParams = null;
        if (bitmap != null) {
            // Landscape keeps w dp as the width and scales the height. For example, 800x400 with w
            // = 150 gives a height of 400*150/800 = 75 dp.
            if (bitmap.getWidth() > bitmap.getHeight()) {// 横图
                layoutParams = new RelativeLayout.LayoutParams(DipPixUtil.dip2px(mContext, w),
                        DipPixUtil.dip2px(mContext, (bitmap.getHeight() * w / bitmap.getWidth())));
                if (bitmap.getWidth() > bitmap.getHeight() * 2) {// 横图
                    layoutParams = new RelativeLayout.LayoutParams(
                            DipPixUtil.dip2px(mContext, w),
                            DipPixUtil.dip2px(mContext, (w * bitmap.getHeight() / bitmap.getWidth())));
                }
            } else if (bitmap.getWidth() < bitmap.getHeight()) {// 长图
                // Portrait keeps h dp as the height and scales the width. For example, 300x600
                // with h = 200 gives a width of 300*200/600 = 100 dp.
                layoutParams = new RelativeLayout.LayoutParams(
                        DipPixUtil.dip2px(mContext, (bitmap.getWidth() * h / bitmap.getHeight())),
                        DipPixUtil.dip2px(mContext, h));
                if (bitmap.getWidth() * 2 < bitmap.getHeight()) {// 长图
                    layoutParams = new RelativeLayout.LayoutParams(
                            DipPixUtil.dip2px(
                                    mContext,
                                    (h * bitmap.getWidth() / bitmap
                                            .getHeight())),
                            DipPixUtil.dip2px(mContext, h));
                }
            } else if (bitmap.getWidth() == bitmap.getHeight()) {// 正方图
                // A square bitmap takes the full w by h box, even when w and h differ.
                layoutParams = new RelativeLayout.LayoutParams(
                        DipPixUtil.dip2px(mContext, w),
                        DipPixUtil.dip2px(mContext, h));
            }
        } else {
            // Without a bitmap, a fixed 100 by 80 dp box is returned.
            layoutParams = new RelativeLayout.LayoutParams(
                    DipPixUtil.dip2px(mContext, 100), DipPixUtil.dip2px(
                    mContext, 80));
        }

        return layoutParams;

    }


    /**
     * Zero means no pending first click. It is set on the UI thread and cleared either by a
     * matching second click or by the timer thread 500 ms later.
     */
    private long firstClickTime = 0;

    /**
     * A first call records the time and starts a thread that clears it after 500 ms. A call within
     * that window opens BigActivity. Clicks at 1000 ms and 1300 ms differ by 300 ms, which is
     * under 500, so the activity opens.
     */
    public void doubleClick(int viewId) {


        if (firstClickTime > 0) {
            if ((System.currentTimeMillis() - firstClickTime) < 500) {
                Intent intent = new Intent(
                        mContext,
                        BigActivity.class);
                Bundle bundle = new Bundle();
                // The content comes from the msg field, which holds the message set by the
                // previous click.
                bundle.putString("something", msg.getContent());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                firstClickTime = 0;
            }
        } else {
            firstClickTime = System.currentTimeMillis();
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    firstClickTime = 0;
                }
            }.start();
        }
    }

    public void registerLongClickListener(final View panel, final MessageBase msg) {
        // Returning true consumes the long press, so the row's click listener does not also fire.
        panel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The menu gets the activity's item listener, the message and the panel, so menu
                // actions know which row they apply to.
                ContextMenuFrag.getInstance(mContext.getItemClickListener(), msg, panel)
                        .show(mContext.getSupportFragmentManager(), "contextmenu_frag");
                return true;
            }
        });
    }

    public void registerDoubleClickListener(final View view,
                                            final OnDoubleClickListener listener) {
        // A null listener leaves any click listener already on the view in place.
        if (listener == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            // Clicks at 0 ms and 200 ms count as a double click. A lone click reports a single
            // click after about 300 ms, once the timer finds no second click.
            private static final int DOUBLE_CLICK_TIME = 300;//双击在300毫秒内触发
            private boolean waitDouble = true;//是否等待双击
            // A Handler built with no Looper binds to the thread that registered the listener, so
            // OnSingleClick runs there rather than on the sleeping timer thread.
            private Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    listener.OnSingleClick((View) msg.obj);
                }
            };

            @Override
            public void onClick(final View v) {
                if (waitDouble) {
                    waitDouble = false;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(DOUBLE_CLICK_TIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // A second click inside the window sets the flag back to true, which
                            // is how the timer knows to skip the single-click callback.
                            if (!waitDouble) {
                                //说明在规定时间内没有触发
                                waitDouble = true;
                                Message msg = handler.obtainMessage();
                                msg.obj = v;
                                handler.sendMessage(msg);
                            }
                        }
                    }.start();
                } else {
                    waitDouble = true;//双击成功，把标志位复原
                    listener.OnDoubleClick(v);

                }
            }

        });
    }

    /**
     * 返回 获取缩略图的路径
     */
    static String getThumbSavePath(Context context) {
        // The fallback path ends in a separator, for example filesDir + "/RCS/image/thumb/",
        // because callers append the file id and ".jpg" directly.
        if (CommonUtils.hasSDCard()) {
            return DirectoryBuilder.DIR_IMAGE;
        } else {
            return context.getFilesDir().getPath() + File.separator + "RCS" + File.separator + "image"
                    + File.separator + "thumb" + File.separator;
        }
    }

    /***
     * 打开陈列(文件夹/文档等)
     */
    public void doOpenFile(String filePath) {
        // A file that is not ciphered opens at once in the file browser. A ciphered one is
        // decrypted to a cache file off the UI thread.
        if (!CipherFileUtil.isCiphered(filePath)) {
            FileBrowserUtils.openFile(new File(filePath), mContext);
            return;
        }
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                return CipherFileUtil.decryptToCache(params[0], mContext);
            }

            protected void onPostExecute(String result) {
                // onPostExecute runs on the UI thread, so the toast or viewer is shown there. A
                // null path from decryptToCache means opening failed.
                if (null == result) {
                    Toast.makeText(mContext, mContext.getString(R.string.obvalin_str_open_file_fail),
                            Toast.LENGTH_LONG)
                            .show();
                } else {
                    OfficeHelper.INST.showOfficeFile(mContext, result);
                }
            }
        }.execute(filePath);
    }

    /**
     * 截取内容，优先在附近的#处截断，末尾追加省略号
     */
    public static String subTextContent(String textContent, int onePageSize) {
        // The text must be longer than onePageSize, because charAt(onePageSize) is read. With
        // onePageSize 140 and a '#' at index 135, the result is the first 135 characters plus
        // "...", leaving out the '#'.
        String ret = null;
        int startIndex = 0;
        int offsetIndex = -1;
        // Checks ten positions, onePageSize down to onePageSize - 9, so the cut moves back by at
        // most nine characters.
        while (startIndex < 10) {// 最大偏移10个字符
            if (textContent.charAt(onePageSize - startIndex) == '#') {
                offsetIndex = onePageSize - startIndex;
                break;
            }
            startIndex++;
        }
        // With no '#' in range, the cut falls at onePageSize: 140 gives characters 0 to 139
        // followed by "...".
        if (offsetIndex < 0) { // 没找到#时按原长度截取
            offsetIndex = onePageSize;
        }
        ret = textContent.substring(0, offsetIndex);
        ret = ret + "...";

        return ret;
    }


}
