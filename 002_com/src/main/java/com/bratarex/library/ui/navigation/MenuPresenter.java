package com.bratarex.library.ui.navigation;

/** Presents a NavBarMenu (e.g. as an overflow popup). */
public interface MenuPresenter {

    /** Told when an item of the presented menu is clicked and when the presentation closes. */
    interface Callback {
        void onCloseMenu(NavBarMenu menu, boolean allMenusAreClosing);

        void onClickMenuItem(NavBarMenu menu, NavBarMenuItem item);
    }
}
