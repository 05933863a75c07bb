package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.PersonalInfoPresenter;

/**
 * What the presenter reports to its screen.
 */
public interface IPersonalInfoView extends IGAHttpView {
    void uploadPortrait(String p0);

    void bindSuccess(String p0);

    void unBindSuccess(String p0);

    void modifyUrlSuccess(String p0);

    void setPresenter(PersonalInfoPresenter p0);

}
