package com.symetor.fintech.app.productions.bjtga.ui.base;

import com.symetor.fintech.app.commons.base.ui.BaseFragment;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.ServiceLoadUtil;

/**
 * Base of the app's tab pages: the shared BaseFragment (lazy visibility callbacks, permissions,
 * loading dialog through the host Activity), plus opening a service item.
 */
public abstract class GrounpBaseFragment extends BaseFragment {

    /** Opens a service item through the "open a service" chain, from the host Activity. */
    public void loadService(ServiceInfoResponseNewBean bean) {
        ServiceLoadUtil.of(getBaseActivity(), this).loadService(bean, getBaseActivity());
    }
}
