/*
 * Lets the user save or open a downloaded image message with two buttons. Both buttons share one
 * path: the file named by mDownloaded is copied to a file that FileUtil.findOpenFile picks from
 * its name plus .jpg. After the copy, save shows a success toast and asks the media scanner to
 * index the copy. Open hands the copy to another app and shows an error toast if that fails.
 */
package com.cydetia.view.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;

import java.io.File;

public class ImageMessageShowActivity extends CydetiaBaseActivity implements View.OnClickListener {


    private Uri mDownloaded;
    private TrackBackGroundButton button_save;
    private TrackBackGroundButton button_open;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_im_message_photo);
    }

    @Override
    protected void findView() {
        button_save = (TrackBackGroundButton) findViewById(R.id.button_save);
        button_open = (TrackBackGroundButton) findViewById(R.id.button_open);
    }

    @Override
    protected void setListener() {
        button_save.setOnClickListener(this);
        button_open.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.button_save:
            case R.id.button_open:
                // While mDownloaded is null, taps on either button are ignored with no feedback.
                if (mDownloaded != null) {
                    File downloaded = new File(mDownloaded.getPath());
                    // For a downloaded file named photo, the name asked for is photo.jpg; the copy
                    // is made before either branch runs, so open also works on the copy.
                    File output = FileUtil.findOpenFile(downloaded.getName() + ".jpg");

                    FileUtil.copyFile(downloaded, output);

                    if (R.id.button_save == view.getId()) {
                        DJToastUtil.showImageToast(mContext, getResources().getString(R.string.image_message_save_to_sdcard), R.drawable.prompt_success, 3);
                        Uri uri = Uri.fromFile(output);
                        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to add the file at
                        // this Uri so that gallery apps can list it.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } else if (R.id.button_open == view.getId()) {
                        boolean success = IntentUtil.openFileByOtherApp(mContext, output.getAbsolutePath());
                        if (!success) {
                            DJToastUtil.showImageToast(mContext, getResources().getString(R.string.image_message_open_failed), R.drawable.prompt_error, 3);
                        }
                    }

                }
                break;
        }
    }

    @Override
    public String getPageID() {
        return null;
    }

}
