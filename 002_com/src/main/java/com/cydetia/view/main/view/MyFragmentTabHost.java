package com.cydetia.view.main.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.im.obvalin.FeManager;
import com.cydetia.view.main.model.TabModel;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ObjUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tabs of the main screen, one per preset menu (tag = menu id), each showing the
 * fragment {@link FragmentIndex} names for its code. Tabs carry a label and a badge (a count or a
 * dot). Tab changes are reported to the {@link OnTabListener} with the old and the new tag while
 * the host is attached.
 */
public class MyFragmentTabHost extends FragmentTabHost implements com.cydetia.view.main.callback.IRefreshView {

    /** key of the count of new friend requests kept in the user cache */
    public static final String KEY_NEW_FRIEND_COUNT = "new_friend_count";

    public interface OnTabListener {
        void onTabChanged(String oldTabTag, String newTabTag);
    }

    private final List<TabModel> tabs = new ArrayList<TabModel>();
    private final List<TextView> badges = new ArrayList<TextView>();
    private OnTabListener tabListener;
    private boolean attached = true;
    private String currentTag;
    private boolean selecting;

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabListener(OnTabListener listener) {
        this.tabListener = listener;
    }

    /** While not attached, tab changes are not reported. */
    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    /** Replaces the tabs with one per model. */
    public void setupTabItem(List<TabModel> models) {
        clearAllTabs();
        tabs.clear();
        badges.clear();
        currentTag = null;
        for (TabModel model : models) {
            MPresetMenuMini menu = model.getPresetMenu();
            PresetMenu local = menu instanceof PresetMenu ? (PresetMenu) menu : ObjUtil.convertPresetMenuMiniToLocal(menu);
            Bundle args = new Bundle();
            args.putSerializable("presetMenu", local);
            View tab = indicator(menu);
            TabSpec spec = newTabSpec(model.getTag()).setIndicator(tab);
            addTab(spec, FragmentIndex.getTabFragmentClass(menu.getCode()), args);
            tabs.add(model);
            if (tab.getParent() != getTabWidget()) { // a host (Robolectric's TabHost) that put the tab beside the bar
                ((ViewGroup) tab.getParent()).removeView(tab);
                tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                getTabWidget().addView(tab); // its own share of the bar; a tap selects it
            }
        }
        if (tabs.isEmpty()) return;
        if (!tabs.get(0).getTag().equals(getCurrentTabTag())) setCurrentTab(0); // as a new first tab does
        getTabWidget().setCurrentTab(0);
    }

    /** Selects the tab at the index of the bar by its tag (a host may keep the replaced tabs' specs before these). */
    @Override
    public void setCurrentTab(int index) {
        if (selecting || index < 0 || index >= tabs.size()) {
            super.setCurrentTab(index);
            return;
        }
        selecting = true;
        try {
            setCurrentTabByTag(tabs.get(index).getTag());
            getTabWidget().setCurrentTab(index);
        } finally {
            selecting = false;
        }
    }

    private View indicator(MPresetMenuMini menu) {
        Context c = getContext();
        FrameLayout frame = new FrameLayout(c);
        LinearLayout ll = new LinearLayout(c);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        ll.setPadding(pad, pad, pad, pad);
        TextView label = new TextView(c);
        label.setText(menu.getmName());
        label.setGravity(Gravity.CENTER);
        ll.addView(label);
        frame.addView(ll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView badge = new TextView(c);
        badge.setTextColor(0xFFFFFFFF);
        badge.setBackgroundColor(0xFFE53935);
        badge.setTextSize(10);
        badge.setVisibility(GONE);
        frame.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        badges.add(badge);
        return frame;
    }

    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);
        String old = currentTag;
        currentTag = tabId;
        if (attached && tabListener != null) tabListener.onTabChanged(old, tabId);
    }

    /** Colours the tab bar with the theme's bottom colour. */
    @Override
    public void refreshView() {
        getTabWidget().setBackgroundColor(com.cydetia.view.other.component.skin.ThemeEngine.getInstance()
                .getColor("bottomBackgroundColor", com.ccbfintech.app.dangqun.R.color.color_white));
    }

    public TabModel findTabInfoByTag(String tag) {
        for (TabModel t : tabs) {
            if (t.getTag() != null && t.getTag().equals(tag)) return t;
        }
        return null;
    }

    private int indexOfCode(String code) {
        for (int i = 0; i < tabs.size(); i++) {
            MPresetMenuMini m = tabs.get(i).getPresetMenu();
            if (m != null && code != null && code.equals(m.getCode())) return i;
        }
        return -1;
    }

    /** The indicator view of the tab of the menu code, or null. */
    public View getTabByCode(String code) {
        int i = indexOfCode(code);
        return i < 0 ? null : getTabWidget().getChildTabViewAt(i);
    }

    public void setCurrentTabByCode(String code) {
        int i = indexOfCode(code);
        if (i >= 0) setCurrentTab(i);
    }

    private void badge(int index, String text, boolean dot) {
        if (index < 0 || index >= badges.size()) return;
        TextView b = badges.get(index);
        if (dot) {
            b.setText(" ");
            b.setVisibility(VISIBLE);
        } else if (text != null && text.length() > 0) {
            b.setText(text);
            b.setVisibility(VISIBLE);
        } else {
            b.setVisibility(GONE);
        }
    }

    /** Shows the number (e.g. "3", "99+") on the tab of the code; null hides it. */
    public void setNotificationCount(String num, String code) {
        badge(indexOfCode(code), num, false);
    }

    public void setCustomMainPageCount(String num, String code) {
        badge(indexOfCode(code), num, false);
    }

    /** A dot on the tab of the code when count > 0. */
    public void setMePageCount(int count, String code) {
        badge(indexOfCode(code), null, count > 0);
    }

    /** A dot on the chat tab when the IM has unread messages. */
    public void setSessionPageCount() {
        int unread = DJCacheUtil.readInt(getContext(), FeManager.KEY_UNREAD_COUNT, 0);
        badge(indexOfCode("sm.menu.im.list"), null, unread > 0);
    }

    /** A dot on the contacts tab when there are new friend requests. */
    public void setContactsPageCount() {
        int count = DJCacheUtil.readInt(getContext(), KEY_NEW_FRIEND_COUNT, 0);
        int i = indexOfCode("sm.menu.im.contacts");
        if (i < 0) i = indexOfCode("sm.menu.contacts");
        badge(i, null, count > 0);
    }
}
