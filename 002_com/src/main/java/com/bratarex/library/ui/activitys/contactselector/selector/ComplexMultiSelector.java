/*
 * Concrete multi-selector whose setters replace the contents of the inherited lists and maps and
 * return the selector typed as ComplexMultiSelector, so calls can be chained. A null argument
 * leaves the current contents unchanged. It always reports itself as cancelable.
 */
package com.bratarex.library.ui.activitys.contactselector.selector;

import java.util.List;
import java.util.Map;

public class ComplexMultiSelector<T> extends MultiSelector<T> {

    @Override
    public ComplexMultiSelector<T> setCancelableList(List<T> cancelableList) {
        // Items already in the non-cancelable list are removed from the caller's own list before
        // copying, so setNonCancelableList should run first. For example, cancelable [a, b] with
        // non-cancelable [b] stores [a].
        if (cancelableList != null) {
            cancelableList.removeAll(mNonCancelableList);
            mCancelableList.clear();
            mCancelableList.addAll(cancelableList);
        }
        return this;
    }

    @Override
    public ComplexMultiSelector<T> setNonCancelableList(List<T> nonCancelableList) {
        if (nonCancelableList != null) {
            mNonCancelableList.clear();
            mNonCancelableList.addAll(nonCancelableList);
        }
        return this;
    }

    /**
     * set default selected item
     */
    public ComplexMultiSelector<T> setSelectedList(List<T> selectedList) {
        // A null list keeps the previous default selection.
        if (selectedList != null) {
            mSelectedList.clear();
            mSelectedList.addAll(selectedList);
        }
        return this;
    }

    @Override
    public ComplexMultiSelector<T> setOtherCancelableList(Map<String, List<Object>> otherCancelableList) {
        if (otherCancelableList != null) {
            mOtherCancelableList.clear();
            mOtherCancelableList.putAll(otherCancelableList);
        }
        return this;
    }

    @Override
    public ComplexMultiSelector<T> setOtherNonCancelableList(Map<String, List<Object>> otherNonCancelableList) {
        if (otherNonCancelableList != null) {
            mOtherNonCancelableList.clear();
            mOtherNonCancelableList.putAll(otherNonCancelableList);
        }
        return this;
    }

    @Override
    public ComplexMultiSelector<T> setMaxSelectCount(int max) {
        super.setMaxSelectCount(max);
        return this;
    }

    @Override
    public ComplexMultiSelector<T> setSelectModeChangeable(boolean selectModeChangeable) {
        super.setSelectModeChangeable(selectModeChangeable);
        return this;
    }

    @Override
    public ComplexMultiSelector<T> setIsMultiSelectMode(boolean isMultiSelectMode) {
        super.setIsMultiSelectMode(isMultiSelectMode);
        return this;
    }

    @Override
    public boolean isCancelable() {
        // Always true for this class, whatever the lists hold.
        return true;
    }
}
