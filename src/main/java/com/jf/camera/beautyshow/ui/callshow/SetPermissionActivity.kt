/*
 * Shows a screen with four call-show permission rows and a summary of how many are still off. Each
 * row's label and clickability come from a fresh PermissionChecker query, not from cached state.
 * initView paints every row and then the counter. Taps send the user to system settings, a
 * PermissionChecker helper or a runtime-permission dialog. When control comes back,
 * onActivityResult or the RxPermissions subscription repaints the affected rows and recounts.
 * pendingPermissionCount is rebuilt from 4 on every recount, so its earlier value never carries
 * over.
 */
package com.jf.camera.beautyshow.ui.callshow

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity

import ValneLix.app.module.main.phone.dialog.ResultDialog
import ValneLix.app.module.main.phone.dialog.PhoneCallSetDialog
import lib.core.app.feature.permission.request.PermissionChecker
import app.base.common.tools.permission.VendorSettings
import app.location.client.config.core.StatusBarHelper
import com.tbruyelle.rxpermissions2.RxPermissions
class SetPermissionActivity : BaseMHActivity() {
    /**
     * Passed to startActivityForResult by openWriteSettings and matched in onActivityResult; only
     * a result with this code can trigger the ring-row refresh.
     */
    val writeSettingsRequestCode = 1101
    private var dialog: ResultDialog? = null
    /**
     * One per row; the starting value is replaced as soon as updateTotalCount runs.
     */
    private var pendingPermissionCount = 4
    /**
     * Rows are painted before the counter, but each query is independent, so the order only
     * decides when the screen settles.
     */
    override fun initView() {
        refreshReplaceInterface()
        refreshDisplayVideo()
        refreshModifyRing()
        refreshKeepCallNormally()
        updateTotalCount()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The ring row is repainted only when this request code comes back and writing system
        // settings is now allowed. The keep-call row is not touched here; its updates arrive
        // through the subscription in requestCallPermissions.
        if (requestCode == writeSettingsRequestCode && Settings.System.canWrite(this)) {
            refreshModifyRing()
        }
        // These two rows and the counter are repainted on every result, whatever the request code
        // or result code.
        refreshReplaceInterface()
        refreshDisplayVideo()
        updateTotalCount()
    }

    /**
     * 刷新替换接来电页面
     */
    fun refreshReplaceInterface() {
        // The three other refresh methods follow the same pattern. When enabled, the label reads
        // "已开启", the row is disabled so it ignores further taps, and the label is marked selected.
        // Otherwise the label reads "去开启", the row becomes clickable and the label is unselected.
        if (PermissionChecker.isReplaceInterfaceEnabled(this)) {
            findViewById<TextView>(R.id.tv_replace_incoming_call_interface).setText("已开启")
            findViewById<LinearLayout>(R.id.replace_incoming_call_interface).setEnabled(false)
            findViewById<TextView>(R.id.tv_replace_incoming_call_interface).setSelected(true)
        } else {
            findViewById<TextView>(R.id.tv_replace_incoming_call_interface).setText("去开启")
            findViewById<LinearLayout>(R.id.replace_incoming_call_interface).setEnabled(true)
            findViewById<TextView>(R.id.tv_replace_incoming_call_interface).setSelected(false)
        }
    }

    /**
     * 刷新查看来电视频
     */
    fun refreshDisplayVideo() {
        if (PermissionChecker.isDisplayVideoEnabled(this)) {
            findViewById<TextView>(R.id.tv_display_incoming_call_video).setText("已开启")
            findViewById<LinearLayout>(R.id.display_incoming_call_video).setEnabled(false)
            findViewById<TextView>(R.id.tv_display_incoming_call_video).setSelected(true)
        } else {
            findViewById<TextView>(R.id.tv_display_incoming_call_video).setText("去开启")
            findViewById<LinearLayout>(R.id.display_incoming_call_video).setEnabled(true)
            findViewById<TextView>(R.id.tv_display_incoming_call_video).setSelected(false)
        }
    }

    /**
     * 刷新保持接通电话
     */
    fun refreshKeepCallNormally() {
        if (PermissionChecker.isKeepCallEnabled(this)) {
            findViewById<TextView>(R.id.tv_running_keep_call_normally).setText("已开启")
            findViewById<LinearLayout>(R.id.running_keep_call_normally).setEnabled(false)
            findViewById<TextView>(R.id.tv_running_keep_call_normally).setSelected(true)
        } else {
            findViewById<TextView>(R.id.tv_running_keep_call_normally).setText("去开启")
            findViewById<LinearLayout>(R.id.running_keep_call_normally).setEnabled(true)
            findViewById<TextView>(R.id.tv_running_keep_call_normally).setSelected(false)
        }
    }

    /**
     * 刷新修改来电铃声
     * write settings
     */
    fun refreshModifyRing() {
        if (PermissionChecker.isModifyRingEnabled(this)) {
            findViewById<TextView>(R.id.tv_modify_incoming_call_ring).setText("已开启")
            findViewById<LinearLayout>(R.id.modify_incoming_call_ring).setEnabled(false)
            findViewById<TextView>(R.id.tv_modify_incoming_call_ring).setSelected(true)
        } else {
            findViewById<TextView>(R.id.tv_modify_incoming_call_ring).setText("去开启")
            findViewById<LinearLayout>(R.id.modify_incoming_call_ring).setEnabled(true)
            findViewById<TextView>(R.id.tv_modify_incoming_call_ring).setSelected(false)
        }
    }

    /**
     * 请求授权READ_PHONE_STATE  CALL_PHONE WRITE_EXTERNAL_STORAGE  READ_EXTERNAL_STORAGE
     * （API 26及以上用ANSWER_PHONE_CALLS代替READ_EXTERNAL_STORAGE）
     */
    @SuppressLint("CheckResult")
    fun requestCallPermissions() {
        // The array always holds four entries. On API 26 and above, only slot 3 changes, swapping
        // READ_EXTERNAL_STORAGE for the answer-calls permission given as a raw string.
        val array = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (Build.VERSION.SDK_INT >= 26) {
            array[3] = "android.permission.ANSWER_PHONE_CALLS"
        }
        // The runtime request starts only from this dialog's onAction callback, so nothing is
        // asked until the user acts in PhoneCallSetDialog.
        PhoneCallSetDialog(this).apply {
            callback = object : PhoneCallSetDialog.Callback {
                override fun onAction() {
                    // requestEach emits once per permission, so this callback can run up to four
                    // times; every denied entry builds and shows its own settings dialog,
                    // dismissing the one held in dialog, so only one is left on screen.
                    RxPermissions(this@SetPermissionActivity).requestEach(*array).subscribe { permission ->
                        if (permission.granted) {
                            // Runs once per granted permission, so four grants repaint the
                            // keep-call row and recount four times in a row.
                            refreshKeepCallNormally()
                            updateTotalCount()
                        } else {
                            // The 2 is passed to ResultDialog as is; on confirm the user is
                            // sent to the app's permission page, and cancel does nothing.
                            dialog?.dismiss()
                            dialog = ResultDialog(this@SetPermissionActivity, 2)
                            dialog!!.callback = object : ResultDialog.Callback {
                                override fun onAction() {
                                    VendorSettings.openDefaultSettings(this@SetPermissionActivity)
                                }
                            }
                            dialog!!.show()
                        }
                    }
                }
            }
            show()
        }
    }

    fun updateTotalCount() {
        // The counter is recomputed from scratch. Example: if replace-interface and modify-ring
        // report enabled and the other two do not, it goes 4 → 3 → 2, so the total shows "2项", the
        // state reads "权限待开启" and the one-touch button stays visible.
        pendingPermissionCount = 4
        if (PermissionChecker.isReplaceInterfaceEnabled(this)) {
            --pendingPermissionCount
        }
        if (PermissionChecker.isDisplayVideoEnabled(this)) {
            --pendingPermissionCount
        }
        if (PermissionChecker.isModifyRingEnabled(this)) {
            --pendingPermissionCount
        }
        if (PermissionChecker.isKeepCallEnabled(this)) {
            --pendingPermissionCount
        }
        // At most four decrements from 4 occur, so the lowest reachable value is 0 and this branch
        // means every row is enabled.
        if (pendingPermissionCount <= 0) {
            // When everything is on, the count text is cleared, the state reads that all
            // permissions are enabled, and the one-touch button is removed from layout with GONE.
            findViewById<TextView>(R.id.set_permission_total).setText("")
            findViewById<TextView>(R.id.set_permission_total_state).setText("权限已全部开启")
            findViewById<TextView>(R.id.tv_one_touch_permission).setVisibility(View.GONE)
        } else {
            findViewById<TextView>(R.id.set_permission_total).setText(pendingPermissionCount.toString() + "项")
            findViewById<TextView>(R.id.set_permission_total_state).setText("权限待开启")
            findViewById<TextView>(R.id.tv_one_touch_permission).setVisibility(View.VISIBLE)
        }
    }


    override fun initData(bundle: Bundle?) {
        // Status-bar handling is applied to the root layout, with dark icons for a light
        // background.
        StatusBarHelper.setup(this, findViewById<LinearLayout>(R.id.ll_set_permission_all))
        StatusBarHelper.setLightStatusBar(this, true)
        // Each lambda forwards the clicked view to a private handler. A row disabled by its
        // refresh method no longer fires its handler.
        findViewById<ImageView>(R.id.iv_set_permission_back).setOnClickListener(View.OnClickListener { onBackClick(it) })
        findViewById<LinearLayout>(R.id.replace_incoming_call_interface).setOnClickListener(View.OnClickListener { onReplaceInterfaceClick(it) })
        findViewById<LinearLayout>(R.id.display_incoming_call_video).setOnClickListener(View.OnClickListener { onDisplayVideoClick(it) })
        findViewById<LinearLayout>(R.id.modify_incoming_call_ring).setOnClickListener(View.OnClickListener { handleModifyRingClick(it) })
        findViewById<LinearLayout>(R.id.running_keep_call_normally).setOnClickListener(View.OnClickListener { onRunningKeepCallClick(it) })
        findViewById<TextView>(R.id.tv_one_touch_permission).setOnClickListener(View.OnClickListener { onOneTouchClick(it) })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_permission
    }


    /**
     * 返回
     */
    private fun onBackClick(view: View) {
        finish()
    }

    private fun onReplaceInterfaceClick(view: View) {
        PermissionChecker.requestWriteSettings(this)
    }

    private fun onDisplayVideoClick(view: View) {
        PermissionChecker.enableDisplayVideo(this)
    }

    private fun onRunningKeepCallClick(view: View) {
        requestCallPermissions()
    }

    private fun handleModifyRingClick(view: View) {
        openWriteSettings()
    }


    /**
     * Returns early when the ring permission already reports enabled, so the settings screen is
     * not reopened. Otherwise it opens the system write-settings page for this package with a
     * "package:" URI; the result arrives in onActivityResult with writeSettingsRequestCode. Any
     * exception while starting the activity is printed and swallowed, leaving the row as it was.
     */
    fun openWriteSettings() {
        try {
            if (PermissionChecker.isModifyRingEnabled(this)) {
                return
            }
            val intent = Intent("android.settings.action.MANAGE_WRITE_SETTINGS")
            intent.setData(Uri.parse("package:" + this.getPackageName()))
            startActivityForResult(intent, writeSettingsRequestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onOneTouchClick(view: View) {
        // All four requests are started back to back without waiting for any to finish.
        // openWriteSettings still skips itself if the ring permission is already on, and
        // requestCallPermissions always shows its dialog first.
        PermissionChecker.requestWriteSettings(this)
        PermissionChecker.enableDisplayVideo(this)
        openWriteSettings()
        requestCallPermissions()
    }
}
