package com.symetor.fintech.app.productions.bjtga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;

/**
 * A screen that receives the results of the generic requests it starts.
 */
public interface IViewInterface extends IGAHttpView {

    void baseRequestOnHttpSuccess(int requestCode, Object response);

    void baseRequestOnHttpFail(int requestCode, String errType);
}
