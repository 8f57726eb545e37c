package com.jf.camera.beautyshow.ui.mine

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.TextView
import app.base.common.tools.dialog.RevokeAgreementDialog
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.core.ViewClickBinder
import app.location.client.config.util.ToastUtil
import app.module.core.common.dialog.UpdateDialog
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.model.MHMainViewModel
import com.jf.camera.beautyshow.ui.base.BaseMHVMActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import ValneLix.app.module.main.phone.dialog.ResultDialog
/**
 * 设置页：每一行绑定 ui/mine 中对应的动作类
 */
class MHSettingActivity : BaseMHVMActivity<MHMainViewModel>() {

    // 使用情况访问授权后的结果弹窗，由 MHSettingActivityDialogAction 创建并复用
    var dialog: ResultDialog? = null

    private var revokeDialog: RevokeAgreementDialog? = null

    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int = R.layout.mh_activity_setting

    override fun createViewModel(): MHMainViewModel = getViewModel()

    override fun initObserver() {
        // 有新版本时弹出更新对话框；没有新版本时由 view model 提示
        mViewModel.mainUpdate.observe(this) {
            UpdateDialog(this, it.version, it.description, it.url, it.closeFlag).show()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        StatusBarHelper.setup(this, findViewById<View>(R.id.rl_setting_top))
        ViewClickBinder.bind(findViewById<View>(R.id.iv_back)) { finish() }
        val rows = mapOf<Int, () -> Unit>(
            R.id.tv_user_agreement to MHSettingActivityAgreementAction(this),
            R.id.tv_privacy_policy to PrivacyAgreementOpener(this),
            R.id.tv_sdk_list to MHSettingActivitySdkListAction(this),
            R.id.tv_detailed_list to DetailedListAgreementOpener(this),
            R.id.tv_feedback to MHSettingActivityFeedbackAction(this),
            R.id.tv_check_update to MHSettingActivityUpdateAction(this),
            R.id.tv_clear_cache to MHSettingActivityClearCacheAction(this),
            R.id.tv_revoke to RevokeDialogShower(this),
            R.id.tv_about_us to AboutUsOpener(this),
            R.id.tv_usage_access to UsageAccessSettingsLauncher(this),
            R.id.tv_vendor_permission to VivoOrDefaultSettingsCheck(this),
            R.id.tv_popup_permission to XiaomiVivoSettingsCheck(this),
            R.id.tv_version to MHSettingActivityNoopAction
        )
        rows.forEach { (id, action) -> ViewClickBinder.bind(findViewById<View>(id)) { action() } }
        reloadData()
    }

    /**
     * 刷新使用情况访问权限的状态
     */
    fun reloadData() {
        findViewById<TextView>(R.id.tv_usage_state).text = if (isUsageAccessGranted()) "已开启" else "未开启"
    }

    private fun isUsageAccessGranted(): Boolean {
        val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != getUsageAccessRequestCode()) return
        // 从使用情况访问设置页返回：已授权时弹出结果弹窗（确认后刷新），否则直接刷新
        if (isUsageAccessGranted()) MHSettingActivityDialogAction(this)() else reloadData()
    }

    fun getRevokeDialog(): RevokeAgreementDialog? = revokeDialog

    fun setRevokeDialog(dialog: RevokeAgreementDialog?) {
        revokeDialog = dialog
    }

    fun getMainHandler(): Handler = handler

    fun getHandler(): Handler = handler

    fun getUsageAccessRequestCode(): Int = 1001

    fun getManufacturer(): String? = Build.MANUFACTURER

    companion object {
        /**
         * 清空应用的内部与外部缓存目录
         */
        fun clearCache(activity: MHSettingActivity) {
            listOfNotNull(activity.cacheDir, activity.externalCacheDir).forEach { dir ->
                dir.listFiles()?.forEach { it.deleteRecursively() }
            }
            ToastUtil.show("缓存已清除")
        }

        /**
         * 撤销协议后退出应用
         */
        fun loadingHelper(activity: MHSettingActivity): Runnable = Runnable { activity.finishAffinity() }
    }
}
