// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient (not served; the
// location is a device): startLocation posts the fix a test set, else a permission failure (code 12).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static AMapLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
    }

    /** Test hook: the fix every later startLocation reports; null brings back the failure. */
    public static void setTestLocation(AMapLocation location) {
        testLocation = location;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Posts one fix and ignores the option; AMap keeps reporting unless once is set.
     */
    public void startLocation() {
        AMapLocation fix = testLocation;
        if (fix == null) {
            fix = new AMapLocation("lbs");
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
        final AMapLocation result = fix;
        handler.post(() -> {
            if (listener != null) listener.onLocationChanged(result);
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }
}
