/*
 * Maps a face-check result code to the toast shown when the caller's listener does not handle a
 * failure.
 */
package com.symetor.fintech.app.commons.authv18;

import android.app.Activity;

/**
 * 重命名通知码，看业务需求使用
 */
public class FaceResultCode {

    public static String SUCCESS_CODE = "000000";
    private static String OVERTIME_CODE = "4000";

    public static void paraphrase(Activity activity,String resultCode, String msg) {
        // An exact match with OVERTIME_CODE shows over_time; every other code, SUCCESS_CODE
        // included, shows face_failse.
        if (resultCode.equals(OVERTIME_CODE)) {
            FaceUtils.showToast(activity, activity.getResources().getString(R.string.over_time));
        } else {
            FaceUtils.showToast(activity, activity.getResources().getString(R.string.face_failse));
        }
    }

}
