// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public interface OnInteractiveLivenessListener {
}
