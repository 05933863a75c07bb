package com.symetor.framework.security.base;

import com.symetor.framework.app.CcbActivity;

/**
 * 带简单标题栏（左侧返回、右侧辅助）的 Activity.
 */
public class SimpleTitleActivity extends CcbActivity {

    /**
     * 标题栏：左侧返回，右侧无按钮.
     */
    protected void useDefaultTitleLeftBackRightAssis(String title) {
        useDefaultTitle(title, false, true, false, false, -1, -1);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }
}
