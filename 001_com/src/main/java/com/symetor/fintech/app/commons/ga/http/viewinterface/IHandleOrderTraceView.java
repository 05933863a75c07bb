package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.HandleOrderTracePresenter;

/**
 * What the presenter reports to its screen.
 */
public interface IHandleOrderTraceView extends IGAHttpView {
    void onLoadSuccess(List<OrderHandleTraceModel> p0);

    void setPresenter(HandleOrderTracePresenter p0);

}
