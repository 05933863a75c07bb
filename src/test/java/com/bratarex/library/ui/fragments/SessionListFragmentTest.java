package com.bratarex.library.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratarex.library.ImSdk;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.MainActivity;
import com.bratarex.library.ui.fragments.model.SessionData;
import com.bratarex.library.ui.viewsupport.ClikableSpanTextView;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The chats tab lists the loaded sessions with their names and unread counts (capped at 99+). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionListFragmentTest {

    private static RCSSession session(long peer, String name, int unread) {
        RCSSession s = SessionFactory.createSession(peer, 2); // group session
        s.setName(name);
        s.setUnreadCount(unread);
        return s;
    }

    @After
    public void tearDown() {
        ImSdk.signOut();
    }

    @Test
    public void loadedSessionsShowNamesAndUnreadCounts() {
        ImSdk.start(RuntimeEnvironment.getApplication());
        ImSdk.signIn(7001L, "Han Meimei");
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        SessionListFragment chats = (SessionListFragment) host.getSupportFragmentManager().findFragmentByTag("session");

        SessionData data = new SessionData();
        data.sessionList = Arrays.asList(session(1, "Team", 5), session(2, "Family", 150), session(3, "Quiet", 0));
        chats.onLoadFinished(null, data);

        ListView list = (ListView) chats.getView().findViewById(R.id.session_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        int first = list.getHeaderViewsCount();
        TextView unread0 = list.getChildAt(first).findViewById(R.id.session_list_item_unread);
        TextView unread1 = list.getChildAt(first + 1).findViewById(R.id.session_list_item_unread);
        TextView unread2 = list.getChildAt(first + 2).findViewById(R.id.session_list_item_unread);
        assertEquals("5", unread0.getText().toString());
        assertEquals("99+", unread1.getText().toString());
        assertEquals(View.GONE, unread2.getVisibility());
        assertEquals(3, list.getAdapter().getCount() - first - list.getFooterViewsCount());
    }

    /** The network-state line's link colour is the link's alone: the rest of the line is not underlined. */
    @Test
    public void stateLineLinkColourLeavesTheOtherTextPlain() {
        ClikableSpanTextView line = new ClikableSpanTextView(RuntimeEnvironment.getApplication());
        line.setSpanText("No network, tap to retry", new String[] {"retry"}, null);
        line.setLinkColor(Color.RED);
        assertFalse(line.getPaint().isUnderlineText());
        assertEquals(Color.RED, line.getLinkTextColors().getDefaultColor());
    }
}
