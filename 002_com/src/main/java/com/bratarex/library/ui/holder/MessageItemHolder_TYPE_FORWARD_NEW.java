/*
 * Renders a forwarded link-card message as a chat row, with a left variant and a right variant.
 * initView stores the activity and adapter, inflates one card layout and passes the ids of its two
 * halves to setupView. setupLeftView and setupRightView cache child views in the leftView and
 * rightView holders, and setUpLeft or setUpRight rebinds them to a MessageForward on each use.
 * Both sides show the same title, description and thumbnail and open the link the same way; only
 * the right side also shows send status and read state, through messageStatus and setReadStatus.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.bratarex.library.BaseActivityBridge;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.publicaccount.PublicWebViewActivity_session;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.utils.CakeImageLoader;

/**
 * @Description: MessageForward TYPE视图Holder
 */

public class MessageItemHolder_TYPE_FORWARD_NEW extends BaseMessageItemHolder {

    /**
     * Cache of child views for the left half, filled by setupLeftView so each rebind reuses them
     * instead of searching the view tree again.
     */
    public static class leftView {
        TextView nameTv;
        View panel;
        TextView contentTvUp;
        TextView titleTv;
        ImageView iconImg;
        TextView contentTv;
        TextView sourceTimeTv;
        View sourcePanel;
        ImageView sourceIconImg;
        TextView sourceNameTv;
        TextView fileSizeTv;
    }

    /**
     * Same cache for the right half, plus the send-status icon, its progress bar and the read
     * marker, which only this side binds.
     */
    public static class rightView {
        TextView nameTv;
        View panel;
        TextView titleTv;
        TextView contentTvUp;
        ImageView iconImg;
        TextView contentTv;
        TextView sourceTimeTv;
        View sourcePanel;
        ImageView sourceIconImg;
        TextView sourceNameTv;
        TextView fileSizeTv;
        ImageView statusView;
        ProgressBar statusProgress;
        View read;
    }

    /**
     * Set by initView and used later by the thumbnail loader and the click handlers, so it is null
     * until initView has run.
     */
    private Activity context;
    leftView mLeft = new leftView();
    rightView mRight = new rightView();

    public View initView(Activity context, SessionAdapter mAdapter) {
        this.context = context;
        this.mAdapter = mAdapter;
        LayoutInflater inflater = context.getLayoutInflater();
        // The layout is inflated without a parent; setupView then receives the ids of the left and
        // right halves inside it.
        View view = inflater.inflate(R.layout.obvalin_layout_session_item_outlinkcard, null);
        setupView(view, R.id.session_left_outlink, R.id.session_right_outlink);
        return view;
    }

    protected void setupLeftView() {
        // Looks up children under mLeftView, so mLeftView must already be assigned when this runs.
        mLeft.nameTv = (TextView)mLeftView.findViewById(R.id.session_item_card_left_buddy_name);
        mLeft.panel = (View)mLeftView.findViewById(R.id.session_item_card_left_buddy);
        mLeft.titleTv =  (TextView)mLeftView.findViewById(R.id.session_item_card_left_title);
        mLeft.iconImg = (ImageView)mLeftView.findViewById(R.id.session_item_card_left_icon);
        mLeft.contentTv = (TextView)mLeftView.findViewById(R.id.session_item_card_left_context);
        mLeft.contentTvUp = (TextView)mLeftView.findViewById(R.id.session_item_card_up_mLeft_context);
        mLeft.sourceIconImg = (ImageView)mLeftView.findViewById(R.id.message_source_left_icon);
        mLeft.sourceNameTv = (TextView)mLeftView.findViewById(R.id.message_source_left_name);
        mLeft.fileSizeTv = (TextView)mLeftView.findViewById(R.id.session_item_card_left_file_size);
        mLeft.sourcePanel = (View)mLeftView.findViewById(R.id.source_panel_left);
        mLeft.sourceTimeTv = (TextView)mLeftView.findViewById(R.id.session_item_card_left_time);
    }
    protected void setupRightView() {
        mRight.nameTv = (TextView)mRightView.findViewById(R.id.session_item_card_right_buddy_name);
        mRight.panel = (View)mRightView.findViewById(R.id.session_item_card_right_context_panel);
        mRight.titleTv =  (TextView)mRightView.findViewById(R.id.session_item_card_right_title);
        mRight.iconImg = (ImageView)mRightView.findViewById(R.id.session_item_card_right_icon);
        mRight.contentTv = (TextView)mRightView.findViewById(R.id.session_item_card_right_context);
        mRight.contentTvUp = (TextView)mRightView.findViewById(R.id.session_item_card_up_right_context);
        mRight.sourceIconImg = (ImageView)mRightView.findViewById(R.id.message_source_right_icon);
        mRight.sourceNameTv = (TextView)mRightView.findViewById(R.id.message_source_right_name);
        mRight.fileSizeTv = (TextView)mRightView.findViewById(R.id.session_item_card_right_file_size);
        mRight.statusProgress = (ProgressBar)mRightView.findViewById(R.id.session_item_right_message_status_progress_bar);
        mRight.statusView = (ImageView)mRightView.findViewById(R.id.session_item_right_message_status);
        mRight.sourcePanel = (View)mRightView.findViewById(R.id.source_panel_right);
        mRight.sourceTimeTv = (TextView)mRightView.findViewById(R.id.session_item_card_right_time);
        mRight.read = (View)mRightView.findViewById(R.id.read);
    }

    /**
     * 设置右边的视图
     * @param message
     * @param adapter
     */
    protected void setUpRight(MessageBase message, SessionAdapter adapter) {
        // The cast requires that only MessageForward instances reach this holder; any other
        // MessageBase type throws ClassCastException. The variable is final so the click listener
        // below can capture it.
        final MessageForward msgForward = (MessageForward)message;
        // Every optional view is reset on each bind, because a reused row may still carry the
        // visibility left by the previous message.
        mRight.sourcePanel.setVisibility(View.GONE);
        mRight.titleTv.setVisibility(View.VISIBLE);
        mRight.fileSizeTv.setVisibility(View.GONE);
        mRight.sourceTimeTv.setVisibility(View.GONE);
        mRight.contentTvUp.setVisibility(View.GONE);
        // Each text falls back to the other: with title "" and description "Weekly report", both
        // the title and content views show "Weekly report"; with both set, each view shows its own
        // value.
        mRight.titleTv.setText(msgForward.getTitle().equals("")?msgForward.getDescription():msgForward.getTitle());
        mRight.contentTv.setText(msgForward.getDescription().equals("")?msgForward.getTitle():msgForward.getDescription());

        // A ready thumbnail is loaded from its image path; otherwise the placeholder card icon is
        // shown and a download is requested unless the thumb status is 4 or 2, so those two states
        // start no further request.
        if(msgForward.isThumbReady()){
            CakeImageLoader.getInstance().loadImage(context, mRight.iconImg, msgForward.getImagePath());
        }else{
            if(msgForward.getThumbStatus() != 4 && msgForward.getThumbStatus() != 2) {
                msgForward.requestDownloadThumb();
            }
            mRight.iconImg.setImageResource(R.drawable.message_icon_weblink_card);
        }
        // A new listener replaces the old one on every bind, so a reused row always opens the
        // message it currently shows.
        mRight.panel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks do nothing when the message id is null or empty. URLs that start with the
                // custom scheme tested here go to BaseActivityBridge.URLJump, matched
                // case-insensitively because the URL is lowercased first. Every other URL opens
                // PublicWebViewActivity_session with the whole message, its id and the public flag
                // as extras.
                if(msgForward.getMessageId() != null && !msgForward.getMessageId().equals("")) {
                    if (msgForward.getUrl().toLowerCase().startsWith("cmbmobileoa://")) {
                        BaseActivityBridge.URLJump(context,msgForward.getUrl());
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, PublicWebViewActivity_session.class);
                        intent.putExtra("PUBLIC_FORWARD_MESSAGE", msgForward);
                        intent.putExtra("PUBLIC_MESSAGE_ID", msgForward.getMessageId());
                        intent.putExtra("public",true);
                        context.startActivity(intent);
                    }
                }
            }
        });
        // The right side hides the name view and passes null as the name view to showView.
        mRight.nameTv.setVisibility(View.GONE);
        showView(mRightView, mRight.panel, null, message, adapter);
        // Status views are bound after the card content; messageStatus below chooses the icon and
        // spinner for this message.
        messageStatus(message, mRight.statusView, mRight.statusProgress, adapter);
        setReadStatus(message, mRight.read);
    }

    /**
     * 设置左边的视图
     * @param message
     * @param adapter
     */
    @Override
    protected void setUpLeft(MessageBase message, SessionAdapter adapter) {
        final MessageForward msgForward = (MessageForward)message;
        // Unlike the right side, the left passes its name view to showView and calls it before
        // resetting the card views. Apart from that, the body matches setUpRight without the
        // status views.
        showView(mLeftView, mLeft.panel, mLeft.nameTv, message, adapter);
        mLeft.sourcePanel.setVisibility(View.GONE);
        mLeft.titleTv.setVisibility(View.VISIBLE);
        mLeft.fileSizeTv.setVisibility(View.GONE);
        mLeft.sourceTimeTv.setVisibility(View.GONE);
        mLeft.contentTvUp.setVisibility(View.GONE);

        mLeft.titleTv.setText(msgForward.getTitle().equals("") ? msgForward.getDescription() : msgForward.getTitle());
        mLeft.contentTv.setText(msgForward.getDescription().equals("")?msgForward.getTitle():msgForward.getDescription());

        if(msgForward.isThumbReady()){
            CakeImageLoader.getInstance().loadImage(context, mLeft.iconImg, msgForward.getImagePath());
        }else{
            if(msgForward.getThumbStatus() != 4 && msgForward.getThumbStatus() != 2) {
                msgForward.requestDownloadThumb();
            }
            mLeft.iconImg.setImageResource(R.drawable.message_icon_weblink_card);
        }

        mLeft.panel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(msgForward.getMessageId() != null && !msgForward.getMessageId().equals("")) {
                    if (msgForward.getUrl().toLowerCase().startsWith("cmbmobileoa://")) {
                        BaseActivityBridge.URLJump(context,msgForward.getUrl());
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, PublicWebViewActivity_session.class);
                        intent.putExtra("PUBLIC_FORWARD_MESSAGE", msgForward);
                        intent.putExtra("PUBLIC_MESSAGE_ID", msgForward.getMessageId());
                        intent.putExtra("public",true);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * @Description: 更新消息发状态
     */
    protected void messageStatus(MessageBase message,ImageView statusIv, View statusProgress, SessionAdapter adapter) {

        // A null message returns before any reset, so the status views keep whatever state they
        // last had.
        if (message == null)
            return;

        // The spinner and icon are hidden and the icon's tag and listener cleared first, so
        // statuses other than 3 and 5 leave both hidden on a reused row.
        if (statusProgress != null)
            statusProgress.setVisibility(View.GONE);
        statusIv.setTag(null);
        statusIv.setVisibility(View.GONE);
        statusIv.setOnClickListener(null);
        switch (message.getMsgStatus()) {
            // Status 3 shows the failure icon and makes it clickable with the manager's shared
            // listener. The message is stored as the spinner's tag and the spinner as the icon's
            // tag, so the listener can reach the message from the clicked icon.
            case 3:
                statusIv.setImageResource(R.drawable.chat_navi_send_fail_state);
                statusProgress.setTag(message);
                statusIv.setTag(statusProgress);
                statusIv.setOnClickListener(adapter.mSessionBoxMananger.fialedIconOnClickListener);
                if (statusIv != null)
                    statusIv.setVisibility(View.VISIBLE);
                break;

            // Status 5 shows only the spinner; the icon stays hidden.
            case 5:
                if (statusProgress != null)
                    statusProgress.setVisibility(View.VISIBLE);
                break;
        }
    }
}
