package com.bratarex.library.ui.navigation;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation bar's overflow menu: a drop-down list under the anchor with the visible items of
 * the NavBarMenu that are not shown as bar buttons. A click reports the item to the callback and
 * closes the list; closing reports onCloseMenu.
 */
public class MenuPopupHelper implements MenuPresenter {

    private final Context mContext;
    private View mAnchor;
    private Callback mCallback;
    private NavBarMenu mMenu;
    private ListPopupWindow mPopup;
    private final List<NavBarMenuItem> mItems = new ArrayList<NavBarMenuItem>();
    private ArrayAdapter<String> mAdapter;

    public MenuPopupHelper(Context context, View anchor) {
        mContext = context;
        mAnchor = anchor;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setAnchorView(View anchor) {
        mAnchor = anchor;
        if (mPopup != null) {
            mPopup.setAnchorView(anchor);
        }
    }

    public void setNavBarMenu(NavBarMenu menu) {
        mMenu = menu;
    }

    /** Rebuilds the list rows from the menu's current overflow items. */
    public void updateMenuView(boolean cleared) {
        mItems.clear();
        List<String> titles = new ArrayList<String>();
        if (mMenu != null) {
            for (NavBarMenuItem item : mMenu.getNonActionItems()) {
                if (item.isVisible()) {
                    mItems.add(item);
                    titles.add(item.getTitle(mContext));
                }
            }
        }
        if (mAdapter == null) {
            mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, titles);
        } else {
            mAdapter.clear();
            mAdapter.addAll(titles);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void show() {
        if (mAnchor == null) {
            return;
        }
        if (mAdapter == null) {
            updateMenuView(true);
        }
        if (mPopup == null) {
            mPopup = new ListPopupWindow(mContext);
            mPopup.setModal(true);
            mPopup.setAdapter(mAdapter);
            mPopup.setContentWidth((int) (180 * mContext.getResources().getDisplayMetrics().density));
            mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0 && position < mItems.size()) {
                        NavBarMenuItem item = mItems.get(position);
                        if (item.isEnable() && mCallback != null) {
                            mCallback.onClickMenuItem(mMenu, item);
                        }
                    }
                    dismiss();
                }
            });
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mCallback != null) {
                        mCallback.onCloseMenu(mMenu, true);
                    }
                }
            });
        }
        mPopup.setAnchorView(mAnchor);
        mPopup.show();
    }

    public void dismiss() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopup != null && mPopup.isShowing();
    }
}
