package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.request.*;
import com.symetor.fintech.app.commons.ga.http.bean.response.*;
import java.util.List;

/**
 * What the presenter reports to its screen.
 */
public interface IMoreView extends IGAHttpView {
    void onLoadSuccess(List<GspFsx05001ResponseBean.ChildrenBean> p0);

}
