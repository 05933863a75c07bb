package com.bratarex.library.ui.navigation;

/**
 * A single callback per click; the boolean decides whether handling continues.
 */
public interface OnNavBarMenuItemClickListener {
	/**
	 * Event binding for a menu item listener.
	 * 
	 * @param item
	 *            The menu item that was clicked
	 * @return True if the event was consumed, false if it should continue.
	 */
	public boolean onMenuItemClick(NavBarMenuItem item);
}
