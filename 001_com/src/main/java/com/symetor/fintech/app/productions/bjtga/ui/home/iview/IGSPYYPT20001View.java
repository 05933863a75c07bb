/*
 * Its single success callback passes a GspYypthl20001ResponseBean plus an int id, so one
 * implementer can tell concurrent results apart.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl20001ResponseBean;

public interface IGSPYYPT20001View extends IGAHttpView {

    void onGet20001DataSuccess(GspYypthl20001ResponseBean responseBean, int id);

}
