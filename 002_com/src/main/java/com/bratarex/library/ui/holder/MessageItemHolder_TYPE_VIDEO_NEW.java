/*
 * Renders a video message as a chat bubble whose thumbnail, progress overlay and play icon are all
 * sized from the downloaded thumbnail. initView inflates the image row layout and keeps the
 * activity, the setup*View methods cache child views into mLeft and mRight, and setUpLeft and
 * setUpRight bind a MessageMultiple to them. The thumbnail loads asynchronously: the thumb id is
 * written as a tag on the image view before the download starts, and the callback applies a result
 * only while that tag still matches. Tapping a bubble reads the message back from the panel tag
 * and opens PlayVideoActivity.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.ui.fragments.chat.adapters.SessionBoxMananger;
import com.bratarex.library.ui.media.PlayVideoActivity;
import com.bratarex.library.utils.CakeImageLoader;

public class MessageItemHolder_TYPE_VIDEO_NEW extends BaseMessageItemHolder {
    //左侧控件，使用内部类方便操作
    public static class leftView {
        //main
        View panel;
        ImageView contextView;
        TextView nameView;
        //check box
        TextView checkView;

        //正在制作中界面
        View makePanel;
        //进度值
        TextView processValue;
        //进度图
        TextView processMake;

        //已读未读
        TextView read;

        //播放视频图标
        View videoPanel;
    }

    /**
     * Views of an outgoing bubble; adds the send-status icon and progress bar that the incoming
     * side does not have.
     */
    public static class rightView {
        //main
        View panel;
        ImageView contextView;
        //check box
        TextView checkView;
        //时间下的小圆圈
        ImageView statusView;
        ProgressBar statusProgress;

        //正在制作中界面
        View makePanel;
        //进度值
        TextView processValue;
        //进度图
        TextView processMake;

        //已读未读
        TextView read;

        //播放视频图标
        View videoPanel;
    }

    leftView mLeft = new leftView();
    rightView mRight = new rightView();

    /**
     * Kept from initView because FileTransferUtils.downloadFile needs it each time a bubble is
     * bound.
     */
    private Activity activity;

    @Override
    public View initView(Activity activity, SessionAdapter adapter) {
        super.mAdapter = adapter;
        this.activity = activity;
        View v = activity.getLayoutInflater().inflate(R.layout.obvalin_layout_session_item_image, null);
        setupView(v, R.id.session_left_image, R.id.session_right_image);
        return v;
    }

    @Override
    protected void setupLeftView() {
        // 输出面板中包含读取farward
        mLeft.panel = mLeftView.findViewById(R.id.session_item_image_left_context_panel);
        mLeft.nameView = (TextView) mLeftView.findViewById(R.id.session_item_image_left_buddy_name);

        //进度制作panel
        mLeft.makePanel = mLeftView.findViewById(R.id.session_item_image_left_process_panel);
        mLeft.processMake = (TextView) mLeftView.findViewById(R.id.session_item_image_left_process_make);
        mLeft.processValue = (TextView) mLeftView.findViewById(R.id.session_item_image_left_process_text);
        mLeft.checkView = (TextView) mLeftView.findViewById(R.id.session_item_image_left_check);
        mLeft.contextView = (ImageView) mLeftView.findViewById(R.id.session_item_image_left_context);
        mLeft.read = (TextView) mLeftView.findViewById(R.id.read);
        //播放视频图标
        mLeft.videoPanel = mLeftView.findViewById(R.id.session_item_image_left_video_panel);
    }

    @Override
    protected void setupRightView() {
        // 输出面板中包含读取farward
        mRight.panel = mRightView.findViewById(R.id.session_item_image_right_context_panel);
        //进度制作panel
        mRight.makePanel = mRightView.findViewById(R.id.session_item_image_right_process_panel);
        // processMake is the bar whose height shrinks as progress rises and processValue holds the
        // percent text; setUpRight sets both.
        mRight.processMake = (TextView) mRightView.findViewById(R.id.session_item_image_right_process_make);
        mRight.processValue = (TextView) mRightView.findViewById(R.id.session_item_image_right_process_text);
        mRight.contextView = (ImageView) mRightView.findViewById(R.id.session_item_image_right_context);
        mRight.checkView = (TextView) mRightView.findViewById(R.id.session_item_image_right_check);
        //时间下的小圆圈
        mRight.statusView = (ImageView) mRightView.findViewById(R.id.session_item_right_message_status);
        mRight.statusProgress = (ProgressBar) mRightView.findViewById(R.id.session_item_right_message_status_progress_bar);

        mRight.read = (TextView) mRightView.findViewById(R.id.read);
        //播放视频图标
        mRight.videoPanel = mRightView.findViewById(R.id.session_item_image_right_video_panel);
    }

    @Override
    protected void setUpRight(MessageBase message, SessionAdapter adapter) {
        // The cast throws ClassCastException if this holder is bound to anything other than a
        // MessageMultiple.
        final MessageMultiple messageMultiple = (MessageMultiple) message;
        //显示布局View
        showView(mRightView, mRight.panel, null, message, adapter);
        //设置点击事件
        mRight.panel.setTag(messageMultiple);
        // The panel carries the message as its tag so the shared mImageOnClickListener knows which
        // video to open.
        mRight.panel.setOnClickListener(mImageOnClickListener);
        //设置图片
        mRight.contextView.setTag(R.id.imageview_tag, messageMultiple.getThumbId());
        // The thumb id tagged just above lets onResult detect a recycled view, because by callback
        // time this ImageView may be bound to another message. The thumbnail is saved as the thumb
        // id plus ".jpg" under the image directory.
        FileTransferUtils.downloadFile(activity, messageMultiple.getThumbId(), messageMultiple.getThumbId() + ".jpg", messageMultiple.getThumbFileSize(), DirectoryBuilder.DIR_IMAGE, new FileTransferUtils.OnTransferResult() {
            @Override
            public void onProgress(String fileId, int progress) {

            }

            @Override
            public void onResult(String taskId, String filePathName) {
                // A result whose task id differs from the view's current tag is dropped.
                if (taskId.equals(mRight.contextView.getTag(R.id.imageview_tag))) {
                    if (!TextUtils.isEmpty(filePathName)) {

                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight
                        // without allocating pixels, so the bubble can be sized from the file
                        // cheaply.
                        bmOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePathName, bmOptions);
                        RelativeLayout.LayoutParams params = SessionBoxMananger.getChatImageLayoutParams(mRight.contextView.getContext(), bmOptions.outWidth, bmOptions.outHeight);
                        Trace.T("视频的宽高=bmOptions.outWidth=" + bmOptions.outWidth + "bmOptions.outHeight= " + bmOptions.outHeight);
                        // The same params go to the thumbnail, the make panel and the play-icon
                        // panel so both overlays cover exactly the image area.
                        mRight.contextView.setLayoutParams(params);
                        mRight.makePanel.setLayoutParams(params);
                        mRight.videoPanel.setLayoutParams(params);
                        CakeImageLoader.getInstance().loadImage(mRight.contextView.getContext(), mRight.contextView, filePathName);
                    } else {
                        // An empty path means no thumbnail is available, so a default size and a
                        // placeholder drawable are used.
                        RelativeLayout.LayoutParams params = SessionBoxMananger.getDefaultImageLayoutParams(adapter.mContext);
                        mRight.contextView.setLayoutParams(params);
                        mRight.contextView.setImageResource(R.drawable.default_msg_image_video);
                        mRight.makePanel.setLayoutParams(params);
                        mRight.videoPanel.setLayoutParams(params);
                    }
                }
            }
        });

        //制作状态
        if (messageMultiple.getMsgStatus() == 5 || messageMultiple.getFileStatus() == 2) {
            // Height is in pixels; a WRAP_CONTENT (-2) or MATCH_PARENT (-1) value, or a small
            // image, is raised to 80 so the overlay stays visible.
            int h = mRight.contextView.getLayoutParams().height;
            if (h < 80)
                h = 80;
            int p = messageMultiple.calcProgress();

            if (p == 0) {
                mRight.processMake.getLayoutParams().height = h;
            }
            mRight.makePanel.getLayoutParams().height = h;

            mRight.processValue.setText(String.valueOf(p) + "%");
            // The overlay covers the part not yet done: with h = 200 and p = 25 it becomes 200 -
            // 50 = 150 px, and at p = 100 it becomes 0.
            mRight.processMake.getLayoutParams().height = h - (int) (float) ((h) * (p / 100.0));

            // While in progress the overlay replaces the play icon; otherwise the icon is shown
            // and the overlay hidden.
            mRight.makePanel.setVisibility(View.VISIBLE);
            mRight.videoPanel.setVisibility(View.GONE);
        } else {
            mRight.makePanel.setVisibility(View.GONE);
            mRight.videoPanel.setVisibility(View.VISIBLE);
        }

        // Stores the make panel on the status progress bar under the process-panel id key, so code
        // holding the progress bar can reach the panel.
        mRight.statusProgress.setTag(R.id.session_item_image_right_process_panel, mRight.makePanel);
        messageStatus(messageMultiple, mRight.statusView, mRight.statusProgress, adapter);

        setReadStatus(message, mRight.read);
        // Runs after messageStatus and setReadStatus, so the status progress bar ends hidden
        // whatever those calls set.
        mRight.statusProgress.setVisibility(View.GONE);
        updateBurnStatus(message, mRight.read);
    }

    @Override
    protected void setUpLeft(MessageBase message, SessionAdapter adapter) {
        // Unlike the right side, the name view is passed to showView, and the progress overlay is
        // never shown for incoming bubbles.
        final MessageMultiple messageMultiple = (MessageMultiple) message;
        showView(mLeftView, mLeft.panel, mLeft.nameView, message, adapter);
        //设置点击事件
        mLeft.panel.setTag(messageMultiple);
        mLeft.panel.setOnClickListener(mImageOnClickListener);
        //设置图片
        mLeft.contextView.setTag(R.id.imageview_tag, messageMultiple.getThumbId());
        FileTransferUtils.downloadFile(activity, messageMultiple.getThumbId(), messageMultiple.getThumbId() + ".jpg", messageMultiple.getThumbFileSize(), DirectoryBuilder.DIR_IMAGE, new FileTransferUtils.OnTransferResult() {
            @Override
            public void onProgress(String fileId, int progress) {

            }

            @Override
            public void onResult(String taskId, String filePathName) {
                if (taskId.equals(mLeft.contextView.getTag(R.id.imageview_tag))) {
                    if (!TextUtils.isEmpty(filePathName)) {
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        bmOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePathName, bmOptions);
                        RelativeLayout.LayoutParams params = SessionBoxMananger.getChatImageLayoutParams(mLeft.contextView.getContext(), bmOptions.outWidth, bmOptions.outHeight);
                        Trace.T("视频的宽高=bmOptions.outWidth=" + bmOptions.outWidth + "bmOptions.outHeight= " + bmOptions.outHeight);
                        // Keeps the resized thumbnail below the sender name row; the default
                        // branch adds the same rule.
                        params.addRule(RelativeLayout.BELOW, R.id.session_item_image_left_buddy_name);
                        mLeft.contextView.setLayoutParams(params);
                        mLeft.makePanel.setLayoutParams(params);
                        mLeft.videoPanel.setLayoutParams(params);
                        CakeImageLoader.getInstance().loadImage(mLeft.contextView.getContext(), mLeft.contextView, filePathName);
                    } else {
                        RelativeLayout.LayoutParams params = SessionBoxMananger.getDefaultImageLayoutParams(adapter.mContext);
                        params.addRule(RelativeLayout.BELOW, R.id.session_item_image_left_buddy_name);
                        mLeft.contextView.setLayoutParams(params);
                        mLeft.contextView.setImageResource(R.drawable.default_msg_image_video);
                        mLeft.makePanel.setLayoutParams(params);
                        mLeft.videoPanel.setLayoutParams(params);
                    }
                }
            }
        });

        mLeft.makePanel.setVisibility(View.GONE);//隐藏制作panel
        mLeft.videoPanel.setVisibility(View.VISIBLE);
        updateBurnStatus(message, mLeft.read);
    }

    /**
     * Reads the MessageMultiple that setUpLeft or setUpRight stored as the panel tag and passes
     * its file path, thumb path, file id and size to PlayVideoActivity.
     */
    private View.OnClickListener mImageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            MessageMultiple image = (MessageMultiple) v.getTag();
            PlayVideoActivity.show(v.getContext(), image.getFilePath(), image.getThumbPath(), image.getFileId(), image.getFileSize(), image);
        }
    };
}
