/*
 * Provides a chat row for free SMS messages that only inflates its layout and registers the left
 * and right halves through setupView. Its view lookups and both binding methods are empty, so
 * every row shows the layout as inflated, whatever the message holds.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dalnetix.cinclient.entity.MessageBase;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;

/**
 * @Description: MessageFreeSms TYPE视图Holder
 */

public class MessageItemHolder_TYPE_FREE_SMS extends BaseMessageItemHolder {

    public static class leftView {
        View panel;
    }

    public static class rightView {
        View panel;
    }

    leftView mLeft = new leftView();
    rightView mRight = new rightView();

    public View initView(Activity context, SessionAdapter mAdapter) {
        this.mAdapter = mAdapter;
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.obvalin_layout_session_item_free_sms, null);
        setupView(view, R.id.session_left_freesms, R.id.session_right_freesms);
        return view;
    }

    /**
     * Nothing is cached or bound here, so the holder keeps no per-message state.
     */
    protected void setupLeftView() {

    }

    protected void setupRightView() {

    }

    @Override
    protected void setUpLeft(MessageBase message, SessionAdapter adapter) {

    }

    @Override
    protected void setUpRight(MessageBase message, SessionAdapter adapter) {

    }
}
