/*
 * Extends IGAHttpView with one success callback that receives the affairs search result as
 * GmlWeb10021ResponseBean.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.GmlWeb10021ResponseBean;

/**
 * 事项搜索列表
 */

public interface IAffairsSearchListView extends IGAHttpView {
    void onAffairsListSuccess(GmlWeb10021ResponseBean responseBean);
}
