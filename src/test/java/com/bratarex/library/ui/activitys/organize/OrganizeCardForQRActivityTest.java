package com.bratarex.library.ui.activitys.organize;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.bratarex.library.ImSdk;
import com.bratarex.library.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A circle's card opened from its scanned QR code, with a join request sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrganizeCardForQRActivityTest {

    @After
    public void tearDown() {
        ImSdk.signOut();
    }

    @Test
    public void renameWhileJoinPendingIsNoRejection() {
        ImSdk.start(RuntimeEnvironment.getApplication());
        ImSdk.signIn(7001L, "Li Lei");
        Intent scan = new Intent().putExtra("organize_id", 77L).putExtra("is_new_organize", true);
        OrganizeCardForQRActivity card = Robolectric.buildActivity(OrganizeCardForQRActivity.class, scan).setup().get();
        ((TextView) card.findViewById(R.id.group_card_name_content)).setText("Readers");
        card.findViewById(R.id.group_card_enter).performClick(); // join

        Bundle renamed = new Bundle(); // a member renames the circle meanwhile
        renamed.putLong("organize_id", 77L);
        card.onReceive("NOTIFY_ORGANIZE_INFO_UPDATE", 0x00100001, renamed);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(card.getString(R.string.obvalin_str_organize_admit_reject_you), ShadowToast.getTextOfLatestToast());
    }
}
