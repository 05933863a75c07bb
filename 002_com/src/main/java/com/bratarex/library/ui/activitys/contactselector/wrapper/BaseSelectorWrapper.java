/*
 * Collects settings for a contact-selection screen through chained setters, then launches it. Each
 * startActivity overload builds a selector through the subclass's buildSelector and attaches the
 * matching result callback. It then opens ContactSelectorActivity with an adapter that holds the
 * main provider, the extra providers, the selector and the actions. The state sits in fields and
 * is read only at launch, so setters must run before startActivity. When no main data provider is
 * set, no screen opens and a non-null callback gets onCancel instead.
 */
package com.bratarex.library.ui.activitys.contactselector.wrapper;

import android.content.Context;

import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.ui.ContactSelectorActivity;
import com.bratarex.library.ui.activitys.contactselector.ui.ContactSelectorAdapter;
import com.bratarex.library.ui.activitys.contactselector.ui.IWhateverAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseSelectorWrapper<T, K> {
    protected List<T> mCancelableList;//用户通讯录中可取消的成员
    protected List<T> mNonCancelableList;//用户通讯录中不可取消的成员
    protected int mMaxCount = Integer.MAX_VALUE;//最多选择的人数，默认无限
    /**
     * Main data provider; startActivity opens the screen only when this is non-null and otherwise
     * cancels.
     */
    protected BaseDataProvider<T, K> mProvider;
    /**
     * Extra providers for multi-level selection, kept in the order they were added; null providers
     * are never stored.
     */
    protected List<BaseDataProvider<T, K>> mOtherProviderList = new ArrayList<>();
    /**
     * Extra providers for single-level selection, passed to the adapter separately from the
     * multi-level ones.
     */
    protected List<BaseDataProvider<T, K>> mOtherSingleProviderList = new ArrayList<>();
    /**
     * Member lists keyed by provider tag; the compound multi wrapper passes these to its selector,
     * while getAdapter does not hand them to the adapter.
     */
    protected Map<String, List<Object>> mOtherCancelableList = new HashMap<>();
    protected Map<String, List<Object>> mOtherNonCancelableList = new HashMap<>();
    /**
     * Rebuilt on every startActivity call; getAdapter reads it, so it must be set before the
     * adapter is assembled.
     */
    protected BaseSelector<T> mSelector;
    protected boolean mSelectModeChangeable = false;//多选是否可以切换成单选
    /**
     * UI actions in the order they were added; null actions are skipped.
     */
    protected List<IWhateverAction> mActionList = new ArrayList<>();

    /**
     * 设置数据提供者
     *
     * @param provider 数据提供者
     * @return BaseSelectorWrapper
     */
    protected BaseSelectorWrapper<T, K> setDataProvider(BaseDataProvider provider) {
        this.mProvider = provider;
        return this;
    }

    /**
     * 添加多层选择时需要添加的其他数据提供者，请按照选择先后顺序一个一个添加进来
     *
     * @param provider 数据提供者
     * @return BaseSelectorWrapper
     */
    protected BaseSelectorWrapper<T, K> addOtherDataProvider(BaseDataProvider<T, K> provider) {
        if (provider != null) {
            mOtherProviderList.add(provider);
        }
        return this;
    }

    /**
     * 添加单层选择时需要添加的其他数据提供者，请按照选择先后顺序一个一个添加进来
     *
     * @param provider 数据提供者
     * @return BaseSelectorWrapper
     */
    protected BaseSelectorWrapper<T, K> addOtherSingleDataProvider(BaseDataProvider<T, K> provider) {
        if (provider != null) {
            mOtherSingleProviderList.add(provider);
        }
        return this;
    }

    /**
     * 设置用户通讯录中可取消的成员
     *
     * @param list 成员列表
     * @return BaseSelectorWrapper
     */
    protected BaseSelectorWrapper<T, K> setCancelableList(List<T> list) {
        // Keeps the caller's list reference, so changes the caller makes to that list before
        // launch are what buildSelector sees.
        this.mCancelableList = list;
        return this;
    }

    /**
     * 设置用户通讯录中不可取消的成员
     *
     * @param list 成员列表
     * @return BaseSelectorWrapper
     */
    protected BaseSelectorWrapper<T, K> setNonCancelableList(List<T> list) {
        this.mNonCancelableList = list;
        return this;
    }

    /**
     * 添加动作，即在ui上会产生一些动作。支持添加多个
     *
     * @param action 动作
     * @return BaseSelectorWrapper
     */
    protected BaseSelectorWrapper<T, K> addWhateverAction(IWhateverAction action) {
        if (action != null) {
            mActionList.add(action);
        }
        return this;
    }

    /**
     * Creates the selector for this wrapper's mode; it is called once per startActivity, and each
     * implementation shown also stores the result in mSelector.
     */
    abstract BaseSelector<T> buildSelector();

    /**
     * Registers the launching context as the finish listener only if it implements ISelectFinish;
     * other contexts are left unregistered.
     */
    private void checkISelectFinish(Context context, BaseSelector<T> selector) {
        if (context instanceof BaseSelector.ISelectFinish && selector != null) {
            selector.setISelectFinish((BaseSelector.ISelectFinish) context);
        }
    }

    /**
     * Builds a new selector, wires the plain result callback and shows the screen; the selector is
     * built even when no provider is set, in which case only onCancel is sent.
     */
    protected void startActivity(Context context, BaseSelector.ISelectResult<T> result) {
        mSelector = this.buildSelector();
        this.checkISelectFinish(context, mSelector);
        mSelector.setResultCallback(result);
        if (mProvider != null) {
            ContactSelectorActivity.show(context, this.getAdapter(context));
        } else {
            if (result != null) {
                result.onCancel();
            }
        }
    }

    /**
     * Same flow as the plain overload, but it wires the compound result callback.
     */
    protected void startActivity(Context context, BaseSelector.ICompoundSelectResult<T> result) {
        mSelector = this.buildSelector();
        this.checkISelectFinish(context, mSelector);
        mSelector.setCompoundResultCallback(result);
        if (mProvider != null) {
            ContactSelectorActivity.show(context, this.getAdapter(context));
        } else {
            if (result != null) {
                result.onCancel();
            }
        }
    }

    /**
     * Same flow, wiring the blocked result callback.
     */
    protected void startActivity(Context context, BaseSelector.IBlockedSelectResult<T> result) {
        mSelector = this.buildSelector();
        this.checkISelectFinish(context, mSelector);
        mSelector.setBlockedResultCallback(result);
        if (mProvider != null) {
            ContactSelectorActivity.show(context, this.getAdapter(context));
        } else {
            if (result != null) {
                result.onCancel();
            }
        }
    }

    /**
     * Same flow, wiring the blocked compound result callback.
     */
    protected void startActivity(Context context, BaseSelector.IBlockedCompoundSelectResult<T> result) {
        mSelector = this.buildSelector();
        this.checkISelectFinish(context, mSelector);
        mSelector.setBlockedCompoundResultCallback(result);
        if (mProvider != null) {
            ContactSelectorActivity.show(context, this.getAdapter(context));
        } else {
            if (result != null) {
                result.onCancel();
            }
        }
    }

    /**
     * Assembles a new adapter from the current wrapper state; because it reads mSelector, it
     * should only run after buildSelector, as startActivity ensures.
     */
    protected ContactSelectorAdapter<T, K> getAdapter(Context context) {
        ContactSelectorAdapter<T, K> adapter = new ContactSelectorAdapter<>(context);
        adapter.setDataProvider(mProvider);
        adapter.setOtherDataProvider(mOtherProviderList);
        adapter.setOtherSingleDataProvider(mOtherSingleProviderList);
        adapter.setSelector(mSelector);
        adapter.setActionList(mActionList);
        return adapter;
    }
}
