/*
 * Declares onLoadAccountService, through which an implementing view receives a
 * ServiceInfoResponseBean, in addition to whatever ILoadServiceView declares.
 */
package com.symetor.fintech.app.productions.bjtga.utils.loadservice.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseBean;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.ILoadServiceView;

public interface ILoadAccountServiceView extends ILoadServiceView {
    void onLoadAccountService(ServiceInfoResponseBean serviceInfoResponseBean);
}
