package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;
import com.symetor.fintech.app.commons.ga.http.presenter.KnowledgeDetailPresenter;

/**
 * What the presenter reports to its screen.
 */
public interface IKnowledgeDetailView extends IGAHttpView {
    void onLoadSuccess(KnowledgeDetailEntityModel p0);

    void setPresenter(KnowledgeDetailPresenter p0);

}
