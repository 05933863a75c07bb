/*
 * Holds the state of one navigation bar menu entry: its id, icon and title resource ids, an
 * optional literal title, display style, visibility, and enabled and checked flags. The setters
 * for title, icon, nav-bar placement, enabled, visibility and checked call the listener given to
 * the constructor, when it is non-null, so its owner can refresh. setDisplayStyle, setItemId and
 * setTitleString change state without calling it. getTitle(Context) turns the stored title into
 * display text.
 */
package com.bratarex.library.ui.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class NavBarMenuItem {
	/**
	 * Display as Image
	 */
	public static final int DISPLAY_ICON = 0;
	/**
	 * Display as Text
	 */
	public static final int DISPLAY_TITLE = 1;
	/**
	 * Display as Image&Text
	 */
	public static final int DISPLAY_ALL = 1 << 1;

	private int itemId;
	private int icon;
	private int title;
	private int displayStyle = DISPLAY_ALL;
	private boolean showAsNavBar;
	private boolean enable = true;
	private int visible = View.VISIBLE;
	private boolean checked = false;

	private String titleString;
	NavBarMenuItemStatusChangedListener statusListener;

	/**
	 * Protected, so instances come from this package or subclasses; checked always starts false
	 * here.
	 */
	protected NavBarMenuItem(int itemId, int icon, int title, int displayStyle,
			boolean showAsNavBar, boolean enable, int visible, NavBarMenuItemStatusChangedListener load) {
		super();
		this.itemId = itemId;
		this.icon = icon;
		this.title = title;
		this.displayStyle = displayStyle;
		this.showAsNavBar = showAsNavBar;
		this.enable = enable;
		this.visible = visible;
		this.statusListener = load;
	}

	public void setTitleString(String title) {
		this.titleString = title;
		// A literal title forces text-only display, replacing whatever style the constructor set.
		this.displayStyle = DISPLAY_TITLE;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
		if (statusListener != null) {
			statusListener.onMenuItemStatusChanged();
		}
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
		if (statusListener != null) {
			statusListener.onMenuItemStatusChanged();
		}
	}

	public int getDisplayStyle() {
		return displayStyle;
	}

	public void setDisplayStyle(int displayStyle) {
		this.displayStyle = displayStyle;
	}

	public boolean isShowAsNavBar() {
		return showAsNavBar;
	}

	public void setShowAsNavBar(boolean showAsNavBar) {
		this.showAsNavBar = showAsNavBar;
		if (statusListener != null) {
			statusListener.onMenuItemStatusChanged();
		}
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		if (statusListener != null) {
			statusListener.onMenuItemStatusChanged();
		}
	}

	public boolean isVisible() {
		// Only View.VISIBLE counts as visible; INVISIBLE and GONE both give false.
		return visible == View.VISIBLE ? true : false;
	}

	public void setVisible(int visible) {
		this.visible = visible;
		if (statusListener != null) {
			statusListener.onMenuItemStatusChanged();
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setCheckable(boolean checkable) {
		// The argument is stored as the checked state that isChecked returns.
		this.checked = checkable;
		if (statusListener != null) {
			statusListener.onMenuItemStatusChanged();
		}
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	/**
	 * A non-empty literal title wins, then a non-zero resource id, else "". For example,
	 * titleString "" with title 0 returns "".
	 */
	public String getTitle(Context c) {
		if (!TextUtils.isEmpty(titleString)) {
			return titleString;
		}

		if (title != 0) {
			return c.getResources().getString(this.getTitle());
		}

		return "";
	}

}
