package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.IWantPresenter;

/**
 * What the presenter reports to its screen.
 */
public interface IWantView extends IGAHttpView {
    void onLoadSuccess(GspFsx11007ResponseBean p0);

    void setPresenter(IWantPresenter p0);

}
