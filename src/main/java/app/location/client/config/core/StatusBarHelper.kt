/*
 * Wrappers over ImmersionBar: setup fits a top bar below the status bar, and setLightStatusBar
 * picks dark or light status bar text.
 */
package app.location.client.config.core

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * 状态栏工具：顶部栏下移到状态栏之下，设置状态栏字体颜色
 */
object StatusBarHelper {

    fun setup(activity: Activity, topBar: View) {
        ImmersionBar.setTitleBar(activity, topBar)
    }

    fun setLightStatusBar(activity: Activity, dark: Boolean) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
