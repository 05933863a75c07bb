/*
 * Login callbacks: the failure callback receives an error code string, and loginHttpSeccess
 * receives the AppsLoginNpResponseBean.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

import com.symetor.fintech.app.commons.ga.http.bean.response.AppsLoginNpResponseBean;

public interface IAppsLoginView extends IGAHttpView {
    void loginHttpFailure(String errorCode);

    void loginHttpSeccess(AppsLoginNpResponseBean responseBean);

}
