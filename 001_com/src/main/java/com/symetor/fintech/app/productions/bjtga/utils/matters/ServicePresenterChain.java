/*
 * Walks a presenter list from a start index and hands the bean to the first presenter whose isFit
 * returns true, stopping there.
 */
package com.symetor.fintech.app.productions.bjtga.utils.matters;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.productions.bjtga.http.bean.MattersInfoParentBean;

import java.util.List;

public class ServicePresenterChain {
    private final List<LoadServicePresenter1> presenters;
    private final int index;
    private final MattersInfoParentBean bean;

    public ServicePresenterChain(List<LoadServicePresenter1> presenters, int index, MattersInfoParentBean bean) {
        this.presenters = presenters;
        this.index = index;
        this.bean = bean;
    }

    public void proceed(BaseActivity baseActivity) {
        // Past the end of the list nothing happens, so a bean that no presenter accepts is dropped
        // silently. With presenters A, B and C where only C fits, the chains at index 0 and 1 each
        // build the next chain, and the one at index 2 calls C.handle.
        if (index < presenters.size()) {
            LoadServicePresenter1 presenter = presenters.get(index);
            if (presenter.isFit(bean, baseActivity)) {
                presenter.handle(bean, baseActivity);
            } else {
                ServicePresenterChain next = new ServicePresenterChain(presenters, index + 1, bean);
                next.proceed(baseActivity);
            }
        }
    }
}
