/*
 * Static entry points for face verification. executeZXBankFaceIndetify, startFaceVerify,
 * reGroupRespData, setFaceData and getFaceData all hand their arguments to native calls.
 * setObjectValue is plain Java and builds a ParamsBean from a JSON string by reflection.
 */
package com.ralmetra.contact;

import android.app.Activity;
import android.content.Context;

import lib.json.core.JsonUtils;

import com.symetor.facelib.bean.ParamsBean;
import com.symetor.facelib.impl.FaceInterface;
import com.symetor.identityverify.controller.IdentityVerifyController;
import com.ralmetra.entity.ExtensionConfig;
import com.ralmetra.face.listener.VerifyListener;
import com.fort.andJni.JniLib1687659138;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

public class VerifyAction {

    private static final String TAG = "VerifyAction";

    /**
     * A static ExtensionConfig field shared by all callers of the class.
     */
    private static ExtensionConfig mExtensionConfig;

    public VerifyAction() {
        JniLib1687659138.cV(this, 89);
    }

    public static void executeZXBankFaceIndetify(final Activity context, FaceInterface faceBean, String eventId, String param, final String action){
        JniLib1687659138.cV(context, faceBean, eventId, param, action, 90);
    }

    public static void startFaceVerify(Context activity, IdentityVerifyController controller, String action, String param, VerifyListener listener){
        JniLib1687659138.cV(activity, controller, action, param, listener, 94);
    }

    /**
     * Creates a ParamsBean through its no-argument constructor, made accessible first. It then
     * copies each top-level JSON entry into the public field with the same name, so a key k sets
     * field k to the parsed value. getField finds only public fields, so an unknown key throws
     * NoSuchFieldException. A value whose type the field cannot take throws
     * IllegalArgumentException, and both escape through throws Exception.
     */
    public static ParamsBean setObjectValue(String result) throws Exception {
        Class<?> paramsBeanClass = Class.forName("com.symetor.facelib.bean.ParamsBean");

        Constructor constructor = paramsBeanClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        ParamsBean paramsBean = (ParamsBean) constructor.newInstance();
        Map<String, Object> objectMap = JsonUtils.parse(result);
        Field field = null;
        for (Map.Entry<String, Object> param : objectMap.entrySet()) {
            field = paramsBeanClass.getField(param.getKey());
            field.setAccessible(true);
            field.set(paramsBean, param.getValue());
        }
        return paramsBean;
    }

    private static String reGroupRespData(String sdFaceResp, String tag) {
        return (String) JniLib1687659138.cL(sdFaceResp, tag, 92);
    }

    public static void setFaceData(ExtensionConfig extensionConfig) {
        JniLib1687659138.cV(extensionConfig, 93);
    }

    public static ExtensionConfig getFaceData() {
        return (ExtensionConfig) JniLib1687659138.cL(91);
    }
}
