package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.ConsultDetailPresenter;

/**
 * What the presenter reports to its screen.
 */
public interface IConsultDetailView extends IGAHttpView {
    void setPresenter(ConsultDetailPresenter p0);

    void onHandleSuccess(GspHeZwb00027ResponseBean.ConsultDetailBean<List<HandleBean>> p0);

    void onUnHandle(GspHeZwb00027ResponseBean.ConsultDetailBean<String> p0);

}
