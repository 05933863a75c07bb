package com.symetor.fintech.app.productions.bjtga.ui.base;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;

/**
 * Base of the app's plain screens: the shared BaseActivity (layout, status bar, loading dialog,
 * toasts, permissions and request tags).
 */
public abstract class GABaseActivity extends BaseActivity {
}
