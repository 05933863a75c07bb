/*
 * Extends IGAHttpView with one callback that delivers a GSPFSX12004ResponseBean to the
 * implementer, and declares no failure method of its own.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GSPFSX12004ResponseBean;

public interface ICCBBankTokenView extends IGAHttpView {

        void getCCBTokenView(GSPFSX12004ResponseBean data);

}
