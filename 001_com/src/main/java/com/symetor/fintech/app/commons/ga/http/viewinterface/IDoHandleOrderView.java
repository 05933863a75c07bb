package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.DoHandleOrderPresenter;

/**
 * What the presenter reports to its screen.
 */
public interface IDoHandleOrderView extends IGAHttpView {
    void onUploadAccessorySuccess(String p0);

    void onUploadAccessoryFail(String p0);

    void onHandleSuccess();

    void setPresenter(DoHandleOrderPresenter p0);

}
