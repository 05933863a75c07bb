/*
 * Declares onLoadPayService on top of ILoadServiceView; unlike its sibling view interfaces it
 * receives an AppsPaySignaRequestBean instead of a ServiceInfoResponseBean.
 */
package com.symetor.fintech.app.productions.bjtga.utils.loadservice.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.AppsPaySignaRequestBean;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.ILoadServiceView;

public interface ILoadPayServiceView extends ILoadServiceView {

    void onLoadPayService(AppsPaySignaRequestBean appsPaySignaRequestBean);
}
