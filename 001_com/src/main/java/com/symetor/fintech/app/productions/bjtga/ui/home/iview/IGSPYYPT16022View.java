/*
 * Declares a single success callback carrying a GspYypthl16022ResponseBean, and adds no failure
 * method beyond what IGAHttpView declares.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl16022ResponseBean;

public interface IGSPYYPT16022View extends IGAHttpView {

    void onGet16022DataSuccess(GspYypthl16022ResponseBean responseBean);

}
