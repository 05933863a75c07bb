/*
 * Renders a voice message as a bubble whose width grows with its duration, and plays it on tap.
 * Binding registers the holder with PendingPlay, and for unheard incoming messages with
 * ContinuePlay; their callbacks onPlayStarted and onContinuePlayStarted compare the message id
 * with the inherited messageBase before touching views. A tap either starts a download through
 * PendingPlay when the file is not local yet, or clicks the PlayVoiceButton. An incoming message
 * is marked listened on its first play, both locally and through IMControl for the current
 * session.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.model.chat.MessageMultiple;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.ui.viewsupport.PlayVoiceButton;
import com.bratarex.library.utils.AudioHelper;
import com.bratarex.library.utils.ContinuePlay;
import com.bratarex.library.utils.PendingPlay;
import com.bratarex.library.utils.TimeUtils;

import java.io.File;
import java.io.IOException;

public class MessageItemHolder_TYPE_VOICE_NEW extends BaseMessageItemHolder implements View.OnClickListener, ContinuePlay.ContinuePlayListener, PendingPlay.PendingPlayListener {
    //录音最大、最小时间
    final static int MinTm = 3, MaxTm = 60;

    /**
     * Bubble width in dp at or below MinTm, and the dp added per unit of time above it, so widths
     * before the loading extra run from 130 to 130 + 2 * 57 = 244.
     */
    final static int MinLen = 130;
    final static int Step = 2;

    /**
     * Views of an incoming bubble; listenView is the unheard marker, shown until the message is
     * played.
     */
    public static class leftView {
        //main
        View panel;
        //时间长度
        TextView timeLenView;
        //播放按钮
        PlayVoiceButton iconView;
        //是否收听了
        ImageView listenView;
        //进度条
        ProgressBar loadingView;
        //显示昵称
        TextView nameView;

        //已读未读
        TextView read;
    }

    /**
     * Views of an outgoing bubble; it has a send-status icon and progress bar instead of a listen
     * marker and a name.
     */
    public static class rightView {
        //main
        View panel;
        //时间长度
        TextView timeLenView;
        //时间下的小圆圈
        ImageView statusView;
        //播放按钮
        PlayVoiceButton iconView;
        //进度条
        ProgressBar loadingView;
        ProgressBar statusProgress;

        //已读未读
        TextView read;
    }

    leftView mLeft = new leftView();
    rightView mRight = new rightView();

    @Override
    public View initView(Activity activity, SessionAdapter adapter) {
        super.mAdapter = adapter;
        this.activity = activity;
        View v = activity.getLayoutInflater().inflate(R.layout.obvalin_layout_session_item_voice, null);
        setupView(v, R.id.session_left_voice, R.id.session_right_voice);
        return v;
    }

    @Override
    protected void setupLeftView() {
        // 输出面板中包含读取farward
        mLeft.panel = mLeftView.findViewById(R.id.session_item_voice_left_context_panel);
        mLeft.nameView = (TextView) mLeftView.findViewById(R.id.session_item_voice_left_buddy_name);
        //录音时间长度
        mLeft.timeLenView = (TextView) mLeftView.findViewById(R.id.session_item_voice_left_context_time);
        //播放按钮
        mLeft.iconView = (PlayVoiceButton) mLeftView.findViewById(R.id.session_item_voice_left_context_play);
        //播放标签
        mLeft.listenView = (ImageView) mLeftView.findViewById(R.id.session_item_voice_left_is_listen);
        mLeft.loadingView = (ProgressBar) mLeftView.findViewById(R.id.session_item_voice_left_context_progressbar);
        mLeft.read = (TextView) mLeftView.findViewById(R.id.read);
    }

    @Override
    protected void setupRightView() {
        // 输出面板中包含读取farward
        mRight.panel = mRightView.findViewById(R.id.session_item_voice_right_context_panel);
        //录音时间长度
        mRight.timeLenView = (TextView) mRightView.findViewById(R.id.session_item_voice_right_context_time);
        mRight.statusView = (ImageView) mRightView.findViewById(R.id.session_item_right_message_status);
        mRight.iconView = (PlayVoiceButton) mRightView.findViewById(R.id.session_item_voice_right_context_play);
        mRight.loadingView = (ProgressBar) mRightView.findViewById(R.id.session_item_voice_right_context_progressbar);
        mRight.statusProgress = (ProgressBar) mRightView.findViewById(R.id.session_item_right_message_status_progress_bar);
        mRight.read = (TextView) mRightView.findViewById(R.id.read);
    }

    @Override
    protected void setUpRight(MessageBase message, SessionAdapter adapter) {
        //注册监听器
        final MessageMultiple mb = (MessageMultiple) message;
        PendingPlay.regist(mb, this);

        String msgId = String.valueOf(message.getMessageId());
        //显示布局View
        showView(mRightView, mRight.panel, null, message, adapter);
        //音频icon
        mRight.iconView.setBackgroundResource(R.drawable.right_default_voice_icon);
        // getFilePath reads the inherited messageBase, not the message argument, so the button
        // gets the file of whatever message the holder has stored there.
        mRight.iconView.setInfo(getFilePath(), mb.getMessageId());
        mRight.iconView.updatePlayStatus(message.getMessageId());
        // Loading visibility must be set before setVoiceViewLength, which widens the bubble by 48
        // dp when the spinner is visible.
        if (FileTransferUtils.isDownloading(mb.getFileId())) {
            mRight.iconView.setEnabled(false);
            mRight.loadingView.setVisibility(View.VISIBLE);
        } else {
            mRight.iconView.setEnabled(true);
            mRight.loadingView.setVisibility(View.GONE);
        }

        mRight.panel.setTag(message);
        mRight.panel.setOnClickListener(this);
        //更新语音视图Length
        int tm = mb.getTotalTime();
        // A zero total time is replaced by the duration read from the local AMR file, but only
        // when that file is already present.
        if (tm == 0 && isFileReady()) {
            tm = getVoiceTime(mb);
        }
        setVoiceViewLength(mb, mRight.panel, tm, mRight.loadingView);
        mRight.timeLenView.setText(TimeUtils.formatRecordTime(tm));

        messageStatus(mb, mRight.statusView, mRight.statusProgress, adapter);

        setReadStatus(message, mRight.read);
        updateBurnStatus(message, mRight.read);
    }

    @Override
    protected void setUpLeft(MessageBase message, SessionAdapter adapter) {
        //注册监听器
        final MessageMultiple mb = (MessageMultiple) message;
        PendingPlay.regist(mb, this);

        //显示布局View
        showView(mLeftView, mLeft.panel, mLeft.nameView, message, adapter);
        //音频icon
        mLeft.iconView.setBackgroundResource(R.drawable.left_default_voice_icon);
        mLeft.iconView.setInfo(getFilePath(), mb.getMessageId());
        mLeft.iconView.updatePlayStatus(message.getMessageId());
        if (FileTransferUtils.isDownloading(mb.getFileId())) {
            mLeft.iconView.setEnabled(false);
            mLeft.loadingView.setVisibility(View.VISIBLE);
        } else {
            mLeft.iconView.setEnabled(true);
            mLeft.loadingView.setVisibility(View.GONE);
        }

        int tm = mb.getTotalTime();
        if (isFileReady() && tm == 0) {
            tm = getVoiceTime(mb);//获取本地音频文件的时长
        }
        setVoiceViewLength(mb, mLeft.panel, tm, mLeft.loadingView);
        mLeft.timeLenView.setText(TimeUtils.formatRecordTime(tm));

        // Only unheard incoming messages are registered with ContinuePlay, so only they can be
        // auto-played through onContinuePlayStarted.
        if (mb.isListen()) {
            mLeft.listenView.setVisibility(View.GONE);
        } else {
            mLeft.listenView.setVisibility(View.VISIBLE);
            ContinuePlay.regist(message, this);
        }

        mLeft.panel.setTag(message);
        mLeft.panel.setOnClickListener(this);
        updateBurnStatus(message, mLeft.read);
    }

    /**
     * When the id matches this holder's message, clicking the left panel runs the same path as a
     * user tap in onClick. The null check covers a holder whose left panel was not found.
     */
    @Override
    public void onContinuePlayStarted(String msgId) {
        //消息ID
        if (msgId.equals(messageBase.getMessageId()) && mLeft.panel != null) {
            mLeft.panel.performClick();
        }
    }

    /**
     * Direction 1 is handled with the left views and any other value with the right ones. On the
     * first play of an unheard left message the marker is hidden, the flag is set and IMControl is
     * told; the flag keeps this from repeating.
     */
    @Override
    public void onPlayStarted(String msgId, String path) {
        MessageMultiple mb = (MessageMultiple) messageBase;
        if (msgId.equals(mb.getMessageId())) {
            if (messageBase.getDirection() == 1) {
                mLeft.iconView.updatePlayStatus(messageBase.getMessageId());
                mLeft.loadingView.setVisibility(View.GONE);
                if (!mb.isListen()) {
                    mLeft.listenView.setVisibility(View.GONE);
                    mb.setListen(true);
                    IMControl.inst().setVoiceListen(mb.getMessageId(), IMControl.inst().getCurrentSession().getSessionId());
                }
            } else {
                mRight.iconView.updatePlayStatus(messageBase.getMessageId());
                mRight.loadingView.setVisibility(View.GONE);
            }
        }
    }


    //计算录音条长度
    private int calcVoiceViewLenth(int tm) {
        // Linear in time between the bounds: tm = 10 gives 130 + 2 * (10 - 3) = 144 dp; tm <= 3,
        // including 0 for an unknown length, gives 130; tm >= 60 gives 244.
        int l;
        if (tm >= MaxTm) {
            l = MinLen + Step * (MaxTm - MinTm);
            Trace.T("tm:" + tm + " 长度: " + l);
        } else if (tm <= MinTm) {
            l = MinLen;
            Trace.T("tm:" + tm + " 长度: " + l);
        } else {
            l = MinLen + Step * (tm - MinTm);
            Trace.T("tm:" + tm + " 长度: " + l);
        }

        return l;
    }


    /**
     * Width is in dp and is converted with dip2px before being written to the panel's params; the
     * cast fails unless the panel sits in a RelativeLayout.
     */
    private void setVoiceViewLength(MessageMultiple mb, View v, int tm, View loading) {
        int width = calcVoiceViewLenth(tm);
        if (loading.getVisibility() == View.VISIBLE) {//有loading图标
            width += 48;
        }

        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) v.getLayoutParams();
        lps.width = DipPixUtil.dip2px(v.getContext(), width);
        v.setLayoutParams(lps);
    }

    /**
     * On IOException it falls back to the stored total time, which is 0 at both call sites, so the
     * bubble keeps its minimum length.
     */
    private int getVoiceTime(MessageMultiple mb) {
        try {
            File f = new File(getFilePath());
            //时长
            return AudioHelper.getAmrDuration(f);
        } catch (IOException e) {
            e.printStackTrace();
            return mb.getTotalTime();
        }
    }


    /**
     * Set in initView; PendingPlay.download needs it when a tap finds no local file.
     */
    Activity activity;

    /**
     * Picks the spinner and play button by panel id and ignores any other view. The message comes
     * from the panel tag, while isFileReady still reads messageBase. With no local file the
     * spinner is shown and PendingPlay.download starts; otherwise the spinner is hidden, the
     * PlayVoiceButton is clicked, and a first play of an incoming message is marked listened.
     */
    @Override
    public void onClick(View v) {
        ProgressBar thisLoading;
        PlayVoiceButton thisVoice;
        MessageMultiple mb = (MessageMultiple) v.getTag();
        if (R.id.session_item_voice_left_context_panel == v.getId()) {
            thisLoading = mLeft.loadingView;
            thisVoice = mLeft.iconView;
        } else if (R.id.session_item_voice_right_context_panel == v.getId()) {
            thisLoading = mRight.loadingView;
            thisVoice = mRight.iconView;
        } else return;

        if (!isFileReady()) {
            thisLoading.setVisibility(View.VISIBLE);
            PendingPlay.download(activity, mb);
        } else {
            thisLoading.setVisibility(View.GONE);
            thisVoice.performClick();
            if (mb.getDirection() == 1 && !mb.isListen()) {
                mLeft.listenView.setVisibility(View.GONE);
                mb.setListen(true);
                IMControl.inst().setVoiceListen(mb.getMessageId(), IMControl.inst().getCurrentSession().getSessionId());
            }
        }
    }

    /**
     * Both helpers cast messageBase, so they throw ClassCastException if the holder stores
     * anything other than a MessageMultiple.
     */
    private boolean isFileReady() {
        MessageMultiple mb = (MessageMultiple) messageBase;
        return mb.isFileReady();
    }

    private String getFilePath() {
        MessageMultiple mb = (MessageMultiple) messageBase;
        return mb.getFilePath();
    }
}
