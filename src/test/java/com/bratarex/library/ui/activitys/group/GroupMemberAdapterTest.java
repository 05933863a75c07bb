package com.bratarex.library.ui.activitys.group;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.bratarex.library.ImSdk;
import com.obvalin.teatalk.model.sync.TContact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The member row of a single chat's settings, which has no group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupMemberAdapterTest {

    @After
    public void tearDown() {
        ImSdk.signOut();
    }

    @Test
    public void removeWithoutAGroupDropsTheMember() {
        ImSdk.start(RuntimeEnvironment.getApplication());
        ImSdk.signIn(7001L, "Li Lei");
        TContact peer = new TContact();
        peer.setUserId(7002L);
        GroupMemberAdapter row = new GroupMemberAdapter(RuntimeEnvironment.getApplication());
        row.setSingleChatSetting(true);
        row.setActive(true);
        row.setData(new ArrayList<>(Arrays.asList(peer)));

        row.remove(7002L);

        assertFalse(row.exist(7002L));
    }
}
