/*
 * Contract for a step in the chain: isFit decides whether this handler takes the bean, and handle
 * acts on it with the current activity.
 */
package com.symetor.fintech.app.productions.bjtga.utils.loadservice;

import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;

public interface ServiceHandler {

    boolean isFit(ServiceInfoResponseNewBean bean);

    void handle(ServiceInfoResponseNewBean bean, BaseActivity baseActivity);

}
