/*
 * Splits 14002 result handling into two paths: success delivers a GspFsx14002ResponseBean from the
 * home response package, and failure delivers a message string.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspFsx14002ResponseBean;

public interface IGSPFSX14002View extends IGAHttpView {

    void onGet14002DataSuccess(GspFsx14002ResponseBean responseBean);

    void onGet14002DataFail(String message);

}
