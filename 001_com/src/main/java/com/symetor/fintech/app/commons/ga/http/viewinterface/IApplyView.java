/*
 * Delivers a loaded list of GspFsx11007ResponseBean.ListBean items to the view. A setter hands the
 * view its ApplyPresenter, so the view can call back into the presenter later.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx11007ResponseBean;
import com.symetor.fintech.app.commons.ga.http.presenter.ApplyPresenter;

import java.util.List;

/**
 * 申办view
 */

public interface IApplyView extends IGAHttpView {
    void onLoadSuccess(List<GspFsx11007ResponseBean.ListBean> data);

    void setPresenter(ApplyPresenter presenter);
}
