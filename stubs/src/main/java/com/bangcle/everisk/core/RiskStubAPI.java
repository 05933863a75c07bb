// Stand-in for the Bangcle everisk (online risk agent) facade: it hands on to the SDK's own code in com.galnolio.agent.
// Start-up is RiskAgent.start2, whose licence check stays in force (the licence cipher's key is in the vendor's native
// code, so every start is refused and no device id is issued).
package com.bangcle.everisk.core;

import android.content.Context;

import com.galnolio.agent.RiskAgent;
import com.galnolio.agent.UdidProvider;

import java.util.HashMap;

public class RiskStubAPI {

    public enum Param {
        CONTEXT, KEY
    }

    private static boolean sm4;

    public static void changeEncryptToSm4() {
        sm4 = true;
    }

    public static boolean initBangcleEverisk(Context context, String key) {
        return RiskAgent.start2(context, key, new HashMap());
    }

    public static String getNowEveriskUdid() {
        UdidProvider provider = UdidProvider.instance;
        return provider != null ? provider.udid : null;
    }
}
