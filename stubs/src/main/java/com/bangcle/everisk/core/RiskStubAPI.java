// Stand-in for the Bangcle everisk (online risk agent) facade. The agent needs its licensed native
// engine and risk server, which can't be had: start-up refuses (returns false), as a licence check
// must, so no device id is ever issued.
package com.bangcle.everisk.core;

import android.content.Context;

public class RiskStubAPI {

    public enum Param {
        CONTEXT, KEY
    }

    private static boolean sm4;

    public static void changeEncryptToSm4() {
        sm4 = true;
    }

    /** The licensed engine can't be had: refused. */
    public static boolean initBangcleEverisk(Context context, String key) {
        return false;
    }

    /** No agent is running, so there is no device id. */
    public static String getNowEveriskUdid() {
        return null;
    }
}
