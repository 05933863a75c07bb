/*
 * One success callback that receives the face authentication response as an Object.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

public interface IAuthFaceView extends IGAHttpView {

    void authFaceSuccess(Object responseBean);
}
