package com.obvalin.cakecalllib;

import android.graphics.Bitmap;
import android.view.SurfaceView;

/**
 * Events of the current call, delivered on the UI thread to the call screen. A listener overrides the events it
 * handles; the others do nothing.
 */
public interface IRongCallListener {

    default void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo) {
    }

    default void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {
    }

    default void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason, String extra) {
    }

    default void onRemoteUserRinging(long userId) {
    }

    default void onRemoteUserInvited(long userId, RongCallCommon.CallMediaType mediaType) {
    }

    default void onRemoteUserJoined(long userId, RongCallCommon.CallMediaType mediaType, SurfaceView remoteVideo) {
    }

    default void onRemoteUserLeft(long userId, RongCallCommon.CallDisconnectedReason reason) {
    }

    default void onRemoteCameraDisabled(long userId, boolean disabled) {
    }

    default void onError(RongCallCommon.CallErrorCode errorCode) {
    }

    default void onMediaTypeChanged(long userId, RongCallCommon.CallMediaType mediaType, SurfaceView video) {
    }

    default void onCallSessionCreated(RongCallSession callSession) {
    }

    default void onWhiteBoardURL(String url) {
    }

    default void onRequestLocationResult(long userId, CallLocationManager.LocationResult result) {
    }

    default void onRecordResult(boolean isStart, boolean isSuccess) {
    }

    default void onFrameCapture(SurfaceView surfaceView, Bitmap bitmap) {
    }
}
