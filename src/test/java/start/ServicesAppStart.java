package start;

import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URI;

import stubserver.services.ServicesServer;

/**
 * The services app's start (README): MyApplication and its launcher from 001_com's manifest and resources, with the
 * app-server replacement from stubs/ on this machine. Not a test; mvn test does not run it.
 */
@RunWith(ServicesAppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp") // a phone's screen
public class ServicesAppStart {

    private static ServicesServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServicesServer.start(URI.create(BuildConfig.BASE_IP).getPort());
    }

    @AfterClass
    public static void closeServer() {
        server.close();
    }

    @Test
    public void start() throws Exception {
        AppStart.run("services", 8);
    }
}
