package com.symetor.fintech.app.commons.authv18.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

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
}
