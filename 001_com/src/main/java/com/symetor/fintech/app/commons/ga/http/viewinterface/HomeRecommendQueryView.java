/*
 * Extends IGAHttpView with one success callback that receives the GspFsx11011ResponseBean from the
 * home recommendation query.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx11011ResponseBean;

public interface HomeRecommendQueryView extends IGAHttpView {
    void homeRecommendQuerySuccess(GspFsx11011ResponseBean responseBean);
}
