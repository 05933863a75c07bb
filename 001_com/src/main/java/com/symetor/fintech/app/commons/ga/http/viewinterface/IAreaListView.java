/*
 * Pairs an area list success callback, which takes GspFsx03001ResponseBean, with a failure
 * callback that receives an error code string.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx03001ResponseBean;

public interface IAreaListView extends IGAHttpView {
    void onAreaListSuccess(GspFsx03001ResponseBean responseBean);

    void onAreaListFailure(String errorCode);

}
