/*
 * Contract for one link of the dispatch chain: isFit decides whether an implementation takes the
 * bean for the given activity, and ServicePresenterChain calls handle only after isFit returned
 * true.
 */
package com.symetor.fintech.app.productions.bjtga.utils.matters;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.productions.bjtga.http.bean.MattersInfoParentBean;

public interface ServiceHandler {
    boolean isFit(MattersInfoParentBean bean, BaseActivity baseActivity);

    void handle(MattersInfoParentBean bean, BaseActivity baseActivity);
}
