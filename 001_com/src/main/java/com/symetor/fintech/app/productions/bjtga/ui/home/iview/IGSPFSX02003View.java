/*
 * Splits GSPFSX02003 result handling into two paths: success carries a GSPFSX02003ResponseBean,
 * and failure carries only a message string.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX02003ResponseBean;

public interface IGSPFSX02003View extends IGAHttpView {

    void onGet02003DataSuccess(GSPFSX02003ResponseBean responseBean);

    void onGet02003DataFail(String message);

}
