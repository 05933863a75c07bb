/*
 * Two camera directions, BACK and FRONT, with no other data.
 */
package com.symetor.fintech.app.commons.pictures.scan.zxing.camera.open;

public enum CameraFacing {

    BACK,

    FRONT
}
