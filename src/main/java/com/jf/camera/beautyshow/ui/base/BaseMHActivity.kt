/*
 * Base activity that gives each screen the same startup order: app theme, layout, portrait lock,
 * registration with CoreAppActivityUtil, immersive bars, then the page hooks. Subclasses supply
 * the layout through getLayoutId and fill initData and initView, which initPage runs in that
 * order. It also keeps at most one loading dialog at a time in dialogFragment, which
 * showLoadingDialog reuses and dismissDialog clears.
 */
package com.jf.camera.beautyshow.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.androidx.utilcode.CoreAppActivityUtil
import com.gyf.immersionbar.ImmersionBar
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.home.MHDiaFragment

/**
 * Activity基类
 */
abstract class BaseMHActivity : AppCompatActivity() {
    private val viewCache = mutableMapOf<Int, View>()
    protected var dialogFragment: MHDiaFragment? = null

    abstract fun initView()
    /**
     * 关联 Activity layout
     */
    abstract fun getLayoutId():Int
    abstract fun initData(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window and content view are built with it.
        setTheme(getAppTheme())
        super.onCreate(savedInstanceState)
        // The content view exists before initPage, so initView can look up views.
        setContentView(getLayoutId())
        try {
             this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } catch (e:Exception) {}
        CoreAppActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initPage(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with addActivity in onCreate, so the activity is handed back to
        // CoreAppActivityUtil when destroyed.
        CoreAppActivityUtil.getInstance().finishActivity(this)
    }

    private fun getAppTheme(): Int {
        return R.style.AppTheme
    }

    protected open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    protected open fun initPage(savedInstanceState: Bundle?) {
        // Data is prepared before views are set up, so initView can read what initData stored.
        initData(savedInstanceState)
        initView()
    }

    protected fun showLoadingDialog(@StringRes textId: Int) {
        // Reuses the current dialog if there is one; otherwise creates it with newInstance and
        // then shows it.
        dialogFragment?.let {
            it.showDialog(supportFragmentManager, textId, false)
        } ?: kotlin.run {
            dialogFragment = MHDiaFragment.newInstance()
            dialogFragment?.let { it.showDialog(supportFragmentManager, textId, false) }
        }
    }

    /**
     * Clearing the reference means the next showLoadingDialog builds a fresh instance.
     */
    protected fun dismissDialog() {
        dialogFragment?.let {
            it.dismiss()
            dialogFragment = null
        }
    }
}
