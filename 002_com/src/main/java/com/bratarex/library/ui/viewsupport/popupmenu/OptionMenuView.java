package com.bratarex.library.ui.viewsupport.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A row or column of option menu entries (visible ones only); a tap goes to the click listener. */
public class OptionMenuView extends LinearLayout {

    /** Called with the tapped entry's position (among all entries) and the entry; true closes the popup. */
    public interface OnOptionMenuClickListener {
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }

    private final List<OptionMenu> mMenus = new ArrayList<OptionMenu>();
    private OnOptionMenuClickListener mListener;

    public OptionMenuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnOptionMenuClickListener(OnOptionMenuClickListener listener) {
        mListener = listener;
    }

    public List<OptionMenu> getOptionMenus() {
        return mMenus;
    }

    public void setOptionMenus(List<OptionMenu> menus) {
        mMenus.clear();
        if (menus != null) {
            mMenus.addAll(menus);
        }
        rebuild();
    }

    /** Rebuilds the entry views, e.g. after an entry's visibility changed. */
    public void rebuild() {
        removeAllViews();
        float d = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mMenus.size(); i++) {
            final OptionMenu menu = mMenus.get(i);
            if (!menu.isVisible()) {
                continue;
            }
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(menu.getTitle());
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding((int) (16 * d), (int) (12 * d), (int) (16 * d), (int) (12 * d));
            if (menu.getIcon() != null) {
                item.setCompoundDrawablesWithIntrinsicBounds(menu.getIcon(), null, null, null);
                item.setCompoundDrawablePadding((int) (8 * d));
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onOptionMenuClick(position, menu);
                    }
                }
            });
            addView(item, new LayoutParams(getOrientation() == VERTICAL ? LayoutParams.MATCH_PARENT
                    : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
