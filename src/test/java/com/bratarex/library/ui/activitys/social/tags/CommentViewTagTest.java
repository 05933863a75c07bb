package com.bratarex.library.ui.activitys.social.tags;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratarex.library.ImSdk;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.social.SocialMainActivity;
import com.obvalin.teatalk.model.social.SocialComment;
import com.obvalin.teatalk.model.social.SocialTopicInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A comment line of the moments list: "from回复to：body" for a reply, "from：body" for a comment on the topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentViewTagTest {

    private static final long ME = 9876543210L, PEER = 9876543211L, FRIEND = 9876543212L;

    @After
    public void tearDown() {
        ImSdk.signOut();
    }

    @Test
    public void replyNamesItsTargetBeforeTheTargetsCardHasArrived() {
        Application app = RuntimeEnvironment.getApplication();
        ImSdk.start(app);
        com.obvalin.teatalkavsdk.SDKApp.app().set_smiley_resources(new int[] {R.drawable.smiley_01,
                R.drawable.smiley_02}, R.array.smiley_code_array, R.drawable.smiley_del, R.drawable.transparent);
        ImSdk.signIn(ME, "Li Lei");
        SocialMainActivity moments = Robolectric.buildActivity(SocialMainActivity.class).setup().get();
        SocialTopicInfo topic = new SocialTopicInfo();
        topic.topicId = 5;
        topic.userId = ME;

        // the reply's target is known by id only: its card is still being fetched
        assertEquals(PEER + app.getString(R.string.social_reply) + FRIEND + "：Count me in",
                line(moments, topic, PEER, FRIEND));
        // a comment on the topic itself has no target (-1, as the core stores it)
        assertEquals(PEER + "：Count me in", line(moments, topic, PEER, -1));
    }

    private static String line(SocialMainActivity moments, SocialTopicInfo topic, long from, long to) {
        SocialComment comment = new SocialComment();
        comment.from = from;
        comment.to = to;
        comment.content = "Count me in";
        CommentViewTag tag = new CommentViewTag();
        View row = LayoutInflater.from(moments).inflate(tag.getLayout(), null);
        tag.setCallback(moments);
        tag.setView(row);
        tag.Bind(new CommentViewTag.Params(topic, comment));
        return ((TextView) row.findViewById(R.id.comment_content)).getText().toString();
    }
}
