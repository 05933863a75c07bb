/*
 * Renders a plain text message in a left or right bubble. It shows at most 140 characters plus a
 * "more" link that opens the full message preview, turns smileys into images, and links URLs and
 * similar patterns. A double-click on the text opens BigActivity with the whole, uncut content.
 * The outgoing side also shows send status and read status, and both sides update the burn status
 * in the read view.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.chat.BigActivity;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.ui.fragments.chat.adapters.SessionBoxMananger;
import com.bratarex.library.utils.ActivityJumper;

public class MessageItemHolder_TYPE_TEXT extends BaseMessageItemHolder {

    // 左侧的控件
    leftView mLeft = new leftView();
    // 右侧控件
    rightView mRight = new rightView();
    protected Context mContext;

    @Override
    public View initView(Activity activity, SessionAdapter adapter) {
        mContext = activity;
        mAdapter = adapter;
        View view = activity.getLayoutInflater().inflate(R.layout.obvalin_layout_session_item_text, null);
        setupView(view, R.id.session_left_text, R.id.session_right_text);
        return view;
    }

    @Override
    protected void setupLeftView() {
        mLeft.panel = mLeftView.findViewById(R.id.session_item_text_left_context_panel);
        mLeft.nameView = (TextView) mLeftView.findViewById(R.id.session_item_text_left_buddy_name);
        mLeft.contextView = (TextView) mLeftView.findViewById(R.id.session_item_text_left_context);
        mLeft.checkView = (TextView) mLeftView.findViewById(R.id.session_item_text_left_check);

        mLeft.read = (TextView) mLeftView.findViewById(R.id.read);

    }

    @Override
    protected void setupRightView() {
        mRight.panel = mRightView.findViewById(R.id.session_item_text_right_context_panel);
        mRight.contextView = (TextView) mRightView.findViewById(R.id.session_item_text_right_context);
        mRight.statusView = (ImageView) mRightView.findViewById(R.id.session_item_right_message_status);
        mRight.statusProgress = (ProgressBar) mRightView.findViewById(R.id.session_item_right_message_status_progress_bar);
        mRight.checkView = (TextView) mRightView.findViewById(R.id.session_item_text_right_check);

        mRight.read=(TextView)mRightView.findViewById(R.id.read);

    }

    @Override
    protected void setUpRight(final MessageBase msg, final SessionAdapter mAdapter) {
        showView(mRightView, mRight.contextView, null, msg, mAdapter);
        // A null content is treated as empty, so the length check below sees 0 and the link stays
        // hidden.
        String content = msg.getContent() == null ? "" : msg.getContent();

        mAdapter.mSessionBoxMananger.registerDoubleClickListener(mRight.contextView, new SessionBoxMananger.OnDoubleClickListener() {

            @Override
            public void OnSingleClick(View v) {
            }

            @Override
            public void OnDoubleClick(View v) {
                Intent i = new Intent(mContext, BigActivity.class);
                Bundle bundle = new Bundle();
                // The full content, not the 140-character cut, is passed under the key
                // "something".
                bundle.putString("something", msg.getContent());
                i.putExtras(bundle);
                mContext.startActivity(i);
            }

        });
        // 判断“更多”显示与否
        int len = content.length();
        // Messages over 140 characters are cut for display and get the link. For example, 200
        // characters show the part returned by subTextContent plus the link, while exactly 140
        // characters show in full with no link.
        if (len > 140) {
            mRight.checkView.setVisibility(View.VISIBLE);
            mRight.checkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mRight.checkView.setTextColor(Color.BLUE);
            mRight.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener checks the message's current content again, so it opens the
                    // preview only if that content is still longer than 140.
                    if (msg.getContent().length() > 140) {
                        ActivityJumper.intoMessagePreview(mContext, msg.getMessageId(),
                                IMControl.inst().getCurrentSession().getSessionId());
                    }

                }
            });
            content = SessionBoxMananger.subTextContent(content, 140);
        } else {
            // The link is hidden explicitly for short messages, so it does not keep the visible
            // state that a long message bound to these views set earlier.
            mRight.checkView.setVisibility(View.GONE);
        }
        mRight.contextView.setText(IMControl.inst().getSmileyCharSequence(content, (int) mRight.contextView.getTextSize(), true));
        // Outgoing messages update send status, read status and burn status, in that order; the
        // incoming side updates only burn status.
        messageStatus(msg, mRight.statusView, mRight.statusProgress, mAdapter);
        setReadStatus(msg, mRight.read);
        updateBurnStatus(msg, mRight.read);

        // Links are added after setText because Linkify works on the text already in the view;
        // setting the text again afterwards would drop them.
        Linkify.addLinks(mRight.contextView, Linkify.ALL);

    }

    @Override
    protected void setUpLeft(final MessageBase msg, final SessionAdapter mAdapter) {
        String.valueOf(msg.getMessageId());
        showView(mLeftView, mLeft.contextView,  mLeft.nameView, msg, mAdapter);
        String content = msg.getContent() == null ? "" : msg.getContent();

        // Same double-click behavior as the outgoing side, and it also passes the full content.
        mAdapter.mSessionBoxMananger.registerDoubleClickListener(mLeft.contextView, new SessionBoxMananger.OnDoubleClickListener() {

            @Override
            public void OnSingleClick(View v) {

            }

            @Override
            public void OnDoubleClick(View v) {
                Intent i = new Intent(mContext, BigActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("something", msg.getContent());
                i.putExtras(bundle);
                mContext.startActivity(i);
            }

        });

        // 判断“更多”显示与否
        int len = content.length();
        if (len > 140) {

            mLeft.checkView.setVisibility(View.VISIBLE);
            mLeft.checkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mLeft.checkView.setTextColor(Color.BLUE);
            mLeft.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	 if (msg.getContent().length() > 140) {
                        ActivityJumper.intoMessagePreview(mContext, msg.getMessageId(),
                                IMControl.inst().getCurrentSession().getSessionId());
                	 }
                }
            });
            // Same 140-character cut as the outgoing side; the link opens the preview for the
            // whole message.
            content = SessionBoxMananger.subTextContent(content, 140);

        } else {
            mLeft.checkView.setVisibility(View.GONE);
        }
        mLeft.contextView.setText(IMControl.inst().getSmileyCharSequence(content, (int) mLeft.contextView.getTextSize(), true));
        // Runs after setText for the same reason as on the outgoing side.
        Linkify.addLinks(mLeft.contextView, Linkify.ALL);
        updateBurnStatus(msg, mLeft.read);
    }

    public static class leftView {
        // 上面的发件人和下面的主体
        View panel;
        // 发送人
        TextView nameView;
        // 发送的主体
        TextView contextView;
        // 超出部分“点击查看”
        TextView checkView;
        // 阅读人数
        TextView read;

    }

    public static class rightView {
        // 上面的发件人和下面的主体
        View panel;
        // 发送的主体
        TextView contextView;
        // 超出部分“点击查看”
        TextView checkView;
        // 消息发送状态
        ImageView statusView;
        // 消息发送中圆圈
        ProgressBar statusProgress;
        // 阅读人数
        TextView read;

    }

}
