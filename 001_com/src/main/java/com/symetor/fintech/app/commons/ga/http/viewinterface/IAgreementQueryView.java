/*
 * Extends IGAHttpView with onServiceGuidelinesSuccess, which receives a GspUc99003ResponseBean
 * from the agreement query.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspUc99003ResponseBean;

public interface IAgreementQueryView extends IGAHttpView {
    void onServiceGuidelinesSuccess(GspUc99003ResponseBean responseBean);
}
