package com.jf.camera.beautyshow.ui.callshow

import android.content.Intent
import android.telecom.Call
import android.telecom.InCallService
import android.util.Log
import androidx.annotation.RequiresApi
import com.androidx.utilcode.CoreAppActivityUtil
import com.jf.camera.beautyshow.app.SSXFastMyApplication
import org.greenrobot.eventbus.EventBus
import app.location.client.config.core.CacheStore
import app.location.client.config.core.CallNotification
import app.location.client.config.phone.control.PhoneCallController
import app.location.client.config.feature.callshow.EventMessage
// In-call service: tracks the call state, posts pick-up/hang-up events and opens PhoneCallActivity for incoming and outgoing calls.
@RequiresApi(api = 23)
class PhoneCallService : InCallService() {

    enum class CallType {
        CALL_IN, CALL_OUT, CALL_ACTIVE, CALL_MAKE
    }

    private val callback = object : android.telecom.Call.Callback() {
        override fun onStateChanged(call: android.telecom.Call, state: Int) {
            super.onStateChanged(call, state)
            Log.e("call show", "call status other $state")
            // On disconnect the calling flag is updated first, so it is right even if the cleanup
            // below throws; it stays set while another call is still in progress.
            if (state == Call.STATE_DISCONNECTED) {
                Log.e("call show", "miss call 000")
                CacheStore.put("PhoneCalling", calls.any { it.state != Call.STATE_DISCONNECTED })
                try {
                    // The activity class is looked up by name built from the package name; if it
                    // is not found, the exception is swallowed and the hang-up event is not
                    // posted.
                    CoreAppActivityUtil.getInstance().getActivity(Class.forName("${packageName}.ui.callshow.PhoneCallActivity"))?.let {
                        CoreAppActivityUtil.getInstance().finishActivity(it)
                    }
                    CallNotification.hangUp(
                        SSXFastMyApplication.instance
                    )
                    EventBus.getDefault().post(EventMessage.create("hangUp"))
                } catch (e: Exception) {
                }
            } else if (state == Call.STATE_ACTIVE) {
                EventBus.getDefault().post(EventMessage.create("pickUp"))
            }
        }
    }

    override fun onCallAdded(call: android.telecom.Call) {
        super.onCallAdded(call)
        Log.e("call show", "call status ${call.state}")
        CacheStore.put("PhoneCalling", true)
        call.registerCallback(callback) // Callback to check state
        PhoneCallController.callHolder.setCall(call)

        // Only ringing and dialing calls open the call screen; calls added in any other state are
        // tracked but show no UI.
        val callType = if (call.state == Call.STATE_RINGING) {
            CallType.CALL_IN
        } else if (call.state == Call.STATE_DIALING) {
            CallType.CALL_OUT
        } else {
            null
        }

        callType?.let { type ->
            val callingNumber = call.details.handle?.schemeSpecificPart
            PhoneCallActivity.start(this, callingNumber, type)
        }
    }

    override fun onCallRemoved(call: android.telecom.Call) {
        super.onCallRemoved(call)
        // Unregistering here keeps the shared callback from firing for calls already removed.
        call.unregisterCallback(callback)
        // The holder moves to a call still in progress, if any, so its buttons keep working.
        PhoneCallController.callHolder.setCall(calls.lastOrNull { it !== call })
    }

    override fun onStartCommand(
        intent: Intent?, flags: Int, startId: Int
    ): Int {
        // A sticky restart brings a null intent, which carries no action.
        val stringExtra = intent?.getStringExtra("callType")
        Log.e("call show", "call type ${stringExtra}")
        if (stringExtra == "hangUp") {
            PhoneCallController(this).hangUp()
        } else if (stringExtra == "pickUp") {
            PhoneCallController(this).pickUp()
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
