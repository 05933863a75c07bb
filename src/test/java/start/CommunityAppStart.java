package start;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.community.CommunityServer;
import stubserver.im.ImAccessServer;
import stubserver.im.ImAccounts;
import stubserver.im.ImServer;

/**
 * The community app's start (README): GlobalApplication and the launcher SplashActivity from 002_com's manifest,
 * with the app-server replacement from stubs/ on this machine. Not a test; mvn test does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityAppStart {

    @Test
    public void start() throws Exception {
        // a phone's storage is mounted (the splash keeps its ad picture there)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CommunityServer server = CommunityServer.start(8080);
        ImAccessServer nav = ImAccessServer.start(8084, new ImAccounts(server.data()::issued)); // IM hosts (fe.nav/acp.host),
        ImAccessServer acp = ImAccessServer.start(8086, nav.accounts()); // taking the tokens the community server issued
        ImServer im = ImServer.start(8085, nav.accounts()); // the IM (CIN) server that the nav answer names
        try {
            AppStart.run("community", 8);
        } finally {
            server.close();
            nav.close();
            acp.close();
            im.close();
        }
    }
}
