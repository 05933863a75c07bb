/*
 * Runs a face-liveness check for one person and reports the outcome through AuthFaceCallBack.
 * authByFace first shows a consent dialog through FaceTools, and only that dialog's ok() path
 * continues into toOk. toOk calls initFaces, setParams and startDetect in that order on the one
 * FaceAuthManage instance. Its listener then forwards success or failure to the caller's callback.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.symetor.fintech.app.commons.authv18.FaceAuthManage;
import com.symetor.fintech.app.commons.authv18.FaceResultListener;
import com.symetor.fintech.app.commons.authv18.Liveness;
import com.symetor.fintech.app.commons.authv18.utils.FaceTools;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.productions.bjtga.R;
import com.lzy.okgo.utils.HttpUtils;

public class AuthUtils {
    private AuthUtils() {
    }

    public static void authByFaceNew(final Activity activity, final String comm_Auth_Fields, final String cst_Nm, final String crdt_No, final String mobileNo, final AuthFaceCallBack callBack) {
    }

    /**
     * Returns at once, and any result arrives later through callBack. Nothing is reported when the
     * dialog takes its on() path, because that handler is empty. A null callBack still lets
     * detection run, but no result is delivered.
     */
    public static void authByFace(final Activity activity, final String comm_Auth_Fields, final String cst_Nm, final String crdt_No, final String mobileNo, final AuthFaceCallBack callBack) {
        try {
            String string = activity.getResources().getString(R.string.face_hint);
            // An empty face_hint resource falls back to the built-in text below, so the consent
            // dialog always has a message.
            if (TextUtils.isEmpty(string)) {
                string = "目的：为保障使用者个人信息安全，需进行本人生物身份信息核实。\\n" +
                        "方式：调用移动端相机能力，获取使用者面部生物信息。\\n" +
                        "范围：该面部生物信息仅限于当前app必须业务中使用，涉及业务包括刷脸登录，刷脸修改密码，电子社保卡绑定查看以及必须本人办理的事项业务。";
            }

            // The listener links the dialog to detection: ok() hands every argument unchanged to
            // toOk.
            FaceTools.getInstance().switchingDialog(activity, "生物鉴别信息采集权限申请", string,
                    new FaceTools.OnListener() {

                        @Override
                        public void ok() {
                            toOk(activity, comm_Auth_Fields, cst_Nm, crdt_No, mobileNo, callBack);
                        }

                        @Override
                        public void on() {

                        }

                    });
        } catch (Exception e) {

        }
    }

    /**
     * Reached in this class only from the consent dialog's ok() handler, so it runs only after the
     * user has accepted.
     */
    private static void toOk(final Activity activity, String comm_Auth_Fields, String cst_Nm, String crdt_No, String mobileNo, final AuthFaceCallBack callBack) {
        // The arguments here are the same on every call, so changing them affects every face check
        // started from this class.
        FaceAuthManage.instance().initFaces("8PPrlOYWm4b/JAx2cGVhknXoNXuBOamdDczaa3h/mZfejFFL7dxDYw3yP9S5oDNr1x5/KTCMhpRkRDgGWu8G1bwsML43ObzjpNPgFKZjVniCTt08AK75d9YOiRFHDrOAJ+HFNpB3O1a/y7PH1ahUF9LRc89OAdlTlaxdeiN8oAEyDqXye17q4kEr47gxJj7EEZHq0gTvS/VARHVDNnqtdp5CkkGbKiTEs1sEw6EQ4W+TgLkgXQ+m6k9ieEGhUlEIFtf/VmPM1UGdkLKQOvtolHxTHZdm90WsdYKIra+O1RZimFFlzz6boqFb2cMWa7rw/Go3tjpvmCDaYw2rf9a0JJ1kibL5MhjgbXOBppaR4bdWXQhfLl1MVd0DySKPF7ZufCcp+5u+UTY7r3cdzZSHaKqjmE2cEXkRnrc0Mcn7V0KtmIcgPdy46LLIykkn2VNloRL1lm7o33ZZrF/AR+D0r93SOiI1wKkd4zcCJVRXNGg1iYlph8sFHPdhdprZUEwHdC0knqlnznoT6UpSMpySrwFR0Zzb3eqIx5TK+vwZaxfWS4nNTlBPrYqmXFKqwd0apWHuFmYwRNcZMKZGzVD8NtKNYWxCxY9TzgNbpi+9nw7Ak3O/i9eka1k5hOdK0gL+0eHN7bIdD4rjurtTtSyMpdP+b0TyvAHU8T/EaZ8zoujQIFJgProNXM0y+U0rBhJApai2dyWV7A/OD30PXDKd55d5HvuFMuD9O8cQF/cEQDiFpRbdfb4TM3dSXPvfIWO9/AtZsY6YTVR8bqurcMQ7C0sa3yIrOtCL/IZsioKvVuEg5gYjCdV3j8n4/6RiQ0mdQIaK+pSO2KCejmLNJcWrM6oCACUsp5Eg/Q/eZO43TwdQYPqXFCtrj1ymI1pHKZeeIi9xv9+TdLKvbbFr/eE+Z3c655HC2vg7xfZe9nOl5A0/Tti16sPRg7O2nG2cKAj0/wO3rMouCTVIhaR05pGVPLc97Ec7sSR5shXpYrAndoUNVF+5TsAIQKk7eBymU6sJkUMHalxb00juFLsy3x9WHpmrS34o6RbVXNtlxAZddQtrr2IaNalbrN8D49eNAt0icSkMAfGHLdEzTi9NJ+cgQDLRsMdni9gDHj0sQz6YlXUuOq9rMkifdMr3IrZ5wxjXnGPhHU475pbm/RI7l9/JDEAqA3veaXymTrUavEnczffvIRVD+BD87O7VpEkhg48K66YHde8d71YYQltB3MeuwE6CO6/ayT77ZLClmpgiKzw5nggAxmEy79WOLxs9E2AfqdLeVSFtwnvx/JQ3NPUU1xQBc9P1C16RBi0YnGfKNPKMhsAl/le1BKMA949psJV3n/PwSZi+XYDSaAt+AvxJ+tEuAQVzg0/jZ7BYZlHnIRj0VkRWiihWpqTzQCFa7nuRfjGM2fdVuof+sZqMcmyeMoSBjwS5UplbNYrzeGOoUdPJKJBaN65OSIn/Tlolh8T/1E5O4mvs5SYhq+Jp9M4M/iaID6zVVLIT91eZ+rWBAFy5sG/HCnnwYBiYCyWPM57vVtOpJxX78rMZ/7q5BNCJO+OeAk8SNfIU/HRhElR9QVAELe3TVCFdgd+jA7khHgBeSWm6+xcL0WDD+awYe93+jJ5dK+WbfCDo8iMMU3ZUH/Uq49n6OL5l8YenSds3A26LDDd88Gj4cdz0j2jTGPxiKiButyLQV1T2ejycTC+qgFvm6fkGU41sAXlfxwoc2DRtlFszJX2il0taksU+TNFmI6kDV7ShPI8Qb2idCc0RY0hteZ23MBeppeCT6EWniecQc52rXOITiA6rN+EseCCILxsJLIcI1vkEZ92J/NvXkrauMrESuIJyrqhgbwTZbl00OEy8Krr5UXJqQzdMLOiUTx9JH7E47MZkUJve5QnQybKxkUugmJDV4wFrnTJI0bfqzHMkChNaA4pCmjXC8jWAtpRMJYPndlRukrb20Sh0mH1ZMAyLkn3l7FssJuwexZAM7NXla/Xh4nnx+K46pp6RSWPObpcKBVru4jXWXYLfut437de6GuwmBRpIhOIoD7XXlk/F1coTsLY+rFUjJ093MkB1B3CGBkThlUfE02PcbzI103ETS+aprX84QhvBNDKHK+YGVP2QcCNhJnLsgv0xmDOSW8/EC8HturBD2Nl3Gi5FwcOtuBwfIuc370OwDm/pZoELiXpmMiCsoCNFH8Qc1cd/QO8piFJxSwoLK9xRbqziadoZiO7F9+Bvsq6it4ct/FMugC4P9nGgP9U1fpJb7QBFRF2DN32MaV7UOsnd7D29Foegf8CpcGN1tJwv6j8XrlDfr9J6Qdw2ehtuTymgFtiDev/FqcS9zW2udpDa43KRgnFrZiJHjKNHyaaiYnDU4KkIwA/efoGPvqTaMrgwWnhPXregEDE2iOCH1Xrh0llnYGN0PPo1wUs/WBsl1B1f3hxoPXk4jjb2CshLE+ezoJCPw5k4Mu5lMX+IN32TopepTIUtFHlBg2XUaaOs9wipeL2OVmSPXTgiPDwjU+9Pn29Jq//XlV2mA03sQstxaqqIRfULyIg6jfKEpQtSNhxk2k0y+Rrgi0Bm5TT7XwmNuflhkG5fblEx93OUsZpyi044noLDNpKikaKUOTl8pKce9jd8jEfMmhGoiftMkB56Ahxt8zJ8F2zq1bkKEYuFpwB70fUTJkO7l5Q0vPmnA1uu0U00dyluxEo7Z4VNiJgRFfOwMz3oATOLlZkiaLKfzMcZ3Os4kEjiuRF/6vjcLYgxM5Yb+NhbJAbKjHsmj+mYl+DIJZpUkoe42NeJ1FeZhfEDhM62qMWJSK41cwKwa1oO/B7B33yGkMJzqgfokA2RbX1fS6ZRnYTdVB+ybB9+8zsOGAvvpHjrKjucsTkWi84hZ90eeEUjzVYmSo/d7TOBeDNDgFYH3Y/S/XXgl1Mp+l791SsfDGDP6fFB00yIofIoLyZzRcEBjMdoIPv9xcBNzDxcieuxaI+DH+tO0Qwp1iUKJQ2AW+FKWzCrUpq1wa4efUvlqBD0A9kyN6qhcguB82NM5JAV9egkBhrUmNYCPIMNMSnplGmZiTCwlcxtX0+4eG4IwTAxQplsISE0PacCh6VsqN5wpNoXzkMj2jJCVQ09MmSlYLuGPYG+eYn3z03bTvZNRvyUcU6Okv3tZA2Zdx8Varp7X1MqJb+vF7EJs1b+Pj71JqAAhdSsYF4S3SsyuQ6EuXB8RLbn239Mf6uC7kWLPHn527+IdS9J6QbmsBQmBSXL2EmGyz/LJ0kEl1AUBaoz5KvzCmoxXqH0xVdoOX1v0SkIkDtHXHmq3bICBQdKIZva+uDjTRCfAsFkLx0/kqqiroJm6MofppZ/VNjjDvnOtuce9SbvRZuzNx9bvrxCYbRiIrQ5SfOmC0hbEaPz7uXHupM0xd8y2HxfqVqPafLsqMtBVS/vPhQyoJarRUkSm/fwMOmyQeNwT6yo5/pCJ9Hk6geJWFvU03UGCCEgftB4h52rKfaha9a+Yro9X5SbWAb+WkcgAFtbcbp1hbNWVTxiog9GBZK6Xc0tBx/C7aCWEhlyLLAxCmxdMCtNvhDUm5kJOjlEMTQO9+wulMMBXtODuQ9XWtBGGbaijmZIjgtNHvwX0NCPwKVq9X0AfGHEznL86t4TUWyun83IjxtNIG+tfxeE06jxtqU3CrQW2v3UxiGpzUVkNC9PLeDhqaCNJlbVbgSesActtdEYDYLt8WWfOLz5agFc23i9RMLOR6trdifOaXd5KeNgIcexVg42q2c1xnIRuYrd/42rX1Jcy4MW8YebYi2Xf4/9OHEbswWzsedTVqYLDXSPyoTkPs6M71Pl5aoKaIYyOn9bhpWAekgplcbsYuyookQYb+E2fEZqkRf8+9P8Yi6PLA8ZiFBUaiDvo0VvuFLJ/QOiEnFZPc/Afjr4QmnYLxdNPo5bgk6sXOI4SI6wAvgpNEsEGHgx+K904Y5liVJ87UvN5q3l5xPxAbfqhATfPyKBXQIsCqmmULZ31LITHRshP87/mPbPu4uViQDePu5ToR0ly0YAIEcXEraWBvH/EiJY3Afr0XAo/7Cc0KNb+BEp47gH2zrF8t4gwQDtSDK6ixZb/CVdQUwPLGKWAKty2lxzCLq8ftLpRA+rA3ja/e0APco58Ld/tKR1Itu+YqbLwzh46qVjkX0lAFeY1p7Js2lkPX01QmhoGYoABZTbVgj8cg2P2jispp92mxbt4tPH+fqKE0NBfBlrN+5Mvk4mbIa6u1SkKUOJuheSEkbLv8rJLM6dY6MB1D1qc0V17TQ5NJuwg2ossrV8F/eq/Sv3UKJsK3arZ3UqLFnj8tVxK4wfDLr3nxWpOO+XLSTdPvzI8LJPeOZEjBiKrVIf/vtQ1OzaiW1Z/nO0+nhnwVuH+xefUODnpfcRmC6E5VU7Xuc3afYu/I6MUiGNuNO6cxRunktPvEJBCn==", "http://www.faceauth.example/NCCBPL4/CCBCommonTXRoute", true, "ENExt1To1FaceModelCreate");

        // A null or empty mobileNo is replaced by a fixed digit string, so setParams always gets a
        // non-empty mobile value. Only the local parameter changes.
        if (TextUtils.isEmpty(mobileNo)) {
            mobileNo = "1234567890";
        }

        // comm_Auth_Fields, cst_Nm and crdt_No are passed exactly as received, together with fixed
        // codes and an empty string.
        FaceAuthManage.instance().setParams(comm_Auth_Fields, "1402", "FACE-HNZW", "", cst_Nm, crdt_No, mobileNo);
        // The listener is the only route by which a detection outcome reaches callBack.
        FaceAuthManage.instance().startDetect(activity, Liveness.LIVENESS_HARD, true, 3, new FaceResultListener() {
            @Override
            public void onSuccess(String resultCode, String message) {
                // The success callback runs directly on whatever thread invokes onSuccess, unlike
                // the failure path below. A success handler that updates views cannot count on
                // being on the main thread.
                if (null != callBack) {
                    callBack.AuthFaceSucceedCallBack(resultCode, message);
                }
                LogUtils.e("AUTH_RESULT_SUCCEED resultCode:" + resultCode + "message:" + message);
            }

            @Override
            public boolean onFail(final String resultCode, final String message) {

                try {
                    // When the current thread is the main looper's thread, the failure callback
                    // runs immediately, before the log line below.
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        if (null != callBack) {
                            callBack.AuthFaceFailCallBack(resultCode, message);
                        }
                    } else {
                        // Off the main thread, the failure callback is posted through okgo's
                        // HttpUtils.runOnUiThread. It then runs after this method has logged and
                        // returned.
                        HttpUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callBack) {
                                    callBack.AuthFaceFailCallBack(resultCode, message);
                                }
                            }
                        });
                    }
                } catch (Exception e) {

                }

                LogUtils.e("AUTH_RESULT_FAIL resultCode:" + resultCode + "message:" + message);
                // Returns true for every failure, whatever the callback did.
                return true;
            }
        });

    }

    /**
     * onFail leads to AuthFaceFailCallBack and onSuccess to AuthFaceSucceedCallBack, each with the
     * result code and message as the listener supplied them.
     */
    public interface AuthFaceCallBack {
        void AuthFaceFailCallBack(String resultCode, String message);

        void AuthFaceSucceedCallBack(String resultCode, String message);
    }
}
