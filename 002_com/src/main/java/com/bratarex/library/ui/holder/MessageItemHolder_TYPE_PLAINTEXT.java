/*
 * Renders a public-account text message as a single card with title, date and description, using
 * the same card for both incoming and outgoing messages. initView hands setupView only the panel
 * id with 0 for the other side, and the right-side setup and bind both delegate to the left-side
 * ones. Tapping the card forwards the message's title, content, sender and URL to the public web
 * view screen. Portraits are suppressed on both sides.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cinclient.entity.PublicEntity;
import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.MessagePlainText;
import com.obvalin.teatalkavsdk.Publics;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.utils.ActivityJumper;
import com.bratarex.library.utils.TimeUtils;

public class MessageItemHolder_TYPE_PLAINTEXT extends BaseMessageItemHolder {
    /**
     * Views of the one card layout, looked up by setupLeftView and reused by both sides.
     */
    View panel;
    TextView titleView;
    TextView datetimeView;
    TextView contentView;

    @Override
    public View initView(Activity context, SessionAdapter adapter) {
        View view = context.getLayoutInflater().inflate(R.layout.obvalin_layout_session_item_public_text,
                null);
        setupView(view, R.id.session_item_public_text_context_panel, 0);
        return view;
    }

    @Override
    protected void setupLeftView() {
        panel = mLeftView.findViewById(R.id.session_item_public_text_context_panel);
        titleView = (TextView) mLeftView.findViewById(R.id.session_item_public_text_title);
        datetimeView = (TextView) mLeftView.findViewById(R.id.session_item_public_text_datetime);
        contentView = (TextView) mLeftView.findViewById(R.id.session_item_public_text_content);
    }

    @Override
    protected void setupRightView() {
        // Right and left share the same views, so the right side performs the same lookup.
        setupLeftView();
    }

    @Override
    protected void setUpRight(MessageBase msg, final SessionAdapter adapter) {
        setUpLeft(msg, adapter);
    }

    @Override
    protected void setUpLeft(MessageBase msg, final SessionAdapter adapter) {
        // Common rendering runs before the text is filled; no name view is passed.
        showView(mLeftView, panel, null, msg, adapter);
        final MessagePlainText msgText = (MessagePlainText) msg;
        if (msgText != null) {
            titleView.setText(msgText.getTitle());
            // The message date is formatted for display by TimeUtils using the adapter's context.
            datetimeView.setText(TimeUtils.formatItemTimeFive(adapter.mContext, msgText.getDate()));
            contentView.setText(msgText.getDescription());
            // A new listener is attached on every bind so the click always refers to the currently
            // bound message.
            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageForward data = new MessageForward();
                    data.setTitle(msgText.getTitle());
                    // The card shows getDescription, while the forwarded item carries getContent
                    // as its description.
                    data.setDescription(msgText.getContent());
                    data.setPlatformId(msgText.getFrom());
                    // The platform name is added only when the sender is found in the followed
                    // public accounts list.
                    PublicEntity publicEntity = Publics.inst().FindPublicFromFocusList(msgText.getFrom());
                    if (publicEntity != null){
                        data.setPlatformName(publicEntity.getName());
                    }
                    data.setUrl(msgText.getUrl());
                    // The public web view is opened through ActivityJumper with the adapter's
                    // context.
                    ActivityJumper.intoPublicWebViewActivity(adapter.mContext, data,data.getMessageId());
                }
            });
        }
    }

    @Override
    boolean isShowRightPortrait(MessageBase message) {
        return false;
    }

    @Override
    boolean isShowLeftPortrait(MessageBase message) {
        return false;
    }
}
