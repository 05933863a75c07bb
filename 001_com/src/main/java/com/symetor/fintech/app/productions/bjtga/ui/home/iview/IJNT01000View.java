/*
 * Splits 01000 result handling into two paths: success carries a JNT01000ResponseBean, and failure
 * carries only a message string for display or logging.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.JNT01000ResponseBean;

public interface IJNT01000View extends IGAHttpView {

    void onGet01000DataSuccess(JNT01000ResponseBean responseBean);

    void onGet01000DataFail(String message);

}
