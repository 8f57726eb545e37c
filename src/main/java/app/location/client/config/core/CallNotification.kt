/*
 * Posts one ongoing call notification under a fixed id, so each show or update replaces the
 * previous one and hangUp removes it. notify creates the high-importance channel on Android O and
 * later. It then builds the notification with the phone as title and a status line. Type 1 gets an
 * answer action, and every type gets a hang-up action. Each action is a PendingIntent that starts
 * PhoneCallService with the callType extra.
 */
package app.location.client.config.core

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.location.client.config.media.util.TimeFormatter
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.callshow.PhoneCallService

/**
 * Call notification: type 1 incoming (answer, hang up), 2 in call with the elapsed time,
 * 3 outgoing (hang up). The actions start PhoneCallService with the extra "callType".
 */
object CallNotification {
    private const val CHANNEL_ID = "phone_call"
    private const val NOTIFICATION_ID = 1001

    fun showNotification(app: Application, type: Int, phone: String?) {
        notify(app, type, phone, if (type == 1) "来电" else "呼叫中···")
    }

    fun updateNotification(app: Application, type: Int, phone: String?, seconds: Int) {
        notify(app, type, phone, "通话中：" + TimeFormatter.formatTime(seconds))
    }

    fun hangUp(app: Application) {
        manager(app).cancel(NOTIFICATION_ID)
    }

    private fun notify(app: Application, type: Int, phone: String?, text: String) {
        val manager = manager(app)
        // Channels exist only from Android O. Creating a channel that already exists leaves it as
        // it was, so calling this on every update changes nothing after the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "通话", NotificationManager.IMPORTANCE_HIGH)
            )
        }
        // setOnlyAlertOnce keeps reposts under the same id from alerting again. This matters
        // because updateNotification reposts with each new elapsed time.
        val builder = NotificationCompat.Builder(app, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_call_notification)
            .setContentTitle(phone)
            .setContentText(text)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCategory(NotificationCompat.CATEGORY_CALL)
        if (type == 1) {
            builder.addAction(0, "接听", action(app, "pickUp"))
        }
        builder.addAction(0, "挂断", action(app, "hangUp"))
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    private fun action(app: Application, callType: String): PendingIntent {
        val intent = Intent(app, PhoneCallService::class.java).putExtra("callType", callType)
        // The request code is the hash of callType, so the answer and hang-up intents stay
        // distinct. With one shared code, FLAG_UPDATE_CURRENT would overwrite the first intent's
        // extra, and both buttons would send the same callType.
        return PendingIntent.getService(
            app, callType.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun manager(app: Application) =
        app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
