/*
 * Splits 91001 result handling into two paths: success receives a GSPUC91001ResponseBean, and
 * failure receives only a descriptive message string.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPUC91001ResponseBean;

public interface IGSPUC91001View extends IGAHttpView {

    void onGet91001DataSuccess(GSPUC91001ResponseBean responseBean);

    void onGet91001DataFail(String message);

}
