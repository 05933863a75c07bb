/*
 * Abstract base for selector data sources. A subclass fetches items of type K and reports them
 * through onReturnGetListResult. That method drops hidden items, caches the rest in mDatas under
 * the key T from convertToSelectData, and then passes them to the listener. Local search, getData
 * and row binding all read from that cache, using the abstract accessors for id, label, info and
 * portrait type. setHideList has to be called before getList, or the filter is not applied to that
 * load.
 */
package com.bratarex.library.ui.activitys.contactselector.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvalin.cake.uikit.R;
import com.obvalin.teatalkavsdk.ICakeCallBack;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.ui.BaseSelectorViewHolder;
import com.bratarex.library.ui.activitys.contactselector.ui.ISelectorGetListResult;
import com.bratarex.library.ui.entity.SimpleTag;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.StringSearchUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDataProvider<T, K> {
    //get data list

    public void getList(Context context, ISelectorGetListResult<List<K>> listener) {
        // The context is not used. This overload simply delegates to the abstract getList.
        getList(listener);
    }

    public abstract void getList(ISelectorGetListResult<List<K>> listener);

    //UI part
    public BaseSelectorViewHolder makeViewHolder(View convertView, LayoutInflater inflater) {
        return new ContactViewHolder(convertView, inflater);
    }

    public void getItemLabel(K item, final ICakeCallBack<SimpleTag> labelCallBack) {
        // Builds the tag synchronously from getItemId and getItemLabel(K), then reports it
        // straight away. setItemInfo sets the name text through this callback. An override may
        // therefore answer later, and setItemInfo's id check ignores answers for rows that have
        // since been rebound.
        SimpleTag tag = new SimpleTag();
        tag.id = getItemId(item);
        tag.label = getItemLabel(item);
        if (labelCallBack != null) {
            labelCallBack.onSuccess(tag);
        }
    }

    public String getTitle() {
        return null;
    }

    /**
     * Whether the selector screen can title its bar: it has its own title or a provider label to
     * build "select ..." from.
     */
    public boolean hasTitle() {
        return !TextUtils.isEmpty(getTitle()) || !TextUtils.isEmpty(getProviderLabel());
    }

    public boolean handleMultiSelect(Context c, BaseDataProvider dataProvider,
                                     int selectCount, BaseSelector.IMultiSelectResult selectResult) {
        return false;
    }

    public void onTitleIconClicked(Context c) {
    }

    public int getTitleIconRes() {
        return 0;
    }

    public boolean handleSelect(Context c, BaseDataProvider dataProvider,
                                BaseSelector.ICompoundSelectResult result, BaseSelector.IBlockedCompoundSelectResult blockedResult) {
        return false;
    }

    public void setProvidelLable(String label) {
        mProviderLabel = label;
    }

    /**
     * Maps each selection key to its item, and only onReturnGetListResult fills it. getData and
     * getSearchResultList can therefore see only items from an earlier getList. A repeated key
     * replaces the older item.
     */
    protected Map<T, K> mDatas = new HashMap<T, K>();

    public boolean containsOtherProviderData(String query) {
        return false;
    }

    public K getData(T key) {
        return mDatas.get(key);
    }

    public abstract T convertToSelectData(K data);

    /**
     * 提供一个接口将本数据提供者中的数据类型统一化,
     * 以便数据筛选获取时更准确
     */
    public long getDataType(K data) {
        // Returns the first entry of getDataType(), so every subclass must return at least one
        // type.
        return getDataType()[0];
    }

    public abstract long[] getDataType();

    /**
     * 搜索结果需要高亮的情况,定制高亮请重载这个函数
     */
    public StringSearchUtils.StringSearchResult getItemSearchResult(String content,
                                                                    String srcInput) {
        return StringSearchUtils.getInstance().search(content, srcInput);
    }

    public boolean isItemSelectable(K data) {
        return true;
    }

    public void getSearchResultList(Context c, String srcInput,
                                    ISelectorGetListResult<List<K>> listener) {
        // Searches the cached items instead of fetching again, and keeps each one whose label
        // yields a match index above -1. The order follows HashMap iteration, which is why
        // subclasses can reorder the result in interceptSearchResult. The listener always gets
        // hasFurther false and a fetch index of -1.
        List<K> dataList = new ArrayList<K>();
        //search in local data
        for (Map.Entry<T, K> entry : mDatas.entrySet()) {
            K data = entry.getValue();
            StringSearchUtils.StringSearchResult res = StringSearchUtils.getInstance().search(
                    getItemLabel(data), srcInput);
            if (res.index > -1) {
                dataList.add(data);
            }
        }
        if (listener != null) {
            listener.onComplete(interceptSearchResult(dataList), false, -1);
        }
    }

    /**
     * Hook that sees the search hits before they are delivered. The default returns the list
     * unchanged.
     */
    protected List<K> interceptSearchResult(List<K> dataList) {
        return dataList;
    }

    public void setItemInfo(final Context c, final K data, BaseSelectorViewHolder baseViewHolder,
                            final String srcInput) {
        // The cast requires the holder built by makeViewHolder. A subclass that returns another
        // holder type must also override this method.
        final ContactViewHolder holder = (ContactViewHolder) baseViewHolder;
        String info = getItemInfo(data);
        // A null or empty info string hides the line and clears it, so a recycled row does not
        // keep the text of the previous item.
        if (!TextUtils.isEmpty(info)) {
            holder.info.setText(info);
            holder.info.setVisibility(View.VISIBLE);
        } else {
            holder.info.setVisibility(View.GONE);
            holder.info.setText("");
        }
        // Tags the name view with the item id before asking for the label. A label callback that
        // arrives after the holder has been rebound to another item then fails the id comparison
        // below and is dropped.
        holder.name.setTag(getItemId(data));
        getItemLabel(data, new ICakeCallBack<SimpleTag>() {
            @Override
            public void onSuccess(SimpleTag presult) {
                // The Long stored in the tag is unboxed, so the ids are compared by value.
                if (presult != null && presult.id == (Long) holder.name.getTag()) {
                    if (!TextUtils.isEmpty(srcInput)) {
                        StringSearchUtils.StringSearchResult res = getItemSearchResult(
                                presult.label, srcInput);
                        if (res.index > -1) {
                            SpannableStringBuilder style = new SpannableStringBuilder(presult.label);
                            // Colours the span from res.index to res.index + res.length. For
                            // example, index 2 with length 3 colours characters 2 to 4 of the
                            // label.
                            style.setSpan(
                                    new ForegroundColorSpan(c.getResources().getColor(R.color.search_cancal)),
                                    res.index, res.index + res.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.name.setText(style);
                        } else {
                            holder.name.setText(presult.label);
                        }
                    } else {
                        holder.name.setText(presult.label);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
            }
        });
        // The portrait is set directly, not through the label callback, so it always follows the
        // current item.
        holder.portrait.setPortrait(getPortraitType(data), getItemId(data));
    }

    /**
     * Row holder whose views are looked up by findView in the layout named by getLayoutRes.
     * setItemInfo fills in the name, info and portrait.
     */
    static class ContactViewHolder extends BaseSelectorViewHolder {

        public TextView name;
        public TextView info;

        public CakePortraitView portrait;

        ContactViewHolder(View view, LayoutInflater inflater) {
            super(view, inflater);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.obvalin_common_list_item;
        }

        @Override
        public void findView(View view) {
            name = (TextView) view.findViewById(R.id.name);
            info = (TextView) view.findViewById(R.id.info);
            portrait = (CakePortraitView) view.findViewById(R.id.portrait);
        }
    }

    public abstract long getItemId(K data);

    public abstract String getItemLabel(K data);

    public abstract String getItemInfo(K data);

    public abstract String getItemTag(K key);//首字母

    public abstract CakePortraitView.Type getPortraitType(K data);

    /**
     * checkInHideList calls this to test whether an item matches a hidden key.
     */
    public abstract boolean equals(K data, T t);

    public boolean isObjectSameType(Object obj) {
        return false;
    }

    //text info

    public abstract String getProviderLabel();

    /**
     * Set through setProvidelLable and only stored here. Subclasses decide whether
     * getProviderLabel uses it, as GroupDataProvider does.
     */
    protected String mProviderLabel;

    public abstract Drawable getProviderIcon();

    //config

    public abstract boolean isEnable();

    public abstract String getModelName();

    public boolean interceptSearch(String src) {
        return false;
    }

    /**
     * Keys whose items onReturnGetListResult drops before caching and reporting.
     */
    protected List<T> mHideList = new ArrayList<T>();

    /**
     * add hide list. need call before  getList call
     *
     * @param hideList null or empty, means clear
     */
    public void setHideList(List<T> hideList) {
        // Replaces the current entries instead of adding to them. The elements are copied into
        // this list, so later changes to the caller's list have no effect here.
        mHideList.clear();
        if (hideList != null) {
            mHideList.addAll(hideList);
        }
    }

    protected void onReturnGetListResult(ISelectorGetListResult<List<K>> listener,
                                         List<K> dataList, boolean hasFurther) {
        // A null or empty dataList still reaches the listener as an empty result. The listener is
        // called without a null check, so it must not be null.
        List<K> result = new ArrayList<K>();
        if (dataList != null && dataList.size() > 0) {
            for (K item : dataList) {
                if (!checkInHideList(item)) {
                    mDatas.put(convertToSelectData(item), item);
                    result.add(item);
                }
            }
        }
        listener.onComplete(result, hasFurther, -1);
    }

    protected void onReturnGetListResult(ISelectorGetListResult<List<K>> listener,
                                         List<K> dataList, boolean hasFurther, int fetchIndex) {
        // Same filtering and caching as the three-argument overload, but this one passes the
        // caller's fetchIndex instead of -1.
        List<K> result = new ArrayList<K>();
        if (dataList != null && dataList.size() > 0) {
            for (K item : dataList) {
                if (!checkInHideList(item)) {
                    mDatas.put(convertToSelectData(item), item);
                    result.add(item);
                }
            }
        }
        listener.onComplete(result, hasFurther, fetchIndex);
    }

    private boolean checkInHideList(K item) {
        boolean inHideList = false;
        // Scans the hide list once for each item, so n items against h hidden keys cost n times h
        // equals calls.
        if (mHideList != null && mHideList.size() > 0) {
            for (T nt : mHideList) {
                if (equals(item, nt)) {
                    inHideList = true;
                    break;
                }
            }
        }
        return inHideList;
    }

    /**
     * Starts at -1 and is only stored and returned by this class.
     */
    private int level = -1;

    public void setLevel(int l) {
        level = l;
    }

    public int getLevel() {
        return level;
    }

    /**
     * 是否是中间层提供者(本身只是进行跳转和选择的中转)
     */
    public boolean isIntermediateLayer() {
        return false;
    }

}
