/*
 * Callback receiving the NavBarLayout whose menu was dismissed.
 */
package com.bratarex.library.ui.navigation;

public interface OnDismissListener {

	public void onDismiss(NavBarLayout nav_bar_menu);
}
