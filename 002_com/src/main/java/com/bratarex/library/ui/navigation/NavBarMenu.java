/*
 * Keeps NavBarMenuItems in insertion order, together with the one status listener they share. The
 * items are split into the bar's items and the overflow items by isVisible and isShowAsNavBar.
 * getNonActionItems and getVisibleItems build new lists, while getNavBarMenuItemList returns the
 * backing list itself.
 */
package com.bratarex.library.ui.navigation;

import java.util.ArrayList;
import java.util.List;

public class NavBarMenu {
    private List<NavBarMenuItem> mList = new ArrayList<NavBarMenuItem>();
    private NavBarMenuItemStatusChangedListener statusListener = null;

    /**
     * Applies to items already added and to later addItem calls, so either call order gives every
     * item the listener.
     */
    public void setStatusListener(NavBarMenuItemStatusChangedListener itemStatusListener) {
        statusListener = itemStatusListener;

        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).statusListener = statusListener;
        }
    }

    public NavBarMenuItem addItem(int itemId, int icon, int title, boolean isVisible) {
        // Display style 0 means icon only in NavBarLayout.
        return addItem(itemId, icon, title, isVisible, 0);
    }

    public NavBarMenuItem addItem(int itemId, int icon, int title, boolean isVisible,
                                  int displayStyle) {
        NavBarMenuItem menuItem = new NavBarMenuItem(itemId, icon, title, displayStyle, isVisible,
                true, 0, statusListener);
        mList.add(menuItem);

        return menuItem;
    }

    public List<NavBarMenuItem> getNavBarMenuItemList() {
        return mList;
    }

    /**
     * If several items share an id, the first one added wins; returns null when there is no match.
     */
    public NavBarMenuItem getMenuItem(int id) {
        for (NavBarMenuItem item : mList) {
            if (item.getItemId() == id) {
                return item;
            }
        }

        return null;
    }

    /**
     * @return 右上角下拉menu
     */
    public List<NavBarMenuItem> getNonActionItems() {
        // Keeps only visible items not shown on the bar; NavBarLayout shows the popup only when
        // this list is non-empty.
        List<NavBarMenuItem> nonActionItems = new ArrayList<NavBarMenuItem>();

        for (int i = 0; i < mList.size(); i++) {
            NavBarMenuItem item = mList.get(i);
            if (item.isVisible() && !item.isShowAsNavBar()) {
                nonActionItems.add(item);
            }
        }

        return nonActionItems;
    }

    /**
     * Despite its name, this returns only the visible items shown on the bar.
     */
    public List<NavBarMenuItem> getVisibleItems() {
        List<NavBarMenuItem> actionBarItems = new ArrayList<NavBarMenuItem>();

        for (int i = 0; i < mList.size(); i++) {
            NavBarMenuItem item = mList.get(i);
            if (item.isVisible() && item.isShowAsNavBar()) {
                actionBarItems.add(item);
            }
        }

        return actionBarItems;
    }

    public int size() {
        return mList.size();
    }

}
