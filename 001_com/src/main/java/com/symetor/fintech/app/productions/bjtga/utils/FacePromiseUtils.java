/*
 * Decides per phone number whether the face or fingerprint promise dialog should appear, and lets
 * a number be withdrawn from both. Two preference strings, under "isCheckedface" and
 * "isCheckedZiWen", each hold phone numbers joined by "&", read and written through
 * FacePopPreferencesUtils. The two show methods only read these lists and return false when the
 * number is already listed. cancelPromiseDialog rewrites both lists without that number, so the
 * next show call for it returns true again.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.fintech.app.commons.base.widget.popup.FacePopPreferencesUtils;

public class FacePromiseUtils {

    /**
     * 根据手机号码选择是否人脸承诺
     *
     * @param context
     * @param phoneNum
     * @return 是否弹窗承诺
     */
    public static boolean showFacePromiseDialog(Context context, String phoneNum) {
        // Defaults to showing the dialog. A missing or empty stored list leaves this true, and so
        // does a null phoneNum, because equals on a listed entry then fails.
        boolean show_faceDialog = true;
        String isCheckedface = (String) FacePopPreferencesUtils.getParam(context, "isCheckedface", "");
        if (!TextUtils.isEmpty(isCheckedface)) {
            // split drops trailing empty strings but yields empty strings for doubled separators
            // such as "a&&c"; the isEmpty check below skips those gaps left by earlier removals.
            String[] PhoneList = isCheckedface.split("&");
            for (int i = 0; i < PhoneList.length; i++) {
                if (!TextUtils.isEmpty(PhoneList[i])) {
                    if (PhoneList[i].equals(phoneNum)) {
                        // 如果之前包含，则不弹窗
                        show_faceDialog = false;
                        break;
                    }
                }
            }
        }
        return show_faceDialog;
    }

    /**
     * 根据手机号码选择是否指纹承诺
     *
     * @param context
     * @param phoneNum
     * @return 是否弹窗承诺
     */
    public static boolean showZhiWenPromiseDialog(Context context, String phoneNum) {
        // Same lookup as showFacePromiseDialog, against the fingerprint list stored under
        // "isCheckedZiWen".
        boolean show_zhiWenDialog = true;
        String isCheckedZiWen = (String) FacePopPreferencesUtils.getParam(context, "isCheckedZiWen", "");
        if (!TextUtils.isEmpty(isCheckedZiWen)) {
            String[] PhoneList = isCheckedZiWen.split("&");
            for (int i = 0; i < PhoneList.length; i++) {
                if (!TextUtils.isEmpty(PhoneList[i])) {
                    if (PhoneList[i].equals(phoneNum)) {
                        // 如果之前包含，则不弹窗
                        show_zhiWenDialog = false;
                        break;
                    }
                }
            }
        }
        return show_zhiWenDialog;
    }

    /**
     * 从人脸和指纹记录中移除此手机号
     *
     * @param context
     * @param phoneNum
     */
    public static void cancelPromiseDialog(Context context, String phoneNum) {
        // 人脸
        // 获取到潜在list
        String isCheckedface = (String) FacePopPreferencesUtils.getParam(context, "isCheckedface", "");
        if (!TextUtils.isEmpty(isCheckedface)) {
            String[] PhoneList = isCheckedface.split("&");
            for (int i = 0; i < PhoneList.length; i++) {
                if (!TextUtils.isEmpty(PhoneList[i])) {
                    if (PhoneList[i].equals(phoneNum)) {
                        // 如果之前包含，移除
                        PhoneList[i] = null;
                        break;
                    }
                }
            }
            // Rejoins every slot, cleared or not, with "&". Removing b from "a&b&c" gives "a&&c",
            // and removing a from "a" gives "", which both show methods treat as an empty list.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < PhoneList.length; i++) {
                if (i != 0) {
                    buffer.append("&");
                }
                if (!TextUtils.isEmpty(PhoneList[i])) {
                    buffer.append(PhoneList[i]);
                }
            }
            FacePopPreferencesUtils.setParam(context, "isCheckedface", buffer.toString());

        } // 指纹
        // 获取到潜在list
        String isCheckedZiWen = (String) FacePopPreferencesUtils.getParam(context, "isCheckedZiWen", "");
        // The fingerprint list gets the same remove-and-rejoin, independently of the face list; a
        // number listed in only one of them is removed just from that one.
        if (!TextUtils.isEmpty(isCheckedZiWen)) {
            String[] PhoneList = isCheckedZiWen.split("&");
            for (int i = 0; i < PhoneList.length; i++) {
                if (!TextUtils.isEmpty(PhoneList[i])) {
                    if (PhoneList[i].equals(phoneNum)) {
                        // 如果之前包含，移除
                        PhoneList[i] = null;
                        break;
                    }
                }
            }
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < PhoneList.length; i++) {
                if (i != 0) {
                    buffer.append("&");
                }
                if (!TextUtils.isEmpty(PhoneList[i])) {
                    buffer.append(PhoneList[i]);
                }
            }
            FacePopPreferencesUtils.setParam(context, "isCheckedZiWen", buffer.toString());

        }
    }

}
