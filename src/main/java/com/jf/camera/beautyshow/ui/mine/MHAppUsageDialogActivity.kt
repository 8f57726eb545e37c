package com.jf.camera.beautyshow.ui.mine

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.location.client.config.core.ViewClickBinder
import com.jf.camera.beautyshow.R

/**
 * 打开系统设置页后浮在其上的开启权限引导（对话框样式，主题 AppUsageDialogTheme）
 */
class MHAppUsageDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mh_activity_app_usage)
        ViewClickBinder.bind(findViewById<View>(R.id.tv_usage_ok)) { finish() }
    }
}
