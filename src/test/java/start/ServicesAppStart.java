package start;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The services app's start (README): MyApplication and its launcher from 001_com's manifest and resources, with the
 * app-server replacement from stubs/ on this machine. Not a test; mvn test does not run it.
 */
@RunWith(ServicesAppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesAppStart {

    @Test
    public void start() throws Exception {
        AppStart.run("services", 8);
    }
}
