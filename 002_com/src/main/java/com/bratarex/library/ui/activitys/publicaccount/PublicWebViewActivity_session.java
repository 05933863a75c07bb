/*
 * Web browser screen for public-account links opened from a chat, built on BaseWebViewActivity.
 * When the page is not the homepage, it adds a "more" button to the nav bar. That button shows
 * MoreFunctionsFrg, wired to operationListener, whose callbacks forward mForwardMessage, add it to
 * favorites, or post it to social. The screen declines broadcast registration and adds no filter
 * actions.
 */
package com.bratarex.library.ui.activitys.publicaccount;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalkavsdk.FavoriteMsgs;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.social.SocialPostImgTxtActivity;
import com.bratarex.library.ui.activitys.webview.BaseWebViewActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.ToastUtils;

/**
 * 聊天页面打开的公共号链接 浏览器
 */
public class PublicWebViewActivity_session extends BaseWebViewActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_web_view;
    }

    @Override
    protected void findViewById() {
        super.findViewById();
    }

    @Override
    protected void initTitle(NavBarLayout layout) {
        super.initTitle(layout);
        layout.setNavBarMenuListener(new onNavBarMenuListener() {
            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {

            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                // On the homepage the menu stays empty; elsewhere the "more" button appears.
                if (!mIsHomepage) {
                    menu.addItem(R.id.menu_publicaccount_card_main, R.drawable.obvalin_more_btn, 0, true);
                }

                return menu;
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {

                if (item.getItemId() == R.id.menu_publicaccount_card_main) {
                    MoreFunctionsFrg fragment = MoreFunctionsFrg.newInstance(operationListener);
                    // The inherited isFromFavorite flag is passed on to the fragment before it is
                    // shown.
                    fragment.setIsFromFavorite(isFromFavorite);
                    fragment.show(getSupportFragmentManager(), "more_function");
                }
                // Returns false whichever item was chosen.
                return false;
            }
        });
    }

    @Override
    protected void initDate(Bundle bundle) {
        super.initDate(bundle);
    }

    @Override
    protected boolean registerReceiver() {
        // No broadcasts for this screen; setBroadcaseFilter below adds no actions to match.
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {

    }

    private MoreFunctionsFrg.OperationListener operationListener = new MoreFunctionsFrg.OperationListener() {
        @Override
        public void forward() {
            // If the message manager is null, forwardResult is 0 and selectContactFWD runs without
            // handleForwardOrShareMessage being called; any non-zero result shows the
            // forward-failed toast instead.
            int forwardResult = RCSAppContext.getInstance().getMessageManager() != null ?
                    IMControl.inst().handleForwardOrShareMessage(mForwardMessage, 1) : 0;
            if (forwardResult != 0) {
                ToastUtils.showShortToast(PublicWebViewActivity_session.this, R.string.general_forwardfailed);
            } else {
                selectContactFWD();
            }
        }

        @Override
        public void collect() {
            FavoriteMsgs.inst().collectPublic(mForwardMessage, new FavoriteMsgs.onAddToFavorite() {
                @Override
                public void onResult(boolean result, int reason) {
                    // On success a centered popup is shown over mWebView with a factor of 2.0f.
                    if (result) {
                        showPopWindowCenter(mWebView, 2.0f);
                    } else {
                        // Reason 1 opens a warning dialog with the purchase-space text and Cancel
                        // and Purchase buttons; reasons 3 and 4 show the favorite-failed toast;
                        // any other reason shows nothing.
                        switch (reason) {
                            case 1:
                                String tips = getString(R.string.general_purchasespaces);
                                DialogFactory.createWarningDialog(PublicWebViewActivity_session.this, 0, null, tips,
                                        getString(R.string.general_cancel), getString(R.string.general_purchase), 0, null);
                                break;
                            case 3:
                            case 4:
                                ToastUtils.showShortToast(PublicWebViewActivity_session.this, R.string.general_favoritefailed);
                                break;
                        }

                    }
                }
            });
        }

        @Override
        public void forSocial() {
            // The same mForwardMessage used for forwarding and favorites is passed to the social
            // post screen.
            SocialPostImgTxtActivity.show(PublicWebViewActivity_session.this, mForwardMessage);
        }
    };

}
