package com.cydetia.view.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.mobile.android.framework.provider.SecureTestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Login devices screen: opens with the first page of the user's devices from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class MLoginDeviceActivityTest {

    private SecureTestServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        SecureTestServer.reset();
        server = new SecureTestServer();
        context = RuntimeEnvironment.getApplication();
        server.handshake(context, "dp-1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SecureTestServer.reset();
    }

    private static ListAdapter devices(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void opensWithFirstPageOfDevices() throws Exception {
        final JSONObject[] sent = new JSONObject[1];
        server.on("/loginDevice/all", req -> {
            sent[0] = new JSONObject(SecureTestServer.open(context, req.body));
            String page = "{\"totalNumber\":2,\"totalPage\":1,\"content\":[{\"deviceID\":\"d1\",\"deviceName\":\"Pixel\"},"
                    + "{\"deviceID\":\"d2\",\"deviceName\":\"Tab\"}]}";
            return new Object[]{200, SecureTestServer.seal(context, SecureTestServer.ok(page))};
        });

        MLoginDeviceActivity activity = Robolectric.buildActivity(MLoginDeviceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.device_list);
        SecureTestServer.await(() -> devices(list).getCount() == 2);

        assertEquals("1", sent[0].getString("page"));
        assertEquals(20, sent[0].getInt("count"));
        SecureTestServer.Req req = server.last("/loginDevice/all");
        assertFalse(req.body.contains("page"));
        assertEquals("dp-1", req.header("C-Dynamic-Password"));
        assertEquals("/mobile/mobile/loginDevice/all", SecureTestServer.open(context, req.header("c-urlencoded")));
    }
}
