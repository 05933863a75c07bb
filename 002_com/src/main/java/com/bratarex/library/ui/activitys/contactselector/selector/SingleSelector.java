/*
 * Selector limited to one pick: its constructor sets the maximum count to 1 and marks the selector
 * as not a multi-selector.
 */
package com.bratarex.library.ui.activitys.contactselector.selector;

/**
 * 选择器
 */
public class SingleSelector<T> extends BaseSelector<T> {

    public SingleSelector() {
        super();
        setMaxSelectCount(1);
        setIsMultiSelector(false);
    }
}
