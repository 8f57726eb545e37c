package com.jf.camera.beautyshow.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.location.client.config.core.ViewClickBinder
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity

/**
 * 关于我们
 */
class MHAboutUsActivity : BaseMHActivity() {

    override fun getLayoutId(): Int = R.layout.mh_activity_about_us

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        ViewClickBinder.bind(findViewById<View>(R.id.iv_back)) { finish() }
        findViewById<TextView>(R.id.tv_version).text = "V" + packageManager.getPackageInfo(packageName, 0).versionName
    }
}
