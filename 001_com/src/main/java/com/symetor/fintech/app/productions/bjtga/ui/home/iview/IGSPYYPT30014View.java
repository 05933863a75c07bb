/*
 * Declares a single success callback carrying a GspYypthl30014ResponseBean, with no dedicated
 * failure method added beyond IGAHttpView's members.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl30014ResponseBean;

public interface IGSPYYPT30014View extends IGAHttpView {

    void onGet30014DataSuccess(GspYypthl30014ResponseBean responseBean);

}
