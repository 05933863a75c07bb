/*
 * Delivers a loaded list of GspFsx05001ResponseBean.ChildrenBean items to the view. A setter hands
 * the view its AffairListPresenter, so the view can call back into it.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx05001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.presenter.AffairListPresenter;

import java.util.List;

/**
 * 事项列表View interface
 */

public interface IAffairListView extends IGAHttpView {
    void onLoadSuccess(List<GspFsx05001ResponseBean.ChildrenBean> data);

    void setPresenter(AffairListPresenter presenter);
}
