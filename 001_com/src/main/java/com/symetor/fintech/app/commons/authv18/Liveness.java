/*
 * Integer codes for liveness actions, from 0 (silent) through 4 (head shake), and for back (0) or
 * front (1) camera facing.
 */
package com.symetor.fintech.app.commons.authv18;

public class Liveness {
    public static int LIVENESS_HARD = 0;//静默活检
    public static int LIVENESS_BLINK = 1;//眨眼
    public static int LIVENESS_MOUTH = 2;//张嘴
    public static int LIVENESS_HEADNOD = 3;//点头
    public static int LIVENESS_HEADYAW = 4;//摇头

    public static int CAMERA_FACING_BACK = 0;//后置摄像头
    public static int CAMERA_FACING_FRONT = 1;//前置摄影头

}
