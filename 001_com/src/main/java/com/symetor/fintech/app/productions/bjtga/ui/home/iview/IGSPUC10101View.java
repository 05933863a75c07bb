/*
 * Callback pair for 10101, where success passes nothing and failure passes only a message string.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;

public interface IGSPUC10101View extends IGAHttpView {

    void onGet10101DataSuccess();

    void onGet10101DataFail(String message);

}
