/*
 * Splits 12016 result handling into two paths: success is typed with the commons
 * GspYypthl12016ResponseBean, and failure receives a plain message string.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl12016ResponseBean;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;

public interface IGSPYYPT12016View extends IGAHttpView {

    void onGet12016DataSuccess(GspYypthl12016ResponseBean responseBean);

    void onGet12016DataFail(String message);

}
