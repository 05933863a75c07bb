package com.velnotra.platform.jump.lib.trace.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotra.platform.jump.lib.trace.page.service.ServiceContent;
import com.velnotra.platform.jump.lib.trace.window.WindowViewController;

/**
 * The floating debug menu: a small tab docked on a screen edge. A tap on the tab opens the tool
 * panel (ServiceContent) over the screen, a tap on "收起" folds it back to the tab, and "退出" or a
 * long press on the tab asks the exit listener to close the menu.
 */
public class BaseView extends FrameLayout {

    private static final int TAB_SIZE_DP = 48;

    private final WindowViewController mWindowViewController;
    private final SideDock mSideDock;
    private final TextView mTab;
    private final LinearLayout mPanel;
    private final Content mContent;
    private OnExitListener mOnExitListener;
    private boolean mIsAddedToWindow;
    private boolean mIsExpanded;

    private BaseView(Context context, WindowViewController windowViewController, SideDock sideDock) {
        super(context);
        mWindowViewController = windowViewController;
        mSideDock = sideDock;

        int tabSize = dp(TAB_SIZE_DP);
        mTab = new TextView(context);
        mTab.setText("Jump");
        mTab.setTextColor(Color.WHITE);
        mTab.setGravity(Gravity.CENTER);
        GradientDrawable tabBg = new GradientDrawable();
        tabBg.setShape(GradientDrawable.OVAL);
        tabBg.setColor(0xCC1565C0);
        mTab.setBackground(tabBg);
        mTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        });
        mTab.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                exit();
                return true;
            }
        });
        addView(mTab, new LayoutParams(tabSize, tabSize));

        mContent = new ServiceContent(context);
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(0xF0FFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.END);
        bar.addView(barButton(context, "收起", new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        }));
        bar.addView(barButton(context, "退出", new OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        }));
        mPanel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mPanel.addView(mContent.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mPanel.setVisibility(GONE);
        addView(mPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static BaseView createForWindow(Context context, WindowViewController windowViewController,
                                           SideDock.SidePosition initialSidePosition) {
        return new BaseView(context, windowViewController, new SideDock(initialSidePosition));
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        mOnExitListener = onExitListener;
    }

    public void addToWindow() {
        if (mIsAddedToWindow) {
            return;
        }
        int tabSize = dp(TAB_SIZE_DP);
        mWindowViewController.addView(tabSize, tabSize, true, this);
        mIsAddedToWindow = true;
        dockTab();
    }

    public void removeFromWindow() {
        if (!mIsAddedToWindow) {
            return;
        }
        if (mIsExpanded) {
            mContent.onHidden();
            mIsExpanded = false;
        }
        mWindowViewController.removeView(this);
        mIsAddedToWindow = false;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public void expand() {
        if (!mIsAddedToWindow || mIsExpanded) {
            return;
        }
        mIsExpanded = true;
        DisplayMetrics metrics = screen();
        int height = mContent.isFullscreen() ? metrics.heightPixels : metrics.heightPixels * 2 / 3;
        mWindowViewController.moveViewTo(this, 0, metrics.heightPixels - height);
        mWindowViewController.resizeView(this, metrics.widthPixels, height);
        mTab.setVisibility(GONE);
        mPanel.setVisibility(VISIBLE);
        mContent.onShown();
    }

    public void collapse() {
        if (!mIsAddedToWindow || !mIsExpanded) {
            return;
        }
        mIsExpanded = false;
        mContent.onHidden();
        mPanel.setVisibility(GONE);
        mTab.setVisibility(VISIBLE);
        int tabSize = dp(TAB_SIZE_DP);
        mWindowViewController.resizeView(this, tabSize, tabSize);
        dockTab();
    }

    private void exit() {
        if (mOnExitListener != null) {
            mOnExitListener.onExit();
        }
    }

    private void dockTab() {
        DisplayMetrics metrics = screen();
        Point point = mSideDock.position(metrics.widthPixels, metrics.heightPixels, dp(TAB_SIZE_DP));
        mWindowViewController.moveViewTo(this, point.x, point.y);
    }

    private DisplayMetrics screen() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private TextView barButton(Context context, String text, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(0xFF1565C0);
        int pad = dp(12);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(listener);
        return button;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
