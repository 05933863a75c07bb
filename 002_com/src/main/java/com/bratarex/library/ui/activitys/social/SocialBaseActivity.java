/*
 * Abstract base for the social screens; it only passes onCreate through to BaseActivity.
 */
package com.bratarex.library.ui.activitys.social;

import android.os.Bundle;

import com.bratarex.library.ui.activitys.BaseActivity;

public abstract class SocialBaseActivity extends BaseActivity{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
