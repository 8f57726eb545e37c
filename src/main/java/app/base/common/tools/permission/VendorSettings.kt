/*
 * Opens an app-permission settings screen for this package. Each vendor entry builds an intent
 * carrying the package name and passes it to startOrDefault. When no activity handles that intent,
 * startOrDefault opens the system app-details page instead.
 */
package app.base.common.tools.permission

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 打开厂商的应用权限设置页；厂商页面不存在时打开系统的应用详情页
 */
object VendorSettings {

    fun openVivoSettings(activity: Activity) {
        val intent = Intent().apply {
            setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")
            putExtra("packagename", activity.packageName)
        }
        startOrDefault(activity, intent)
    }

    fun openXiaomiSettings(activity: Activity) {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR").apply {
            putExtra("extra_pkgname", activity.packageName)
        }
        startOrDefault(activity, intent)
    }

    /**
     * There is no fallback here: if the details page can't be resolved, startActivity throws to
     * the caller.
     */
    fun openDefaultSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    private fun startOrDefault(activity: Activity, intent: Intent) {
        // Only ActivityNotFoundException is caught; other failures from startActivity reach the
        // caller.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            openDefaultSettings(activity)
        }
    }
}
