package com.cydetia.view.other.component.multimage.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.other.context.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The image picker's camera: the photo taken goes back to the screen that opened the picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class ImageFolerActivityTest {

    @Test
    public void aPhotoTakenWhileThePickerWasRecreatedGoesBack() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ImageFolerActivity> albums = Robolectric.buildActivity(ImageFolerActivity.class).setup();
        albums.get().findViewById(R.id.ll_camera).performClick(); // 拍照
        Intent camera = shadowOf(albums.get()).getNextStartedActivityForResult().intent;
        String photo = albums.get().capturePath.getAbsolutePath();
        albums.recreate(); // the system ends the picker while the camera runs
        shadowOf(albums.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(albums.get()).getResultIntent().getStringExtra("capturePath"));
    }
}
