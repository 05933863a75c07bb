/*
 * Declares one success callback carrying a GspYypthl16018ResponeBean, the type's name spelled as
 * imported, and no dedicated failure method.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl16018ResponeBean;

public interface IGSPYYPT16018View extends IGAHttpView {

    void onGet16018DataSuccess(GspYypthl16018ResponeBean responseBean);

}
