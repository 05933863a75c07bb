/*
 * Declares onLoadJGJService, through which an implementing view receives a
 * ServiceInfoResponseBean, in addition to whatever ILoadServiceView declares.
 */
package com.symetor.fintech.app.productions.bjtga.utils.loadservice.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseBean;
import com.symetor.fintech.app.productions.bjtga.utils.loadservice.ILoadServiceView;

public interface ILoadJGJServiceView extends ILoadServiceView {
    void onLoadJGJService(ServiceInfoResponseBean serviceInfoResponseBean);

}
