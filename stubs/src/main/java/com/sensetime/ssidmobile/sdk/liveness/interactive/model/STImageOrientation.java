// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface STImageOrientation {
}
