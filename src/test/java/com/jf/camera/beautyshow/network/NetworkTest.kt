/*
 * Runs the view models and the data source against the running StandInServer. Each view-model call
 * posts its LiveData value or toast back on Main, so tests poll the main looper until the value or
 * toast appears. The view models come from Koin's global context, so they are the instances the
 * application registered. The last test points ApiSettings.baseUrl at a port with nothing
 * listening, to check that a network failure comes back as MHCommonResultData.Error instead of
 * being thrown.
 */
package com.jf.camera.beautyshow.network

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.model.repository.repository.datasource.repository.model.MHDataSource
import app.network.api.internal.error.ApiSettings
import com.jf.camera.beautyshow.bean.MHCommonResultData
import com.jf.camera.beautyshow.bean.MHFeedback
import com.jf.camera.beautyshow.bean.MHUpdateRequest
import com.jf.camera.beautyshow.model.MHFeedbackViewModel
import com.jf.camera.beautyshow.model.MHMainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.net.ServerSocket

@RunWith(AndroidJUnit4::class)
class NetworkTest {

    /**
     * Every request uses the same app source and channel; only the config key changes, and the
     * server's answer depends on it.
     */
    private fun request(key: String) = MHUpdateRequest().apply {
        appSource = "mtxx"; channelName = "official"; configKey = key
    }

    /** Runs the main looper until [done] holds: the view models hop back to Main after their IO call. */
    private fun awaitMain(done: () -> Boolean) {
        // Tries up to 200 rounds of 25 ms, about 5 s of real time, before failing.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    @Test
    fun updateCheckSetsMainUpdate() {
        val vm = GlobalContext.get().get<MHMainViewModel>()
        vm.getMainUpdate(request("version_message_info"))
        awaitMain { vm.mainUpdate.value != null }
        assertEquals("1.1.0", vm.mainUpdate.value!!.version)
        // The expected url is built from the current base URL, so it holds whatever port the
        // server got.
        assertEquals(ApiSettings.baseUrl + "h5/update.html", vm.mainUpdate.value!!.url)
    }

    @Test
    fun updateCheckWithoutConfigShowsAlreadyLatestToast() {
        val vm = GlobalContext.get().get<MHMainViewModel>()
        // An unknown config key yields no update: the view model shows the latest-version toast
        // and leaves mainUpdate unset.
        vm.getMainUpdate(request("no_such_config"))
        awaitMain { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        assertNull(vm.mainUpdate.value)
    }

    @Test
    fun feedbackIsStoredByServer() {
        val vm = GlobalContext.get().get<MHFeedbackViewModel>()
        vm.getFeedback(MHFeedback().apply { content = "闪退"; contact = "qq 123" })
        awaitMain { vm.resultData.value != null }
        // The result is read as the new entry's 1-based position in the server's list. For
        // example, a result of "3" selects feedbacks()[2].
        val stored = StandInServer.feedbacks()[vm.resultData.value!!.toInt() - 1]
        assertEquals(mapOf("content" to "闪退", "contact" to "qq 123"), stored)
    }

    @Test
    fun exceptionBecomesError() = runBlocking<Unit> {
        // nothing listening: the call throws, apiCall turns it into Error
        ApiSettings.baseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        assertTrue(MHDataSource().feedback(MHFeedback()) is MHCommonResultData.Error)
    }
}
