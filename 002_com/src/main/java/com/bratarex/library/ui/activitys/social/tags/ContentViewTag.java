/*
 * Abstract base for parts of a list row. Subclasses supply a layout, find their views in setView
 * and fill them in Bind. A TagViewCallback set through setCallback is kept for subclasses to
 * report clicks, reach the view cache and fetch contact details. The base class wires a long press
 * to a popup menu through MenuTools. Subclasses fill that menu in onCreateContextMenu and handle
 * choices in onContextItemSelected, and both are empty here. It also gives error and "collected"
 * feedback helpers, which both depend on getContext.
 */
package com.bratarex.library.ui.activitys.social.tags;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.obvalin.teatalk.model.social.SocialTopicInfo;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.social.ListViewCache;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.MenuTools;
import com.bratarex.library.utils.ToastUtils;

public abstract class ContentViewTag implements ListViewCache.Cachable {

    public abstract int getLayout();

    public abstract void setView(View v);

    @Override
    public abstract void Bind(final Object p);


    protected static final int MENU_COPY = 101;
    protected static final int MENU_FORWARD = 102;
    protected static final int MENU_COLLECT = 104;
    protected TagViewCallback mCB;

    public void setCallback(TagViewCallback cb) {
        mCB = cb;
    }

    public void registContextMenu(final View panel, final boolean left, final SocialTopicInfo topic,
                                  final int type) {
        // Posting to a new Handler shows the menu on a later pass of the message loop instead of
        // inside the touch handling. Returning true consumes the long press.
        panel.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        showContextMenu(panel, left, type);
                    }
                });
                return true;
            }
        });
    }

    public void showContextMenu(final View panel, final boolean left, final int type) {

        // A fresh menu is built on every show through onCreateContextMenu. Any chosen item is
        // forwarded with the panel and type, and is always reported as handled.
        MenuTools.showSessionPopMenu(
                panel.getContext(),
                panel,
                left,
                new onNavBarMenuListener() {

                    @Override
                    public boolean onOptionsItemSelected(NavBarMenuItem paramNavBarMenuItem) {
                        onContextItemSelected(paramNavBarMenuItem, panel, type);
                        return true;
                    }

                    @Override
                    public NavBarMenu onCreateOptionsMenu() {

                        NavBarMenu menu = new NavBarMenu();
                        onCreateContextMenu(menu, panel);
                        return menu;
                    }

                    @Override
                    public void onPrepareOptionsMenu(NavBarMenu paramNavBarMenu) {

                    }
                });
    }

    /**
     * Returns null here. Subclasses that call onErr or onCollected must override it, since both
     * use its result straight away.
     */
    protected Context getContext() {
        return null;
    }

    public void onCreateContextMenu(NavBarMenu menu, View text) {
    }

    public void onContextItemSelected(NavBarMenuItem item, View view, int type) {

    }

    /**
     * Code 1 opens a warning dialog with cancel and purchase buttons. Codes 3 and 4 show a failure
     * toast. Every other code is ignored.
     */
    protected void onErr(int err) {
        switch (err) {
            case 1:
                String str = getContext().getString(R.string.general_purchasespaces);
                DialogFactory.createWarningDialog(
                        getContext(),
                        0,
                        null,
                        str,
                        getContext().getString(R.string.general_cancel),
                        getContext().getString(R.string.general_purchase), 0, null);
                break;
            case 3:
            case 4:
                ToastUtils.showShortToast(getContext(), R.string.general_favoritefailed);
                break;
        }
    }

    protected void onCollected() {
        ToastUtils.showShortToast(getContext(), R.string.general_collected);
    }

}
