package com.symetor.fintech.app.commons.authv18.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.symetor.fintech.app.commons.authv18.R;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The face-agreement prompt of the face check (AuthUtils): once agreed, it confirms without asking and without cancelling. */
@RunWith(ServicesAppTestRunner.class)
@Config(application = Application.class)
public class FaceToolsTest {

    @Test
    public void onceAgreedOnlyConfirmIsCalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FacePreferencesUtils.setParam(activity, "isProtocol", "yes");
        List<String> calls = new ArrayList<>();
        FaceTools.getInstance().switchingDialog(activity, "生物鉴别信息采集权限申请", "协议", new FaceTools.OnListener() {
            @Override
            public void ok() {
                calls.add("ok");
            }

            @Override
            public void on() {
                calls.add("cancel");
            }
        });
        assertEquals(Arrays.asList("ok"), calls);
    }

    @Test
    public void stringDialogsConfirmedUntickedAfterATickedCancelStoreNoAgreement() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FaceTools.OnListener listener = new FaceTools.OnListener() {
            @Override
            public void ok() {
            }

            @Override
            public void on() {
            }
        };
        String[] texts = {"人脸识别", "协议", "取消", "确定", "", "", "", ""};
        FaceTools.getInstance().switchingStringDialogs(activity, listener, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_cbx).performClick();
        dialog.findViewById(R.id.face_no).performClick();
        FaceTools.getInstance().switchingStringDialogs(activity, listener, texts);
        ShadowDialog.getLatestDialog().findViewById(R.id.face_yes).performClick();
        assertEquals("", FacePreferencesUtils.getParam(activity, "isProtocol", ""));

        FaceTools.getInstance().switchingStringDialog(activity, listener, texts);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_cbx).performClick();
        dialog.findViewById(R.id.face_no).performClick();
        FaceTools.getInstance().switchingStringDialog(activity, listener, texts);
        ShadowDialog.getLatestDialog().findViewById(R.id.face_yes).performClick();
        assertEquals("", FacePreferencesUtils.getParam(activity, "isProtocol", ""));
    }
}
