// Stand-in for the Bangcle root-check facade (com.bang.core.api). Reports what it really finds on
// this device (an su binary or superuser app).
package com.bang.core.api;

import android.content.Context;

import stubs.DeviceChecks;

public class RiskStubAPI {

    public static boolean isRoot(Context context) {
        return DeviceChecks.rootCredibility() >= 1d;
    }
}
