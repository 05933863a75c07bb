// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

public class ThresholdConfig {
    private boolean angleEnable;
    private boolean browOcclusionEnable;
    private boolean eyeOcclusionEnable;
    private boolean mouthOcclusionEnable;
    private boolean mouthOpenEnable;
    private float overDarkThreshold;
    private float overGlareThreshold;
    private float blurThreshold;
    private float livenessThreshold;
    private boolean multipleDetectEnable;
    private boolean allowEyeClose;
    private ColorfulConfig colorfulConfig = new ColorfulConfig();

    public boolean isAngleEnable() {
        return angleEnable;
    }

    public boolean isBrowOcclusionEnable() {
        return browOcclusionEnable;
    }

    public boolean isEyeOcclusionEnable() {
        return eyeOcclusionEnable;
    }

    public boolean isMouthOcclusionEnable() {
        return mouthOcclusionEnable;
    }

    public boolean isMouthOpenEnable() {
        return mouthOpenEnable;
    }

    public float getOverDarkThreshold() {
        return overDarkThreshold;
    }

    public float getOverGlareThreshold() {
        return overGlareThreshold;
    }

    public float getBlurThreshold() {
        return blurThreshold;
    }

    public float getLivenessThreshold() {
        return livenessThreshold;
    }

    public boolean isMultipleDetectEnable() {
        return multipleDetectEnable;
    }

    public boolean isAllowEyeClose() {
        return allowEyeClose;
    }

    public ColorfulConfig getColorfulConfig() {
        return colorfulConfig;
    }
}
