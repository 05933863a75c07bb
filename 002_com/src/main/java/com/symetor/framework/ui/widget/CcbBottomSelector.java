package com.symetor.framework.ui.widget;

import android.app.Activity;

import java.util.List;

/**
 * 底部选择框（拍照/相册等）.
 */
public class CcbBottomSelector extends CcbPopWindowCardsSelector {

    public CcbBottomSelector(Activity activity, String title, List<String> items) {
        super(activity, title, items);
    }
}
