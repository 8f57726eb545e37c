package com.jf.camera.beautyshow.network

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.location.client.config.api.ApiClient
import app.model.repository.repository.datasource.repository.model.MHDataSource
import app.network.api.internal.error.ApiSettings
import com.jf.camera.beautyshow.bean.MHCommonResultData
import com.jf.camera.beautyshow.bean.MHFeedback
import com.jf.camera.beautyshow.bean.MHUpdateRequest
import com.jf.camera.beautyshow.model.MHFeedbackViewModel
import com.jf.camera.beautyshow.model.MHMainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import standin.StandInServer
import java.net.ServerSocket

@RunWith(AndroidJUnit4::class)
class NetworkTest {

    @Before
    fun setUp() {
        StandIn.start()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun request(key: String) = MHUpdateRequest().apply {
        appSource = "mtxx"; channelName = ""; configKey = key
    }

    /** Runs the main looper until [done] holds: the view models hop back to Main after their IO call. */
    private fun awaitMain(done: () -> Boolean) {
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
        assertEquals(ApiSettings.baseUrl + "h5/update.html", vm.mainUpdate.value!!.url)
    }

    @Test
    fun updateCheckWithoutConfigShowsAlreadyLatestToast() {
        val vm = GlobalContext.get().get<MHMainViewModel>()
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
        val stored = StandInServer.feedbacks()[vm.resultData.value!!.toInt() - 1]
        assertEquals(mapOf("content" to "闪退", "contact" to "qq 123"), stored)
    }

    @Test
    fun agreementsCategoriesVideosAndPhoneArea() = runBlocking<Unit> {
        val agreements = ApiClient(2).getService().getAgreementConfig()
        assertEquals(200, agreements.code)
        assertEquals(listOf(1, 2, 7, 8), agreements.data.map { it.protocolType })
        assertEquals(ApiSettings.baseUrl + "h5/privacy.html", agreements.data[0].protocolUrl)

        val page = { id: String, px: Int, ps: Int -> mapOf<String, Any>("a" to StandIn.KEY, "id" to id, "px" to px, "ps" to ps, "tc" to "t") }
        val cols = ApiClient(4).getService().querySubVideos(page("318633", 0, 20)).data!!.cols!!
        assertEquals(listOf("最新", "最热", "分类"), cols.map { it.name })
        assertEquals(listOf("炫酷", "风景"), cols[2].cols!!.map { it.name })

        val service = ApiClient(4).getService()
        assertEquals(listOf("1001", "1002"), service.queryColResVr(page("318634", 0, 2)).data!!.map { it.id })
        val last = service.queryColResVr(page("318634", 1, 2)).data!!
        assertEquals(listOf("1003"), last.map { it.id })
        assertEquals(ApiSettings.baseUrl + "media/v3.mp4", last[0].url)
        assertTrue(service.queryColResVr(page("318634", 2, 2)).data!!.isEmpty())

        val area = ApiClient(5).getService().getPhoneArea(mapOf("number" to "13800138000")).data!!
        assertEquals("广东深圳 移动", area.province + area.city + " " + area.sp)
        assertNull(ApiClient(5).getService().getPhoneArea(mapOf("number" to "10086")).data)
    }

    @Test
    fun errorPaths() = runBlocking<Unit> {
        // non-200 code -> Error
        val notFound = MHDataSource().getUpdateStatu(request("no_such_config"))
        assertTrue(notFound is MHCommonResultData.Error)
        // a wrong key on the video routes -> HTTP 403, thrown to the callers' catch
        try {
            ApiClient(4).getService().queryColResVr(mapOf("a" to "wrong", "id" to "318634", "px" to 0, "ps" to 10))
            fail("403 expected")
        } catch (e: HttpException) {
            assertEquals(403, e.code())
        }
        // exception (nothing listening) -> Error
        ApiSettings.baseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        assertTrue(MHDataSource().feedback(MHFeedback()) is MHCommonResultData.Error)
    }
}
