// Stand-in for the AMap location listener (the served location 5.3.1 jar lacks the privacy API the
// project calls on AMapLocationClient, so the package is replaced as a whole).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
