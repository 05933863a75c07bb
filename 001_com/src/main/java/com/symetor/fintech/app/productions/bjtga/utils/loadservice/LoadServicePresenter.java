/*
 * Base class for chain handlers: isFit returns false by default, so a subclass that does not
 * override it is always skipped, and every subclass must implement handle.
 */
package com.symetor.fintech.app.productions.bjtga.utils.loadservice;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;

public abstract class LoadServicePresenter implements ServiceHandler {

    public boolean isFit(ServiceInfoResponseNewBean bean) {
        return false;
    }

    public abstract void handle(ServiceInfoResponseNewBean bean, BaseActivity baseActivity);

}
