/*
 * Configures a multi-selection that can also take members from extra providers, and launches it
 * with compound callbacks. buildSelector turns the stored member lists, the per-tag lists, the
 * maximum count and the mode flag into a ComplexMultiSelector. The overriding setters return this
 * class, so configuration chains without casts. Only the compound and blocked-compound launch
 * overloads are made public here.
 */
package com.bratarex.library.ui.activitys.contactselector.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.selector.ComplexMultiSelector;
import com.bratarex.library.ui.activitys.contactselector.ui.IWhateverAction;

import java.util.List;

public class CompoundMultiSelectorWrapper<T, K> extends BaseSelectorWrapper<T, K> {
    public CompoundMultiSelectorWrapper() {

    }

    @Override
    BaseSelector<T> buildSelector() {
        // The selector starts in multi-select mode only when mode switching is off: with
        // setSelectModeChangeable(false) it receives setIsMultiSelectMode(true), and with true it
        // starts with multi-select off.
        mSelector = new ComplexMultiSelector<T>()
                .setNonCancelableList(mNonCancelableList)
                .setCancelableList(mCancelableList)
                .setOtherCancelableList(mOtherCancelableList)
                .setOtherNonCancelableList(mOtherNonCancelableList)
                .setMaxSelectCount(mMaxCount)
                .setSelectModeChangeable(mSelectModeChangeable)
                .setIsMultiSelectMode(!mSelectModeChangeable);
        return mSelector;
    }

    /**
     * 多选是否可以切换到单选
     *
     * @param changeable 是否可以
     * @return CompoundMultiSelectorWrapper
     */
    public CompoundMultiSelectorWrapper<T, K> setSelectModeChangeable(boolean changeable) {
        this.mSelectModeChangeable = changeable;
        return this;
    }


    /**
     * 设置最大选择人数
     *
     * @param max 最大选择人数
     * @return CompoundMultiSelectorWrapper
     */
    public CompoundMultiSelectorWrapper<T, K> setMaxSelectCount(int max) {
        // No range check is done, so zero or a negative value is stored as given; the default
        // Integer.MAX_VALUE means no limit.
        this.mMaxCount = max;
        return this;
    }

    /**
     * 设置用户通讯录中可取消的成员
     *
     * @param list 成员列表
     * @return CompoundMultiSelectorWrapper
     */
    @Override
    public CompoundMultiSelectorWrapper<T, K> setCancelableList(List<T> list) {
        super.setCancelableList(list);
        return this;
    }

    /**
     * 设置用户通讯录中不可取消的成员
     *
     * @param list 成员列表
     * @return CompoundMultiSelectorWrapper
     */
    @Override
    public CompoundMultiSelectorWrapper<T, K> setNonCancelableList(List<T> list) {
        super.setNonCancelableList(list);
        return this;
    }

    /**
     * 设置用户通讯录中的成员的数据提供者
     *
     * @param provider 数据提供者
     * @return CompoundMultiSelectorWrapper
     */
    @Override
    public CompoundMultiSelectorWrapper<T, K> setDataProvider(BaseDataProvider provider) {
        super.setDataProvider(provider);
        return this;
    }

    /**
     * 添加附加的数据提供者
     *
     * @param provider 数据提供者
     * @return CompoundMultiSelectorWrapper
     */
    @Override
    public CompoundMultiSelectorWrapper<T, K> addOtherDataProvider(BaseDataProvider provider) {
        super.addOtherDataProvider(provider);
        return this;
    }

    /**
     * 批量添加附加的数据提供者
     *
     * @param providers 一群数据提供者
     * @return CompoundMultiSelectorWrapper
     */
    public CompoundMultiSelectorWrapper<T, K> addOtherDataProviderList(List<BaseDataProvider> providers) {
        // A null list is ignored, and the base method drops null entries; the list order becomes
        // the order of the extra providers.
        if (providers != null) {
            for (BaseDataProvider dataProvider : providers) {
                super.addOtherDataProvider(dataProvider);
            }
        }
        return this;
    }

    /**
     * 添加单选时需要添加的其他数据提供者，请按照选择先后顺序一个一个添加进来
     *
     * @param provider 数据提供者
     * @return CompoundMultiSelectorWrapper
     */
    @Override
    public CompoundMultiSelectorWrapper<T, K> addOtherSingleDataProvider(BaseDataProvider provider) {
        // These providers go to the adapter's single-level list, not to the multi-level list
        // filled by addOtherDataProvider.
        super.addOtherSingleDataProvider(provider);
        return this;
    }

    /**
     * 添加属于其他提供者提供的可取消成员列表
     *
     * @param tag  provider的tag
     * @param list provider对应的成员列表
     * @return CompoundMultiSelectorWrapper
     */
    public CompoundMultiSelectorWrapper<T, K> addOtherCancelableList(String tag, List<Object> list) {
        // Skips an empty or null tag and a null list; reusing a tag replaces that tag's earlier
        // list, because the map keeps one list per tag.
        if (!TextUtils.isEmpty(tag) && list != null) {
            mOtherCancelableList.put(tag, list);
        }
        return this;
    }

    /**
     * 添加属于其他提供者提供的不可取消成员列表
     *
     * @param tag  provider的tag
     * @param list provider对应的成员列表
     * @return CompoundMultiSelectorWrapper
     */
    public CompoundMultiSelectorWrapper<T, K> addOtherNonCancelableList(String tag, List<Object> list) {
        // Same skipping and replacement rules as addOtherCancelableList, applied to the
        // non-cancelable map.
        if (!TextUtils.isEmpty(tag) && list != null) {
            mOtherNonCancelableList.put(tag, list);
        }
        return this;
    }

    /**
     * 启动选择
     *
     * @param context 上下文
     * @param result  选择的回调
     */
    @Override
    public void startActivity(Context context, BaseSelector.ICompoundSelectResult<T> result) {
        // Made public so callers can launch with a compound callback; the base method builds the
        // selector and cancels when no provider is set.
        super.startActivity(context, result);
    }

    /**
     * 有限制条件地启动选择
     *
     * @param context 上下文
     * @param result  选择的回调
     */
    @Override
    public void startActivity(Context context, BaseSelector.IBlockedCompoundSelectResult<T> result) {
        // Blocked compound launch with the same building and no-provider cancel behaviour.
        super.startActivity(context, result);
    }

    @Override
    public CompoundMultiSelectorWrapper<T, K> addWhateverAction(IWhateverAction action) {
        // Returns this class so adding actions can stay inside a chain.
        super.addWhateverAction(action);
        return this;
    }
}
