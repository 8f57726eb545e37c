/*
 * Opens the settings screen by starting MHSettingActivity with an explicit Intent built from the
 * fragment's host activity. requireActivity throws if the fragment is not attached.
 */
package com.jf.camera.beautyshow.ui.camera

import android.content.Intent
import com.jf.camera.beautyshow.ui.mine.MHSettingActivity

/**
 * 设置动作类
 */
class OpenSettingsAction(private val fragment: MHHomeCameraFragment) : () -> Unit {
    override fun invoke() {
        val intent = Intent(fragment.requireActivity(), MHSettingActivity::class.java)
        fragment.startActivity(intent)
    }
}
