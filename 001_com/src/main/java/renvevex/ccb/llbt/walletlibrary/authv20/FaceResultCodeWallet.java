/*
 * Turns a non-success face result code into a short toast: the count-exceeded code gets its own
 * message and every other code gets a generic failure message.
 */
package renvevex.ccb.llbt.walletlibrary.authv20;

import android.app.Activity;

import renvevex.ccb.llbt.walletlibrary.R;

public class FaceResultCodeWallet {

    public static String SUCCESS_CODE = "000000";

    /**
     * 超出次数
     */
    private static String   OVERTIME_CODE = "4000";

    /**
     * 错误信息
     *
     * @param activity   当前页面
     * @param resultCode 错误代码
     * @param msg 错误消息
     */
    public static void paraphrase(Activity activity, String resultCode, String msg) {
        // resultCode must be non-null because equals is called on it. Example: "4000" shows
        // over_time, and any other code, such as "1001", shows face_failse.
        if (resultCode.equals(OVERTIME_CODE)) {
            FaceUtilsWallet.showToast(activity, activity.getResources().getString(R.string.over_time));
        } else {
            FaceUtilsWallet.showToast(activity, activity.getResources().getString(R.string.face_failse));
        }
    }
}
