package com.cydetia.view.main.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.component.skin.ThemeEngine;

/**
 * A screen with a title bar: the layout given to setContentView is shown below a
 * {@link TopbarView} (field topbarView), coloured with the theme.
 */
public abstract class BaseTopActivity extends CydetiaBaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topbarView = new TopbarView(this);
        topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
        root.addView(topbarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
    }

    @Override
    protected void refreshTheme() {
        if (topbarView != null) {
            skinManager.setTopbarView(topbarView,
                    ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
        }
        super.refreshTheme();
    }
}
