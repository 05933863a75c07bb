/*
 * Callback fired by NavBarMenuItem setters after a visible property changes.
 */
package com.bratarex.library.ui.navigation;

public interface NavBarMenuItemStatusChangedListener {
	public void onMenuItemStatusChanged();
}
