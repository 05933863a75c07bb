/*
 * Pairs a success callback, typed with the shared GspFsx14001ResponseBean from the commons
 * package, with a failure callback that receives a plain message.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx14001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;

public interface IGSPFSX14001View extends IGAHttpView {

    void onGet14001DataSuccess(GspFsx14001ResponseBean responseBean);

    void onGet14001DataFail(String message);

}
