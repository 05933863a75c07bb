package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.OrderDetailPresenter;

/**
 * What the presenter reports to its screen.
 */
public interface IOrderDetailView extends IGAHttpView {
    void onAcceptOrderSuccess();

    void onLoadSuccess(OrderDetailEntityModel p0);

    void displayAccessories(List<AccessoryEntityModel> p0);

    void setPresenter(OrderDetailPresenter p0);

}
