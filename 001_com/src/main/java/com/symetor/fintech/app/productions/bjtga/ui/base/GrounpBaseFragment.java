package com.symetor.fintech.app.productions.bjtga.ui.base;

import com.symetor.fintech.app.commons.base.ui.BaseFragment;

/**
 * Base of the app's tab pages: the shared BaseFragment (lazy visibility callbacks, permissions,
 * loading dialog through the host Activity).
 */
public abstract class GrounpBaseFragment extends BaseFragment {
}
