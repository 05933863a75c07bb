package com.bratarex.library.ui.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The chat's camera: photo or video is chosen in a dialog before the device's camera app opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraActivityTest {

    @Test
    public void choiceTurnedWithThePhoneStillShows() {
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        camera.recreate(); // the phone turned while the choice showed

        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, choice);
        assertTrue(choice.isShowing());
        assertEquals(2, shadowOf(choice).getItems().length); // "拍照", "拍视频"
        assertFalse(camera.get().isFinishing());
        camera.pause().stop().destroy();
    }
}
