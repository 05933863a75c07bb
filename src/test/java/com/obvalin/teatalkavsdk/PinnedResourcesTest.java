package com.obvalin.teatalkavsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first commit's R.java ids resolve in the resource apk that aapt builds and Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedResourcesTest {

    @Test
    public void firstCommitStringIdsResolveAndFormat() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Community", context.getString(com.obvalin.cakecalllib.R.string.app_name));
        assertEquals("通话时长 12:30",
                context.getString(com.obvalin.cakecalllib.R.string.rc_voip_call_time_length, "12:30"));
        assertEquals("图片", context.getString(R.string.general_message_type_image));
    }
}
