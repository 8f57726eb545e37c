/*
 * Walks the settings screen, opened from the main screen's camera-tab settings button, with the
 * base URL pointed at StandInServer before each test. Each row is clicked, and the intent it
 * starts is built into the next activity with next(). The test then checks the page, dialog,
 * toast, files or consent flag. Network-backed actions are polled in real time with waitFor, while
 * the timed revoke exit is driven on the paused main looper with idleFor.
 */
package com.jf.camera.beautyshow.settings

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.base.common.tools.dialog.RevokeAgreementDialog
import app.location.client.config.core.CacheStore
import app.module.core.common.dialog.UpdateDialog
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.network.StandIn
import com.jf.camera.beautyshow.ui.MainActivity
import com.jf.camera.beautyshow.ui.mine.MHAboutUsActivity
import com.jf.camera.beautyshow.ui.mine.MHFeedbackActivity
import com.jf.camera.beautyshow.ui.mine.MHSettingActivity
import com.jf.camera.beautyshow.ui.web.MHH5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shared.module.core.base.manager.PhoneCallManager
import standin.StandInServer
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    /**
     * Base URL of the running server; paths such as "h5/..." are appended directly, so it ends in
     * a slash.
     */
    private lateinit var base: String

    @Before
    fun setUp() {
        base = StandIn.start()
    }

    /** The settings screen as the camera tab's settings button opens it. */
    private fun openSettings(): MHSettingActivity {
        // MainActivity is built only to get the intent its settings button starts; checking the
        // class catches a button that opens another screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.home_camera_setting).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MHSettingActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(MHSettingActivity::class.java, intent).setup().get()
    }

    /**
     * Reified so the started intent's component can be compared with the expected class before
     * that class is built; if nothing was started, the lookup fails the test.
     */
    private inline fun <reified A : Activity> next(from: Activity): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /**
     * Returns false on timeout instead of failing, so it can also show that something does not
     * happen, as the feedback test does over 1000 ms.
     */
    private fun waitFor(ms: Long = 5000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun agreementRowsOpenTheStoredPages() {
        // Each row id maps to the CacheStore key its URL is read from, the expected page title,
        // and the file name served under h5/.
        val rows = mapOf(R.id.tv_user_agreement to Triple("user_agreement", "用户协议", "user"),
            R.id.tv_privacy_policy to Triple("privacy_agreement", "隐私政策", "privacy"),
            R.id.tv_sdk_list to Triple("sdk_list_agreement", "第三方SDK列表", "sdk_list"),
            R.id.tv_detailed_list to Triple("detailed_list_agreement", "收集个人信息明示清单", "detailed_list"))
        // The URLs are stored before the settings screen opens.
        rows.values.forEach { (key, _, file) -> CacheStore.put(key, "${base}h5/$file.html") }
        val settings = openSettings()
        // One settings activity serves every row; next() takes each started intent in turn.
        rows.forEach { (id, t) ->
            settings.findViewById<View>(id).performClick()
            val page = next<MHH5Activity>(settings)
            assertEquals(t.second, page.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals("${base}h5/${t.third}.html", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
    }

    @Test
    fun feedbackIsSubmittedOnlyWithText() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.tv_feedback).performClick()
        val feedback = next<MHFeedbackActivity>(settings)
        // The count is taken before the empty submit, so it can be shown to add nothing.
        val sent = StandInServer.feedbacks().size
        feedback.findViewById<View>(R.id.tv_feedback_submit).performClick()
        // With both fields empty, nothing reaches the server within a second and the screen stays
        // open.
        assertFalse(waitFor(1000) { StandInServer.feedbacks().size > sent })
        assertFalse(feedback.isFinishing)

        feedback.findViewById<EditText>(R.id.et_feedback_content).setText("很好用")
        feedback.findViewById<EditText>(R.id.et_feedback_contact).setText("13800000000")
        feedback.findViewById<View>(R.id.tv_feedback_submit).performClick()
        assertTrue(waitFor { feedback.isFinishing })
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertEquals("很好用", StandInServer.feedbacks().last()["content"])
    }

    @Test
    fun updateCheckShowsTheNewerVersion() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.tv_check_update).performClick()
        assertTrue(waitFor { ShadowDialog.getLatestDialog() is UpdateDialog })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("V1.1.0", dialog.findViewById<TextView>(R.id.version).text.toString())
        val close = dialog.findViewById<View>(R.id.btnClose)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun updateCheckWithoutNewerVersionToasts() {
        val settings = openSettings()
        // a channel the stand-in's updates.json offers no update to
        shadowOf(settings.packageManager).getInternalMutablePackageInfo(settings.packageName).applicationInfo.metaData.putString("CHANNEL", "oppo")
        settings.findViewById<View>(R.id.tv_check_update).performClick()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "您已是最新版本" })
        assertFalse(ShadowDialog.getLatestDialog() is UpdateDialog)
    }

    @Test
    fun clearCacheEmptiesTheCacheFolders() {
        val settings = openSettings()
        // One nested file in the internal cache and one file in the external cache, so subfolders
        // and both cache roots are covered.
        val files = listOf(File(settings.cacheDir, "a/b.tmp"), File(settings.externalCacheDir, "c.tmp"))
        files.forEach { it.parentFile!!.mkdirs(); it.writeText("x") }
        settings.findViewById<View>(R.id.tv_clear_cache).performClick()
        // The main looper is idled once so any work the clear posted has run before the folders
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(settings.cacheDir.listFiles()!!.isEmpty())
        assertTrue(settings.externalCacheDir!!.listFiles()!!.isEmpty())
    }

    @Test
    fun revokeClearsConsentAndExitsAfterThreeSeconds() {
        PhoneCallManager.setAccepted(true)
        val settings = openSettings()
        settings.findViewById<View>(R.id.tv_revoke).performClick()
        val dialog = ShadowDialog.getLatestDialog() as RevokeAgreementDialog
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertFalse(PhoneCallManager.isAccepted())
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // The exit is due 3 s after confirming. At 2900 ms of looper time the screen is still
        // open, and 200 ms more passes the 3000 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS)
        assertFalse(settings.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun revokeCancelledKeepsConsent() {
        PhoneCallManager.setAccepted(true)
        val settings = openSettings()
        settings.findViewById<View>(R.id.tv_revoke).performClick()
        val dialog = ShadowDialog.getLatestDialog() as RevokeAgreementDialog
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(PhoneCallManager.isAccepted())
        // Four seconds is past the 3 s exit delay, so a cancelled revoke must schedule no exit.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)
        assertFalse(settings.isFinishing)
    }

    @Test
    fun aboutUsOpensItsPage() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.tv_about_us).performClick()
        val about = next<MHAboutUsActivity>(settings)
        // V1.0.0 is expected here, while the update test's server offers 1.1.0.
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }
}
