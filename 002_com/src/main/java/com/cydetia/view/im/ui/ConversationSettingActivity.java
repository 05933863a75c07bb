/*
 * Shows the conversation settings screen, with a settings title and a top-bar back button that
 * finishes the activity.
 */
package com.cydetia.view.im.ui;

import android.view.View;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.main.base.BaseTopActivity;

public class ConversationSettingActivity extends BaseTopActivity {

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_im_conversation_setting);
        // The title is set here, right after the layout, rather than alongside the back icon in
        // findView.
        topbarView.setTitle(R.string.menu_setting);
    }

    @Override
    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void onClickEvent(View view) {

        switch (view.getId()) {
            case R.id.topbar_left:
                this.finish();
                break;
        }
    }

    @Override
    public String getPageID() {
        // Returns null as the page ID, unlike the fixed value returned by ConversationActivity.
        return null;
    }

}
