/*
 * Splits GSPFSX04005 result handling into two paths: success receives a GSPFSX04005ResponseBean,
 * and failure receives a plain message string.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX04005ResponseBean;

public interface IGSPFSX04005View extends IGAHttpView {

    void onGet04005DataSuccess(GSPFSX04005ResponseBean responseBean);

    void onGet04005DataFail(String message);

}
