/*
 * Declares only a success callback carrying a GspYypthl12015ResponseBean, so implementers get no
 * dedicated failure method beyond IGAHttpView.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl12015ResponseBean;

public interface IGSPYYPT12015View extends IGAHttpView {

    void onGet12015DataSuccess(GspYypthl12015ResponseBean responseBean);
}
