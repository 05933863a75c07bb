package com.obvalin.cakecalllib;

import android.graphics.Bitmap;
import android.view.SurfaceView;

/** Events of the current call, delivered on the UI thread to the call screen. */
public interface IRongCallListener {

    void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo);

    void onCallConnected(RongCallSession callSession, SurfaceView localVideo);

    void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason, String extra);

    void onRemoteUserRinging(long userId);

    void onRemoteUserInvited(long userId, RongCallCommon.CallMediaType mediaType);

    void onRemoteUserJoined(long userId, RongCallCommon.CallMediaType mediaType, SurfaceView remoteVideo);

    void onRemoteUserLeft(long userId, RongCallCommon.CallDisconnectedReason reason);

    void onRemoteCameraDisabled(long userId, boolean disabled);

    void onError(RongCallCommon.CallErrorCode errorCode);

    void onMediaTypeChanged(long userId, RongCallCommon.CallMediaType mediaType, SurfaceView video);

    void onCallSessionCreated(RongCallSession callSession);

    void onWhiteBoardURL(String url);

    void onRequestLocationResult(long userId, CallLocationManager.LocationResult result);

    void onRecordResult(boolean isStart, boolean isSuccess);

    void onFrameCapture(SurfaceView surfaceView, Bitmap bitmap);
}
