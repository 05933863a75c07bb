package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.CorporationInfoUpdatePresenter;

/**
 * What the presenter reports to its screen.
 */
public interface ICorporationInfoUpdateView extends IGAHttpView {
    void onUpdateSuccess();

    void setPresenter(CorporationInfoUpdatePresenter p0);

}
