package io.rong.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;

import com.obvalin.cakecalllib.RongCallCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseCallActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DataSource tone = DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(tone, new ShadowMediaPlayer.MediaInfo());
    }

    /** An audio call goes on with the microphone alone; the camera is not asked for. */
    @Test
    public void audioCallNeedsNoCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, CakeCallActivity.class).putExtra("callAction", "ACTION_INCOMING_CALL")
                .putExtra("mediaType", RongCallCommon.CallMediaType.AUDIO);
        Activity call = Robolectric.buildActivity(CakeCallActivity.class, intent).setup().get();
        assertNull(shadowOf(call).getLastRequestedPermission());
    }

    /** The ring's player is let go when the ring stops, and when the ringtone cannot be loaded. */
    @Test
    public void ringPlayerIsReleased() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        RingManager.getInstance().startIncomingCallRinging(app);
        RingManager.getInstance().stopRing();
        ShadowMediaPlayer.addException(tone, new IOException("no ringtone"));
        RingManager.getInstance().startIncomingCallRinging(app);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }
}
