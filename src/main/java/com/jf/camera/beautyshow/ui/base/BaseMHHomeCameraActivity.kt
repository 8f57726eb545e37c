/*
 * Base activity for the home camera screen, with the same startup order as BaseMHActivity: app
 * theme, layout, portrait lock, registration with CoreAppActivityUtil, then initPage running
 * initData before initView. It differs in styling the status bar with dark icons on the greyEA
 * colour instead of colouring the navigation bar, and it has no loading dialog. The activity is
 * handed back to CoreAppActivityUtil in onDestroy.
 */
package com.jf.camera.beautyshow.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.androidx.utilcode.CoreAppActivityUtil
import com.gyf.immersionbar.ImmersionBar
import com.jf.camera.beautyshow.R

/**
 * Activity基类
 */
abstract class BaseMHHomeCameraActivity : AppCompatActivity() {
    private val viewCache = mutableMapOf<Int, View>()

    abstract fun initView()
    /**
     * 关联 Activity layout
     */
    abstract fun getLayoutId():Int
    abstract fun initData(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        try {
             this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } catch (e:Exception) {}
        CoreAppActivityUtil.getInstance().addActivity(this)
        initStatusBar()
        initPage(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        CoreAppActivityUtil.getInstance().finishActivity(this)
    }

    private fun getAppTheme(): Int {
        return R.style.AppTheme
    }

    protected open fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.greyEA)
            .init()
    }

    protected open fun initPage(savedInstanceState: Bundle?) {
        initData(savedInstanceState)
        initView()
    }
}
