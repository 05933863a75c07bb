package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.CompleteInfoPresenter;

/**
 * What the presenter reports to its screen.
 */
public interface ICompleteInfoView extends IGAHttpView {
    void onCompleteInfoSuccess();

    void onPhoneCodeSuccess();

    void onUseProtocolSuccess(GspUc99003ResponseBean p0);

    void setPresenter(CompleteInfoPresenter p0);

}
