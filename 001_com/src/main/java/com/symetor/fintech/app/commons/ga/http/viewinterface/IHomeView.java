package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.HomePresenter;

/**
 * What the presenter reports to its screen.
 */
public interface IHomeView extends IGAHttpView {
    void updateBanner(List<BannerEntity> p0);

    void onEmptyHolder();

    void onLoadSuccess(List<OrderEntityModel> p0);

    void displayOrderDetail(String p0, String p1, String p2);

    void displayBannerDetail(String p0, String p1, String p2);

    void setPresenter(HomePresenter p0);

}
