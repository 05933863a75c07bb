/*
 * Abstract base for multi-selectors; its constructor marks the instance as a multi-selector. It
 * owns the cancelable, non-cancelable and selected lists of T, plus two maps from a tag to lists
 * of items of other types. Subclasses supply the setters, while the getters here return the live
 * collections, so changes a caller makes through them change the selector.
 */
package com.bratarex.library.ui.activitys.contactselector.selector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择器<br/>
 * <br/>
 * 多选时,可配置默认的候选项; 根据实际情况,可分为不可取消([mNonCancelableList])和可取消([mCancelableList]);<br/>
 * <br/>
 * 无论是多选还是单选, 设置[mResultCallback]回调, 选定后,结果以回调方式传给调用者
 */
public abstract class MultiSelector<T> extends BaseSelector<T> {
    /**
     * 可取消的默认候选项
     */
    protected List<T> mCancelableList = new ArrayList<T>();
    /**
     * 不可取消的默认候选项
     */
    protected List<T> mNonCancelableList = new ArrayList<T>();
    /**
     * 已选中的项
     */
    protected List<T> mSelectedList = new ArrayList<T>();
    /**
     * 来自多种类型的除 [T类型] 之外的可取消 默认候选项
     */
    protected Map<String, List<Object>> mOtherCancelableList = new HashMap<String, List<Object>>();

    /**
     * Non-cancelable counterpart of mOtherCancelableList, keyed the same way by tag.
     */
    protected Map<String, List<Object>> mOtherNonCancelableList = new HashMap<String, List<Object>>();

    public MultiSelector() {
        super();
        // Makes IsMultiSelector() report true for every subclass.
        setIsMultiSelector(true);
    }

    /**
     * Declared protected here; ComplexMultiSelector widens these setters to public.
     */
    protected abstract MultiSelector<T> setCancelableList(List<T> cancelableList);

    protected abstract MultiSelector<T> setNonCancelableList(List<T> nonCancelableList);

    protected abstract MultiSelector<T> setOtherCancelableList(Map<String, List<Object>> otherCancelableList);

    protected abstract MultiSelector<T> setOtherNonCancelableList(Map<String, List<Object>> otherNonCancelableList);

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<T> getCancelableList() {
        return mCancelableList;
    }

    public List<T> getNonCancelableList() {
        return mNonCancelableList;
    }

    public Map<String, List<Object>> getOtherCancelableList() {
        return mOtherCancelableList;
    }

    public Map<String, List<Object>> getOtherNonCancelableList() {
        return mOtherNonCancelableList;
    }

    public abstract boolean isCancelable();

    public List<T> getSelectedList() {
        return mSelectedList;
    }
}
