/*
 * One success callback for artificial consultation that receives a string.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

/**
 * 人工咨询
 */

public interface IAuthAritificial extends IGAHttpView {
    void onAuthArtificialSuccess(String str);
}
