/*
 * Callback pair for 04007, where success carries no payload and failure carries just a message
 * string.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;

public interface IGSPFSX04007View extends IGAHttpView {

    void onGet04007DataSuccess();

    void onGet04007DataFail(String message);

}
