package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.BannerMsgDetailPresenter;

/**
 * What the presenter reports to its screen.
 */
public interface IBannerMsgDetailView extends IGAHttpView {
    void onLoadSuccess(BannerDetailRsp.DataModel p0);

    void setPresenter(BannerMsgDetailPresenter p0);

}
