/*
 * Extends IGAHttpView with one success callback that receives the address list as
 * GspFsx04004ResponseBean.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx04004ResponseBean;

/**
 * 地址列表
 */

public interface IAddressListView extends IGAHttpView {
    void onGetAddressListSuccess(GspFsx04004ResponseBean responseBean);
}
