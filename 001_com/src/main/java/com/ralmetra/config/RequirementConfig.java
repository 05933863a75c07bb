package com.ralmetra.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's special requirements for the SDK (set through RALMETRA.setSpecialRequirements).
 */
public class RequirementConfig {

    private static final RequirementConfig INSTANCE = new RequirementConfig();

    private Map specialRequirements = new HashMap();

    private RequirementConfig() {
    }

    public static RequirementConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setSpecialRequirements(Map specialRequirements) {
        this.specialRequirements = specialRequirements == null ? new HashMap() : new HashMap(specialRequirements);
    }

    public synchronized Map getSpecialRequirements() {
        return Collections.unmodifiableMap(specialRequirements);
    }
}
