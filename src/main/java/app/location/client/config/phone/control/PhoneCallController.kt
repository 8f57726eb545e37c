package app.location.client.config.phone.control

import android.content.Context
import android.telecom.Call
import android.telecom.VideoProfile

/**
 * Controls the current call: PhoneCallService holds the call here, the call screen and the
 * notification actions answer or end it.
 */
class PhoneCallController(context: Context) {

    companion object {
        val callHolder = CallHolder
    }

    /**
     * There is one holder for the whole process, so every controller instance answers or ends the
     * same call.
     */
    object CallHolder {
        private var call: Call? = null

        /**
         * Pass null when the call ends, so that pickUp and hangUp do nothing afterwards.
         */
        fun setCall(call: Call?) {
            this.call = call
        }

        fun getCall(): Call? = call
    }

    fun pickUp() {
        // This always answers audio-only, even when the call offers video.
        callHolder.getCall()?.answer(VideoProfile.STATE_AUDIO_ONLY)
    }

    fun hangUp() {
        callHolder.getCall()?.disconnect()
    }

    /**
     * Outgoing calls are already dialed by Telecom.
     */
    fun start() {
    }

    fun release() {
    }
}
