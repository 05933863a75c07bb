package com.bratarex.library.ui.navigation;

/** Receives the selected navigation bar menu item; returns true when it handled the item. */
public interface MenuItemListener {
    boolean onOptionsItemSelected(NavBarMenuItem item);
}
