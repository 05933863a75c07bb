/*
 * Pairs a success callback typed with GspYypthl10007ResponseBean with a failure callback that
 * carries just a message, both extending IGAHttpView's contract.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl10007ResponseBean;

public interface IGSPYYPT10007View extends IGAHttpView {

    void onGet10007DataSuccess(GspYypthl10007ResponseBean responseBean);

    void onGet10007DataFail(String message);

}
