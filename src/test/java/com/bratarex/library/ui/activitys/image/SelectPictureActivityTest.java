package com.bratarex.library.ui.activitys.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.GridView;

import com.bratarex.library.ImSdk;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.obvalin.teatalk.model.PictureInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Picking pictures for a chat: the album's grid, its preview, the send button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectPictureActivityTest {

    @After
    public void tearDown() {
        ImSdk.signOut();
    }

    @Test
    public void pictureTickedInThePreviewCanBeSentAfterGoingBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSdk.start(app);
        ImSdk.signIn(9876543210L, "Li Lei");
        File shot = new File(app.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        BaseActivity.piceureInfoList = new ArrayList<>(Arrays.asList(new PictureInfo(shot.getPath()))); // AlbumsActivity's folder
        SelectPictureActivity grid = Robolectric.buildActivity(SelectPictureActivity.class,
                new Intent(app, SelectPictureActivity.class).putExtra("name", "DCIM").putExtra("total_count", 9)).setup().get();

        ((GridView) grid.findViewById(R.id.select_picture_gridview)).performItemClick(null, 0, 0); // tap the picture
        Intent toPreview = shadowOf(grid).getNextStartedActivity();
        PreviewPictureActivity preview = Robolectric.buildActivity(PreviewPictureActivity.class, toPreview).setup().get();
        preview.findViewById(R.id.preview_picture_top_selected_panel).performClick(); // tick it
        preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(grid).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        Button send = grid.findViewById(R.id.select_picture_send);
        assertTrue(send.isEnabled());
        assertEquals(app.getString(R.string.general_send) + "(1)", send.getText().toString());
    }
}
