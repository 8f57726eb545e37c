/*
 * Drives the app's in-call flow under Robolectric. Each test builds a platform Call by reflection,
 * gives it an in-call adapter backed by a dynamic proxy, and hands it to PhoneCallService through
 * the shadow InCallService and onCallAdded. It then builds PhoneCallActivity from the intent the
 * service started. The proxy records every adapter method name in `sent` and moves the call to
 * active on answer or to disconnected on disconnect, so button clicks come back as state changes.
 * Tests then read views, the first notification, CacheStore flags and shadow player or audio
 * state. `service` is created once per test and reused, while `call` always points at the newest
 * call.
 */
package com.jf.camera.beautyshow.incall

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.telecom.Call
import android.telephony.SmsManager
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.location.client.config.core.CacheStore
import app.location.client.config.phone.control.PhoneCallController
import app.location.client.config.ui.call.SendSmsDialog
import ValneLix.app.module.main.phone.dialog.PermissionDialog
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.callshow.CSSmsAdapter
import com.jf.camera.beautyshow.ui.callshow.PhoneCallActivity
import com.jf.camera.beautyshow.ui.callshow.PhoneCallService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.time.Duration

/** In-call jobs: calls reach PhoneCallService through Robolectric's telecom shadows, as Telecom would add them. */
@RunWith(RobolectricTestRunner::class)
class InCallTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Names of every adapter method the proxy received, in call order; tests only check
     * membership.
     */
    private val sent = mutableListOf<String>()
    /**
     * Created by the first addCall of a test and reused by any later addCall, so a second call
     * joins the same service.
     */
    private lateinit var service: PhoneCallService
    /**
     * Always the most recently added call; move() acts on this one, so tests that add a second
     * call keep their own reference to the first.
     */
    private lateinit var call: Call

    /** A call whose in-call adapter plays Telecom: answering makes it active, disconnecting ends it. */
    private fun addCall(number: String?, state: Int): PhoneCallActivity {
        // The adapter interface is not in the public SDK, so it is looked up by name.
        val iface = Class.forName("com.android.internal.telecom.IInCallAdapter")
        // Returns null for every method, so only void adapter calls are expected; answerCall and
        // disconnectCall change state and any other call is only recorded.
        val telecom = Proxy.newProxyInstance(iface.classLoader, arrayOf(iface)) { _, m, _ ->
            sent += m.name
            when (m.name) {
                "answerCall" -> move(Call.STATE_ACTIVE)
                "disconnectCall" -> move(Call.STATE_DISCONNECTED)
            }
            null
        }
        // InCallAdapter wraps the proxy where it would wrap the remote binder, so Call.answer()
        // and Call.disconnect() end up in the proxy above.
        val adapter = Class.forName("android.telecom.InCallAdapter").getConstructor(iface).newInstance(telecom)
        // Call has no public constructor, so the six-parameter one is made accessible. Every call
        // gets the id "call-1", so calls can only be told apart by identity.
        call = Call::class.java.declaredConstructors.first { it.parameterCount == 6 }
            .apply { isAccessible = true }.newInstance(null, "call-1", adapter, state, app.packageName, 35) as Call
        // Details are created without running a constructor and only mHandle is set, so the number
        // is the only detail the app can read; a null number leaves the handle null.
        val details = Shadow.newInstanceOf(Call.Details::class.java)
        ReflectionHelpers.setField(details, "mHandle", number?.let { Uri.fromParts("tel", it, null) })
        shadowOf(call).setDetails(details)
        if (!::service.isInitialized) service = Robolectric.buildService(PhoneCallService::class.java).create().get()
        // The shadow adds the call to the service's call list before onCallAdded runs, so code
        // that reads the service's calls during the callback already sees it.
        shadowOf(service).addCall(call)
        service.onCallAdded(call)
        // onCallAdded is expected to start PhoneCallActivity. Its intent is taken from the
        // application's started-activity queue and used to build the screen, so any extras it
        // carries reach the activity.
        val started = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(PhoneCallActivity::class.java, started).setup().get()
    }

    /**
     * Sets the state before firing the callbacks, so listeners that read call.state inside
     * onStateChanged see the new value.
     */
    private fun move(state: Int) {
        shadowOf(call).setState(state)
        shadowOf(call).triggerStateChanged(state)
    }

    private fun text(a: PhoneCallActivity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(a: PhoneCallActivity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Idles the main looper after the click so work the click posted has run before the assertion.
     */
    private fun click(a: PhoneCallActivity, id: Int) { a.findViewById<View>(id).performClick(); idle() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Only the first posted notification is checked.
     */
    private fun notification(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull()
    /**
     * A missing notification or text gives the string "null" rather than null, because toString()
     * is called on a nullable value.
     */
    private fun notificationText() = notification()?.extras?.getCharSequence(Notification.EXTRA_TEXT).toString()

    /**
     * Polls in real time for up to 8000 ms, idling the main looper every 20 ms so results posted
     * from background threads are delivered. It fails with "timed out" once the deadline passes.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20); idle()
        }
    }

    /** Prepares the call-show video the way the VideoView would, returning its player. */
    private fun prepareVideo(a: PhoneCallActivity, path: String): MediaPlayer {
        // Registers a 15000 ms duration with no preparation delay for this path, so the shadow
        // player accepts the data source and prepare() completes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(15000, 0))
        val player = MediaPlayer().apply { setDataSource(path); prepare() }
        // The VideoView's prepared listener is called by hand with this player, so the activity's
        // playback setup acts on a player the test can then inspect.
        shadowOf(a.findViewById<VideoView>(R.id.videoView)).onPreparedListener.onPrepared(player)
        return player
    }

    private fun ringWithVideo(): PhoneCallActivity {
        // A stored CallPhoneVideo path is what switches the incoming screen to the video layout;
        // the last test stores none and gets the plain screen.
        CacheStore.put("CallPhoneVideo", "/sdcard/callshow/video/1.mp4")
        return addCall("13800138000", Call.STATE_RINGING)
    }

    @Test
    fun ringingCallOpensCallInScreenWithLoopingVideo() {
        val a = ringWithVideo()
        // The 11-digit number is split 3-4-4 with dashes, while the 5-digit number in the last
        // test is shown unchanged.
        assertEquals("138-0013-8000", text(a, R.id.tv_call_number))
        assertEquals("来电", text(a, R.id.tv_call_number_label))
        assertTrue(shown(a, R.id.rl_video) && shown(a, R.id.ll_call_3))
        assertEquals("/sdcard/callshow/video/1.mp4", shadowOf(a.findViewById<VideoView>(R.id.videoView)).videoPath)
        val player = prepareVideo(a, "/sdcard/callshow/video/1.mp4")
        assertTrue(player.isPlaying && player.isLooping)
        assertTrue(CacheStore.getBoolean("PhoneCalling"))
        assertEquals("来电", notificationText())
        // The location label is filled asynchronously, hence the real-time wait.
        waitFor { text(a, R.id.tv_call_loc) == "广东深圳 移动" }
    }

    @Test
    fun pickUpAnswersAndActiveCallShowsTimer() {
        val a = ringWithVideo()
        // Clicking pick-up calls answerCall, and the proxy moves the call to active; this is what
        // hides the ringing controls and the video.
        click(a, R.id.iv_phone_pick_up)
        assertTrue("answerCall" in sent)
        assertFalse(shown(a, R.id.ll_call_3) || shown(a, R.id.rl_video))
        // Two one-second steps of the paused main looper advance the call timer to 00:02; both the
        // label and the notification text carry the elapsed time.
        repeat(2) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        assertEquals("通话中：00:02", text(a, R.id.tv_call_number_label))
        assertEquals("通话中：00:02", notificationText())
    }

    @Test
    fun hangUpDisconnectsFinishesScreenAndClearsNotification() {
        val a = ringWithVideo()
        assertTrue(notification() != null)
        // Hang-up on a ringing call disconnects it. The proxy's move to disconnected is what
        // finishes the screen, cancels the notification and clears PhoneCalling.
        click(a, R.id.iv_phone_hang_up)
        assertTrue("disconnectCall" in sent)
        assertTrue(a.isFinishing)
        assertNull(notification())
        assertFalse(CacheStore.getBoolean("PhoneCalling"))
    }

    @Test
    fun notificationActionsReachTheService() {
        ringWithVideo()
        val actions = notification()!!.actions
        assertEquals(listOf("接听", "挂断"), actions.map { it.title.toString() })
        // The answer action's PendingIntent is unwrapped to the Intent it holds and delivered
        // straight to onStartCommand, standing in for a tap on the action.
        service.onStartCommand(shadowOf(actions[0].actionIntent).savedIntent, 0, 1)
        assertTrue("answerCall" in sent)
        // The test only requires that a null intent does not throw.
        service.onStartCommand(null, 0, 2) // a sticky restart
    }

    @Test
    fun waitingCallEndingKeepsTheActiveCall() {
        click(ringWithVideo(), R.id.iv_phone_pick_up)
        // `call` is about to be replaced by the waiting call, so the answered one is kept here.
        val first = call
        addCall("10086", Call.STATE_RINGING)
        // move() acts on the newest call, so only the waiting call disconnects; it is then removed
        // from the service and reported through onCallRemoved.
        move(Call.STATE_DISCONNECTED)
        shadowOf(service).removeCall(call)
        service.onCallRemoved(call)
        assertTrue(CacheStore.getBoolean("PhoneCalling"))
        // The controller must still hold the first call, checked by identity because both calls
        // share one id.
        assertTrue(PhoneCallController.callHolder.getCall() === first)
    }

    @Test
    fun dialingCallOpensCallOutScreen() {
        val a = addCall("13800138000", Call.STATE_DIALING)
        assertEquals("呼叫中···", text(a, R.id.tv_call_number_label))
        assertFalse(shown(a, R.id.ll_call_3) || shown(a, R.id.rl_video))
        // Outgoing calls show the speaker button, and their notification offers only the hang-up
        // action.
        assertTrue(shown(a, R.id.tv_ysq))
        assertEquals(listOf("挂断"), notification()!!.actions.map { it.title.toString() })
    }

    @Test
    fun telIntentOpensCallMakeAndGreenButtonCalls() {
        // Opened directly with an ACTION_DIAL tel: intent and no Call. Pick-up then starts
        // ACTION_CALL for the same number and closes the screen.
        val a = Robolectric.buildActivity(PhoneCallActivity::class.java,
            Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086"))).setup().get()
        assertEquals("10086", text(a, R.id.tv_call_number))
        assertFalse(shown(a, R.id.ll_call_1))
        click(a, R.id.iv_phone_pick_up)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, next.action)
        assertEquals("tel:10086", next.dataString)
        assertTrue(a.isFinishing)
    }

    @Test
    fun muteAndSpeakerToggleLabelsAndAudio() {
        val a = ringWithVideo()
        val player = prepareVideo(a, "/sdcard/callshow/video/1.mp4")
        // Mute sets the video player's volume to 0 and unmute sets it back to 1, which the shadow
        // player reports as leftVolume.
        click(a, R.id.tv_voice)
        assertEquals("取消静音", text(a, R.id.tv_voice))
        assertEquals(0f, shadowOf(player).leftVolume)
        click(a, R.id.tv_voice)
        assertEquals("静音", text(a, R.id.tv_voice))
        assertEquals(1f, shadowOf(player).leftVolume)
        val audio = app.getSystemService(AudioManager::class.java)
        click(a, R.id.tv_ysq)
        assertTrue(audio.isSpeakerphoneOn)
        // compoundDrawables[1] is the top drawable; with the speaker on it must come from
        // img_sptj_ysq.
        val top = a.findViewById<TextView>(R.id.tv_ysq).compoundDrawables[1]
        assertEquals(R.mipmap.img_sptj_ysq, shadowOf(top).createdFromResId)
        click(a, R.id.tv_ysq)
        assertFalse(audio.isSpeakerphoneOn)
    }

    @Test
    fun smsButtonOpensReplyDialogAndSendsChosenText() {
        // The permission is granted up front so the SMS button opens the reply dialog directly.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        val a = ringWithVideo()
        click(a, R.id.tv_sms)
        val dialog = ShadowDialog.getLatestDialog() as SendSmsDialog
        val list = dialog.findViewById<RecyclerView>(R.id.rcv_sms)
        // RecyclerView creates no view holders until it has been measured and laid out; a
        // 1080x1920 layout is enough for the first row to exist.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Clicking the first preset reply sends that text to the caller's number and dismisses the
        // dialog.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val sms = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals("13800138000", sms.destinationAddress)
        assertEquals((list.adapter as CSSmsAdapter).getItem(0), sms.text)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun refusedSmsPermissionShowsPermissionTip() {
        val a = ringWithVideo()
        click(a, R.id.tv_sms)
        // Without the permission, tapping SMS adds a permission fragment under the tag
        // "RxPermissions". Its result callback is then fed a denial by hand, which must bring up
        // the PermissionDialog.
        val asker = a.supportFragmentManager.findFragmentByTag("RxPermissions")!!
        asker.onRequestPermissionsResult(42, arrayOf(Manifest.permission.SEND_SMS), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertTrue(ShadowDialog.getLatestDialog() is PermissionDialog)
    }

    @Test
    fun noVideoAndShortNumberKeepPlainScreen() {
        // No video path is stored in this test, so the video area stays hidden.
        val a = addCall("10086", Call.STATE_RINGING)
        assertFalse(shown(a, R.id.rl_video))
        assertEquals("10086", text(a, R.id.tv_call_number))
        assertEquals("来电", text(a, R.id.tv_call_number_label))
        assertEquals("来电", text(addCall(null, Call.STATE_RINGING), R.id.tv_call_number_label)) // a hidden caller
    }
}
