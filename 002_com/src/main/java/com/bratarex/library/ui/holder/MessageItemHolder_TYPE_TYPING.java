/*
 * Shows the other side's typing indicator as a chat row: initView inflates a layout that has only
 * a left slot, and setUpLeft makes that slot visible and starts the adapter's typing-text
 * animation on it. The right-side hooks and the view-lookup hooks are empty because the row has no
 * child fields to fill.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.MessageBase;
import com.bratarex.library.R;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;

public class MessageItemHolder_TYPE_TYPING extends BaseMessageItemHolder {

    //左侧控件，使用内部类方便操作
    public static class leftView {
        //main
        TextView contextView;
    }

    public static class rightView {
    }

    leftView mLeft = new leftView();
    rightView mRight = new rightView();

    @Override
    public View initView(Activity activity, SessionAdapter adapter) {
        super.mAdapter = adapter;
        View v = activity.getLayoutInflater().inflate(R.layout.obvalin_layout_session_item_typing_text, null);
        // The right-side id is 0, so only the left typing view id is passed to setupView.
        setupView(v, R.id.session_left_typing_text, 0);

        return v;
    }

    @Override
    protected void setUpLeft(MessageBase messageBase, SessionAdapter adapter) {
        mLeftView.setVisibility(View.VISIBLE);
        adapter.mSessionBoxMananger.mTypingTextAnimation.start(mLeftView);
    }

    @Override
    protected void setUpRight(MessageBase message, SessionAdapter adapter) {
    }

    @Override
    protected void setupLeftView() {//Nothing
    }

    @Override
    protected void setupRightView() {

    }

}
