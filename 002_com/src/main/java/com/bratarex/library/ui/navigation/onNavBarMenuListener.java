package com.bratarex.library.ui.navigation;

/**
 * Adds menu creation and preparation to the MenuItemListener selection callbacks.
 */
public interface onNavBarMenuListener extends MenuItemListener {
	public void onPrepareOptionsMenu(NavBarMenu nav_bar_menu);

	public NavBarMenu onCreateOptionsMenu();

}
