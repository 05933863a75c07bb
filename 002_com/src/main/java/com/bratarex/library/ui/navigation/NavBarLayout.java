/*
 * Hosts an inflated nav-bar layout with a home icon, a title area that can act as a spinner with a
 * popup, and an action row built from a NavBarMenu. The menu comes from the listener's
 * onCreateOptionsMenu, either when the listener is set or at layout time if none is held. initMenu
 * adds one child view per visible nav-bar item and, when any item is not a nav-bar item, a
 * trailing "more" item whose view anchors the MenuPopupHelper. Row clicks and popup choices both
 * reach the listener's onOptionsItemSelected. When an item reports a status change, the whole
 * action row is cleared and rebuilt.
 */
package com.bratarex.library.ui.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.utils.InputMethodUtil;
import com.obvalin.cake.uikit.R;

import java.util.List;

/**
 * Navigation bar view that wraps the inflated obvalin_layout_nav_bar. Menu items with
 * isShowAsNavBar true become views in the action row. The others sit behind an appended "more"
 * item that opens a MenuPopupHelper.
 */
public class NavBarLayout extends FrameLayout implements MenuPresenter.Callback {

    /**
     * Used as a "no tint / use the default" marker for both icon and text colors; since it is 0, a
     * fully transparent color can never be applied as a tint or text color.
     */
    public static final int DEFAULT_COLOR = 0;
    private static final String TAG = NavBarLayout.class.getSimpleName();
    /**
     * Root of the inflated layout; every findViewById in this class searches under it.
     */
    private View contextView;
    /**
     * Read only at the moment a drawable is created (home icon, action icon, row items, title
     * arrow), so changing it later does not retint views that are already built.
     */
    private int iconColor = DEFAULT_COLOR;
    private int iconTextColor = DEFAULT_COLOR;
    private NavBarMenu menu;
    private OnDismissListener mDismissListener;
    private MenuPopupHelper mPopup;
    private onNavBarMenuListener navBarMenuListener;
    private int themeColor;
    /**
     * Pixel height given to each child of the action row; it is independent of setHight.
     */
    private int mNavBarItemSize;
    private View mDivider;
    /**
     * Replaced or nulled by each setSpinnerTitle call on a non-empty menu; the title-area click
     * handler reads the field at click time, so it always uses the latest window.
     */
    private TitlePopupWindow mTitlePopupWindow;
    /**
     * Given to the menu and to the synthetic "more" item; the row is cleared first because
     * initMenu only appends, so skipping removeAllViews would duplicate every item.
     */
    private NavBarMenuItemStatusChangedListener statusChangedListener = new NavBarMenuItemStatusChangedListener() {
        @Override
        public void onMenuItemStatusChanged() {
            LinearLayout rootLayout = (LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action);
            rootLayout.removeAllViews();
            initMenu();
        }
    };

    public interface KeyBroadListener {
        void onCloseSoftKeybroad();
    }

    private KeyBroadListener mKeyBroadListener;

    /**
     * Inflating with a null parent ignores the layout root's own layout_ attributes; addView then
     * gives it FrameLayout's default MATCH_PARENT params. The menu is not built here; that waits
     * for a listener.
     */
    public NavBarLayout(final Context context, AttributeSet attr) {
        super(context, attr);
        final LayoutInflater inflater = LayoutInflater.from(context);
        contextView = inflater.inflate(R.layout.obvalin_layout_nav_bar, null);
        addView(contextView);
        mNavBarItemSize = getResources().getDimensionPixelSize(R.dimen.navbar_size);
    }

    public void setKeyBroadListener(KeyBroadListener listener) {
        mKeyBroadListener = listener;
    }

    public void setThemeColor(int color) {
        themeColor = color;
    }

    public NavBarLayout(Context context) {
        this(context, null);
    }

    public void setNavBarBackgroundResource(int res) {
        contextView.setBackgroundResource(res);
    }

    public void setNavBarBackgroundColor(int color) {
        contextView.setBackgroundDrawable(new ColorDrawable(color));
    }


    /**
     * Sets the same pixel height on the home, title and action areas. For example, setHight(48)
     * makes all three 48px tall, while each action child keeps mNavBarItemSize as its own height.
     */
    public void setHight(int px) {
        ViewGroup.LayoutParams params = contextView.findViewById(R.id.layout_nav_bar_home)
                .getLayoutParams();
        params.height = px;
        contextView.findViewById(R.id.layout_nav_bar_home).setLayoutParams(params);

        params = contextView.findViewById(R.id.layout_nav_bar_title_area).getLayoutParams();
        params.height = px;
        contextView.findViewById(R.id.layout_nav_bar_title_area).setLayoutParams(params);

        params = contextView.findViewById(R.id.layout_nav_bar_action).getLayoutParams();
        params.height = px;
        contextView.findViewById(R.id.layout_nav_bar_action).setLayoutParams(params);
    }

    /**
     * A null listener drops the menu and empties the row. Otherwise each call asks the listener
     * for a new menu, attaches the status listener before building so later item changes trigger a
     * rebuild, and clears the row before initMenu because initMenu appends.
     */
    public void setNavBarMenuListener(onNavBarMenuListener menulisener) {
        navBarMenuListener = menulisener;

        if (navBarMenuListener == null) {
            menu = null;
            LinearLayout rootLayout = (LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action);
            rootLayout.removeAllViews();
        } else {
            menu = navBarMenuListener.onCreateOptionsMenu();

            menu.setStatusListener(statusChangedListener);

            LinearLayout rootLayout = (LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action);
            rootLayout.removeAllViews();
            initMenu();
        }
    }

    /**
     * Returns null when no menu is held or no item has that id.
     */
    public NavBarMenuItem getMenuItem(int action) {
        if (menu != null) {
            return menu.getMenuItem(action);
        } else {
            return null;
        }
    }

    /**
     * Clears the menu, spinner title, title and subtitle, and hides the home area. setHomeIcon(0,
     * null) only hides the icon, so its previous drawable, tag and click handler stay on the view
     * and refreshIcon still re-tints it.
     */
    public void resetLayout() {
        setNavBarMenuListener(null);
        setSpinnerTitle(null, 0, null);
        setTitle(0);
        setSubTitle(0);
        setHomeIcon(0, null);
    }

    public void showHomeArea() {
        contextView.findViewById(R.id.layout_nav_bar_home).setVisibility(View.VISIBLE);
    }

    public void hideHomeArea() {
        // INVISIBLE keeps the area's space, so the title does not shift when the home icon is
        // hidden.
        contextView.findViewById(R.id.layout_nav_bar_home).setVisibility(View.INVISIBLE);
    }

    /**
     * Toggles only the single nav_bar_icon_2 view, not the menu-built action row.
     */
    public void showActionArea() {
        contextView.findViewById(R.id.nav_bar_icon_2).setVisibility(View.VISIBLE);
    }

    public void hideActionArea() {
        contextView.findViewById(R.id.nav_bar_icon_2).setVisibility(View.INVISIBLE);
    }

    /**
     * The click hides the keyboard for the focused view, notifies the key listener, then closes
     * the activity; on API 21+ finishAfterTransition lets a shared-element exit run. Because
     * setHomeIcon wraps this listener, the keyboard hide also runs once more beforehand in the
     * wrapper.
     */
    public void setHomeAsUp(final Activity context) {

        setHomeIcon(R.drawable.obvalin_back_selector, new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != context.getCurrentFocus()){
                    InputMethodUtil.hideInputMethod(context.getCurrentFocus());
                }

                if (mKeyBroadListener != null) {
                    mKeyBroadListener.onCloseSoftKeybroad();
                }

                if (Build.VERSION.SDK_INT >= 21) {
                    context.finishAfterTransition();
                } else {
                    context.finish();
                }
            }
        });
    }

    public void setHomeBackListener(OnClickListener listener) {
        setHomeIcon(R.drawable.obvalin_back_selector, listener);
    }

    public void setActionListener(int icon, OnClickListener listener) {
        setActionIcon(icon, listener);
    }

    /**
     * Changes only the image and tag; a click handler set earlier stays in place. Icon 0 hides the
     * area but leaves the old drawable.
     */
    public void setHomeIcon(int icon) {
        if (icon != 0) {
            this.showHomeArea();
        } else {
            this.hideHomeArea();
        }

        if (icon != 0) {
            Drawable drawable = getTintDrawable(getContext(), icon, iconColor);
            ((ImageView) contextView.findViewById(R.id.nav_bar_icon)).setTag(icon);
            ((ImageView) contextView.findViewById(R.id.nav_bar_icon)).setImageDrawable(drawable );
        }
    }

    /**
     * The listener is assigned even when icon is 0, so passing 0 with null hides the view and
     * clears its handler.
     */
    public void setActionIcon(int icon,OnClickListener listener) {
        if (icon != 0) {
            this.showActionArea();
        } else {
            this.hideActionArea();
        }

        if (icon != 0) {
            Drawable drawable = getTintDrawable(getContext(), icon, iconColor);
            ((ImageView) contextView.findViewById(R.id.nav_bar_icon_2)).setTag(icon);
            ((ImageView) contextView.findViewById(R.id.nav_bar_icon_2)).setImageDrawable(drawable );
        }
        ((ImageView) contextView.findViewById(R.id.nav_bar_icon_2)).setOnClickListener(listener);
    }

    public void setActionIcon(int icon) {
        if (icon != 0) {
            this.showActionArea();
        } else {
            this.hideActionArea();
        }

        if (icon != 0) {
            Drawable drawable = getTintDrawable(getContext(), icon, iconColor);
            ((ImageView) contextView.findViewById(R.id.nav_bar_icon_2)).setTag(icon);
            ((ImageView) contextView.findViewById(R.id.nav_bar_icon_2)).setImageDrawable(drawable);
        }
    }


    /**
     * The resource id goes into the tag so refreshIcon can re-tint later. For icon 0 the area is
     * hidden and no handler is set, so any earlier handler remains. The wrapper hides the soft
     * keyboard, only when the bar's context is an Activity, before calling the caller's listener.
     */
    public void setHomeIcon(int icon, final OnClickListener clickListener) {
        if (icon != 0) {
            this.showHomeArea();
        } else {
            this.hideHomeArea();
        }

        if (icon != 0) {
            ((ImageView) contextView.findViewById(R.id.nav_bar_icon)).setTag(icon);
            Drawable drawable = getTintDrawable(getContext(), icon, iconColor);
            ((ImageView) contextView.findViewById(R.id.nav_bar_icon)).setImageDrawable(drawable);
            ((ImageView) contextView.findViewById(R.id.nav_bar_icon))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Context context = NavBarLayout.this.getContext();
                            if (context != null && context instanceof Activity) {
                                Activity act = (Activity) context;
                                if (null != act.getCurrentFocus()){
                                    InputMethodUtil.hideInputMethod(act.getCurrentFocus());
                                }
                            }
                            if (clickListener != null) {
                                clickListener.onClick(v);
                            }
                        }
                    });
        }
    }

    /**
     * Re-tints the home icon from its tag, rebuilds every action child's icon and title text, and
     * re-tints the title arrow only if it is visible. DEFAULT_COLOR restores untinted drawables.
     * The iconColor field is not updated, so views built later still use the old color.
     */
    public void refreshIcon(int color) {
        ImageView navBarIcon = (ImageView) contextView.findViewById(R.id.nav_bar_icon);
        if (navBarIcon != null) {
            // The tag is null if no icon was ever set; the non-zero check skips the hidden-icon
            // case.
            Integer resId = (Integer) navBarIcon.getTag();
            if (resId != null && resId != 0) {
                Drawable icon = getTintDrawable(contextView.getContext(), resId, color);
                navBarIcon.setImageDrawable(icon);
            }
        }

        LinearLayout rootLayout = (LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action);

        for (int i = 0, size = rootLayout.getChildCount(); i < size; i++) {
            View childView = rootLayout.getChildAt(i);

            if (childView != null) {
                ImageView navBarActionVisiableItem = (ImageView) childView.findViewById(R.id.nav_bar_action_visiable_item);
                TextView navBarActionVisiableItemText = (TextView) childView.findViewById(R.id.nav_bar_action_visiable_item_text);
                // addItem stores the NavBarMenuItem on the icon view as well as on the child root;
                // this lookup depends on that.
                NavBarMenuItem item = (NavBarMenuItem) navBarActionVisiableItem.getTag();

                // Same rule as addItem: the icon shows only when it has a resource and the style
                // is not title-only (1).
                if (item.getIcon() != 0 && item.getDisplayStyle() != 1) {
                    navBarActionVisiableItem.setImageDrawable(getTintDrawable(contextView.getContext(), item.getIcon(), color));
                    navBarActionVisiableItem.setVisibility(View.VISIBLE);
                } else {
                    navBarActionVisiableItem.setVisibility(View.GONE);
                }

                // Text visibility is not touched here, so for icon-only items (style 0) the text
                // is filled in but stays hidden.
                setIconTextColor(item, navBarActionVisiableItemText);
                navBarActionVisiableItemText.setText(item.getTitle(getContext()));
            }
        }

        ImageView titleArrow = (ImageView) contextView.findViewById(R.id.nav_bar_title_arrow);
        if (titleArrow.getVisibility() == View.VISIBLE) {
            Drawable drawable = getTintDrawable(contextView.getContext(), R.drawable.icon_nav_bar_arrow, color);
            titleArrow.setImageDrawable(drawable);
        }
    }

    /**
     * 0 clears the title rather than leaving the previous text.
     */
    public void setTitle(int titleResId) {
        if (titleResId != 0) {
            TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_title);
            tv.setText(titleResId);
        } else {
            TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_title);
            tv.setText(null);
        }
    }

    /**
     * Empty or null clears the text; the cast selects the CharSequence overload of setText.
     */
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_title);
            tv.setText(title);
        } else {
            TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_title);
            tv.setText((CharSequence) null);
        }
    }

    public void setTitleListener(View.OnClickListener listener) {
        TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_title);
        tv.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_title);
        tv.setText(title);
    }

    /**
     * Ellipsizing is only turned on; passing false keeps whatever ellipsize mode was set before.
     */
    public void setTitle(String title, boolean stringEllipsize) {
        TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_title);
        if (stringEllipsize) {
            tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
        tv.setText(title);
    }

    public void setTitleColor(int color) {
        TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_title);
        tv.setTextColor(color);
    }

    /**
     * The size is in pixels, unlike TextView.setTextSize(float), which takes sp.
     */
    public void setTitleSize(float textSizePx) {
        TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    /**
     * Assumes the title's parent is a RelativeLayout; any other parent makes the cast throw
     * ClassCastException.
     */
    public void setTitleTop(int topMars) {
        TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();

        layoutParams.topMargin = topMars;
        tv.setLayoutParams(layoutParams);
    }

    /**
     * 0 hides the subtitle; any other id shows it.
     */
    public void setSubTitle(int subTitleResId) {
        TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_subtitle);
        if (subTitleResId == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(subTitleResId);
        }
    }

    public void setSubTitle(String subTitle) {
        TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_subtitle);
        if (TextUtils.isEmpty(subTitle)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(subTitle);
        }
    }

    public TextView getSubTitle() {
        return (TextView) contextView.findViewById(R.id.nav_bar_subtitle);
    }

    public void setSubTitleColor(int color) {
        TextView tv = (TextView) contextView.findViewById(R.id.nav_bar_subtitle);
        tv.setTextColor(color);
    }

    /**
     * A null menu hides the arrow and removes the click handler, but leaves mTitlePopupWindow as
     * it was. With items, position must index the list: with 3 items, position 1 shows item 1's
     * title and position 3 throws. A null listener gives a plain title with no popup; the click
     * handler is still installed but does nothing, since the window is null. An empty list only
     * hides the arrow and leaves the title and handler unchanged.
     */
    public void setSpinnerTitle(NavBarMenu spinnerMenu, int position, MenuItemListener listener) {
        final View navSpinner = contextView.findViewById(R.id.nav_bar_title_area);
        final ImageView arrowImg = (ImageView) contextView.findViewById(R.id.nav_bar_title_arrow);

        if (spinnerMenu == null) {
            arrowImg.setVisibility(View.GONE);
            navSpinner.setOnClickListener(null);
            return;
        }

        List<NavBarMenuItem> menuItems = spinnerMenu.getNavBarMenuItemList();

        if (menuItems.size() > 0) {
            if (position >= menuItems.size() || position < 0)
                throw new IndexOutOfBoundsException();
            if (listener == null) {
                arrowImg.setVisibility(View.GONE);
                mTitlePopupWindow = null;
            } else {
                arrowImg.setVisibility(View.VISIBLE);
                mTitlePopupWindow = new TitlePopupWindow(this, navSpinner,
                        ViewGroup.LayoutParams.MATCH_PARENT, listener, menuItems, position);
                if (arrowImg.getVisibility() == View.VISIBLE)
                    arrowImg.setImageDrawable(getTintDrawable(getContext(),
                            R.drawable.icon_nav_bar_arrow, iconColor));

            }
            setTitle(menuItems.get(position).getTitle(getContext()));

            navSpinner.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An already open window is dismissed and shown again, so repeated taps
                    // re-show it rather than toggle it.
                    if (mTitlePopupWindow != null && mTitlePopupWindow.isShowing())
                        mTitlePopupWindow.dismiss();
                    if (mTitlePopupWindow != null)
                        mTitlePopupWindow.showPopWindow(4);
                }
            });
        } else {
            arrowImg.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every layout pass; the null check keeps it from rebuilding the menu more than once
     * while a menu is held.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (navBarMenuListener != null && menu == null) {
            menu = navBarMenuListener.onCreateOptionsMenu();
            menu.setStatusListener(statusChangedListener);

            LinearLayout rootLayout = (LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action);
            rootLayout.removeAllViews();
            initMenu();
        }
    }


    /**
     * Items not marked for the bar are skipped. Disabled items get no click handler. The display
     * style sets icon and text visibility first; the icon check that follows then overrides the
     * icon: a style 2 item with icon 0 ends up text only. Each child is added with WRAP_CONTENT
     * width and mNavBarItemSize height.
     */
    private void addItem(NavBarMenuItem item) {
        if (!item.isShowAsNavBar())
            return;

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        View navBarLayout = null;
        navBarLayout = inflater.inflate(R.layout.obvalin_layout_nav_bar_active_item, null);
        ImageView icon = (ImageView) navBarLayout.findViewById(R.id.nav_bar_action_visiable_item);
        TextView text = (TextView) navBarLayout.findViewById(R.id.nav_bar_action_visiable_item_text);

        if (item.isEnable()) {
            navBarLayout.setEnabled(true);
            navBarLayout.setOnClickListener(clickListener);
        } else {
            navBarLayout.setEnabled(false);
            navBarLayout.setOnClickListener(null);
        }

        // display style: 2 = icon and title, 0 = icon only, 1 = title only
        if (item.getDisplayStyle() == 2) {
            icon.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
        } else if (item.getDisplayStyle() == 0) {
            icon.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
        } else if (item.getDisplayStyle() == 1) {
            icon.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
        }

        if (item.getIcon() != 0 && item.getDisplayStyle() != 1) {
            icon.setImageDrawable(getTintDrawable(getContext(), item.getIcon(), iconColor));
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setImageDrawable(null);
            icon.setVisibility(View.GONE);
        }

        // The icon view's tag is what refreshIcon reads; the root's tag at 490 is what
        // clickListener and getMenuView read.
        icon.setTag(item);
        // Style 0 gets null text. Styles other than 0, 1 and 2 keep the inflated visibilities and
        // still get a title.
        if (item.getDisplayStyle() != 0) {
            setIconTextColor(item, text);
            text.setText(item.getTitle(getContext()));
        } else {
            text.setText(null);
        }

        navBarLayout.setTag(item);

        // Add more Menu
        if (item.getItemId() == R.id.action_bar_more_id) {
            initPopupMenu(navBarLayout);

            if (mPopup != null) {
                mPopup.setAnchorView(navBarLayout);
            }
        }

        LinearLayout rootLayout = (LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action);
        rootLayout.addView(navBarLayout, ViewGroup.LayoutParams.WRAP_CONTENT, mNavBarItemSize);
    }

    /**
     * Shared by all enabled row children; the item comes from the view's tag, and the "more" id
     * opens the popup instead of notifying the listener.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            NavBarMenuItem item = (NavBarMenuItem) v.getTag();
            if (item.getItemId() == R.id.action_bar_more_id) {
                showPopupMenu();
            } else {
                if (navBarMenuListener != null) {
                    navBarMenuListener.onOptionsItemSelected(item);
                }
            }
        }
    };

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }


    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Requires menu to be non-null. Visible nav-bar items are added in list order, and "more" is
     * added last. existListMenu ignores visibility, so "more" appears even when every overflow
     * item is hidden; showPopupMenu then returns early because getNonActionItems keeps only
     * visible items.
     */
    private void initMenu() {
        boolean isListMenu = existListMenu();

        List<NavBarMenuItem> navBarMenuItemList = menu.getNavBarMenuItemList();

        for (NavBarMenuItem item : navBarMenuItemList) {
            if (item.isShowAsNavBar() && item.isVisible()) {
                addItem(item);
            }
        }

        if (isListMenu) {
            // Built with statusChangedListener, so this item also triggers a full rebuild when its
            // status changes.
            addItem(new NavBarMenuItem(R.id.action_bar_more_id, R.drawable.icon_navbar_more_menu, 0, 0, true, true, 0,
                    statusChangedListener));
        }
    }

    private boolean existListMenu() {
        for (NavBarMenuItem item : menu.getNavBarMenuItemList()) {
            if (!item.isShowAsNavBar()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Called back by the popup; forwards the close to the dismiss listener with this bar as the
     * source.
     */
    @Override
    public void onCloseMenu(NavBarMenu menu, boolean allMenusAreClosing) {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    /**
     * Popup choices go to the same listener method as row clicks.
     */
    @Override
    public void onClickMenuItem(NavBarMenu menu, NavBarMenuItem item) {
        if (navBarMenuListener != null) {
            navBarMenuListener.onOptionsItemSelected(item);
        }
    }

    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }

    public boolean isShowing() {
        return mPopup == null ? false : mPopup.isShowing();
    }

    public void initPopupMenu(View anchor) {

        if (mPopup == null) {
            mPopup = new MenuPopupHelper(getContext(), anchor);
            mPopup.setCallback(this);
        }
    }

    /**
     * Returns without showing anything until a "more" item has created the popup, a menu is held
     * and at least one visible overflow item exists. The menu is handed to the popup and its view
     * refreshed before onPrepareOptionsMenu is called and the popup shown.
     */
    public void showPopupMenu() {
        if (mPopup == null) {
            return;
        }

        if (menu == null) {
            return;
        }

        if (menu.getNonActionItems().size() <= 0) {
            return;
        }

        mPopup.setNavBarMenu(this.menu);
        mPopup.updateMenuView(true);
        if (navBarMenuListener != null) {
            navBarMenuListener.onPrepareOptionsMenu(menu);
        }

        mPopup.show();
    }

    /**
     * Affects only drawables created after this call; use refreshIcon to retint existing ones.
     */
    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconTextColor(int textColor) {
        this.iconTextColor = textColor;
    }

    public void hideDivider(boolean hide) {
        contextView.findViewById(R.id.divider).setVisibility(
                hide ? View.GONE : View.VISIBLE);
    }

    /**
     * DEFAULT_COLOR returns the drawable as loaded. mutate() keeps the tint from spreading to
     * other drawables loaded from the same resource, and DrawableCompat.wrap lets setTint work on
     * older platform versions.
     */
    private Drawable getTintDrawable(Context context, int resId, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (color == DEFAULT_COLOR) {
            return drawable;
        }

        Drawable tintDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tintDrawable, color);

        return tintDrawable;
    }

    /**
     * Disabled items always use grey_light; enabled items use iconTextColor, or white when it is
     * DEFAULT_COLOR.
     */
    private void setIconTextColor(NavBarMenuItem item, TextView navBarActionVisiableItemText) {
        if (item.isEnable()) {
            if (iconTextColor == DEFAULT_COLOR) {
                navBarActionVisiableItemText.setTextColor(getResources().getColor(R.color.white));
            } else {
                navBarActionVisiableItemText.setTextColor(iconTextColor);
            }
        } else {
            navBarActionVisiableItemText.setTextColor(getResources().getColor(R.color.grey_light));
        }
    }


    /**
     * Linear scan over the row children by their root tag. It returns null for items that were
     * never built, such as hidden or overflow items; the "more" view can be found by
     * R.id.action_bar_more_id.
     */
    public View getMenuView(int itemId){
        LinearLayout rootLayout = (LinearLayout) contextView.findViewById(R.id.layout_nav_bar_action);
        for (int i = 0; i < rootLayout.getChildCount(); i++) {

            View childView = rootLayout.getChildAt(i);

            if (childView.getTag() != null && childView.getTag() instanceof NavBarMenuItem
                    && ((NavBarMenuItem) childView.getTag()).getItemId() == itemId) {
                return childView;

            }
        }
        return null;
    }
}
