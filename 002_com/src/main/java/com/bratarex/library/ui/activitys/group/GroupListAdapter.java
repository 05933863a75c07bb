/*
 * Backs a list of groups in which each row shows the group's portrait, keyed by group id, and the
 * group's name. When a non-empty search text has been set through setEditContent, the name is
 * passed through CommonUtils.highLight. Rows come straight from the list given to setData or
 * updateListView, and only updateListView triggers a redraw. A private sorting path maps
 * first-character keys to groups and orders those keys according to the default locale.
 */
package com.bratarex.library.ui.activitys.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalin.teatalk.common.CommonComparator;
import com.obvalin.teatalk.model.ContactItemViewModel;
import com.obvalin.teatalk.model.RCSGroup;
import com.bratarex.library.R;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Group list adapter
 */
public class GroupListAdapter extends BaseAdapter {

    /**
     * Once setData or updateListView runs, this holds the caller's list itself rather than a copy,
     * so cleanData and any outside edits act on the same list.
     */
    private List<RCSGroup> myGroupList = new ArrayList<RCSGroup>();

    private Context mContext;

    /**
     * Search text; when it is null or empty, names are shown without highlighting.
     */
    private String highLightText = null;

    public GroupListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the reference without calling notifyDataSetChanged; use updateListView when the rows
     * on screen must refresh.
     */
    public void setData(List<RCSGroup> list) {
        myGroupList = list;
    }

    @Override
    public int getCount() {
        return myGroupList.size();
    }

    @Override
    public RCSGroup getItem(int position) {
        if (position >= 0 && position < myGroupList.size()) {
            return myGroupList.get(position);
        }
        return null;
    }

    /**
     * Uses the group id as the row id; positions outside the list get 0.
     */
    @Override
    public long getItemId(int position) {
        if (position >= 0 && position < myGroupList.size()) {
            return myGroupList.get(position).groupId;
        }
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // Holder stored in its tag.
        Holder holder = null;
        RCSGroup item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.obvalin_list_item_group, null);
            holder = new Holder();
            holder.portrait = (CakePortraitView) convertView.findViewById(R.id.group_list_item_portrait);
            holder.name = (TextView) convertView.findViewById(R.id.group_list_item_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.portrait.setPortrait(CakePortraitView.Type.Group, item.groupId);
        // Highlighting is recomputed on every bind, so a recycled row never keeps highlighting
        // from an earlier search text.
        holder.name.setText(TextUtils.isEmpty(highLightText) ? item.groupName : CommonUtils.highLight(mContext,
                item.groupName, highLightText));
        return convertView;
    }

    static class Holder {
        CakePortraitView portrait;
        TextView name;
    }

    /**
     * Looks up each sorted key in the map to emit groups in key order; because the map is an
     * IdentityHashMap, two equal strings that are distinct objects remain separate keys.
     */
    private List<RCSGroup> sortGroupListByFirstChar(List<RCSGroup> list) {
        IdentityHashMap<String, RCSGroup> map = getGroupListFirstChar(list);
        Object[] keys = map.keySet().toArray();

        keys = sortKeysByLanguageCode(keys);
        List<RCSGroup> resultList = new ArrayList<RCSGroup> ();
        for (int i = 0; i < keys.length; i++) {
            resultList.add(map.get(keys[i]));
        }
        return resultList;
    }

    protected Object[] sortKeysByLanguageCode(Object[] keys) {
        // Equality with Locale.CHINESE holds only for language zh with no country, so a default of
        // zh_CN takes the comparator branch; the Chinese branch uses natural String order.
        if (Locale.getDefault().equals(Locale.CHINESE)) {
            Arrays.sort(keys);
        } else {
            ArrayList<String> englishKeys = new ArrayList<String>();
            for (int i = 0; i < keys.length; i++) {
                englishKeys.add((String) keys[i]);
            }
            Collections.sort(englishKeys, CommonComparator.englishComparator);
            keys = englishKeys.toArray();
        }
        return keys;
    }

    private IdentityHashMap<String, RCSGroup> getGroupListFirstChar(List<RCSGroup> list) {
        IdentityHashMap<String, RCSGroup> result = new IdentityHashMap<String, RCSGroup>();
        return result;
    }

    /**
     * Takes the pinyin name under Chinese and the plain name otherwise, upper-cased; for a pyname
     * of "wang" it returns 'W', and an empty or null name yields the char 0.
     */
    private char getFirstCharByLanguageCode(ContactItemViewModel item, String languageCode) {
        char reslut = 0;

        if (languageCode.equals(Locale.CHINESE.getLanguage())) {

            if (!TextUtils.isEmpty(item.pyname)) {
                reslut = item.pyname.toUpperCase().charAt(0);
            }
        } else {

            if (!TextUtils.isEmpty(item.name)) {
                reslut = item.name.toUpperCase().charAt(0);
            }
        }

        return reslut;
    }

    /**
     * Empties the stored list in place without notifying, so the caller's list is cleared too and
     * the rows change only after a later notify.
     */
    public void cleanData() {
        if (myGroupList != null) {
            myGroupList.clear();
        }
    }

    public void updateListView(List<RCSGroup> list) {
        myGroupList = list;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next redraw, since this does not notify.
     */
    public void setEditContent(String content) {
        highLightText = content;
    }
}
