package com.bratarex.library.ui.activitys.social.tags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.bratarex.library.ImSdk;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.social.SocialMainActivity;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.chat.ImageInfo;
import com.obvalin.teatalk.model.social.SocialTopicInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** A video row of the moments list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoViewTagTest {

    @After
    public void tearDown() {
        ImSdk.signOut();
    }

    @Test
    public void recycledRowIgnoresTheEarlierTopicsDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSdk.start(app);
        ImSdk.signIn(9876543210L, "Li Lei");
        SocialMainActivity moments = Robolectric.buildActivity(SocialMainActivity.class).setup().get();
        VideoViewTag tag = new VideoViewTag();
        View row = LayoutInflater.from(moments).inflate(tag.getLayout(), null);
        tag.setCallback(moments);
        tag.setView(row);

        tag.Bind(topic("clip-a", null, 2048)); // still downloading when the row scrolls away
        File onDisk = new File(app.getCacheDir(), "clip-b.mp4");
        try (FileOutputStream out = new FileOutputStream(onDisk)) {
            out.write(new byte[16]);
        }
        tag.Bind(topic("clip-b", onDisk.getPath(), 16)); // the row now shows a video already there
        assertEquals(View.VISIBLE, row.findViewById(R.id.play).getVisibility());

        Bundle failed = new Bundle(); // the first video's download ends in failure
        failed.putString("file_Id", "clip-a");
        RCSAppContext.getInstance().getBroadcast().sendBroadcast("NOTIFY_DOWNLOAD_FILE", 0, failed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.play).getVisibility());
    }

    private static SocialTopicInfo topic(String fileId, String path, int size) {
        SocialTopicInfo topic = new SocialTopicInfo();
        topic.topicId = 5;
        topic.videoInfo = new ImageInfo();
        topic.videoInfo.thumbId = fileId + "_THUMB";
        topic.videoInfo.fileId = fileId;
        topic.videoInfo.filePath = path;
        topic.videoInfo.fileSize = size;
        return topic;
    }
}
