package com.cydetia.view.main.util;

import com.cydetia.view.app.ui.AppPrevFragment;
import com.cydetia.view.app.ui.AppSubFragment;
import com.cydetia.view.app.ui.CommonParentFragment;
import com.cydetia.view.im.ui.MessageFragment;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.other.component.webview.ui.WebFragment;

/**
 * Which fragment shows a preset menu, by its code.
 */
public class FragmentIndex {

    /** The fragment class of a bottom tab: the portal home, or a titled host of the menu's page. */
    public static Class<? extends BaseFragment> getTabFragmentClass(String code) {
        if (code == null || code.equals("header.bottomMenu.loading") || code.contains("home") || code.contains("portal")) {
            return AppPrevFragment.class;
        }
        return CommonParentFragment.class;
    }

    /** The page fragment of a menu: sub home page, messages, or the menu's web page. */
    public static BaseFragment getFragment(String code) {
        if ("sm.menu.customMainPage".equals(code)) return new AppSubFragment();
        if ("header.bottomMenu.atMe".equals(code) || "header.bottomMenu.workQ".equals(code) || "sm.menu.im.list".equals(code)) {
            return new MessageFragment();
        }
        return new WebFragment();
    }
}
