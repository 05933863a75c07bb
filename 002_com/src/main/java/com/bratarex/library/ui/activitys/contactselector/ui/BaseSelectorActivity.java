/*
 * Abstract activity base for selector screens. It implements ISelectFinish so it can be passed to
 * BaseSelector.setISelectFinish, returns false from checkUserInfo, and requires subclasses to
 * supply a loading-more enabled flag.
 */
package com.bratarex.library.ui.activitys.contactselector.ui;

import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;

public abstract class BaseSelectorActivity extends BaseActivity implements BaseSelector.ISelectFinish {

    @Override
    protected boolean checkUserInfo() {
        return false;
    }
    abstract void setLoadingMoreEnabled(Boolean enabled);
    abstract boolean getLoadingMoreEnabled();
}
