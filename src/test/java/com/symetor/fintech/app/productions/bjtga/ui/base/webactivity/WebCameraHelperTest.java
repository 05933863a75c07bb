package com.symetor.fintech.app.productions.bjtga.ui.base.webactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Taking a photo for a page's file input hands the camera app a Uri it may write to. */
@RunWith(ServicesAppTestRunner.class)
public class WebCameraHelperTest {

    @Test
    public void takingAPhotoHandsTheCameraAContentUri() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebCameraHelper.getInstance().showOptions(activity);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        Uri output = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
    }
}
