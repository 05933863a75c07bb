package com.bratarex.library.ui.activitys.selfinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratarex.library.ImSdk;
import com.bratarex.library.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.manager.MemorySettings;
import com.obvalin.teatalkavsdk.SocialCircles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** "My QR card": the signed-in user's name, and a picture that scans back as the code made for that user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBarcodeActivityTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSdk.start(app);
        MemorySettings.installInUi(app).setBaseQRUrl("http://127.0.0.1/qr?c=");
    }

    @After
    public void tearDown() {
        ImSdk.signOut();
    }

    @Test
    public void myCardScansBackAsMyPersonCode() throws Exception {
        ImSdk.signIn(9876543210L, "Li Lei");
        DBarcodeActivity page = Robolectric.buildActivity(DBarcodeActivity.class).setup().get();

        Bitmap qr = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.personal_dbarcode_img)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // light-blue modules on white: read with one global threshold, as from an evenly lit picture
        String code = new QRCodeReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

        assertEquals(SocialCircles.inst().getQRcode(9876543210L), code); // the code made for me (SocialCirclesQRCodeTest)
        assertEquals("Li Lei", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        assertNull(page.getActionBar()); // the app's no-title theme: no "Community" bar above the screen's own nav bar
    }

    @Test
    public void savedCardIsTheOneShownThoughAnEarlierAccountSavedItsOwn() throws Exception {
        File earlier = new File(DirectoryBuilder.DIR_IMAGE + "我的二维码"); // left by the account signed in before
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), "an earlier account's card".getBytes("UTF-8"));
        ImSdk.signIn(9876543210L, "Li Lei");
        DBarcodeActivity page = Robolectric.buildActivity(DBarcodeActivity.class).setup().get();
        ImageView card = page.findViewById(R.id.personal_dbarcode_img);

        card.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "save to gallery"

        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        ((BitmapDrawable) card.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, shown);
        assertArrayEquals(shown.toByteArray(),
                Files.readAllBytes(new File(DirectoryBuilder.DIR_IMAGE, "我的二维码.jpg").toPath()));
    }

    @Test
    public void userWithoutIdGetsNoCodeButAToast() {
        ImSdk.signIn(42L, "Li Lei").getRcsUser().setUserId(0); // card not synced yet
        DBarcodeActivity page = Robolectric.buildActivity(DBarcodeActivity.class).setup().get();

        assertNull(((ImageView) page.findViewById(R.id.personal_dbarcode_img)).getDrawable());
        assertEquals(page.getString(R.string.generate_qrcode_fail), ShadowToast.getTextOfLatestToast());
    }
}
