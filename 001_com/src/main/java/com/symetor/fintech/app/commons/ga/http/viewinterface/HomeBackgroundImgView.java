/*
 * Extends IGAHttpView with one success callback that receives the GspFsx06010ResponseBean for the
 * home background image.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx06010ResponseBean;

public interface HomeBackgroundImgView extends IGAHttpView {
    void homeBackgroundImgSuccess(GspFsx06010ResponseBean responseBean);
}
