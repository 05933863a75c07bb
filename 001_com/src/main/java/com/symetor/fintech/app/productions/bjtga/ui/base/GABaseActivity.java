package com.symetor.fintech.app.productions.bjtga.ui.base;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.ServiceLoadUtil;

/**
 * Base of the app's plain screens: the shared BaseActivity (layout, status bar, loading dialog,
 * toasts, permissions and request tags), plus opening a service item.
 */
public abstract class GABaseActivity extends BaseActivity {

    /** Opens a service item through the "open a service" chain (login, face check, H5 or mini program). */
    public void loadService(ServiceInfoResponseNewBean bean) {
        ServiceLoadUtil.of(this).loadService(bean, this);
    }
}
