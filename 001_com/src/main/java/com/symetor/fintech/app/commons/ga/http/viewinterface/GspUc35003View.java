/*
 * Pairs a success callback that takes the GspUc35003ResponseBean with a failure callback that
 * receives only a message string.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspUc35003ResponseBean;

public interface GspUc35003View extends IGAHttpView {
    void gspUc35003HttpSuccess(GspUc35003ResponseBean responseBean);

    void gspUc35003HttpFailure(String msg);

}
