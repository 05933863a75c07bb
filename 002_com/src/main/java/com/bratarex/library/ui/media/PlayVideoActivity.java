package com.bratarex.library.ui.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bratarex.library.R;
import com.bratarex.library.utils.ToastUtils;
import com.obvalin.teatalk.model.chat.MessageMultiple;

import java.io.File;

/** Full-screen player for one local video file; it closes when the video ends. */
public class PlayVideoActivity extends Activity {

    public static final String EXTRA_PATH = "path";

    public static void show(Context context, String path) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Plays a video message. When its file is not downloaded yet the download is started and a
     * toast says so; the video can be opened again once it is there.
     */
    public static void show(Context context, String filePath, String thumbPath, String fileId, long fileSize,
                            MessageMultiple message) {
        if (filePath != null && new File(filePath).isFile()
                && (fileSize <= 0 || new File(filePath).length() >= fileSize)) {
            show(context, filePath);
            return;
        }
        if (message != null) {
            message.downloadFile();
            ToastUtils.showShortToast(context, R.string.video_downloading);
        } else {
            ToastUtils.showShortToast(context, R.string.chat_file_none);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (path == null || !new File(path).isFile()) {
            ToastUtils.showShortToast(this, R.string.chat_file_none);
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        video.setMediaController(new MediaController(this));
        video.setOnCompletionListener(mp -> finish());
        video.setVideoPath(path);
        video.start();
    }
}
