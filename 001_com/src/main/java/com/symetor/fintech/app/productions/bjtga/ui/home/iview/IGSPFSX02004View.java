/*
 * Success and failure callbacks for 02004; success passes no data, and failure passes only a
 * message.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;

public interface IGSPFSX02004View extends IGAHttpView {

    void on02004Success();

    void on02004Fail(String message);

}
