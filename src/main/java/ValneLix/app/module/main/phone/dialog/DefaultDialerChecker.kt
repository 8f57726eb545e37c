/*
 * Reports whether this app is the device's default phone app, returning false below Android M or
 * when no default dialer package is set.
 */
package ValneLix.app.module.main.phone.dialog

import android.content.Context
import android.os.Build
import android.telecom.TelecomManager

fun isDefaultDialer(context: Context): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        if (telecomManager.defaultDialerPackage != null) {
            telecomManager.defaultDialerPackage == context.packageName
        } else false
    } else false

}
