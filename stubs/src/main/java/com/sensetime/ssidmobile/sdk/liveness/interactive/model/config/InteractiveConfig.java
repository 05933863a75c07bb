// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

import com.sensetime.ssidmobile.sdk.liveness.interactive.STException;

public class InteractiveConfig {
    private String licenseContent;
    private ModelsConfig modelsConfig;
    private ThresholdConfig thresholdConfig;

    public InteractiveConfig(String licenseContent, ModelsConfig modelsConfig, ThresholdConfig thresholdConfig) {
        this.licenseContent = licenseContent;
        this.modelsConfig = modelsConfig;
        this.thresholdConfig = thresholdConfig;
    }

    public String getLicenseContent() {
        return licenseContent;
    }

    public ModelsConfig getModelsConfig() {
        return modelsConfig;
    }

    public ThresholdConfig getThresholdConfig() {
        return thresholdConfig;
    }

    public boolean isMultipleDetectEnable() {
        return thresholdConfig != null && thresholdConfig.isMultipleDetectEnable();
    }

    /** Rejects a config that lacks its licence, models or thresholds. */
    public void check() throws STException {
        if (licenseContent == null || licenseContent.isEmpty()) {
            throw new STException("licenseContent can not be empty", -1000);
        }
        if (modelsConfig == null) {
            throw new STException("modelsConfig can not be null", -1000);
        }
        if (thresholdConfig == null) {
            throw new STException("thresholdConfig can not be null", -1000);
        }
    }
}
