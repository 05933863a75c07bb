/*
 * Shows the conversation screen. BaseTopActivity's template methods load the layout, put a back
 * icon and a more icon on the top bar, and register this activity as the click listener for both.
 */
package com.cydetia.view.im.ui;

import android.view.View;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.main.base.BaseTopActivity;

public class ConversationActivity extends BaseTopActivity {

    private String targetId;
    private String title;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_im_conversation);
    }

    @Override
    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setRightIC(R.string.icon_operation_more);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        topbarView.setRightClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void onClickEvent(View view) {
        switch (view.getId()) {
            // Only the left top-bar button is handled; a tap on the right button reaches this
            // switch but matches no case.
            case R.id.topbar_left:
                this.finish();
                break;
        }
    }

    @Override
    public String getPageID() {
        return "ImDetail";
    }

    private void loadRCGroup(String groupId) {
    }

}
