/*
 * Callback contract on top of IGAHttpView that hands the implementer an access token string along
 * with an int request time.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.iview;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;

public interface IAccessTokenView extends IGAHttpView {
    void getAccessToken(String accessToken,int requestTime);
}
