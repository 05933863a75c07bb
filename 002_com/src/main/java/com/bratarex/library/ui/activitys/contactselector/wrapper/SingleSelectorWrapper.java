/*
 * Launches a single-selection screen over one data provider with plain or blocked result
 * callbacks. It uses a new SingleSelector that receives no lists or limits from this wrapper. The
 * main provider is the only setting its public methods expose.
 */
package com.bratarex.library.ui.activitys.contactselector.wrapper;

import android.content.Context;

import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.selector.SingleSelector;

public class SingleSelectorWrapper<T, K> extends BaseSelectorWrapper<T, K> {
    public SingleSelectorWrapper() {

    }

    @Override
    BaseSelector<T> buildSelector() {
        // A new selector is created on every launch, with no settings applied.
        mSelector = new SingleSelector<>();
        return mSelector;
    }

    /**
     * 启动选择
     *
     * @param context 上下文
     * @param result  选择的回调
     */
    @Override
    public void startActivity(Context context, BaseSelector.ISelectResult<T> result) {
        // Public plain launch; when no provider is set it sends onCancel instead of opening the
        // screen.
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
        // Blocked variant; like the plain one, it cancels without a screen when no provider is
        // set.
        super.startActivity(context, result);
    }

    /**
     * 设置数据提供者
     *
     * @param provider 数据提供者
     * @return SingleSelectorWrapper
     */
    @Override
    public SingleSelectorWrapper<T, K> setDataProvider(BaseDataProvider provider) {
        super.setDataProvider(provider);
        return this;
    }
}
