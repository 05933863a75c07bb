/*
 * Configures a multi-selection over the main provider and launches it with plain or blocked result
 * callbacks. buildSelector combines the preselected members, the cancelable and non-cancelable
 * lists, the maximum count and the mode flag into a ComplexMultiSelector. No extra providers or
 * per-tag lists are set through this class's public methods.
 */
package com.bratarex.library.ui.activitys.contactselector.wrapper;

import android.content.Context;

import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.selector.ComplexMultiSelector;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectorWrapper<T, K> extends BaseSelectorWrapper<T, K> {
    /**
     * The wrapper's own list of preselected members; setSelectedList replaces its contents but
     * keeps the same list object.
     */
    protected List<T> mSelectedList = new ArrayList<>();

    @Override
    BaseSelector<T> buildSelector() {
        // Multi-select mode is on at start only when mode switching is off, so a changeable
        // selector begins with multi-select off.
        mSelector = new ComplexMultiSelector<T>()
                .setSelectedList(mSelectedList)
                .setNonCancelableList(mNonCancelableList)
                .setCancelableList(mCancelableList)
                .setMaxSelectCount(mMaxCount)
                .setSelectModeChangeable(mSelectModeChangeable)
                .setIsMultiSelectMode(!mSelectModeChangeable);
        return mSelector;
    }

    /**
     * 多选是否可以切换到单选
     *
     * @param changeable 是否可以
     * @return MultiSelectorWrapper
     */
    public MultiSelectorWrapper<T, K> setSelectModeChangeable(boolean changeable) {
        this.mSelectModeChangeable = changeable;
        return this;
    }


    /**
     * 设置最大选择人数
     *
     * @param max 最大选择人数
     * @return MultiSelectorWrapper
     */
    public MultiSelectorWrapper<T, K> setMaxSelectCount(int max) {
        // Stored without validation; the base default Integer.MAX_VALUE means no limit.
        this.mMaxCount = max;
        return this;
    }

    /**
     * 设置用户通讯录中可取消的成员
     *
     * @param list 成员列表
     * @return MultiSelectorWrapper
     */
    @Override
    public MultiSelectorWrapper<T, K> setCancelableList(List<T> list) {
        super.setCancelableList(list);
        return this;
    }

    /**
     * 设置已选择的成员
     *
     * @param list 已选择的成员
     * @return MultiSelectorWrapper
     */
    public MultiSelectorWrapper<T, K> setSelectedList(List<T> list) {
        // A null argument leaves the previous selection unchanged, while any non-null list, even
        // an empty one, replaces it: setting [a, b] and then [] leaves nothing preselected.
        if (list != null) {
            this.mSelectedList.clear();
            this.mSelectedList.addAll(list);
        }
        return this;
    }

    /**
     * 设置用户通讯录中不可取消的成员
     *
     * @param list 成员列表
     * @return MultiSelectorWrapper
     */
    @Override
    public MultiSelectorWrapper<T, K> setNonCancelableList(List<T> list) {
        super.setNonCancelableList(list);
        return this;
    }

    /**
     * 设置用户通讯录中的成员的数据提供者
     *
     * @param provider 数据提供者
     * @return MultiSelectorWrapper
     */
    @Override
    public MultiSelectorWrapper<T, K> setDataProvider(BaseDataProvider provider) {
        super.setDataProvider(provider);
        return this;
    }

    /**
     * 启动选择
     *
     * @param context 上下文
     * @param result  选择的回调
     */
    @Override
    public void startActivity(Context context, BaseSelector.ISelectResult<T> result) {
        // Public plain launch; the base method builds the selector and sends onCancel when no
        // provider is set.
        super.startActivity(context, result);
    }

    /**
     * 有限制条件地启动选择
     *
     * @param context 上下文
     * @param result  选择的回调
     */
    @Override
    public void startActivity(Context context, BaseSelector.IBlockedSelectResult<T> result) {
        // Blocked variant with the same no-provider cancel behaviour.
        super.startActivity(context, result);
    }

}
