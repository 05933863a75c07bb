package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.im.ImAccessServer;

/**
 * The community app's start (README): GlobalApplication and the launcher SplashActivity from 002_com's manifest,
 * with the app-server replacement from stubs/ on this machine. Not a test; mvn test does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityAppStart {

    @Test
    public void start() throws Exception {
        ImAccessServer nav = ImAccessServer.start(8084), acp = ImAccessServer.start(8086); // IM hosts (fe.nav/acp.host)
        try {
            AppStart.run("community", 8);
        } finally {
            nav.close();
            acp.close();
        }
    }
}
