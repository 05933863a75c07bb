/*
 * Update outcome callbacks: success carries no data, and failure carries only a message.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;

public interface IJNT01001View extends IGAHttpView {

    void onUpdateSuccess();

    void onUpdateFail(String message);

}
