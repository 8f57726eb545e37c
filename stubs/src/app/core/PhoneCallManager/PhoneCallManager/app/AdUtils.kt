// Stand-in for the ad SDK wrapper, which is outside the project: no ad is shown.
package app.core.PhoneCallManager.PhoneCallManager.app

import android.app.Activity
import android.widget.FrameLayout

object AdUtils {

    fun showBannerAd(activity: Activity, container: FrameLayout) {
    }

    fun showSplashAd(activity: Activity, container: FrameLayout, type: Int) {
    }
}
