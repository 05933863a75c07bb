/*
 * Launches a single-selection screen with compound callbacks, built on a SingleSelector. Its
 * public setters cover only the main provider and the extra multi-level providers. buildSelector
 * passes none of the stored lists or limits to the selector.
 */
package com.bratarex.library.ui.activitys.contactselector.wrapper;

import android.content.Context;

import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.selector.SingleSelector;

import java.util.List;

public class CompoundSingleSelectorWrapper<T, K> extends BaseSelectorWrapper<T, K> {
    public CompoundSingleSelectorWrapper() {

    }

    @Override
    BaseSelector<T> buildSelector() {
        // A new SingleSelector with no settings applied is created on every launch.
        mSelector = new SingleSelector<>();
        return mSelector;
    }

    @Override
    public void startActivity(Context context, BaseSelector.ICompoundSelectResult<T> result) {
        super.startActivity(context, result);
    }

    /**
     * Blocked compound variant; like the other overload, it cancels without a screen when no
     * provider is set.
     */
    @Override
    public void startActivity(Context context, BaseSelector.IBlockedCompoundSelectResult<T> result) {
        super.startActivity(context, result);
    }

    /**
     * 通讯录提供者
     *
     * @param provider 通讯录提供者
     * @return CompoundSingleSelectorWrapper
     */
    @Override
    public CompoundSingleSelectorWrapper<T, K> setDataProvider(BaseDataProvider provider) {
        super.setDataProvider(provider);
        return this;
    }

    /**
     * 其他提供者
     *
     * @param provider 其他提供者
     * @return CompoundSingleSelectorWrapper
     */
    @Override
    public CompoundSingleSelectorWrapper<T, K> addOtherDataProvider(BaseDataProvider provider) {
        super.addOtherDataProvider(provider);
        return this;
    }

    /**
     * 其他提供者们
     *
     * @param providers 其他提供者
     * @return CompoundSingleSelectorWrapper
     */
    public CompoundSingleSelectorWrapper<T, K> addOtherDataProviderList(List<BaseDataProvider> providers) {
        // A null list is ignored; each provider goes through the base method, which drops null
        // entries and keeps their order.
        if (providers != null) {
            for (BaseDataProvider dataProvider : providers) {
                super.addOtherDataProvider(dataProvider);
            }
        }
        return this;
    }
}
