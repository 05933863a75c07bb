package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.WorkOrderPresenter;

/**
 * What the presenter reports to its screen.
 */
public interface IWorkOrderView extends IGAHttpView {
    void onLoadSuccess(List<OrderEntityModel> p0);

    void onLoadFail(String p0);

    void displayOrderDetail(String p0, String p1, String p2);

    void setPresenter(WorkOrderPresenter p0);

}
