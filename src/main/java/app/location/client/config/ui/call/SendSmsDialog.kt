/*
 * Dialog listing three fixed quick replies. Tapping one sends it as a text message to the given
 * number and closes the dialog.
 */
package app.location.client.config.ui.call

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.telephony.SmsManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.callshow.CSSmsAdapter

/**
 * Quick SMS replies to the caller: tapping a text sends it to the number and closes the dialog.
 */
class SendSmsDialog(activity: Activity, private val phone: String?) : Dialog(activity) {

    private val replies = listOf(
        "现在不方便接听，稍后给你回电。",
        "我正在开会，稍后联系你。",
        "我正在开车，稍后回电。"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_send_sms)
        // The list gets a vertical LinearLayoutManager before the adapter and data, and the click
        // handler reads the tapped text back from the adapter by position.
        val adapter = CSSmsAdapter()
        val rcvSms = findViewById<RecyclerView>(R.id.rcv_sms)
        rcvSms.layoutManager = LinearLayoutManager(context)
        rcvSms.adapter = adapter
        adapter.setList(replies)
        adapter.setOnItemClickListener { _, _, position ->
            SmsManager.getDefault().sendTextMessage(phone, null, adapter.getItem(position), null, null)
            dismiss()
        }
    }
}
