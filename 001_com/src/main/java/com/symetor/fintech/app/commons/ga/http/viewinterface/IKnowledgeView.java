package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.KnowledgePresenter;

/**
 * What the presenter reports to its screen.
 */
public interface IKnowledgeView extends IGAHttpView {
    void onLoadError();

    void onLoadSuccess(List<KnowledgeModel> p0);

    void onItemClick(String p0);

    void setPresenter(KnowledgePresenter p0);

}
