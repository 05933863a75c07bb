// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

public class ColorfulConfig {
    private boolean colorfulEnable;
    private int colorfulNumber;
    private int colorfulFrame;
    private int colorfulTimeInterval;

    public boolean isColorfulEnable() {
        return colorfulEnable;
    }

    public int getColorfulNumber() {
        return colorfulNumber;
    }

    public int getColorfulFrame() {
        return colorfulFrame;
    }

    public int getColorfulTimeInterval() {
        return colorfulTimeInterval;
    }
}
