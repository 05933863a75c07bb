/*
 * Splits GSPFSX02001 result handling into two paths: a typed response bean on success, and only a
 * message string on failure.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX02001ResponseBean;

public interface IGSPFSX02001View extends IGAHttpView {

    void onGet02001DataSuccess(GSPFSX02001ResponseBean responseBean);

    void onGet02001DataFail(String message);

}
