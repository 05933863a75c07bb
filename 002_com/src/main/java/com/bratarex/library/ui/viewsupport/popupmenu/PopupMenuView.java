package com.bratarex.library.ui.viewsupport.popupmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup option menu shown next to an anchor view. Entries come from a menu resource (inflate)
 * or a list (setMenuItems). setSites chooses the side of the anchor: SITE_TOP (0), SITE_LEFT (1),
 * SITE_RIGHT (2) or SITE_BOTTOM (3). A click goes to the listener; if it returns true the popup
 * closes.
 */
public class PopupMenuView {

    public static final int SITE_TOP = 0;
    public static final int SITE_LEFT = 1;
    public static final int SITE_RIGHT = 2;
    public static final int SITE_BOTTOM = 3;

    private final Context mContext;
    private final PopupWindow mWindow;
    private final PopLayout mPopLayout;
    private final OptionMenuView mMenuView;
    private int mSites = SITE_BOTTOM;
    private OptionMenuView.OnOptionMenuClickListener mListener;

    /** layoutRes is the popup's root layout; the menu frame is added to it. */
    public PopupMenuView(Context context, int layoutRes) {
        mContext = context;
        View root = LayoutInflater.from(context).inflate(layoutRes, null);
        ViewGroup container = root instanceof ViewGroup ? (ViewGroup) root : new FrameLayout(context);
        mPopLayout = new PopLayout(context);
        mMenuView = new OptionMenuView(context);
        mPopLayout.addView(mMenuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(mPopLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mMenuView.setOnOptionMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                boolean close = mListener == null || mListener.onOptionMenuClick(position, menu);
                if (close) {
                    dismiss();
                }
                return close;
            }
        });
        mWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setOutsideTouchable(true);
    }

    /** Takes the entries (id, title, icon, visibility) of a menu resource. */
    public void inflate(int menuRes, Menu menu) {
        new MenuInflater(mContext).inflate(menuRes, menu);
        List<OptionMenu> items = new ArrayList<OptionMenu>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            items.add(new OptionMenu(mi.getItemId(), mi.getTitle(), mi.getIcon(), mi.isVisible()));
        }
        setMenuItems(items);
    }

    public void setMenuItems(List<OptionMenu> menus) {
        mMenuView.setOptionMenus(menus);
    }

    /** The entry with this id, or null. Change its visibility before show(). */
    public OptionMenu getMenuItem(int id) {
        for (OptionMenu m : mMenuView.getOptionMenus()) {
            if (m.getId() == id) {
                return m;
            }
        }
        return null;
    }

    public PopLayout getPopLayout() {
        return mPopLayout;
    }

    public void setOrientation(int orientation) {
        mMenuView.setOrientation(orientation);
    }

    public void setSites(int sites) {
        mSites = sites;
    }

    public void setBackgroundColor(int color) {
        mPopLayout.setBackgroundColor(color);
    }

    public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        if (anchor == null) {
            return;
        }
        mMenuView.rebuild();
        View content = mWindow.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int x;
        int y;
        switch (mSites) {
            case SITE_TOP:
                x = loc[0] + (anchor.getWidth() - w) / 2;
                y = loc[1] - h;
                break;
            case SITE_LEFT:
                x = loc[0] - w;
                y = loc[1];
                break;
            case SITE_RIGHT:
                x = loc[0] + anchor.getWidth();
                y = loc[1];
                break;
            default:
                x = loc[0] + anchor.getWidth() - w;
                y = loc[1] + anchor.getHeight();
                break;
        }
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public void dismiss() {
        if (mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }
}
