/*
 * Base type for the presenters that ServicePresenterChain tries in turn. isFit answers false
 * unless a subclass overrides it, and the chain hands a bean only to a presenter whose isFit
 * returned true, so a subclass must override isFit to receive any bean; handle stays abstract.
 */
package com.symetor.fintech.app.productions.bjtga.utils.matters;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.productions.bjtga.http.bean.MattersInfoParentBean;

public abstract class LoadServicePresenter1 implements ServiceHandler {
    @Override
    public boolean isFit(MattersInfoParentBean bean, BaseActivity baseActivity) {
        return false;
    }

    @Override
    public abstract void handle(MattersInfoParentBean bean, BaseActivity baseActivity);
}
