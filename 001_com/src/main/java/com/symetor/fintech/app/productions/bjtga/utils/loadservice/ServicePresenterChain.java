/*
 * Walks a presenter list from a given index and gives the bean to the first presenter whose isFit
 * accepts it. Each miss builds a new chain one index further along. The walk stops at the first
 * handler that accepts or at the end of the list.
 */
package com.symetor.fintech.app.productions.bjtga.utils.loadservice;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;

import java.util.List;

public class ServicePresenterChain {

    private final List<LoadServicePresenter> presenters;
    private final int index;
    private final ServiceInfoResponseNewBean bean;

    public ServicePresenterChain(List<LoadServicePresenter> presenters, int index, ServiceInfoResponseNewBean bean) {
        this.presenters = presenters;
        this.index = index;
        this.bean = bean;
    }

    /**
     * Each miss adds one nested chain and one stack frame; for example, with three presenters
     * where only the third fits, two extra chains are created before handle runs.
     */
    public void proceed(BaseActivity baseActivity) {
        if (index < presenters.size()) {
            LoadServicePresenter presenter = presenters.get(index);
            if (presenter.isFit(bean)) {
                presenter.handle(bean, baseActivity);
            } else {
                ServicePresenterChain presenterChain = new ServicePresenterChain(presenters, index + 1, bean);
                presenterChain.proceed(baseActivity);
            }
        }
    }

}
