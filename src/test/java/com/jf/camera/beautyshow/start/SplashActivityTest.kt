/*
 * Drives the splash screen through its consent dialog, its key and URL fetches, and its timed jump
 * to MainActivity. Consent is held by PhoneCallManager. Without it, the splash shows a privacy
 * dialog: agree stores consent, runs SDK setup (seen through UMConfigure logs) and starts the
 * timer, while refuse finishes the splash. Fetched values land in CacheStore, so tests poll it in
 * real time, while the 5 s timer is checked on the paused main looper.
 */
package com.jf.camera.beautyshow.start

import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.location.client.config.core.CacheStore
import app.network.api.internal.error.ApiSettings
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.app.SSXFastMyApplication
import com.jf.camera.beautyshow.network.StandIn
import com.jf.camera.beautyshow.ui.MainActivity
import com.jf.camera.beautyshow.ui.splash.SplashActivityZs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import shared.module.core.base.manager.PhoneCallManager
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class SplashActivityTest {
    /**
     * A getter, so each use reads the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun launch(): SplashActivityZs = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()

    /**
     * Only a dialog that is still showing counts, so one already dismissed reads as none.
     */
    private fun privacyDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            looper.idle()
        }
    }

    /**
     * 4900 ms of looper time starts nothing; 200 ms more crosses 5000 ms, when MainActivity must
     * be started and the splash finishing.
     */
    private fun assertOpensMainAfter5s(splash: SplashActivityZs) {
        looper.idleFor(Duration.ofMillis(4900))
        assertNull(shadowOf(splash).nextStartedActivity)
        looper.idleFor(Duration.ofMillis(200))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstLaunchRefusingFinishesTheSplash() {
        val splash = launch()
        privacyDialog()!!.findViewById<View>(R.id.tv_privacy_refuse).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(PhoneCallManager.isAccepted())
    }

    @Test
    fun firstLaunchAgreeingStoresConsentInitsSdkAndOpensMain() {
        val splash = launch()
        // No UMConfigure logs before agreeing shows the SDK is not set up until consent is given.
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").isEmpty())
        privacyDialog()!!.findViewById<View>(R.id.tv_privacy_agree).performClick()
        assertTrue(PhoneCallManager.isAccepted())
        assertFalse(ShadowLog.getLogsForTag("UMConfigure").isEmpty())
        assertOpensMainAfter5s(splash)
    }

    @Test
    fun secondLaunchSkipsTheDialogAndStoresTheKeys() {
        PhoneCallManager.setAccepted(true)
        val splash = launch()
        assertNull(privacyDialog())
        // Waits on callshow_key only; ak and sk are then expected to be stored as well.
        waitFor { CacheStore.get("callshow_key") != null }
        assertEquals("standin-ak", CacheStore.get("ak"))
        assertEquals("standin-sk", CacheStore.get("sk"))
        assertEquals(StandIn.KEY, CacheStore.get("callshow_key"))
        assertOpensMainAfter5s(splash)
    }

    @Test
    fun agreementUrlsAreStoredFromTheApi() {
        launch()
        // Waits on the last of the four keys; the other three are then compared with the current
        // base URL.
        waitFor { CacheStore.get("detailed_list_agreement") != null }
        val base = ApiSettings.baseUrl
        assertEquals(base + "h5/privacy.html", CacheStore.get("privacy_agreement"))
        assertEquals(base + "h5/user.html", CacheStore.get("user_agreement"))
        assertEquals(base + "h5/sdk_list.html", CacheStore.get("sdk_list_agreement"))
        assertEquals(base + "h5/detailed_list.html", CacheStore.get("detailed_list_agreement"))
    }

    @Test
    fun baiduChannelStoresTheFixedUrls() {
        val app = ApplicationProvider.getApplicationContext<SSXFastMyApplication>()
        // With CHANNEL set before launch, the four agreement URLs are checked right after launch
        // without a network wait, and must share one fixed prefix instead of the base URL.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("CHANNEL", "baidu")
        launch()
        val urls = listOf("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement").map { CacheStore.get(it) }
        assertTrue(urls.toString(), urls.all { it!!.startsWith("https://h5.examplecorp.example/protocol-config/mtxx/") })
    }
}
