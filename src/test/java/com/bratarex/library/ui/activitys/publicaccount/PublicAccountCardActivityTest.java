package com.bratarex.library.ui.activitys.publicaccount;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bratarex.library.ImSdk;
import com.bratarex.library.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A public account's card opened from a page link ("publickinfo:<id>"), before the server has sent the card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublicAccountCardActivityTest {

    @After
    public void tearDown() {
        ImSdk.signOut();
    }

    @Test
    public void followTappedBeforeTheCardArrivesLeavesTheCardOpen() {
        ImSdk.start(RuntimeEnvironment.getApplication());
        ImSdk.signIn(7001L, "Han Meimei");
        Intent link = new Intent().putExtra("publicId", 5001L).putExtra("type", 0); // an account not followed yet
        PublicAccountCardActivity card = Robolectric.buildActivity(PublicAccountCardActivity.class, link).setup().get();

        card.findViewById(R.id.publicaccount_card_interest).performClick();

        assertFalse(card.isFinishing());
        assertNull(shadowOf(card).getNextStartedActivity());
    }
}
