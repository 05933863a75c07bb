package start;

import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import android.os.Process;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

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
        // MyApplication.onCreate has run: its signature check (AppSignCheck) refuses here, as the host reports no
        // signature for the app, and it then calls Process.killProcess, which Robolectric records but does not carry out.
        System.out.println("[services] signature check (AppSignCheck): " + (ShadowProcess.wasKilled(Process.myPid())
                ? "refused; MyApplication called Process.killProcess, so on a phone the app ends here; Robolectric does not"
                + " carry it out, so this start goes on behind the check" : "passed"));
        AppStart.run("services", 8);
    }
}
