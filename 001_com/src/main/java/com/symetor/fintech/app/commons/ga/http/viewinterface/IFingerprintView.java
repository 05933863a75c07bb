package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.FingerprintLoginPresenter;

/**
 * What the presenter reports to its screen.
 */
public interface IFingerprintView extends IGAHttpView {
    void onSuccess(UserInfoResponseBean p0);

    void setPresenter(FingerprintLoginPresenter p0);

}
