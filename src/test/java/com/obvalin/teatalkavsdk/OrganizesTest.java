package com.obvalin.teatalkavsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratarex.library.ImSdk;
import com.obvalin.teatalk.model.Organize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job "organizes" (UI side): a member leaves an organize; its creator can't leave it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrganizesTest {

    @After
    public void tearDown() {
        ImSdk.signOut();
    }

    @Test
    public void ordinaryMemberQuitsButTheCreatorDoesNot() {
        ImSdk.start(RuntimeEnvironment.getApplication());
        ImSdk.signIn(100002L, "bob");
        Organize organize = new Organize();
        organize.groupId = 7000001L;
        organize.groupName = "team";
        organize.creatorId = 100001L;
        organize.admin = 100003L;
        assertTrue(Organizes.inst().quitOrganize(organize));
        organize.creatorId = 100002L;
        assertFalse(Organizes.inst().quitOrganize(organize));
    }
}
