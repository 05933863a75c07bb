/*
 * Extends IGAHttpView with one success callback that carries the GetH5MerchantSignResponseBean and
 * an integer response code.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.GetH5MerchantSignResponseBean;

public interface GetH5MerchantSignView extends IGAHttpView {
    void onGetH5MerchantSignSuccess(GetH5MerchantSignResponseBean responseBean, int responseCode);
}
