// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

public class ModelsConfig {
    private String hunterModelPath;
    private String augustModelPath;
    private String alignModelPath;
    private String headPoseModelPath;
    private String pageantModelPath;
    private String eyeStateModelPath;
    private String livenessModelPath;

    public String getHunterModelPath() {
        return hunterModelPath;
    }

    public String getAugustModelPath() {
        return augustModelPath;
    }

    public String getAlignModelPath() {
        return alignModelPath;
    }

    public String getHeadPoseModelPath() {
        return headPoseModelPath;
    }

    public String getPageantModelPath() {
        return pageantModelPath;
    }

    public String getEyeStateModelPath() {
        return eyeStateModelPath;
    }

    public String getLivenessModelPath() {
        return livenessModelPath;
    }
}
