package com.cydetia.view.im.ui;

import android.view.View;

/**
 * Implements View.OnClickListener so that instances can be set as a view's click listener.
 */
public class ConversationSettingFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

}
