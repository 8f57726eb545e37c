/*
 * Shows a fully dimmed prompt that tells the user where in system settings to enable a permission,
 * with a button that opens this app's details page. The constructor's type picks the message, the
 * layout comes from dialog_permission_tip, and no enter or exit animation is supplied.
 */
package ValneLix.app.module.main.phone.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.TextView
import com.jf.camera.beautyshow.R
import com.blankj.utilcode.util.SpanUtils
import ValneLix.app.module.main.base.AnimatedDialog
import app.location.client.config.core.ViewClickBinder
import app.core.PhoneCallManager.PhoneCallManager.app.AdUtils

class PermissionDialog(
    private val activity: Activity,
    private var type: Int = 0
) : AnimatedDialog(activity) {

    override fun bindViews() {
        AdUtils.showSplashAd(activity, findViewById<FrameLayout>(R.id.fl_a_container), 1)

        // Only type 1 gives the SMS-sending settings path; any other value, including the default
        // 0, gives the storage-permission path.
        if (type == 1) {
            val builder = SpanUtils.with(findViewById(R.id.tv_content))
            builder.append("在【设置】>【应用程序】>【")
            builder.append(activity.getString(R.string.app_name))
            builder.append("】>【信息】> 启用发送短信 ")
            builder.create()
        } else {
            val builder = SpanUtils.with(findViewById(R.id.tv_content))
            builder.append("在【设置】>【应用程序】>【")
            builder.append(activity.getString(R.string.app_name))
            builder.append("】>【权限】>【存储】中启用储存权限 ")
            builder.create()
        }

        // Opens the system app-details screen for this package through a package: URI and then
        // closes the dialog, while cancel only closes it.
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_sure)) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", activity.getPackageName(), null)
            intent.data = uri
            activity.startActivity(intent)

            dismiss()
        }

        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
    }

    override fun getLayoutId() = R.layout.dialog_permission_tip

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getDimAmount() = 1f
}
