/*
 * Declares onAllSearchSuccess, the same name as IAllSearchView's callback, but with a
 * GspHcp00007ResponseBean argument and an int cmd.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspHcp00007ResponseBean;

/**
 * 服务评价
 */

public interface IAssessMentView extends IGAHttpView {
    void onAllSearchSuccess(GspHcp00007ResponseBean responseBean, int cmd);
}
