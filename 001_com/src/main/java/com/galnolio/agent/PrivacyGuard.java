/*
 * Maps privacy policies to the method names tied to each one and gathers the names for a chosen
 * set of policies. collectMethods looks each policy up in the static policyMethods table and
 * appends its names to hookedMethods on the shared instance. getInstance returns that instance
 * through a native call.
 */
package com.galnolio.agent;

import com.bangcle.andJni.JniLib1660036893;
import com.bangcle.everisk.core.PrivacyPolic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivacyGuard {

    /**
     * Private, so instances come only from the holder. The list starts empty.
     */
    private PrivacyGuard() {
        hookedMethods = new ArrayList<>();
    }

    public static class SingletonHolder {
        public static PrivacyGuard instance = new PrivacyGuard();
    }

    public static PrivacyGuard getInstance() {
        return (PrivacyGuard) JniLib1660036893.cL(102);
    }

    /**
     * Policies without a table entry are skipped. Names are appended without removing duplicates,
     * so passing a policy twice, or calling this again, adds its names again.
     */
    public void collectMethods(List<PrivacyPolic> policies) {
        for (PrivacyPolic policic : policies) {
            List methods = policyMethods.get(policic);
            if (methods != null) {
                hookedMethods.addAll(methods);
            }
        }
    }

    public List hookedMethods;
    public boolean enabled;


    // Method names guarded for each privacy policy
    public static HashMap<PrivacyPolic, List> policyMethods = new HashMap<PrivacyPolic, List>() {
        {
            put(PrivacyPolic.LOCATION, new ArrayList() {
                {
                    add("getProvider");
                    add("addTestProvider");
                    add("setTestProviderEnabled");
                    add("setTestProviderStatus");
                    add("getLastKnownLocation");
                    add("getLongitude");
                    add("getLatitude");
                }
            });
            put(PrivacyPolic.INSTALLED_PACKAGES, new ArrayList() {
                {
                    add("getInstalledPackages");
                    add("getInstalledApplications");
                    add("getPackageListByShell");
                }
            });
        }
    };
}
