package com.cydetia.view.main.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.main.view.BlankView;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.component.skin.ThemeEngine;

/**
 * A screen with a title bar: the layout given to setContentView is shown below a
 * {@link TopbarView} (field topbarView), coloured with the theme, with an empty state
 * ({@link BlankView}, field blankView) that can be laid over it.
 */
public abstract class BaseTopActivity extends CydetiaBaseActivity {

    /** the title bar (also reachable from screens of other packages) */
    public TopbarView topbarView;

    /** the empty state laid over the content (hidden until shown) */
    protected BlankView blankView;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topbarView = new TopbarView(this);
        super.topbarView = topbarView;
        topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
        // a fixed height, as screens that draw under the status bar add its height to it (FontSetActivitty)
        root.addView(topbarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * getResources().getDisplayMetrics().density)));
        FrameLayout content = new FrameLayout(this);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        blankView = new BlankView(this);
        content.addView(blankView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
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
