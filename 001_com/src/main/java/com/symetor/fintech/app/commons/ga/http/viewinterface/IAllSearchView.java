/*
 * Pairs a success callback, which carries the GspFsx03011ResponseBean and an int cmd, with an
 * argument-free fail callback.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx03011ResponseBean;

/**
 * 搜索页面
 */

public interface IAllSearchView extends IGAHttpView {
    void onAllSearchSuccess(GspFsx03011ResponseBean responseBean, int cmd);

    void fail();
}
