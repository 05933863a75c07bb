/*
 * Logout outcome callbacks: success passes nothing, and failure passes a message string.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;

public interface ILogoutView extends IGAHttpView {

    void onLogoutSuccess();

    void onLogoutFail(String msg);

}
