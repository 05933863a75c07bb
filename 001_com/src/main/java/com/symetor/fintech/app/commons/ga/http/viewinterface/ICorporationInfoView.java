package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.CorporationInfoPresenter;

/**
 * What the presenter reports to its screen.
 */
public interface ICorporationInfoView extends IGAHttpView {
    void uploadPortrait(String p0);

    void modifyUrlSuccess(String p0);

    void setPresenter(CorporationInfoPresenter p0);

}
