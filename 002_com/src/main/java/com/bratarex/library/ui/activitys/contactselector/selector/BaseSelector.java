/*
 * Holds the settings that single and multi selectors share: a maximum selection count, whether the
 * selector is a multi-selector, whether the user may switch modes, the current multi-select mode,
 * and a result callback of one of four kinds. Each callback setter also sets the isCompound and
 * isBlocked flags, so the setter called last decides what those flags report, while the other
 * callback fields keep whatever they held. Blocked callbacks are handed a Context and an
 * ISelectFinish along with the result. The ISelectFinish is held only through a weak reference.
 */
package com.bratarex.library.ui.activitys.contactselector.selector;

import android.content.Context;

import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public abstract class BaseSelector<T> {
    /**
     * Plain result callback; in multi mode the cancelable and non-cancelable picks arrive as
     * separate lists.
     */
    public interface ISelectResult<T> {
        void onSingleSelected(T data);

        void onMultiSelected(List<T> cancelableList, List<T> nonCancelableList);

        void onCancel();
    }

    public interface IMultiSelectResult<T> {
        void onMultiSelected(BaseDataProvider source, List<T> cancelableList, List<T> nonCancelableList);
    }

    /**
     * Compound variant: results are grouped by a source tag string, one list per tag in each map.
     */
    public interface ICompoundSelectResult<T> {
        void onSingleSelected(String sourceTag, T data);

        void onMultiSelected(Map<String, List<T>> cancelableList, Map<String, List<T>> nonCancelableList);

        void onCancel();
    }

    /**
     * Blocked variant: each result also carries a Context and an ISelectFinish for the receiver to
     * use.
     */
    public interface IBlockedSelectResult<T> {
        void onSingleSelected(Context context, T data, ISelectFinish iSelectFinish);

        void onMultiSelected(Context context, List<T> cancelableList, List<T> nonCancelableList, ISelectFinish iSelectFinish);

        void onCancel();
    }

    public interface IBlockedCompoundSelectResult<T> {
        void onSingleSelected(Context context, String sourceTag, T data, ISelectFinish iSelectFinish);

        void onMultiSelected(Context context, Map<String, List<T>> cancelableList, Map<String, List<T>> nonCancelableList, ISelectFinish iSelectFinish);

        void onCancel();
    }

    /**
     * BaseSelectorActivity implements this interface, so a selector screen can be registered
     * through setISelectFinish.
     */
    public interface ISelectFinish {
        void onSelectFinish();

        boolean needFinishAll();
    }

    /**
     * Integer.MAX_VALUE as the default puts no practical limit on the count until
     * setMaxSelectCount is called.
     */
    protected int mMaxCount = Integer.MAX_VALUE;

    /**
     * Negative values clamp to zero: -3 stores 0 and 5 stores 5. It returns this for chaining, and
     * subclasses override it with a narrower return type.
     */
    protected BaseSelector<T> setMaxSelectCount(int max) {
        if (max >= 0) {
            mMaxCount = max;
        } else {
            mMaxCount = 0;
        }
        return this;
    }

    public int getMaxSelectCount() {
        return mMaxCount;
    }

    /**
     * Fixed by the subclass constructors: MultiSelector sets true and SingleSelector sets false.
     */
    private boolean mIsMultiSelector = false;

    protected void setIsMultiSelector(boolean isMultiSelector) {
        mIsMultiSelector = isMultiSelector;
    }

    public boolean IsMultiSelector() {
        return mIsMultiSelector;
    }

    private ISelectResult<T> mResultCallback;

    /**
     * Flags become compound=false and blocked=false; any callback set earlier through another
     * setter is not cleared.
     */
    public void setResultCallback(ISelectResult<T> callback) {
        mResultCallback = callback;
        mIsCompound = false;
        mIsBlocked = false;
    }

    public ISelectResult<T> getResultCallback() {
        return mResultCallback;
    }

    private ICompoundSelectResult<T> mCompoundResultCallback;

    /**
     * Flags become compound=true and blocked=false.
     */
    public void setCompoundResultCallback(ICompoundSelectResult<T> callback) {
        mCompoundResultCallback = callback;
        mIsCompound = true;
        mIsBlocked = false;
    }

    public ICompoundSelectResult<T> getCompoundResultCallback() {
        return mCompoundResultCallback;
    }

    private IBlockedSelectResult<T> mBlockedResultCallback;

    /**
     * Flags become compound=false and blocked=true.
     */
    public void setBlockedResultCallback(IBlockedSelectResult<T> mBlockedResultCallback) {
        this.mBlockedResultCallback = mBlockedResultCallback;
        mIsCompound = false;
        mIsBlocked = true;
    }

    public IBlockedSelectResult<T> getBlockedResultCallback() {
        return mBlockedResultCallback;
    }

    private IBlockedCompoundSelectResult<T> mBlockedCompoundResultCallback;

    /**
     * Flags become compound=true and blocked=true, the last of the four combinations.
     */
    public void setBlockedCompoundResultCallback(IBlockedCompoundSelectResult<T> mBlockedCompoundResultCallback) {
        this.mBlockedCompoundResultCallback = mBlockedCompoundResultCallback;
        mIsCompound = true;
        mIsBlocked = true;
    }

    public IBlockedCompoundSelectResult<T> getBlockedCompoundResultCallback() {
        return mBlockedCompoundResultCallback;
    }

    private boolean mIsCompound = false;

    public boolean isCompound() {
        return mIsCompound;
    }

    private boolean mIsBlocked = false;

    public boolean isBlocked() {
        return mIsBlocked;
    }

    private boolean mSelectModeChangeable = false;

    protected BaseSelector<T> setSelectModeChangeable(boolean selectModeChangeable) {
        this.mSelectModeChangeable = selectModeChangeable;
        return this;
    }

    public boolean isSelectModeChangeable() {
        return mSelectModeChangeable;
    }

    /**
     * Separate from mIsMultiSelector, which records the selector type; this holds the current mode
     * and can be changed at any time through its public setter.
     */
    private boolean mMultiSelectMode = false;

    public BaseSelector<T> setIsMultiSelectMode(boolean isMultiSelectMode) {
        this.mMultiSelectMode = isMultiSelectMode;
        return this;
    }

    public boolean isMultiSelectMode() {
        return mMultiSelectMode;
    }

    /**
     * The weak reference means the selector does not by itself keep the registered finisher
     * reachable.
     */
    private WeakReference<ISelectFinish> mISelectFinish;

    /**
     * Returns null if nothing was ever registered or if the referent has been garbage-collected.
     */
    public ISelectFinish getISelectFinish() {
        return mISelectFinish != null ? mISelectFinish.get() : null;
    }

    public void setISelectFinish(ISelectFinish iSelectFinish) {
        mISelectFinish = new WeakReference<>(iSelectFinish);
    }
}
