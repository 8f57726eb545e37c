/*
 * Full-screen call screen that shows an incoming, outgoing, already-active or dial-request call
 * over the lock screen. initData reads the number and call type, either from a tel-style data URI
 * (which means CALL_MAKE) or from the extras that start() writes, then sets window flags and binds
 * the buttons. initView uses the phone, callType and callController that initData sets, so
 * initData must run first. Call actions go through PhoneCallController, and EventBus
 * "pickUp"/"hangUp" messages switch the screen to a running timer or stop it. Views are fetched
 * through findCachedViewById, which memoizes lookups in viewCache.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.annotation.RequiresApi
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.app.SSXFastMyApplication
import com.jf.camera.beautyshow.ui.base.BaseMHActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.location.client.config.api.ApiClient
import app.location.client.config.core.CacheStore
import app.location.client.config.core.LogUtils
import app.location.client.config.core.CallNotification
import app.location.client.config.core.ViewClickBinder
import app.location.client.config.phone.control.PhoneCallController
import app.location.client.config.feature.callshow.EventMessage
import ValneLix.app.module.main.phone.dialog.PermissionDialog
import app.location.client.config.ui.call.SendSmsDialog
import app.location.client.config.media.util.TimeFormatter
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.HashMap

/**
 * 来电/去电原生界面(全屏显示,视频背景)
 */
@RequiresApi(Build.VERSION_CODES.M)
class PhoneCallActivity : BaseMHActivity() {

    companion object {
        /**
         * callType is stored as a Serializable extra and read back in initData. NEW_TASK is
         * required when the caller is not an Activity, such as a service.
         */
        fun start(context: Context, phone: String?, callType: PhoneCallService.CallType?) {
            val intent = Intent(context, PhoneCallActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("type", callType)
            intent.putExtra("phone", phone)
            context.startActivity(intent)
        }
    }

    /**
     * Message 100 is the one-second tick of the call timer; it runs on the main looper so it can
     * update views directly.
     */
    private val timeHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 100) {
                // Clearing pending ticks first keeps a single chain alive. If showCallActiveTimer
                // ran twice, two ticks are queued, and the first one to fire removes the other.
                removeMessages(100)
                // callTime counts elapsed seconds, e.g. starting at 0 the first tick shows
                // formatTime(1).
                callTime++
                val textView = findCachedViewById(R.id.tv_call_number_label) as TextView?
                textView?.text = "通话中：" + TimeFormatter.formatTime(callTime)

                CallNotification.updateNotification(
                    SSXFastMyApplication.instance,
                    2,
                    phone,
                    callTime
                )

                // Re-posts itself every second. Only hangUp's removeCallbacksAndMessages stops the
                // loop.
                sendEmptyMessageDelayed(100, 1000)
            }
        }
    }


    private var phone: String? = null
    private var callTime: Int = 0
    private var callType: PhoneCallService.CallType? = null

    private var isMuted: Boolean = false
    private var isSpeakerOn: Boolean = false
    /**
     * Voice-call volume recorded by turnOnSpeaker and restored by turnOffSpeaker.
     */
    private var originalVolume: Int = 0


    /**
     * Set only in the video's prepared callback, so it is null when no video was played. In that
     * case toggleMute throws inside its try and returns without changing isMuted.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Kept so onDestroy can cancel the number-lookup coroutine.
     */
    private var phoneAddressJob: Job? = null

    private lateinit var callController: PhoneCallController
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Chooses the layout by callType. CALL_IN plays the ringing video, CALL_OUT starts the
     * controller, CALL_ACTIVE resumes the timer and CALL_MAKE hides the in-call controls. With a
     * null callType only the number is shown.
     */
    override fun initView() {
        val phoneNumber = findCachedViewById(R.id.tv_call_number) as TextView
        phoneNumber.text = formatPhone(phone)
        if (callType == PhoneCallService.CallType.CALL_IN) {
            val textView = findCachedViewById(R.id.tv_call_number_label) as TextView
            textView.text = "来电"
            showCallIn()
            CallNotification.showNotification(
                SSXFastMyApplication.instance,
                1,
                phone
            )
        } else if (callType == PhoneCallService.CallType.CALL_OUT) {
            val textView = findCachedViewById(R.id.tv_call_number_label) as TextView
            textView.text = "呼叫中···"
            showCallActiveHelper()
            callController.start()
            CallNotification.showNotification(
                SSXFastMyApplication.instance,
                3,
                phone
            )
        } else if (callType == PhoneCallService.CallType.CALL_ACTIVE) {
            showCallActiveTimer()
        } else if (callType == PhoneCallService.CallType.CALL_MAKE) {
            showCallActive()
        }
        if (phone != null) {
            // The area lookup runs only when there is a number to send.
            getPhoneAddress()
        }
    }


    /**
     * Only 11-character numbers are split 3-4-4, e.g. "12345678901" becomes "123-4567-8901". Other
     * lengths are returned unchanged and null stays null.
     */
    private fun formatPhone(phone: String?): String? {
        var formatPhone = phone
        if (!TextUtils.isEmpty(phone) && phone!!.length == 11) {
            val sdf1 = phone.substring(0, 3)
            val sdf3 = phone.substring(3, 7)
            val sdf2 = phone.substring(7)
            formatPhone = "$sdf1-$sdf3-$sdf2"
        }
        return formatPhone
    }


    override fun initData(savedInstanceState: Bundle?) {
        Log.e("call show", "initView ${intent?.data}")
        EventBus.getDefault().register(this)
        callController = PhoneCallController(this)
        if (intent != null) {
            if (intent?.data != null) {
                // A data URI such as "tel:12345" splits into ["tel", "12345"], so index 1 is the
                // number.
                val schemeArray = intent?.data?.toString()!!.split(":")
                if (schemeArray.isNotEmpty()) {
                    phone = schemeArray[1]
                    callType = PhoneCallService.CallType.CALL_MAKE
                }
            } else {
                phone = intent.getStringExtra("phone")
                // The "time" extra lets a reopened screen continue counting from a given number of
                // seconds.
                callType = intent.getSerializableExtra("type") as PhoneCallService.CallType?
                callTime = intent.getIntExtra("time", 0)
            }
        }
        window.run {
            // Immersive sticky mode hides the navigation bar, and it comes back only temporarily
            // on a swipe.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        setWindowFlags()
        setupVideoLayout()

        ViewClickBinder.bind(findCachedViewById(R.id.iv_phone_pick_up) as ImageView,
            object : ViewClickBinder.Callback {
                override fun onClick() {
                    // In CALL_MAKE the green button hands dialing to the system ACTION_CALL and
                    // closes this screen; in other modes it answers the ringing call instead.
                    if (callType == PhoneCallService.CallType.CALL_MAKE) {
                        val callIntent = Intent(Intent.ACTION_CALL)
                        callIntent.data = Uri.parse("tel:$phone")
                        startActivity(callIntent)
                        finish()
                    } else {
                        showSms()
                    }
                }
            })

        // Only asks the controller to hang up. The timer and EventBus registration are cleared by
        // hangUp() when the "hangUp" event arrives.
        ViewClickBinder.bind(findCachedViewById(R.id.iv_phone_hang_up) as ImageView,
            object : ViewClickBinder.Callback {
                override fun onClick() {
                    cancelPhoneJob()
                }
            })



        (findCachedViewById(R.id.tv_voice) as TextView).setOnClickListener {
            toggleMute()
        }
        ViewClickBinder.bind(findCachedViewById(R.id.tv_sms) as TextView,
            object : ViewClickBinder.Callback {
                override fun onClick() {
                    showSmsPermission()
                }
            })
        // 扬声器
        ViewClickBinder.bind(findCachedViewById(R.id.tv_ysq) as TextView,
            object : ViewClickBinder.Callback {
                override fun onClick() {
                    LogUtils.debug("call voice $isSpeakerOn")
                    // The flag flips before the audio call, so it changes even if the speaker call
                    // throws inside its try.
                    if (!isSpeakerOn) {
                        isSpeakerOn = true
                        turnOnSpeaker()
                    } else {
                        isSpeakerOn = false
                        turnOffSpeaker()
                    }
                }
            })
    }

    /**
     * SHOW_WHEN_LOCKED and TURN_SCREEN_ON let the screen appear over the lock screen.
     * KEEP_SCREEN_ON stops it from dimming during the call.
     */
    fun setWindowFlags() {
        val flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_FULLSCREEN or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        window.setFlags(flags, flags)
    }

    private fun showSms() {
        callController.pickUp()
    }

    /**
     * Resets timer state and stops event delivery but does not close the activity.
     */
    private fun hangUp() {
        timeHandler.removeCallbacksAndMessages(null)
        callTime = 0
        EventBus.getDefault().unregister(this)
    }

    private fun showCallIn() {
        // The ringing video path comes from CacheStore. When it is empty the video layer is hidden
        // and the plain background stays.
        val filePath = CacheStore.get("CallPhoneVideo")
        LogUtils.info("videoSavePath $filePath")
        if (TextUtils.isEmpty(filePath)) {
            val rl_vido = findCachedViewById(R.id.rl_video) as RelativeLayout
            rl_vido.visibility = View.GONE
        } else {
            val rl_vido = findCachedViewById(R.id.rl_video) as RelativeLayout
            rl_vido.visibility = View.VISIBLE
            //设置视频控件与本地视频地址
            (findCachedViewById(R.id.videoView) as VideoView).setVideoPath(filePath)
            //启动
            (findCachedViewById(R.id.videoView) as VideoView).start()
        }
        val tv_bh = findCachedViewById(R.id.tv_bh) as TextView
        tv_bh.visibility = View.GONE
        val tv_ysq = findCachedViewById(R.id.tv_ysq) as TextView
        tv_ysq.visibility = View.GONE
        val ll_call2 = findCachedViewById(R.id.ll_call_3) as LinearLayout
        // Shows the ll_call_3 row while the speaker and tv_bh buttons are hidden for a ringing
        // call.
        ll_call2.visibility = View.VISIBLE
        (findCachedViewById(R.id.videoView) as VideoView).setOnPreparedListener { _mediaPlayer ->
            mediaPlayer = _mediaPlayer
            // The video loops at full volume for as long as the call rings.
            _mediaPlayer?.start()
            _mediaPlayer?.isLooping = true
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.setVolume(1f, 1f)
            }
            // The view's background is cleared only once the first frame renders, so nothing
            // transparent shows before the video draws. Returning true marks each info event as
            // handled.
            _mediaPlayer!!.setOnInfoListener { mp, what, extra ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    (findCachedViewById(R.id.videoView) as VideoView).setBackgroundColor(Color.TRANSPARENT)
                }
                true
            }
        }
    }

    private fun setupVideoLayout() {
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Pinning all four edges stretches the VideoView over the whole parent regardless of the
        // video's aspect ratio.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        (findCachedViewById(R.id.videoView) as VideoView).layoutParams = layoutParams
    }

    private fun getPhoneAddress() {
        // Runs on the main dispatcher so the result can be written to the view directly.
        phoneAddressJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val request: MutableMap<String, Any> = HashMap<String, Any>().apply {
                    put("number", phone!!)
                }
                val baseResp = ApiClient(5).getService().getPhoneArea(request)
                // The label reads province + city + " " + sp. Any failure is swallowed and the
                // label stays as it was.
                baseResp.data?.let {
                    (findCachedViewById(R.id.tv_call_loc) as TextView).setText(
                        baseResp.data?.province + baseResp.data?.city + " " + baseResp.data?.sp
                    )
                }
            } catch (e: Exception) {
            }
        }

    }

    @SuppressLint("CheckResult")
    private fun showSmsPermission() {
        val smsPermission = Manifest.permission.SEND_SMS
        val rxPermissions = RxPermissions(this)
        // requestEach emits one result per permission. The SMS dialog opens only when SEND_SMS is
        // granted, and the permission dialog opens otherwise.
        rxPermissions.requestEach(smsPermission).subscribe {
            if (it.granted) {
                SendSmsDialog(this, phone).show()
            } else {
                PermissionDialog(this, 1).show()
            }
        }
    }

    private fun cancelPhoneJob() {
        callController.hangUp()
    }

    /**
     * Used for CALL_MAKE, where only the number and the green dial button matter, so the video,
     * mute, speaker and ll_call_1 controls are hidden.
     */
    fun showCallActive() {
        val rl_vido = findCachedViewById(R.id.rl_video) as RelativeLayout
        rl_vido.visibility = View.GONE
        val tv_bh = findCachedViewById(R.id.tv_voice) as TextView
        tv_bh.visibility = View.GONE
        val tv_ysq = findCachedViewById(R.id.tv_ysq) as TextView
        tv_ysq.visibility = View.GONE
        (findCachedViewById(R.id.ll_call_1) as LinearLayout).visibility = View.GONE
    }

    fun showCallActiveTimer() {
        showCallActiveHelper()
        // The first tick fires one second after answering.
        timeHandler.sendEmptyMessageDelayed(
            100, 1000
        )
    }

    fun showCallActiveHelper() {
        // Stops the ringing video before hiding its layer.
        if ((findCachedViewById(R.id.videoView) as VideoView).isPlaying) {
            (findCachedViewById(R.id.videoView) as VideoView).stopPlayback()
        }
        val rl_video = findCachedViewById(R.id.rl_video) as RelativeLayout
        rl_video.visibility = View.GONE
        val tv_ysq = findCachedViewById(R.id.tv_ysq) as TextView
        // The speaker toggle appears only once the call is outgoing or connected.
        tv_ysq.visibility = View.VISIBLE

        val ll_call2 = findCachedViewById(R.id.ll_call_3) as LinearLayout
        ll_call2.visibility = View.GONE
    }

    /**
     * 切换静音状态
     */
    private fun toggleMute() {
        try {
            // Muting only changes the volume of the background video player, and only while it
            // plays. The icon, text and flag switch either way.
            if (!isMuted) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.setVolume(0f, 0f)
                }
                val drawable = resources.getDrawable(R.mipmap.ic_call_unmute)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                (findCachedViewById(R.id.tv_voice) as TextView).setCompoundDrawables(null, drawable, null, null)
                (findCachedViewById(R.id.tv_voice) as TextView).compoundDrawablePadding = 4
                (findCachedViewById(R.id.tv_voice) as TextView).text = "取消静音"
                isMuted = true
            } else {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.setVolume(1f, 1f)
                }
                val drawable = resources.getDrawable(R.mipmap.ic_call_mute)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                (findCachedViewById(R.id.tv_voice) as TextView).setCompoundDrawables(null, drawable, null, null)
                (findCachedViewById(R.id.tv_voice) as TextView).compoundDrawablePadding = 4
                (findCachedViewById(R.id.tv_voice) as TextView).text = "静音"
                isMuted = false
            }
        } catch (e: Exception) {
        }
    }

    private fun turnOnSpeaker() {
        try {
            val drawable = resources.getDrawable(R.mipmap.img_sptj_ysq)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            (findCachedViewById(R.id.tv_ysq) as TextView).setCompoundDrawables(null, drawable, null, null)
            (findCachedViewById(R.id.tv_ysq) as TextView).compoundDrawablePadding = 4

            val audioManager =
                getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // MODE_IN_CALL is set before reading the volume so the voice-call stream is the one
            // measured.
            audioManager.mode = AudioManager.MODE_IN_CALL
            // Recorded on every press, even when the speaker is already on.
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)

            if (!audioManager.isSpeakerphoneOn) {
                audioManager.mode = AudioManager.MODE_IN_CALL
                audioManager.isSpeakerphoneOn = true
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
                // Flag 0 changes the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0)
            }
        } catch (e: Exception) {
        }
    }

    private fun turnOffSpeaker() {
        try {
            val drawable = resources.getDrawable(R.mipmap.img_ysq_btn_sptj)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            (findCachedViewById(R.id.tv_ysq) as TextView).setCompoundDrawables(null, drawable, null, null)
            (findCachedViewById(R.id.tv_ysq) as TextView).compoundDrawablePadding = 4

            val audioManager =
                getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The volume is restored only when the speaker was actually on, so a second off press
            // changes nothing.
            if (audioManager.isSpeakerphoneOn) {
                audioManager.isSpeakerphoneOn = false
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, originalVolume, 0)
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Delivered on the main thread because both branches touch views or the main-looper handler.
     * Messages other than "pickUp" and "hangUp" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        Log.e("call show", "event value ${event.message}")
        if (event.message == "pickUp") {
            showCallActiveTimer()
        } else if (event.message == "hangUp") {
            hangUp()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("call show", "onDestroy")
        // For an active call the controller is released and intent and callType are cleared;
        // hangUp() is not called in this branch. Every other type resets through hangUp().
        if (callType == PhoneCallService.CallType.CALL_ACTIVE) {
            intent = null;
            callType = null;
            callController.release()
        } else {
            hangUp()
        }
        // Cancelling stops the lookup from writing to a destroyed view.
        if (phoneAddressJob != null) {
            phoneAddressJob!!.cancel()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.e("call show", "onNewIntent")
    }

    override fun onPause() {
        super.onPause()
        // A CALL_MAKE screen closes as soon as it leaves the foreground, e.g. when the system
        // dialer opens. The isFinishing check skips a second finish after the pick-up button has
        // already called finish().
        if (callType == PhoneCallService.CallType.CALL_MAKE && !isFinishing) {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_call
    }

    fun findCachedViewById(viewId: Int): View? {
        var view = viewCache[viewId]
        // Only non-null results are cached, so a missing view is looked up again on the next call.
        if (view == null) {
            view = findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }


}
