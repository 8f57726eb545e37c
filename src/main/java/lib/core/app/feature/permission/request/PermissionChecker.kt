package lib.core.app.feature.permission.request

import ValneLix.app.module.main.phone.dialog.isDefaultDialer
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telecom.TelecomManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * 来电秀所需权限的检查与申请
 */
object PermissionChecker {
    private const val REQUEST_DEFAULT_DIALER = 200
    private const val REQUEST_OVERLAY = 201
    private const val REQUEST_CAMERA = 202

    /**
     * 替换接来电页面：本应用是默认拨号应用
     */
    fun isReplaceInterfaceEnabled(ctx: Context): Boolean = isDefaultDialer(ctx)

    /**
     * 显示来电视频：悬浮窗权限
     */
    fun isDisplayVideoEnabled(ctx: Context): Boolean = Settings.canDrawOverlays(ctx)

    /**
     * 修改来电铃声：修改系统设置权限
     */
    fun isModifyRingEnabled(ctx: Context): Boolean = Settings.System.canWrite(ctx)

    /**
     * 保持来电正常：电话与存储权限
     */
    fun isKeepCallEnabled(ctx: Context): Boolean {
        val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (Build.VERSION.SDK_INT >= 26) {
            permissions[3] = "android.permission.ANSWER_PHONE_CALLS"
        }
        return permissions.all { ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * 申请成为默认拨号应用
     */
    fun requestWriteSettings(activity: Activity) {
        val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, activity.packageName)
        activity.startActivityForResult(intent, REQUEST_DEFAULT_DIALER)
    }

    /**
     * 打开本应用的悬浮窗权限页
     */
    fun enableDisplayVideo(activity: Activity) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        activity.startActivityForResult(intent, REQUEST_OVERLAY)
    }

    fun checkPermissions(permissions: Array<String>, activity: Activity): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    fun requestCamera(activity: Activity) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
    }
}
