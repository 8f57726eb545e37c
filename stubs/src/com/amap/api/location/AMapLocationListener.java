// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener (not served; the
// location is a device).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
