package com.bratarex.library.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.api.utils.pinyin.PYDic;
import com.bratarex.library.ui.viewsupport.PinnedHeaderListView;
import com.obvalin.teatalk.model.ContactItemViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the contact-like lists (public accounts, ...): holds the rows and groups them into
 * sections by the first letter of the name's pinyin (A-Z, anything else under "#"). When section
 * headers are enabled, the first row of each section shows the header; the list can pin it.
 */
public abstract class AbsContactsListAdapter extends BaseAdapter
        implements PinnedHeaderListView.PinnedHeaderAdapter {

    protected final Context context;
    protected final List<ContactItemViewModel> list = new ArrayList<ContactItemViewModel>();
    /** Set by subclasses that show recommendations instead of the user's own list. */
    protected boolean isRecommend;
    private boolean mSectionHeaderDisplayEnabled;

    public AbsContactsListAdapter(Context context) {
        this.context = context;
    }

    /** The row view of one item, added into the row container. */
    public abstract View getView(LayoutInflater inflater);

    public synchronized void setData(List<ContactItemViewModel> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSectionHeaderDisplayEnabled(boolean enabled) {
        mSectionHeaderDisplayEnabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ContactItemViewModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shows the section header above the row when headers are enabled, the list is not a
     * recommendation list, and the row is the first of its section; hides it otherwise.
     */
    protected void initHeadher(int position, View layoutHeader, TextView headerLabel) {
        if (layoutHeader == null) {
            return;
        }
        String section = getPinnedHeaderText(position);
        boolean first = position == 0 || !TextUtils.equals(section, getPinnedHeaderText(position - 1));
        if (mSectionHeaderDisplayEnabled && !isRecommend && first) {
            layoutHeader.setVisibility(View.VISIBLE);
            if (headerLabel != null) {
                headerLabel.setText(section);
            }
        } else {
            layoutHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPinnedHeaderText(int position) {
        if (!mSectionHeaderDisplayEnabled || isRecommend || position < 0 || position >= list.size()) {
            return null;
        }
        return sectionOf(list.get(position).name);
    }

    static String sectionOf(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String py = PYDic.getPinyin(name.substring(0, 1));
        char c = py.length() > 0 ? Character.toUpperCase(py.charAt(0)) : '#';
        return c >= 'A' && c <= 'Z' ? String.valueOf(c).toUpperCase(Locale.US) : "#";
    }
}
