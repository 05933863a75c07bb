/*
 * Builds a bottom-anchored popup menu from an inflated layout with an optional title, a body of
 * item buttons and a separate cancel area. Callers set an anchor view and a listener, add items
 * with integer tags, then call show(), which adds the cancel item if enabled and creates the
 * PopupWindow on first use. A click dismisses the menu and reports the button's tag. Dismissing
 * removes every body item, so items must be added again before each show, while the cancel item is
 * kept and reused.
 */
package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratarex.library.R;

public class PopupMenuWindow {

    /***取消按钮**/
    private final int MENU_ITEM_TYPE_CANCEL = 1;   //取消按钮
    /***具有通用格式的按钮**/
    private final int MENU_ITEM_TYPE_COMMON = 2;     //具有通用格式的按钮
    /***处于最后位置的按钮**/
    private final int MENU_ITEM_TYPE_SPECIAL = 3;    //处于最后位置的按钮

    private OnPopMenuItemClickListener itemListener;
    private Context mContext;
    /**是否显示取消功能默认不显示**/
    private boolean isCancelMenuItemShow = false;

    public PopupMenuWindow(Context ct, boolean isCancelMenuItemShow) {
        mContext = ct;
        this.isCancelMenuItemShow = isCancelMenuItemShow;
        // Inflates the views at once, so items and a title can be added before show().
        createView();
    }

    public interface OnPopMenuItemClickListener {
        public void onPopMenuItemClick(int itemId);
    }

    private View anchorView;

    public OnPopMenuItemClickListener getItemListener() {
        return itemListener;
    }

    public void setItemListener(OnPopMenuItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Shows the cancel item, as does passing true to the two-argument constructor.
     */
    public PopupMenuWindow(Context ct) {

        this(ct, true);
        isCancelMenuItemShow = true;
    }

    /**
     *
     * @param anchorView  弹出窗口基于此view
     */
    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * 检测是否添加cancel按钮
     */
    private void checkCancelMenu() {
        // The child-count check keeps repeated show() calls from adding a second cancel item,
        // because clear() empties only the body container.
        if (isCancelMenuItemShow) {
            mMenuCancelContainerLayout.setVisibility(View.VISIBLE);
            if (mMenuCancelContainerLayout.getChildCount() != 0) {
                return;
            }
            loadCancelItem();
        } else {
            mMenuCancelContainerLayout.setVisibility(View.GONE);
        }
    }

    private void loadCancelItem() {
        // Tag -1 is what the listener receives when cancel is clicked.
        addMenuItem(mMenuCancelContainerLayout,
                mContext.getString(R.string.general_cancel), MENU_ITEM_TYPE_CANCEL, -1, 0);
    }

    public void dismiss() {
        // The title is hidden on dismiss, so setTitle() must be called again before the next
        // show().
        mTitleContainer.setVisibility(View.GONE);
        popupWindow.dismiss();
        clear();
    }

    private View mMenuRegion;
    private LinearLayout mMenuItemsContainer;
    private LinearLayout mMenuCancelContainerLayout;

    private View mTitleContainer;
    private TextView mTitle;

    private void createView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mMenuRegion = inflater.inflate(
                R.layout.obvalin_layout_pop_menu_window, null,
                false);
        mMenuItemsContainer = (LinearLayout) mMenuRegion
                .findViewById(R.id.pop_menu_window_body);
        mMenuCancelContainerLayout = (LinearLayout) mMenuRegion.findViewById(R.id.pop_menu_window_cancel_body);

        mTitleContainer=mMenuRegion.findViewById(R.id.pop_menu_window_info);
        mTitle= (TextView) mMenuRegion.findViewById(R.id.pop_menu_window_info_text);
    }

    /**
     * @param name
     * @param isSpecial true special false common
     * @param tag       item的 tag值
     */
    public void addMenuItem(String name, boolean isSpecial, int tag) {
        // Passing 0 as the text color keeps the layout's default text color.
        addMenuItem(mMenuItemsContainer, name, isSpecial ? MENU_ITEM_TYPE_SPECIAL
                : MENU_ITEM_TYPE_COMMON, tag, 0);
    }

    public void addMenuItem(String name, boolean isSpecial, int tag, int textColor) {
        addMenuItem(mMenuItemsContainer, name, isSpecial ? MENU_ITEM_TYPE_SPECIAL
                : MENU_ITEM_TYPE_COMMON, tag, textColor);
    }
    private void clear() {
        mMenuItemsContainer.removeAllViews();
    }

    private void addMenuItem(ViewGroup parent, String name, int type, int tag,int textColor){
        View item = null;
        // The nested choice picks the background: cancel or common gives the common selector, any
        // other type gives the special selector.
        item = createItemView(name, tag, type == MENU_ITEM_TYPE_CANCEL ?
                R.drawable.obvalin_pop_window_menu_common_selector : type == MENU_ITEM_TYPE_COMMON ? R.drawable.obvalin_pop_window_menu_common_selector
                : R.drawable.obvalin_pop_window_menu_special_selector, textColor);
        parent.addView(item);
    }

    /**
     * @param anchorView 弹出窗口基于的view
     */
    @Deprecated
    public void showAtLocation(View anchorView) {
        this.anchorView = anchorView;
        loadView();
        // Places the popup at the bottom of the anchor's window with no offset; unlike show(),
        // this path skips the cancel-item check.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public void show() {
        checkCancelMenu();
        loadView();
        // anchorView must be set through setAnchorView() first, since it is handed directly to
        // showAtLocation().
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    private PopupWindow popupWindow = null;

    private void loadView() {
        // Created only once; later calls reuse the window and its settings.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(mMenuRegion,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            popupWindow.setAnimationStyle(R.style.AnimationFade1);

            // 需要设置一下此参数，点击外边可消失
            popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            // With outside touch and focus enabled, a tap outside closes the popup and triggers
            // the dismiss listener's clear().
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    clear();
                }
            });
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no listener set, a click neither dismisses the menu nor reports anything.
            if (itemListener != null) {

                // Dismissed before the callback, so the listener may show this menu again with
                // fresh items.
                dismiss();

                // Every item button gets an Integer tag from createItemView(), so the unboxing
                // cast holds.
                int id = (Integer) v.getTag();
                itemListener.onPopMenuItemClick(id);
            }
        }
    };

    private View createItemView(String name, int tag, int backImage,int textColor) {
        View menuItem = LayoutInflater.from(mContext).inflate(R.layout.obvalin_layout_pop_menu_item, null, false);
        Button button = (Button) menuItem.findViewById(R.id.pop_menu_item_button);
        button.setOnClickListener(onClickListener);
        button.setTag(tag);
        button.setText(name);
        // A text colour of 0 keeps the layout's default text colour.
        if (textColor != 0) {
            button.setTextColor(textColor);
        }
        // A background of 0 falls back to plain white; the current item types always pass a
        // selector.
        if (backImage != 0) {
            button.setBackgroundResource(backImage);
        } else {
            button.setBackgroundResource(R.color.white);
        }
        return menuItem;
    }


    public boolean isShowing() {
        // Returns false before the first show(), when no PopupWindow exists yet.
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void setTitle(String title){
        mTitleContainer.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        // The title text is always forced to white, whatever the layout sets.
        mTitle.setTextColor(Color.WHITE);
    }

}
